// Stand-in for the native reader of recorded data-stream files (com.renvenix.mycar.jni.JniX431FileTest; its native
// library is not in the tree and its file format is not known here). It reads the stand-in's own text form of a
// recording and finds no frame in any other file, which the screens show as an empty file:
//   line 1 "X431DS 1"; line 2 the channel names; line 3 their units; then one line per frame with the values;
//   fields separated by tabs, UTF-8.
// A file holds one group. Handles are positive numbers; 0 means "none". Written from this project's callers
// (My_CurrentModeActivity, SpaceDataStreamActivity).
package com.renvenix.mycar.jni;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JniX431FileTest {

	private static final String MAGIC = "X431DS 1";

	private static final class Recording {
		String[] names = new String[0];
		String[] units = new String[0];
		final List<String[]> frames = new ArrayList<String[]>();
		int current;
	}

	private final Map<Integer, Recording> open = new HashMap<Integer, Recording>();
	private int nextHandle = 1;

	/** Starts the reader; the handle goes to openFile and readEndCloseFile. */
	public synchronized int init() {
		return nextHandle++;
	}

	/** Opens a recording; 0 when the file cannot be read as one. */
	public synchronized int openFile(String path, int handle) {
		if (handle <= 0 || path == null) {
			return 0;
		}
		Recording r = new Recording();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(path), Charset.forName("UTF-8")));
			String magic = in.readLine();
			if (magic == null || !MAGIC.equals(magic.trim())) {
				return 0;
			}
			String names = in.readLine();
			String units = in.readLine();
			if (names == null) {
				return 0;
			}
			r.names = names.split("\t", -1);
			r.units = units == null ? new String[0] : units.split("\t", -1);
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() > 0) {
					r.frames.add(line.split("\t", -1));
				}
			}
		} catch (IOException e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// read already
				}
			}
		}
		int fileId = nextHandle++;
		open.put(fileId, r);
		return fileId;
	}

	/** The file's (only) group, 0 for no file. */
	public synchronized int readGroupId(int fileId) {
		return open.containsKey(fileId) ? fileId : 0;
	}

	/** The number of frames in the group. */
	public synchronized int readGroupItemCount(int grp) {
		Recording r = open.get(grp);
		return r == null ? 0 : r.frames.size();
	}

	/** The number of channels in the group. */
	public synchronized int readGroupItemColCount(int grp) {
		Recording r = open.get(grp);
		return r == null ? 0 : r.names.length;
	}

	public synchronized String[] readDsNames(int grp, int cols) {
		Recording r = open.get(grp);
		return fit(r == null ? null : r.names, cols);
	}

	public synchronized String[] readDsunitstrs(int grp, int cols) {
		Recording r = open.get(grp);
		return fit(r == null ? null : r.units, cols);
	}

	/** The number of values in the first frame; 0 when the group has no frame. */
	public synchronized int readDsDataFirstItemCount(int grp) {
		Recording r = open.get(grp);
		if (r == null || r.frames.isEmpty()) {
			return 0;
		}
		return Math.max(r.names.length, r.frames.get(0).length);
	}

	/** The first frame's values; the next readDsDataNextItemData reads the second. */
	public synchronized String[] readDsDataFirstItemData(int grp, int cols, int item) {
		Recording r = open.get(grp);
		if (r == null || r.frames.isEmpty()) {
			return fit(null, Math.max(cols, item));
		}
		r.current = 0;
		return fit(r.frames.get(0), Math.max(cols, item));
	}

	/** The next frame's values; at the last frame it stays there. */
	public synchronized String[] readDsDataNextItemData(int grp, int cols, int item) {
		Recording r = open.get(grp);
		if (r == null || r.frames.isEmpty()) {
			return fit(null, Math.max(cols, item));
		}
		if (r.current < r.frames.size() - 1) {
			r.current++;
		}
		return fit(r.frames.get(r.current), Math.max(cols, item));
	}

	public synchronized void readEndCloseFile(int fileId, int handle) {
		open.remove(fileId);
	}

	/** values cut or padded with "" to length n. */
	private static String[] fit(String[] values, int n) {
		String[] out = new String[Math.max(0, n)];
		for (int i = 0; i < out.length; i++) {
			out[i] = values != null && i < values.length ? values[i] : "";
		}
		return out;
	}
}
