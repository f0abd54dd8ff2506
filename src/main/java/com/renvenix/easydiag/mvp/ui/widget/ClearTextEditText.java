package com.renvenix.easydiag.mvp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Edit field with a clear icon at its end: the icon shows while the field has focus and text, and
 * a tap on it empties the field. Text changes go to the OnTextChangedListener.
 */
public class ClearTextEditText extends AppCompatEditText {

    public interface OnTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private Drawable clearIcon;
    /**
     * One listener only: setting a new one replaces the old. Null is allowed.
     */
    private OnTextChangedListener onTextChangedListener;

    public ClearTextEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearTextEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // If the drawable cannot be loaded, clearIcon stays null and no icon ever shows.
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearIcon != null) {
            // setCompoundDrawables uses the drawable's own bounds, so the size is set here. A 40
            // px text size gives a 48 px square.
            int size = (int) (getTextSize() * 1.2f);
            clearIcon.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is refreshed on every change, before the listener hears of it.
                updateClearIcon();
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.afterTextChanged(s);
                }
            }
        });
        // Sets the starting state; with no focus yet, no icon shows.
        updateClearIcon();
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean visible = clearIcon != null && hasFocus() && getText() != null && getText().length() > 0;
        // Only the end slot (index 2) is swapped; the start, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // A focus change does not edit the text, so the watcher does not fire; the icon is updated
        // here.
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // updateClearIcon owns the end slot, so something is there only while the clear icon
        // shows.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int iconStart = getWidth() - getPaddingRight() - clearIcon.getBounds().width();
            // The hit area is the icon's column at any height. Width 400, right padding 16 and a
            // 48 px icon give x from 336 to 384. A hit is consumed and not passed to super.
            if (event.getX() >= iconStart && event.getX() <= getWidth() - getPaddingRight()) {
                // Clearing fires the watcher, which hides the icon and notifies the listener.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
