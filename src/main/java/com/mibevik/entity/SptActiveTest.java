package com.mibevik.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Active test screen sent by the diagnosis engine: its buttons and streams.
 */
public class SptActiveTest implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both lists are declared ArrayList, which is Serializable; each is null until set.
	 */
	private ArrayList<SptActiveTestButton> activeTestButtons;
	private ArrayList<SptActiveTestStream> activeTestStreams;

	public ArrayList<SptActiveTestButton> getActiveTestButtons() {
		return activeTestButtons;
	}

	public void setActiveTestButtons(ArrayList<SptActiveTestButton> activeTestButtons) {
		this.activeTestButtons = activeTestButtons;
	}

	public ArrayList<SptActiveTestStream> getActiveTestStreams() {
		return activeTestStreams;
	}

	public void setActiveTestStreams(ArrayList<SptActiveTestStream> activeTestStreams) {
		this.activeTestStreams = activeTestStreams;
	}
}
