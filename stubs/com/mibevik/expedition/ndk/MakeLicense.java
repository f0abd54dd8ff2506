// Stand-in for the native licence maker (com.mibevik.expedition.ndk.MakeLicense; its native library is not in the
// tree), which would write the LICENSE.DAT that unlocks downloaded vehicle software. A licence check stays in force:
// this stand-in always refuses, writes no file and answers false. Written from this project's callers
// (DownloadRemoteSoftAsy).
package com.mibevik.expedition.ndk;

import android.util.Log;

public class MakeLicense {

	private static final String TAG = "MakeLicense";

	/** Would make licensePath from the software package zipPath; refused: returns false, writes nothing. */
	public boolean autoMakeLicense(String zipPath, String licensePath) {
		Log.w(TAG, "licence refused for " + zipPath + " (no licence is made: " + licensePath + ")");
		return false;
	}
}
