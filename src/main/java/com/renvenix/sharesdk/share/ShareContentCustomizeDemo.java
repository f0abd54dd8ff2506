package com.renvenix.sharesdk.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 按平台修改分享内容: platforms that limit a post to 140 characters (Sina/Tencent Weibo, Twitter)
 * get the text cut to fit with the link at its end; SMS and e-mail, which carry no link field, get
 * the link appended to the text; the other platforms share the fields as they are.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	private static final int SHORT_POST = 140;

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		// With no platform the name is empty and the text is left as it is.
		String name = platform == null ? "" : platform.getName();
		String text = paramsToShare.getText() == null ? "" : paramsToShare.getText();
		// The url wins; titleUrl is only the fallback.
		String url = paramsToShare.getUrl() != null ? paramsToShare.getUrl() : paramsToShare.getTitleUrl();
		if ("SinaWeibo".equals(name) || "TencentWeibo".equals(name) || "Twitter".equals(name)) {
			String link = url == null ? "" : " " + url;
			// Example: a 20-character url makes a 21-character link, so room is 119. A
			// 200-character text is cut to 116 characters plus "...", and the post is 140.
			int room = SHORT_POST - link.length();
			if (text.length() > room) {
				// When the link alone takes 137 characters or more, the text becomes just "...".
				text = text.substring(0, Math.max(0, room - 3)) + "...";
			}
			paramsToShare.setText(text + link);
		} else if (("ShortMessage".equals(name) || "Email".equals(name)) && url != null && !text.contains(url)) {
			paramsToShare.setText(text + " " + url);
		}
	}
}
