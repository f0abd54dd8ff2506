package com.mibevik.entity;

import java.io.Serializable;

/**
 * One data stream item of the engine's SPT_DATASTREAM_ID_EX screen.
 */
public class SptDataStreamIdEx implements Serializable {
	private static final long serialVersionUID = 1L;
}
