package com.renvenix.sharesdk.share;

import android.graphics.drawable.Drawable;

/**
 * An installed app that can receive a share: package, launcher activity, label and icon.
 */
public class AppInfo {
	private String mAppPkgName;
	/**
	 * Together with the package name it names the activity that receives the share.
	 */
	private String mAppLauncherClassName;
	private String mAppName;
	private Drawable mAppIcon;

	/**
	 * The accessor names keep the fields' m prefix: getmAppPkgName, not getAppPkgName.
	 */
	public String getmAppPkgName() {
		return mAppPkgName;
	}

	public void setmAppPkgName(String mAppPkgName) {
		this.mAppPkgName = mAppPkgName;
	}

	public String getmAppLauncherClassName() {
		return mAppLauncherClassName;
	}

	public void setmAppLauncherClassName(String mAppLauncherClassName) {
		this.mAppLauncherClassName = mAppLauncherClassName;
	}

	public String getmAppName() {
		return mAppName;
	}

	public void setmAppName(String mAppName) {
		this.mAppName = mAppName;
	}

	public Drawable getmAppIcon() {
		return mAppIcon;
	}

	public void setmAppIcon(Drawable mAppIcon) {
		this.mAppIcon = mAppIcon;
	}
}
