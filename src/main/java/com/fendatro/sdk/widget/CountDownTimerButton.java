/*
 * A button that startTimer disables for 60 seconds. Each second it shows the seconds left, and at
 * the end it restores the text it had when the countdown began and enables itself again.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button: after a code was sent it counts down 60 s, disabled, then shows its text again.
 */
public class CountDownTimerButton extends Button {
    private static final long TOTAL = 60 * 1000L;
    private CharSequence normalText;
    private CountDownTimer timer;

    public CountDownTimerButton(Context context) {
        this(context, null);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // A running countdown is cancelled first, so two timers never write the label at once.
        if (timer != null) timer.cancel();
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(TOTAL, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up: 59001 ms left shows 60s and 1000 ms shows 1s, so the label
                // never reads 0s before onFinish.
                setText("重新获取(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                setText(normalText);
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the timer from updating a view that has left the window.
        if (timer != null) timer.cancel();
    }
}
