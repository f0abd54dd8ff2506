package com.renvenix.easydiag.mvp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvenix.easydiag.R;

/**
 * Popup that follows an APK download: a title, a line of text, a progress bar and a button that
 * closes it. It shows itself in its own dialog; the back key and taps outside do not close it.
 */
public class DownloadPopupView extends LinearLayout {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final ProgressBar progressBar;
    private final TextView tvCancel;
    /**
     * Null until the first show. Each show after a close creates a new Dialog.
     */
    private Dialog dialog;

    public DownloadPopupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(20);
        setPadding(padding, padding, padding, dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        setBackground(background);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.BLACK);
        addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvContent.setTextColor(Color.DKGRAY);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(12);
        addView(tvContent, contentParams);

        // The horizontal style is needed for a bar that shows progress; the default ProgressBar is
        // a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a max of 100, setProgressBar values are percent.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(12);
        addView(progressBar, barParams);

        tvCancel = new TextView(context);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvCancel.setTextColor(ContextCompat.getColor(context, R.color.theme_blue));
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setPadding(dp(12), dp(10), dp(12), dp(10));
        tvCancel.setText(android.R.string.cancel);
        // The button only closes the dialog.
        tvCancel.setOnClickListener(v -> dismissView());
        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.END;
        cancelParams.topMargin = dp(8);
        addView(tvCancel, cancelParams);
    }

    /**
     * Opens the popup (once; later calls while it is open do nothing).
     */
    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent. After an earlier dialog the view still sits in that
        // dialog's content, so it is detached first.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The popup is four fifths of the screen width: 1080 px gives 864 px.
        dialog.setContentView(this, new ViewGroup.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window leaves only the rounded white background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Only the button or dismissView can close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void setTitleContent(String title, String content) {
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    public void setCancelText(String text) {
        tvCancel.setText(text);
    }

    /**
     * @param progress percent, 0..100
     */
    public void setProgressBar(int progress) {
        // Values are clamped: 120 gives 100, -3 gives 0.
        progressBar.setProgress(Math.max(0, Math.min(100, progress)));
    }

    public void dismissView() {
        // Does nothing if the dialog was never shown or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private int dp(float value) {
        // The result is truncated. At density 2.0, dp(20) gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
