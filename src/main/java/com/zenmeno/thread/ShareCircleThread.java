package com.zenmeno.thread;

import android.content.Context;
import android.os.Handler;

import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.NLog;
import com.renvenix.sharesdk.share.HttpInfoProvideShare;
import com.renvenix.sharesdk.share.SharedInfo;
import com.renvenix.sharesdk.share.TextShare;

/**
 * 发布分享到技师圈: publishes the post (its text and the attachments described by extends) to the
 * ring (圈子) ringMode, as the logged-in user, and tells the handler 3 when it is published,
 * 4 when not.
 */
public class ShareCircleThread extends Thread {
	/** Handler message: published. */
	public static final int SHARE_DONE = 3;
	/** Handler message: not published. */
	public static final int SHARE_FAILED = 4;
	private final Context context;
	private final TextShare textShare;
	private final String extend;
	private final Handler handler;
	private final int ringMode;

	public ShareCircleThread(Context context, TextShare textShare, String extend, Handler handler, int ringMode) {
		this.context = context;
		this.textShare = textShare;
		this.extend = extend;
		this.handler = handler;
		this.ringMode = ringMode;
	}

	@Override
	public void run() {
		String userId = textShare.getOwnerId();
		// The post's owner comes first; an empty owner falls back to the logged-in user (CCKey).
		if (userId == null || userId.length() == 0) {
			userId = MySharedPreferences.getStringValue(context, "CCKey");
		}
		boolean published = false;
		try {
			// visible "1": everyone in the ring sees the post; no single users are named.
			SharedInfo info = HttpInfoProvideShare.publishSharedInfo(context, userId, "", "2013122400000003",
					textShare.getContent(), extend, "1", null, String.valueOf(ringMode));
			// Published only for a reply with code "0"; a null reply or any other code counts as
			// failed.
			published = info != null && "0".equals(info.getCode());
		} catch (Exception e) {
			// Any exception counts as not published, and the handler is still told.
			NLog.e("ShareCircleThread", "publish failed: " + e);
		}
		// Exactly one message is sent per run.
		handler.sendEmptyMessage(published ? SHARE_DONE : SHARE_FAILED);
	}
}
