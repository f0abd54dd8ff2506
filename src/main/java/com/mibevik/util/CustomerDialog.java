package com.mibevik.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvenix.x431frame.R;

/**
 * 自定义对话框 in the app's own look (layout customer_dialog): a title, a message or a custom view,
 * and up to two buttons. After a button's listener runs the dialog is dismissed; a listener that
 * wants the dialog to stay open (e.g. to show a validation hint) clears Dialog's mShowing first,
 * which makes that dismiss do nothing.
 */
public class CustomerDialog extends Dialog {

	public CustomerDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private View contentView;
		private boolean cancelable = true;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** A view shown in place of the message. */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			// toString drops any styling of the resource text.
			return setPositiveButton(context.getText(text).toString(), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(text).toString(), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomerDialog create() {
			final CustomerDialog dialog = new CustomerDialog(context);
			// Must come before setContentView below, or Android throws. The layout supplies its
			// own title view.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.customer_dialog, null);
			TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
			titleView.setText(title);
			// Only a null title hides the view; "" shows an empty title line.
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
			FrameLayout content = (FrameLayout) layout.findViewById(R.id.dialog_content);
			// When a content view is set, the message is ignored.
			if (contentView != null) {
				messageView.setVisibility(View.GONE);
				// The view must not already have a parent, so a Builder holding a content view can
				// create only one dialog.
				content.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				messageView.setText(message);
				content.setVisibility(View.GONE);
			}
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			// When false, the back key does not close the dialog.
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private void bindButton(final CustomerDialog dialog, Button button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button without text stays hidden even when it has a listener. Text with a null
			// listener just closes the dialog.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener runs before the dismiss, so it can still keep the dialog
						// open (see the class comment).
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
