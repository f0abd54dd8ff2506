package com.mibevik.expedition.BluetoothChat;

/**
 * The data-stream selection opened from the selection screen itself (a new SPT_STREAM_SELECT_ID_EX
 * while StreamSelectActivity is in front): the same screen under a second name, so the new one is a
 * new activity while the old one closes. Everything is StreamSelectActivity's.
 */
public class StreamSelectActivityTwo extends StreamSelectActivity {
}
