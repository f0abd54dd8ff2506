// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare, ShareSDK 2.x), which is not served:
// it collects the share fields and show(Context) hands them to Android's own share sheet, an ACTION_SEND chooser
// (subject = title, text = text plus the link). No ShareSDK account, platform login or SSO is involved. Written
// from this project's callers (ShareMyApplicationUtil).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

public class OnekeyShare {

	/** The name the share sheet goes by when no platform is set: the user picks the app in the chooser. */
	private static final String SYSTEM_SHARE = "SystemShare";
	private static final String TAG = "OnekeyShare";

	private final ShareParams params = new ShareParams();
	private String platform;
	private boolean silent;
	private boolean ssoDisabled;
	private ShareContentCustomizeCallback customizeCallback;

	/**
	 * ShareSDK would then authorise platforms by their web page instead of their apps (SSO). The share sheet
	 * authorises nothing, so the choice only stays recorded here.
	 */
	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setAddress(String address) {
		params.setAddress(address);
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setFilePath(String filePath) {
		params.setFilePath(filePath);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setVenueName(String venueName) {
		params.setVenueName(venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.setVenueDescription(venueDescription);
	}

	public void setLatitude(float latitude) {
		params.setLatitude(latitude);
	}

	public void setLongitude(float longitude) {
		params.setLongitude(longitude);
	}

	/** true: share without the chooser (straight ACTION_SEND, the system picks or asks once). */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** The platform name the customize callback sees. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/**
	 * Unlike ShareSDK's OnekeyShare, which shows its own platform grid and posts through each
	 * platform, this stub only starts an Android text share. The image, file, location and site
	 * fields never go out.
	 */
	public void show(Context context) {
		if (customizeCallback != null) {
			customizeCallback.onShare(new Platform(platform != null ? platform : SYSTEM_SHARE), params);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		String title = params.getTitle();
		if (title != null && title.length() > 0) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TITLE, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, textWithLink());
		Intent shown = silent ? send : Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			shown.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(shown);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no app takes a text share" + (ssoDisabled ? " (SSO off)" : ""), e);
		}
	}

	/** The text, then the link (url, else titleUrl) on its own line unless the text already holds it. */
	private String textWithLink() {
		String text = params.getText() == null ? "" : params.getText();
		String link = params.getUrl();
		if (link == null || link.length() == 0) {
			link = params.getTitleUrl();
		}
		if (link == null || link.length() == 0 || text.contains(link)) {
			return text;
		}
		return text.length() == 0 ? link : text + "\n" + link;
	}
}
