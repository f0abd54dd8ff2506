package com.renvenix.sharesdk.share;

import java.io.Serializable;
import java.util.List;

/**
 * A post to share: its text, its author (cc) and the uploaded attachments: files, images and
 * voice recordings.
 */
public class TextShare implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String ownerId;
	/**
	 * The lists may be null until set. Getters return the stored list itself, so changes made
	 * through them reach this share.
	 */
	private List<ShareInfo> shareFileList;
	/** The images; setImagePathList and getShareInfoList are the two names of this list. */
	private List<ShareInfo> shareInfoList;
	private List<ShareInfo> shareVoiceList;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public List<ShareInfo> getShareFileList() {
		return shareFileList;
	}

	public void setShareFileList(List<ShareInfo> shareFileList) {
		this.shareFileList = shareFileList;
	}

	public List<ShareInfo> getShareInfoList() {
		return shareInfoList;
	}

	/**
	 * Stores the list as given; it is not copied.
	 */
	public void setImagePathList(List<ShareInfo> shareInfoList) {
		this.shareInfoList = shareInfoList;
	}

	public List<ShareInfo> getShareVoiceList() {
		return shareVoiceList;
	}

	public void setShareVoiceList(List<ShareInfo> shareVoiceList) {
		this.shareVoiceList = shareVoiceList;
	}
}
