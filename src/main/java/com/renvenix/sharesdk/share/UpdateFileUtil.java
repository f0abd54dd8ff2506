/*
 * Uploads one share attachment in the background and turns upload results into TextShare
 * attachments and a JSON string. upLoadFile starts GetShareHttpAsy with the user id from the
 * "CCKey" preference. On success, the task saves the thumb and URL to preferences and sends
 * message 412 to the caller's handler; otherwise it sends 413. The caller can then use uploadSuc
 * to wrap the URL by type, and getExtendFromSendShare to serialize the attachment lists under the
 * keys file, img and voice.
 */
package com.renvenix.sharesdk.share;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.mibevik.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFileUtil {

	private String filePathThumb;
	private String fileUrl;
	private Context mContext;
	private TextShare mTextShare;

	/**
	 * The success message is empty and carries no data; receivers read the thumb and URL back from
	 * the "mFilePathThumb" and "mFilePath" preferences.
	 */
	private final int HANDLE_TYPE_UPDATEFILE = 412;
	public final int SHARE_FILURE = 413;

	/**
	 * This constructor leaves mContext null, while upLoadFile reads preferences through mContext.
	 */
	public UpdateFileUtil() {
	}

	public UpdateFileUtil(Context mContext, TextShare mTextShare) {
		this.mContext = mContext;
		this.mTextShare = mTextShare;
	}

	/**
	 * 在后台上传文件，结果通过 mShareHandler 通知
	 */
	void upLoadFile(String tmpFilePath, String file_type,
			Handler mShareHandler) {
		String user_id = MySharedPreferences.getStringValue(mContext, "CCKey");
		new GetShareHttpAsy(mContext, user_id, file_type, tmpFilePath,
				mShareHandler).execute();
	}

	// 按文件类型将上传结果加入分享信息
	public TextShare uploadSuc(String tmpThumb, String tmpUrl,
			String tmpFileType) {
		ShareInfo tmpShareInfo = new ShareInfo();
		// A fresh TextShare replaces mTextShare, so attachments held by an earlier instance are
		// not carried into the result.
		mTextShare = new TextShare();
		// "0" adds a URL-only entry to the file list, "1" adds a thumb path plus URL through
		// setImagePathList, and "2" sets a one-entry voice list; any other type returns the
		// TextShare with no attachment.
		if ("0".equals(tmpFileType)) {
			tmpShareInfo.setURL(tmpUrl);
			List<ShareInfo> ShareInfoList;
			if (mTextShare.getShareFileList() == null) {
				ShareInfoList = new ArrayList<ShareInfo>();
			} else {
				ShareInfoList = mTextShare.getShareFileList();
			}
			ShareInfoList.add(tmpShareInfo);
			mTextShare.setShareFileList(ShareInfoList);
		} else if ("1".equals(tmpFileType)) {
			tmpShareInfo.setFilePath(tmpThumb);
			tmpShareInfo.setURL(tmpUrl);
			List<ShareInfo> ShareInfoList;
			if (mTextShare.getShareInfoList() == null) {
				ShareInfoList = new ArrayList<ShareInfo>();
			} else {
				ShareInfoList = mTextShare.getShareInfoList();
			}
			ShareInfoList.add(tmpShareInfo);
			mTextShare.setImagePathList(ShareInfoList);
		} else if ("2".equals(tmpFileType)) {
			ArrayList<ShareInfo> tmpShareInfoList = new ArrayList<ShareInfo>();
			tmpShareInfo.setURL(tmpUrl);
			tmpShareInfoList.add(tmpShareInfo);
			mTextShare.setShareVoiceList(tmpShareInfoList);
		}
		return mTextShare;
	}

	// 将分享信息中的附件（文件、图片、语音）组装为 extend JSON 字符串
	public String getExtendFromSendShare(TextShare tmpTextShare) {
		// Each key starts as "" and is replaced by an array only when its list is non-null and
		// non-empty. For example, two files and no images give "file":["u1","u2"] and "img":"".
		JSONObject json = new JSONObject();
		try {
			// 封装第一个附件
			json.put("file", "");
			JSONArray tmpFileValueArray = new JSONArray();
			int count;
			if (tmpTextShare.getShareFileList() != null) {
				count = tmpTextShare.getShareFileList().size();
				if (count != 0) {
					for (int i = 0; i < count; i++) {
						tmpFileValueArray.put(tmpTextShare.getShareFileList()
								.get(i).getURL());
					}
					json.put("file", tmpFileValueArray);
				}
			}
			// 封装第二个附件
			json.put("img", "");
			if (tmpTextShare.getShareInfoList() != null) {
				count = tmpTextShare.getShareInfoList().size();
				Log.i("qrs-test", "count:" + count);
				if (count != 0) {
					JSONArray tmpImagesPathArray = new JSONArray();
					for (int i = 0; i < count; i++) {
						// Each image becomes a two-element array, thumb path first and then URL,
						// e.g. "img":[["p","u"]].
						JSONArray tmpImagesPathArray1 = new JSONArray();
						tmpImagesPathArray1
								.put(tmpTextShare.getShareInfoList().get(i)
										.getFilePath().toString());
						tmpImagesPathArray1.put(tmpTextShare.getShareInfoList()
								.get(i).getURL());
						tmpImagesPathArray.put(tmpImagesPathArray1);
					}
					json.put("img", tmpImagesPathArray);
				}
			}
			// 封装第三个附件
			json.put("voice", "");
			if (tmpTextShare.getShareVoiceList() != null) {
				count = tmpTextShare.getShareVoiceList().size();
				if (count != 0) {
					JSONArray tmpVoicePathArray2 = new JSONArray();
					for (int i = 0; i < count; i++) {
						tmpVoicePathArray2.put(tmpTextShare
								.getShareVoiceList().get(i).getURL());
					}
					json.put("voice", tmpVoicePathArray2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On JSONException, the keys put so far are still returned.
		return json.toString();
	}

	/**
	 * 上传文件，并通过 handler 通知上传结果
	 */
	class GetShareHttpAsy extends AsyncTask<String, String, SharedInfo> {
		/**
		 * Stays null if shareUpdateFile throws, which makes onPostExecute send the failure
		 * message.
		 */
		private SharedInfo sharedInfo;
		private String mUser_id;
		private String mFileType;
		private String mTmpFilePath;
		private Context mContext;
		private Handler mShareHandler;

		public GetShareHttpAsy(Context mContext, String mUser_id,
				String mFileType, String mTmpFilePath, Handler mShareHandler) {
			this.mContext = mContext;
			this.mUser_id = mUser_id;
			this.mFileType = mFileType;
			this.mTmpFilePath = mTmpFilePath;
			this.mShareHandler = mShareHandler;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected SharedInfo doInBackground(String... params) {

			try {
				sharedInfo = HttpInfoProvideShare.shareUpdateFile(mContext,
						mUser_id, null, "YOUR_APP_ID", mFileType,
						mTmpFilePath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return sharedInfo;
		}

		@Override
		protected void onPostExecute(SharedInfo sharedInfo) {

			super.onPostExecute(sharedInfo);
			if (sharedInfo != null) {
				// The result code is compared as the string "0".
				if ("0".equals(sharedInfo.getCode())) {
					filePathThumb = sharedInfo.getThumb();
					fileUrl = sharedInfo.getUrl();
					MySharedPreferences.setString(mContext, "mFilePathThumb",
							filePathThumb);
					MySharedPreferences
							.setString(mContext, "mFilePath", fileUrl);
					mShareHandler.sendEmptyMessage(HANDLE_TYPE_UPDATEFILE);
				} else {
					mShareHandler.sendEmptyMessage(SHARE_FILURE);
				}
			} else {
				mShareHandler.sendEmptyMessage(SHARE_FILURE);
			}

		}
	}
}
