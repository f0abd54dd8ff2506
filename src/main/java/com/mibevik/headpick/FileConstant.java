/*
 * Defines folder paths under the external storage root, each built on the base cnmobi folder, for
 * logos, event report images and head portraits.
 */
package com.mibevik.headpick;

import android.os.Environment;

public interface FileConstant {

	public static final String FILE_VHOME = Environment
			.getExternalStorageDirectory() + "/cnmobi/";

	public static final String FILE_LOGOS = FileConstant.FILE_VHOME
			+ "/cnmobi/logos/";
	
	public static final String FILE_EVENT_REPORTING = FileConstant.FILE_VHOME
			+ "event reporting image/";

	public static final String FILE_HEAD_PORTRAIT= FileConstant.FILE_VHOME
			+ "headportrait/";
}
