/*
 * Handles package-install broadcasts for the package named in the code. It launches that app's
 * main activity with plug-in init extras, then deletes the .apk files in a plug-in folder on
 * external storage. Last, it broadcasts this app's package name and two component names back to
 * that app.
 */
package com.mibevik.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.mibevik.util.MySharedPreferences;

import java.io.File;

public class Golo3MessageBroadcast extends BroadcastReceiver{

	private String ROOT_PATH = Environment.getExternalStorageDirectory()+"/renvenix/";
	private String PRODUCT_TYPE = "";
	private String PLUG_PATH = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("bcf", "Golo3MessageBroadcast action: " + intent.getAction());
		// Rebuilt on every broadcast from the stored SOFT_PRODUCT_TYPE value; e.g. "X" gives
		// ROOT_PATH + "X/plug/".
		PRODUCT_TYPE =  MySharedPreferences.getStringValue(context,
				"SOFT_PRODUCT_TYPE") + "/";
		PLUG_PATH = ROOT_PATH + PRODUCT_TYPE + "plug/";
		// The data string reads "package:<name>", so skipping 8 characters leaves the bare package
		// name.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)&&intent.getDataString().substring(8).equals("com.renvenix.golo3")){
			try{
				String action = "com.renvenix.golo3";
				Intent intentToStartMainActivity = new Intent(action);
				intentToStartMainActivity.setAction(action + ".startmainactivity");
				intentToStartMainActivity.addCategory(Intent.CATEGORY_DEFAULT);
				intentToStartMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
				intentToStartMainActivity.putExtra("JUMP_TYPE", "INIT_PLUG");
				intentToStartMainActivity.putExtra("type", "0");
				context.startActivity(intentToStartMainActivity);
				
				try {
					File delPlug = new File(PLUG_PATH);	
					File[] files = delPlug.listFiles();
					for (int i = 0; i < files.length; i++) {
						// Only plain .apk files are removed; subfolders and other files stay.
						if (files[i].isDirectory()||!files[i].getName().endsWith(".apk")) {
							continue;
						}else{
							File file = new File(files[i].getPath());
							file.delete();
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					Toast.makeText(context, "Constant is NULL!",Toast.LENGTH_LONG).show();
				}
					
				//插件安装之后，发广播告知golo3OEM的包名和需调用的GOLO的最外层Activity
				Intent toGolo3 = new Intent("GOLO_GET_PACKAGE_PATH");
				toGolo3.putExtra("PACKAGE_PATH", context.getPackageName());
				toGolo3.putExtra("SOFTWARE_OPTION_ACTIVITY", "com.mibevik.idiag.expeditionphone.SoftwareOptionsActivity");
				toGolo3.putExtra("REMOTED_DIAG", "com.mibevik.expeditionphone.remotediag");
				// The deletion step has its own catch, so a failure there still lets this
				// broadcast go out.
				context.sendBroadcast(toGolo3);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
