package com.mimeno.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on a "send code" button after a verification code was sent: the button is disabled and
 * shows the seconds left ("60s", "59s", ...), then is enabled again with its original text.
 */
public class SendVerifyCodeUtil {

    /** Seconds before another code may be requested. */
    public static final int COUNT_DOWN_SECONDS = 60;

    private final Button mButton;
    private CharSequence mOriginalText;
    private CountDownTimer mTimer;

    public SendVerifyCodeUtil(Button button) {
        mButton = button;
    }

    /**
     * Starts the countdown (call on the main thread). A countdown still running is restarted.
     *
     * @param elapsedSeconds seconds already gone since the code was sent; callers pass 0 right
     *                       after sending, which gives the full 60 s
     */
    public void send(int elapsedSeconds) {
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mOriginalText = mButton.getText();
        }
        int seconds = COUNT_DOWN_SECONDS - elapsedSeconds;
        mButton.setEnabled(false);
        mButton.setText(seconds + "s");
        mTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mButton.setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mTimer = null;
                mButton.setText(mOriginalText);
                mButton.setEnabled(true);
            }
        };
        mTimer.start();
    }

}
