package com.renvenix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvenix.x431frame.R;

/**
 * A yes/no question: the screen says what yes and no do (yesOnClickListener,
 * noOnClickListener) and shows it with a title and a message (string resources).
 */
public abstract class SelectMessageDialog {
	/** The user chose yes. */
	public abstract void yesOnClickListener();

	/** The user chose no. */
	public abstract void noOnClickListener();

	/**
	 * Shows the question with the buttons "enter" and "cancel".
	 *
	 * @param cancelable whether back closes it (as no)
	 * @param canceledOnTouchOutside whether a touch outside closes it (as no)
	 */
	public void showDialog(Context context, int titleId, int messageId, boolean cancelable,
			boolean canceledOnTouchOutside) {
		// The button texts default to R.string.enter and R.string.cancel.
		showDialog(context, titleId, messageId, R.string.enter, R.string.cancel, cancelable, canceledOnTouchOutside);
	}

	/** Shows the question with the given button texts. */
	public void showDialog(Context context, int titleId, int messageId, int yesTextId, int noTextId,
			boolean cancelable, boolean canceledOnTouchOutside) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId)
				.setPositiveButton(yesTextId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Dismissing does not fire the cancel listener, so a button press calls
						// its callback exactly once.
						d.dismiss();
						yesOnClickListener();
					}
				}).setNegativeButton(noTextId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						noOnClickListener();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						noOnClickListener();
					}
				}).create();
		// Order matters: on Android, setCanceledOnTouchOutside(true) also makes the dialog
		// cancelable. So cancelable false with canceledOnTouchOutside true still lets back close
		// it.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// Every call builds and shows a new dialog; nothing is reused.
		dialog.show();
	}
}
