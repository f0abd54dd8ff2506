package com.mibevik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.LoginActivity2;
import com.renvenix.x431frame.R;
import com.zenmeno.rcu.socket.DiaLogController;

import java.io.File;

/**
 * The shared dialogs of the screens: login prompts, the one progress dialog of the diagnosis
 * screens, and the input and picture boxes the diagnosis program asks for.
 */
public class SimpleDialog {
	/**
	 * One dialog is shared by all screens; opening a new one closes the old one. It keeps its
	 * Context until it is closed.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * The session is no longer valid (web-service code -1): the stored login (prefs CCKey,
	 * TokenKey) is cleared and a dialog offers to log in again.
	 */
	public static void validTokenDialog(final Context context) {
		if (context == null) {
			return;
		}
		// The stored login is cleared even when only a toast can be shown.
		MySharedPreferences.setString(context, "CCKey", "");
		MySharedPreferences.setString(context, "TokenKey", "");
		EasyDiagConstant.mCC = null;
		EasyDiagConstant.mToken = null;
		// A non-activity context or a finishing activity cannot host a dialog window, so a toast
		// is shown instead.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			Toast.makeText(context, R.string.token_invalid, Toast.LENGTH_LONG).show();
			return;
		}
		new AlertDialog.Builder(context).setTitle(R.string.alertmessage).setMessage(R.string.token_invalid)
				.setCancelable(false)
				.setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(context, LoginActivity2.class);
						((Activity) context).startActivityForResult(intent, 11);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** Tells the user that this needs a login first. */
	public static void ToastToLogin(Context context) {
		if (context != null) {
			Toast.makeText(context, R.string.please_login_first, Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows the progress dialog (replacing one that is open) with a title and a message. */
	public static void openProgressDialog(Context context, String title, String message) {
		// The old dialog is closed first so it is never left on screen without a reference to
		// close it by.
		closeProgressDialog(context);
		// A finishing activity cannot show the dialog, so nothing opens.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/** Closes the progress dialog if one is open. */
	public static void closeProgressDialog(Context context) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// its window was already gone with its screen
				}
			}
			// The field is cleared even if dismiss failed, so the next open starts fresh.
			progressDialog = null;
		}
	}

	/**
	 * The diagnosis program shows a picture (SPT_SHOW_PICTURE): the picture file (a path, or a name
	 * under the program folder EasyDiagConstant.LOCAL_SERIALNO_PATH) in a box; OK hands the answer
	 * back to the program (EasyDiagConstant.feedback, bridge).
	 */
	public static void sptShowPictureDiagnose(Context context, String pictureName) {
		ImageView image = new ImageView(context);
		image.setAdjustViewBounds(true);
		// A missing or undecodable picture still shows the box, empty, so the program gets its
		// answer.
		File file = pictureFile(pictureName);
		if (file != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
		new AlertDialog.Builder(context).setView(image).setCancelable(false)
				.setPositiveButton(R.string.Ok, DiaLogController.answerButton(0)).show();
	}

	/**
	 * The diagnosis program asks for a number (SPT_INPUT_NUMERIC): a box with the title, the text,
	 * and a digits-only field (at most digit digits when digit > 0) showing the hint. OK hands the
	 * digits back as ASCII bytes, cancel hands back no bytes (EasyDiagConstant.feedback, bridge).
	 */
	public static void sptInputNumericDiagnose(Context context, String title, String content, String hint,
			int digit) {
		DiaLogController.diaLogControllerRemote2(context, DiaLogController.TYPE_INPUT_NUMERIC, title, content, hint,
				digit);
	}

	private static File pictureFile(String pictureName) {
		if (pictureName == null || pictureName.length() == 0) {
			return null;
		}
		// The name is tried as given first, then under the program folder.
		File file = new File(pictureName);
		if (file.isFile()) {
			return file;
		}
		file = new File(EasyDiagConstant.LOCAL_SERIALNO_PATH, pictureName);
		return file.isFile() ? file : null;
	}
}
