/*
 * Runs a short countdown before an automatic login and lets the user stop it. show() resets the
 * count and posts a message to a Handler. Each message lowers the count and updates the text, then
 * posts the next one a second later. At zero it calls onAutoLogin, unless the user cancelled, and
 * then cancels the dialog. A touch on the loading area or the back key marks a manual cancel and
 * ends the count at once.
 */
package com.mimeno.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.openapi.interfaces.ICountDownCallBack;

public class DYCountDownDialog extends Dialog {
    private static final String TAG = DYCountDownDialog.class.getSimpleName();

    private static final int EXECUTION_TIME = 1000;

    private static final int COUNT_DOWN_WHAT = 0x01;

    private TextView mTextMsg;
    private FrameLayout mLayoutLoad;

    /**
     * Each tick decrements before showing, so from 3 the text shows 2, then 1, and auto-login
     * fires about 2 s after show(). show() sets it back to 3, so a reshown dialog counts down
     * again.
     */
    public int recLen = 3;

    /**
     * This flag only suppresses onAutoLogin. The dialog still closes through the zero branch.
     */
    private boolean manualCancel; // 是否手动取消自动登录

    public DYCountDownDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public DYCountDownDialog(Context context, int theme) {
        super(context, theme);
    }

    public DYCountDownDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mimeno_countdown_dialog, null);
        setContentView(view);
        init();
    }

    private void init() {
        mTextMsg = (TextView) findViewById(R.id.tv_loading);
        mLayoutLoad = (FrameLayout) findViewById(R.id.layout_loading);

        mLayoutLoad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelCountDown();
                // Returning true consumes the touch, and any touch event on the area, not just a
                // tap, cancels.
                return true;
            }
        });
        setWindowStyle();
    }

    /**
     * 取消自动登录
     */
    private void cancelCountDown() {
        manualCancel = true;
        // With 1, the immediate message brings the count to 0 and closes without auto-login. The
        // delayed tick still queued is dropped by dismiss().
        recLen = 1;
        mHandler.sendEmptyMessage(COUNT_DOWN_WHAT);
    }

    /**
     * 设置窗体样式
     */
    private void setWindowStyle() {
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void show() {
        super.show();

        manualCancel = false;
        recLen = 3;
        // Posted after super.show(), which runs onCreate on the first show, so mTextMsg exists
        // before the first tick writes to it.
        mHandler.sendEmptyMessage(COUNT_DOWN_WHAT);
    }

    @Override
    public void dismiss() {
        // Drops the queued ticks, so a dialog cancelled or dismissed mid-countdown never auto-logs in.
        mHandler.removeMessages(COUNT_DOWN_WHAT);
        super.dismiss();
    }

    private ICountDownCallBack mICountDownCallBack;

    public void setCountDownCallBack(ICountDownCallBack listener) {
        this.mICountDownCallBack = listener;
    }


    /**
     * The default constructor binds the Handler to the Looper of the thread that builds the
     * dialog, so construction must happen on a thread that has one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN_WHAT) {
                recLen--;
                if (recLen >= 1) {
                    setTextMessage(String.format(getContext().
                            getString(R.string.mimeno_countdown_loading), recLen));
                    Message message = Message.obtain();
                    message.what = COUNT_DOWN_WHAT;
                    mHandler.sendMessageDelayed(message, EXECUTION_TIME);
                } else {
                    if (!manualCancel && mICountDownCallBack != null) {
                        mICountDownCallBack.onAutoLogin();
                    }
                    // cancel() notifies any OnCancelListener given to the constructor, then goes
                    // through dismiss().
                    cancel();
                }
            }
        }
    };

    /**
     * 设置倒计时提示信息
     *
     * @param msg 提示信息
     */
    public void setTextMessage(String msg) {
        // Null or empty text is ignored, so the previous message stays.
        if (!TextUtils.isEmpty(msg))
            mTextMsg.setText(msg);
    }

    @Override
    public void onBackPressed() {
        // On a cancelable dialog the superclass call already cancels it. The message
        // cancelCountDown posts afterwards still reaches zero with manualCancel set and only calls
        // cancel() again.
        super.onBackPressed();
        cancelCountDown();
    }
}
