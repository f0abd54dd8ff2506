package com.mibevik.headpick;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.mine.HttpInfoProvider;
import com.mibevik.mine.ReturnFalseCode;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.sharesdk.share.BitmapTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 修改头像 (a dialog-like screen): take a photo or pick one from the gallery; the picture is scaled
 * down, saved under FileConstant.FILE_HEAD_PORTRAIT and uploaded (user.set_face). On success the
 * new head URL goes to MineInfo by the broadcast touxiang (toux).
 */
public class PicMenuDialog extends Activity implements View.OnClickListener {
	/**
	 * The request codes tell onActivityResult which source the picture came from.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private File photoFile;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_menu_dialog);
		findViewById(R.id.pic_camera).setOnClickListener(this);
		findViewById(R.id.pic_gallery).setOnClickListener(this);
		findViewById(R.id.pic_cancel).setOnClickListener(this);
		// A gallery picture is copied here first, so it can be decoded from a file path at reduced
		// size.
		photoFile = new File(FileConstant.FILE_HEAD_PORTRAIT, "head_picked.jpg");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pic_camera) {
			// The camera returns its picture in the result ("data"), so no file address is handed out.
			startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else if (v.getId() == R.id.pic_gallery) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startForResult(intent, REQUEST_GALLERY);
		} else {
			finish();
		}
	}

	private void startForResult(Intent intent, int requestCode) {
		// Without an app for the intent, startActivityForResult would throw
		// ActivityNotFoundException, so only a toast is shown.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, requestCode);
		} else {
			Toast.makeText(this, R.string.no_picture_app, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves this screen open and uploads nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			Bitmap bitmap = null;
			if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
				copy(getContentResolver().openInputStream(data.getData()), photoFile);
				// Decoded at the requested 480 x 480 size rather than the picture's full size.
				bitmap = BitmapTool.decodeBitmap(photoFile.getPath(), 480, 480);
			} else if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				// Without EXTRA_OUTPUT the camera returns only a small thumbnail in "data".
				bitmap = (Bitmap) data.getExtras().get("data");
			}
			File head = new File(FileConstant.FILE_HEAD_PORTRAIT, "head.jpg");
			// Creates the directory even when no picture came back.
			head.getParentFile().mkdirs();
			// Also reached for missing data or an unexpected request code.
			if (bitmap == null) {
				Toast.makeText(this, R.string.get_picture_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			OutputStream out = new FileOutputStream(head);
			try {
				out.write(BitmapTool.compressBitmap(bitmap, 200));
			} finally {
				out.close();
			}
			// Uploads the compressed head.jpg, not the copied original.
			new UploadTask().execute(head.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.get_picture_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private static void copy(InputStream in, File to) throws IOException {
		to.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when a read or write fails. The caller's input stream
			// is closed here too.
			in.close();
			out.close();
		}
	}

	class UploadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PicMenuDialog.this);
			progressDialog.setMessage(getResources().getString(R.string.find_wait));
			// Not cancelable, so the screen can't be left while the upload runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/** The URL of the uploaded head picture, null when the upload failed. */
		@Override
		protected String doInBackground(String... params) {
			String cc = MySharedPreferences.getStringValue(PicMenuDialog.this, "CCKey");
			String token = MySharedPreferences.getStringValue(PicMenuDialog.this, "TokenKey");
			try {
				ReturnFalseCode result = HttpInfoProvider.getInstance().setUserHead(cc, params[0], "abc",
						"YOUR_APP_ID", token);
				// Success means code "0" with a JSON object. A missing "url" gives null, which
				// counts as failure.
				if (result != null && "0".equals(result.getCode()) && result.getJsonObject() != null) {
					return result.getJsonObject().optString("url", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (url != null) {
				Intent intent = new Intent("touxiang");
				intent.putExtra("toux", url);
				sendBroadcast(intent);
				// Finishes only on success. On failure the screen stays open for another try.
				finish();
			} else {
				Toast.makeText(PicMenuDialog.this, R.string.upload_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
