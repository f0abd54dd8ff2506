package com.mibevik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a name list: touching a letter tells the listener (which scrolls the list
 * to that letter) and shows the letter large in the given text view while the finger is down.
 */
public class SideBar extends View {

	/** A letter of the index was touched. */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	private int choose = -1;
	private final Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The view that shows the touched letter. */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// This is integer division: 540 px gives rows of 20 px. Leftover pixels stay blank at the
		// bottom.
		int singleHeight = height / LETTERS.length;
		paint.setAntiAlias(true);
		// The text is 70% of the row height, and never below 10 px.
		paint.setTextSize(Math.max(10f, singleHeight * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.DKGRAY);
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// y is the text baseline, at the bottom of row i.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int index = letterAt(event.getY());
		// Lifting or cancelling clears the highlight and hides the letter. The event is always
		// consumed.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Only a change of letter notifies the listener. Touches past either end keep the last
		// letter.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}

	/** The index of the letter at height y (0 at the top). */
	int letterAt(float y) {
		int height = getHeight();
		if (height <= 0) {
			return -1;
		}
		// For a height of 540, y = 300 gives 300 / 540 * 27 = 15, "P". The cast truncates toward
		// zero, so a touch just above the top still gives 0.
		return (int) (y / height * LETTERS.length);
	}
}
