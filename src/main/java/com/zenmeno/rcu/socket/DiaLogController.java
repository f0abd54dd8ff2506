package com.zenmeno.rcu.socket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevik.entity.EasyDiagConstant;
import com.renvenix.x431frame.R;

import java.nio.charset.Charset;

/**
 * The boxes the diagnosis program shows during a diagnosis (local or remote), and the answer that
 * goes back to it (EasyDiagConstant.feedback, then the bridge lets the program go on).
 * Message boxes by type: 0 OK; 1 OK, cancel; 2 yes, no; 3 retry, cancel; 5 yes, no, cancel; 7 a
 * text with OK (SPT_INPUTBOX_TEXT); the answer is one byte, the index of the button (0 = first).
 * Input boxes: 8 and 16 text (SPT_INPUTSTRING, SPT_INPUTSTRING_EX), 15 digits (SPT_INPUT_NUMERIC);
 * the answer is the text in ASCII bytes, or no bytes for cancel.
 */
public class DiaLogController {
	public static final int TYPE_OK = 0;
	public static final int TYPE_OK_CANCEL = 1;
	public static final int TYPE_YES_NO = 2;
	public static final int TYPE_RETRY_CANCEL = 3;
	public static final int TYPE_YES_NO_CANCEL = 5;
	public static final int TYPE_INPUTBOX_TEXT = 7;
	public static final int TYPE_INPUTSTRING = 8;
	public static final int TYPE_INPUT_NUMERIC = 15;
	public static final int TYPE_INPUTSTRING_EX = 16;

	/** A message box (or a text input for type 8). */
	public static void diaLogControllerRemote(Context context, int type, String title, String content) {
		// Type 8 asks for text, not a button, so it gets an input box with no hint and no length
		// limit.
		if (type == TYPE_INPUTSTRING) {
			inputBox(context, title, content, null, false, 0);
			return;
		}
		int[] buttons;
		switch (type) {
		case TYPE_OK_CANCEL:
			buttons = new int[] { R.string.Ok, R.string.cancel };
			break;
		case TYPE_YES_NO:
			buttons = new int[] { R.string.yes, R.string.no };
			break;
		case TYPE_RETRY_CANCEL:
			buttons = new int[] { R.string.retry, R.string.cancel };
			break;
		case TYPE_YES_NO_CANCEL:
			buttons = new int[] { R.string.yes, R.string.no, R.string.cancel };
			break;
		// Types 0 and 7, and any type not listed, get a single OK button, answered as index 0.
		default:
			buttons = new int[] { R.string.Ok };
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setCancelable(false);
		// Positive, negative and neutral hold buttons 0, 1 and 2. The answer is that index, not
		// Android's which value (-1, -2, -3).
		builder.setPositiveButton(buttons[0], answerButton(0));
		if (buttons.length > 1) {
			builder.setNegativeButton(buttons[1], answerButton(1));
		}
		if (buttons.length > 2) {
			builder.setNeutralButton(buttons[2], answerButton(2));
		}
		builder.show();
	}

	/** An input box (types 15 and 16; other types as diaLogControllerRemote). */
	public static void diaLogControllerRemote2(Context context, int type, String title, String content, String hint,
			int digit) {
		// digit is the longest entry allowed; 0 or less means no limit.
		if (type == TYPE_INPUT_NUMERIC) {
			inputBox(context, title, content, hint, true, digit);
		} else if (type == TYPE_INPUTSTRING_EX) {
			inputBox(context, title, content, hint, false, 0);
		} else {
			diaLogControllerRemote(context, type, title, content);
		}
	}

	private static void inputBox(Context context, String title, String content, String hint, boolean digitsOnly,
			int maxLength) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16dp in pixels: at density 2.0 this gives 32 px at the sides and 16 px at the top.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad / 2, pad, 0);
		TextView text = new TextView(context);
		text.setText(content);
		layout.addView(text);
		final EditText input = new EditText(context);
		input.setInputType(digitsOnly ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
		if (hint != null) {
			input.setHint(hint);
		}
		if (maxLength > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		layout.addView(input);
		new AlertDialog.Builder(context).setTitle(title).setView(layout).setCancelable(false)
				.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Characters outside ASCII become '?' bytes. OK on an empty field sends
						// zero bytes, the same as cancel.
						answer(input.getText().toString().getBytes(Charset.forName("US-ASCII")));
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						answer(new byte[0]);
					}
				}).show();
	}

	/** A button that closes its box and hands its index to the diagnosis program. */
	public static DialogInterface.OnClickListener answerButton(final int index) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				answer(new byte[] { (byte) index });
			}
		};
	}

	/** Hands the answer to the diagnosis program waiting on the bridge. */
	private static void answer(byte[] bytes) {
		// feedback is set before putData, so the program reads this answer when it goes on.
		EasyDiagConstant.feedback = bytes;
		// Without a bridge the answer is only kept in feedback.
		if (EasyDiagConstant.bridge != null) {
			EasyDiagConstant.bridge.putData();
		}
	}
}
