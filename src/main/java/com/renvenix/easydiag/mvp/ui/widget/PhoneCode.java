package com.renvenix.easydiag.mvp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvenix.easydiag.R;

/**
 * Entry field for the e-mail verification code: one box per digit over a hidden EditText that
 * takes the real input. When every box is filled, the listener gets the whole code.
 */
public class PhoneCode extends FrameLayout {

    /**
     * Number of digits of a verification code.
     */
    public static final int CODE_LENGTH = 6;

    public interface OnInputListener {
        /**
         * All digits entered.
         */
        void onSucess(String code);

        /**
         * The code changed and is not complete.
         */
        void onInput();
    }

    /**
     * Box i shows digit i of the code.
     */
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private EditText editText;
    private OnInputListener onInputListener;
    /**
     * True only from inputErr until the next edit.
     */
    private boolean error = false;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(4);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.BLACK);
            // Width 0 with weight 1 gives each box an equal share of the row. The 48 dp height
            // matches the EditText.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(48), 1f);
            params.setMargins(margin, 0, margin, 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The real input: transparent and on top of the boxes, so a tap anywhere focuses it.
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is capped at CODE_LENGTH characters, so a longer paste is cut.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and no cursor leave the boxes as the only visible digits.
        editText.setTextColor(Color.TRANSPARENT);
        // Long press is disabled, so the EditText's selection menu does not open.
        editText.setLongClickable(false);
        // Added after the row, so in the FrameLayout it lies on top and takes the taps.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called on every change, clearing included.
                onCodeChanged(s.toString());
            }
        });
        // Draws empty boxes with the first one marked.
        showCode("");
    }

    private void onCodeChanged(String code) {
        // Any edit ends the red error state.
        error = false;
        showCode(code);
        if (onInputListener == null) {
            return;
        }
        // onSucess fires each time the code reaches 6 digits. Deleting one digit then brings
        // onInput.
        if (code.length() == CODE_LENGTH) {
            onInputListener.onSucess(code);
        } else {
            onInputListener.onInput();
        }
    }

    /**
     * Puts one digit in each box and marks the box that takes the next digit.
     */
    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            int color;
            if (error) {
                color = ContextCompat.getColor(getContext(), R.color.red);
            } else if (i == code.length() || (i == CODE_LENGTH - 1 && code.length() == CODE_LENGTH)) {
                color = ContextCompat.getColor(getContext(), R.color.theme_blue);
            } else {
                color = Color.LTGRAY;
            }
            // Each box gets its own drawable, since the stroke colour differs per box.
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setCornerRadius(dp(4));
            frame.setStroke(dp(1), color);
            boxes[i].setBackground(frame);
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * The server refused the code: the boxes turn red and shake, and the code is cleared so it
     * can be typed again.
     */
    public void inputErr() {
        // Clearing runs onCodeChanged, which resets error to false and calls onInput. error must
        // be set true after this line, or it would be undone.
        editText.setText("");
        error = true;
        showCode("");
        // The shake moves up to 8 dp right; CycleInterpolator(3) makes three swings over 500 ms.
        TranslateAnimation shake = new TranslateAnimation(0, dp(8), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        startAnimation(shake);
        editText.requestFocus();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
