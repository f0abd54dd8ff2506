package com.mibevik.entity;

import android.content.Context;
import android.os.Environment;

import com.mibevik.expedition.BluetoothChat.BluetoothChatService;
import com.mibevik.util.Bridge;
import com.mibevik.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State and settings shared by the x431frame screens: storage folders, server bases, the Google
 * Play keys, the session (serial numbers, cc, token), the order flags that the purchase screens
 * pass to each other, the position, and the diagnosis stream codes exchanged with the engine.
 * Folder values end with "/".
 */
public class EasyDiagConstant {

	/** Below Android 13 the screens' broadcast receivers ask senders for this permission (AndroidManifest.xml), which only this app holds. */
	public static final String RECEIVER_PERMISSION = "com.renvenix.easydiag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

	// ***** storage *****
	/** Root of the app's files on the external storage. */
	public static String LOCAL_SERIALNO_PATH = Environment.getExternalStorageDirectory().getPath() + "/renvenix/";
	/** Product folder under LOCAL_SERIALNO_PATH: holds one folder per serial number (its programs). */
	public static String PRODUCT_PATH_TYPE = "EasyDiag/";
	/** Firmware folder, relative to LOCAL_SERIALNO_PATH; holds DOWNLOAD.ini. */
	public static String DOWBIN_UPGRADE_PATH = PRODUCT_PATH_TYPE + "DOWNLOADBIN/";
	/** Plug-in APKs (IM_PLUG.apk). */
	public static String PLUG_PATH = LOCAL_SERIALNO_PATH + PRODUCT_PATH_TYPE + "plug/";
	/** Saved reports, screenshots and recorded data streams. */
	public static String DST_FILE = LOCAL_SERIALNO_PATH + PRODUCT_PATH_TYPE + "report/";
	/** Downloaded document packages (<softPackageId>.zip). */
	public static String DOC_ZIP = LOCAL_SERIALNO_PATH + "doczip/";
	/** Unpacked documents (DOCUMENT/<softPackageId>/<version>/*.PDF). */
	public static String DOC_UNZIP = LOCAL_SERIALNO_PATH + "doc/";
	/** Downloaded program packages before they are unpacked. */
	public static String UPLOAD_ZIP_PATH = LOCAL_SERIALNO_PATH + "download/";
	/** PayPal pay keys exported and imported as text files. */
	public static String PAYPAL_PATH = LOCAL_SERIALNO_PATH + "paypal/";

	// ***** servers (host names; the setting x431.server redirects them) *****
	/** Base of the user and area API ("/?action=...") and of the configuration file ("/config.urls"). */
	public static String CONFIG_WEBSITE_PATH = "http://api.service.example";
	/** Base of the file API. */
	public static String CONFIG_WEBSITE_FILE_PATH = "http://file.service.example";

	// ***** Google Play licence keys (public keys of the two app flavours) *****
	public static String BASIC_KEY = "GOOGLE_PLAY_PUBLIC_KEY";
	public static String BASIC_KEY_IDIAG = "GOOGLE_PLAY_PUBLIC_KEY_IDIAG";

	// ***** session *****
	/** Serial numbers registered to the logged-in user. */
	public static ArrayList<String> mSerialNumberList = new ArrayList<String>();
	public static String mSerialNo;
	public static String mCC;
	public static String mToken;

	// ***** order flags shared by the purchase screens *****
	public static boolean ifhaveCreatedOrder;
	public static boolean ifStateChanged;
	public static boolean ifDeletedCarfromCart;
	public static boolean ifPayedSuccess;
	public static boolean isDeleteOneOrder;
	/** Programs with a newer version, as the one-key upgrade screen last listed them. */
	public static List<X431PadSoftDTO> mNewSoftAlwaysList = new ArrayList<X431PadSoftDTO>();

	// ***** position (network and GPS) *****
	public static double mLon;
	public static double mLat;
	public static double gLon;
	public static double gLat;

	public static int ScreenHeight;
	/** Titles of the diagnosis screens, the current one last. */
	public static List<String> car_diagnose_two_titel = new ArrayList<String>();

	// ***** diagnosis link and engine *****
	public static BluetoothChatService mChatService;
	public static Bridge bridge;
	/** Selection mask of the data streams, sent to the engine. */
	public static byte[] feedback;
	public static byte[] streamNextCode;
	public static byte[] noInterruptStreamCode;
	public static byte[] activeNextCode;
	/** List position to site of every data stream row of the last selection. */
	public static Map<Integer, Integer> streamSelectHashMap = new HashMap<Integer, Integer>();
	/** Sites of the selected data streams. */
	public static List<Integer> streamIsSelectedList = new ArrayList<Integer>();

	/**
	 * Stores the number of selected data streams (setting "streamItemNum").
	 */
	public static void setStreamItemNum(Context context) {
		MySharedPreferences.setInt(context, "streamItemNum", streamIsSelectedList.size());
	}
}
