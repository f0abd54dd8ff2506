package com.renvenix.easydiag.mvp.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * "Send code" button with a resend countdown: start() disables it and counts the seconds down;
 * at zero it shows the after-text and can be tapped again. A tap while enabled starts the
 * countdown too, before the click listener set from outside runs.
 */
public class TimeButton extends AppCompatTextView {

    /**
     * Seconds until the code may be sent again.
     */
    private static final long COUNTDOWN_MILLIS = 60_000L;
    private static final long TICK_MILLIS = 1_000L;

    private String beforeText = "";
    private String afterText = "";
    private CountDownTimer timer;
    private View.OnClickListener clickListener;

    public TimeButton(Context context) {
        super(context);
        init();
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This must be super.setOnClickListener: the override below only stores the listener, so
        // calling it here would register nothing with the view. The countdown always starts before
        // the outside listener runs.
        super.setOnClickListener(v -> {
            start();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Keeps the listener and calls it after the countdown has started, so every tap that sends a
     * code also starts the wait.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Text shown when the countdown has ended (and in front of the remaining seconds).
     */
    public void setAfterText(String afterText) {
        this.afterText = afterText == null ? "" : afterText;
    }

    /**
     * Text shown before the first countdown.
     */
    public void setBeforeText(String beforeText) {
        this.beforeText = beforeText == null ? "" : beforeText;
        // The before-text replaces the shown text only while no timer exists: before the first
        // countdown, or after a detach cleared it. A running or ended countdown keeps its own
        // text.
        if (timer == null) {
            setText(this.beforeText);
        }
    }

    /**
     * Starts (or restarts) the countdown.
     */
    public void start() {
        // The old timer is cancelled so two timers never write the text at once and the button is
        // not re-enabled before the new countdown ends.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        showRemaining(COUNTDOWN_MILLIS);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                showRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(afterText);
            }
        };
        timer.start();
    }

    private void showRemaining(long millis) {
        // Rounds up to whole seconds: 59,001 ms shows 60s and 1 ms shows 1s, so "0s" never appears
        // before onFinish sets the after-text.
        long seconds = (millis + TICK_MILLIS - 1) / TICK_MILLIS;
        setText(afterText + " (" + seconds + "s)");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the timer lets setBeforeText show its text again. Re-enabling keeps a
        // reattached button from staying disabled with no timer left to enable it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
        super.onDetachedFromWindow();
    }
}
