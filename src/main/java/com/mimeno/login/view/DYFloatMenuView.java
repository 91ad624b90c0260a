/*
 * Shows a draggable floating logo in its own application window, with a row of menu items beside
 * it. The view adds itself to the WindowManager when constructed and starts hidden. The first
 * show() starts a Timer whose ticks are posted to mTimerHandler, which shrinks the logo to a
 * 70%-opacity edge icon whenever mCanHide allows it. Dragging through MoveRelativeLayout moves the
 * window, snaps it to the nearer side edge, lays out the menu for that side and saves the
 * position. Menu items open the user center or consumption records (asking for login first), the
 * exit dialog, or a desktop shortcut.
 */
package com.mimeno.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimeno.R;
import com.mimeno.data.bean.FloatPostion;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.mimeno.login.interfaces.OnDialogProcessCallback;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.utils.PackAgeUtil;
import com.mimeno.openapi.utils.StoreFloatViewDatas;
import com.mimeno.pay.DYPayLauncher;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.AppUtil;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.ShortCutUtils;
import com.mimeno.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 点悠浮标
 */
public class DYFloatMenuView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = DYFloatMenuView.class.getSimpleName();

    /**
     * Assigned in init before createView runs, because checkGameInstalled needs it; destroy sets
     * it back to null.
     */
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * WindowManager.LayoutParams
     */
    private WindowManager.LayoutParams mWmParams;
    private int mScreenHeight;

    /**
     * Root of the inflated layout; it reports drag steps and the release to the listener set in
     * createView.
     */
    private MoveRelativeLayout mMoveRelativeLayout;

    private ImageView mIvFloatLogoClone;
    private ImageView mIvFloatLogo;
    private FrameLayout mFlFloatLogo;
    /**
     * Read only once, in init; the edge-snap threshold and the right-edge target are both derived
     * from it.
     */
    private int mScreenWidth;

    /**
     * True when the logo is docked on the right edge; it picks the shrink icon, the side the menu
     * is laid out on, and the saved direction.
     */
    private boolean mIsRight;

    /**
     * Duration in milliseconds of the snap-to-edge animation.
     */
    private static final int SHOW_DELAY = 300;

    /**
     * True until the first show(); only that call resets the logo and starts the hide timer.
     */
    private boolean mShowLoader = true;

    private LinearLayout mLlFloatMenu;
    private DYCommonDialog mDYExitDialog;

    /**
     * The menu children still visible after the install and exit checks, in layout order; the
     * margin code treats index 0 and the last index specially.
     */
    private List<LinearLayout> mMenuItemViews = new ArrayList<LinearLayout>();

    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Gate read by the handler: timerForHide and clicks open it, and a shrink or an opened menu
     * closes it, so repeating ticks shrink the logo at most once per opening.
     */
    private boolean mCanHide;
    /**
     * The no-arg Handler binds to the looper of the thread that builds the view; Timer ticks
     * arrive on the Timer's own thread and are posted here, so all window updates run on that
     * looper.
     */
    private final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive while the gate is closed are ignored, and the first accepted tick
            // closes it.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO && mCanHide) {
                mCanHide = false;
                if (mIsRight) {
                    setFloatLogoStatus(FloatStatus.RIGHT_SHRINK);
                } else {
                    setFloatLogoStatus(FloatStatus.LEFT_SHRINK);
                }
                // The shrunk logo is drawn at 70% opacity. The normal logo (setFloatLogoStatus)
                // restores it to 1.
                mWmParams.alpha = 0.7f;
                mWindowManager.updateViewLayout(DYFloatMenuView.this, mWmParams);
                // Re-applies the side-specific menu margins so they match the edge the logo has
                // shrunk to.
                refreshFloatMenu(mIsRight);
                mLlFloatMenu.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Attaches the window at the left edge, half the screen height down, and leaves it hidden.
     */
    public DYFloatMenuView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Same as the single-argument form, then moves the window to the given coordinates.
     */
    public DYFloatMenuView(Context context, int newX, int newY) {
        super(context);
        init(context);
        updateWindowPosition(newX, newY);
    }

    /**
     * Order matters here: the content is added to this FrameLayout before the view is attached as
     * a window, and the Timer exists before hide(). The message hide() posts does nothing yet,
     * because mCanHide is still false.
     */
    private void init(Context context) {
        mContext = context;
        // 获取WindowManager
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //浮动窗口的位置
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;         // 调整悬浮窗显示的停靠位置为左上角
        // 以屏幕左上角为原点，设置x、y初始值
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        // For example, on a screen 1920 pixels high the window starts at y 960 from the top.
        mWmParams.y = mScreenHeight / 2;
        // 设置悬浮窗口长宽数据
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //显示视图
        addView(createView(context));
        // From here until removeFloatView the view is a window root, so every updateViewLayout
        // call depends on this attachment.
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
        hide();
    }

    /**
     * The install and exit checks must run before the loop, so that hidden items never enter
     * mMenuItemViews or get listeners; otherwise the first- and last-item margin rules would land
     * on invisible views.
     */
    private View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootFloatView = inflater.inflate(R.layout.mimeno_collapsed_float_view, null);
        mMoveRelativeLayout = (MoveRelativeLayout) rootFloatView.findViewById(R.id.ball_window_root_rl);
        mIvFloatLogo = (ImageView) rootFloatView.findViewById(R.id.iv_float_view_icon);

        mLlFloatMenu = (LinearLayout) rootFloatView.findViewById(R.id.ll_menu);
        checkGameInstalled();
        checkExitGone();
        for (int i = 0; i < mLlFloatMenu.getChildCount(); i++) {
            LinearLayout menuItemView = (LinearLayout) mLlFloatMenu.getChildAt(i);
            if (menuItemView.getVisibility() == View.VISIBLE) {
                mMenuItemViews.add(menuItemView);
                menuItemView.setOnClickListener(this);
            }
        }

        mFlFloatLogo = (FrameLayout) rootFloatView.findViewById(R.id.fl_float_view);
        mFlFloatLogo.setOnClickListener(this);

        // Measuring with UNSPECIFIED fills in the logo's measured width and height, which onMoveUp
        // reads before any real layout pass.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mMoveRelativeLayout.setOnMoveListener(new MoveRelativeLayout.OnMoveListener() {

            // With a 120px logo, top is 60. Releasing at newY 30 gives oldY+15, and any lower
            // release gives oldY-120. With a screen 1080 wide the side threshold is (1080-120)/2 =
            // 480, so newX 600 snaps right to x 960.
            @Override
            public void onMoveUp(int oldX, int oldY, int newX, int newY) {
                // 获取懒加载logo宽高
                int gravityY = oldY;
                int top = mIvFloatLogo.getMeasuredHeight() / 2;
                if (newY < top) {
                    gravityY += top / 4;
                } else {
                    gravityY -= mIvFloatLogo.getMeasuredHeight();
                }

                if (newX > (mScreenWidth - mIvFloatLogo.getMeasuredWidth()) / 2) {
                    mIsRight = true;
                    smoothMove(mWmParams.x, mScreenWidth - mIvFloatLogo.getMeasuredWidth(), gravityY, SHOW_DELAY);
                } else {
                    mIsRight = false;
                    smoothMove(mWmParams.x, 0, gravityY, SHOW_DELAY);
                }
                // The alpha set here is written only into mWmParams; the animation's
                // updateViewLayout calls push it to the window.
                setFloatLogoStatus(FloatStatus.NORMAL);
                refreshFloatMenu(mIsRight);
                timerForHide();
                // Stores x as the full screen width or 0, not the snapped x, together with the
                // release y and the side.
                savePosition(mIsRight ? mScreenWidth : 0, newY);
            }

            // Cancels any pending shrink so the logo can't collapse mid-drag, then moves the
            // window by the delta between successive touch positions.
            @Override
            public void onMoveIng(int oldX, int oldY, int newX, int newY) {
                removeTimerTask();
                setFloatLogoStatus(FloatStatus.MOVE);
                updateWindowPositionAdd(newX - oldX, newY - oldY);
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });
        return rootFloatView;
    }

    /**
     * Changes only the image and, for NORMAL, mWmParams.alpha; the caller must call
     * updateViewLayout for the alpha to take effect. Unknown values change nothing.
     */
    private void setFloatLogoStatus(int type) {
        if (type == FloatStatus.NORMAL) {
            mIvFloatLogo.setImageResource(R.drawable.mimeno_float_logo);
            mWmParams.alpha = 1f;
        } else if (type == FloatStatus.MOVE) {
            mIvFloatLogo.setImageResource(R.drawable.mimeno_float_logo_move);
        } else if (type == FloatStatus.LEFT_SHRINK) {
            mIvFloatLogo.setImageResource(R.drawable.mimeno_float_left);
        } else if (type == FloatStatus.RIGHT_SHRINK) {
            mIvFloatLogo.setImageResource(R.drawable.mimeno_image_float_right);
        }
    }

    private void savePosition(int newX, int newY) {
        FloatPostion fp = new FloatPostion();
        fp.x = newX;
        fp.y = newY;
        fp.direction = mIsRight;
        StoreFloatViewDatas.getInstance().saveFloatPostion(getContext(), fp);
    }

    /**
     * 检测应用是否安装
     */
    private void checkGameInstalled() {
        if (mContext == null) {
            throw new NullPointerException("context is null");
        }
        boolean installed = AppUtil.isInstalledApk(mContext, new PackAgeUtil(mContext).getPackageName());
        if (installed) {
            mLlFloatMenu.findViewById(R.id.layout_desktop).setVisibility(View.GONE);
        }
    }

    private void checkExitGone() {
        // The exit item is hidden when DYSDKImpl.getExitGame() returns false (EXIT_GAME meta-data).
        if (!DYSDKImpl.getExitGame()) {
            mLlFloatMenu.findViewById(R.id.layout_exit).setVisibility(View.GONE);
        }
    }

    /**
     * 手指移动view的位置
     */
    protected void updateWindowPositionAdd(int addX, int addY) {
        // A relative move with no clamping to the screen bounds.
        mWmParams.x += addX;
        mWmParams.y += addY;
        updateWindow();
    }

    /**
     * 平滑移动窗口某个属性
     * @param fromX 起始值
     * @param toX  结束位置值
     * @param duration  动画时间
     */
    protected void smoothMove(int fromX, final int toX, final int toY, int duration) {
        // Animates only x; y is set to toY on the first frame and stays there. Each frame calls
        // updateWindowPosition, which needs the view still attached.
        ValueAnimator animator = ValueAnimator.ofInt(fromX, toX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                int value = (Integer) anim.getAnimatedValue();
                updateWindowPosition(value, toY);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        animator.setDuration(duration).start();
    }

    public void updateWindowPosition(int x, int y) {
        mWmParams.x = x;
        mWmParams.y = y;
        updateWindow();
    }

    protected void updateWindow() {
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * Only stores the flag; the icon and menu follow it at the next shrink or drag.
     */
    public void setFloatDirection(boolean direction) {
        mIsRight = direction;
    }

    /**
     * 清除计时器
     */
    private void removeTimerTask() {
        // Cancels only the task; mTimer stays alive so timerForHide can schedule a new one.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 移除Float View
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a hide tick at once, so the logo shrinks if the gate is open, and then cancels the
     * repeating task so no further ticks come.
     */
    public void hide() {
        setVisibility(View.GONE);
        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);
        removeTimerTask();
    }

    /**
     * Only the first call since construction resets the logo and starts the timer; later calls
     * just make the view visible again.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (mShowLoader) {
                setFloatLogoStatus(FloatStatus.NORMAL);
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(DYFloatMenuView.this, mWmParams);
                mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
                timerForHide();
                mShowLoader = false;
            }
        }
    }

    /**
     * Uses 4dp spacing between items; any exception thrown while setting margins is caught and
     * dropped.
     */
    private void refreshFloatMenu(boolean right) {
        try {
            int padding = Utils.dipToPx(mContext, 4.0f);
            if (right) {
                setMenuRight(padding);
            } else {
                setMenuLeft(padding);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 向左显示悬浮窗每个Menu view
     */
    private void setMenuLeft(int padding) {
        // The logo is pinned left with no margins, and the first item gets a 54dp left margin so
        // the row starts past the logo; the other items get 4dp on each side.
        int firstItemLeftMargin = Utils.dipToPx(mContext, 54.0f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.LEFT;
        mIvFloatLogo.setLayoutParams(params);

        FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
        paramsFlFloat.gravity = Gravity.LEFT;
        mFlFloatLogo.setLayoutParams(paramsFlFloat);
        LinearLayout menuItemView;
        for (int i = 0; i < mMenuItemViews.size(); i++) {
            menuItemView = mMenuItemViews.get(i);
            if (i == 0) {
                LinearLayout.LayoutParams paramsMenuClose = (LinearLayout.LayoutParams) menuItemView.getLayoutParams();
                paramsMenuClose.rightMargin = padding;
                paramsMenuClose.leftMargin = firstItemLeftMargin;
                menuItemView.setLayoutParams(paramsMenuClose);
            } else {
                LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) menuItemView.getLayoutParams();
                paramsMenuAccount.rightMargin = padding;
                paramsMenuAccount.leftMargin = padding;
                menuItemView.setLayoutParams(paramsMenuAccount);
            }
        }
    }

    /**
     * 向右显示悬浮窗每个Menu view
     */
    private void setMenuRight(int padding) {
        // The first item gets a 15dp left margin and the last gets 44dp on the right to leave room
        // for the right-pinned logo. A single item takes the last-item margins, because that
        // branch is tested first.
        int lastItemRightMargin = Utils.dipToPx(mContext, 44.0f);
        int paddingLeft = Utils.dipToPx(mContext, 15.0f);
        FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
        paramsFloatImage.gravity = Gravity.RIGHT;
        mIvFloatLogo.setLayoutParams(paramsFloatImage);

        FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
        paramsFlFloat.gravity = Gravity.RIGHT;
        mFlFloatLogo.setLayoutParams(paramsFlFloat);
        LinearLayout menuItemView;
        for (int i = 0; i < mMenuItemViews.size(); i++) {
            menuItemView = mMenuItemViews.get(i);
            if (i == mMenuItemViews.size() - 1) {
                LinearLayout.LayoutParams paramsMenuClose = (LinearLayout.LayoutParams) menuItemView.getLayoutParams();
                paramsMenuClose.rightMargin = lastItemRightMargin;
                paramsMenuClose.leftMargin = padding;
                menuItemView.setLayoutParams(paramsMenuClose);
            } else if (i == 0) {
                LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) menuItemView.getLayoutParams();
                paramsMenuAccount.rightMargin = padding;
                paramsMenuAccount.leftMargin = paddingLeft;
                menuItemView.setLayoutParams(paramsMenuAccount);
            } else {
                LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) menuItemView.getLayoutParams();
                paramsMenuAccount.rightMargin = padding;
                paramsMenuAccount.leftMargin = padding;
                menuItemView.setLayoutParams(paramsMenuAccount);
            }
        }
    }

    /**
     * <p>
     * 描述：悬浮窗收缩显示
     */
    private void timerForHide() {
        // The first tick comes after 6 seconds, then one every 3 seconds until the task is
        // cancelled; the check before scheduling always passes, since the gate was just opened.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 6 * 1000, 3 * 1000);
        }
    }

    private void openUserCenter() {
        //如果用户已登录，则启动用户中心activity;未登录，则提示下登录
        if (!popupLoginWindow()) {
            Intent intent = new Intent();
            // The extra key tells the activity started by DYPayLauncher which screen to show.
            intent.putExtra("sdk_personal_center", EViewID.VIEW_PERSONAL_DETAIL);
            new DYPayLauncher().startPayActivity(getContext(), intent);
        }
    }

    private void openConsume() {
        if (!popupLoginWindow()) {
            Intent intent = new Intent();
            intent.putExtra("sdk_consume_record", EViewID.VIEW_CONSUME_LIST);
            new DYPayLauncher().startPayActivity(getContext(), intent);
        }
    }

    /**
     * When the user is logged out, starts the login flow and returns true so the caller skips its
     * own screen.
     */
    public boolean popupLoginWindow() {
        boolean popped = false;
        if (CPAStoreUserDatas.getInstance().isLogout(mContext)) {
            DYLoginSDK.get().invokeLoginDialog();
            DYLoginSDK.get().popupLoginActivity(mContext, DYSDKImpl.getLoginCallBack());
            popped = true;
        }

        return popped;
    }

    /**
     * 打开退出对话框
     */
    private void openExit() {
        showExitDialog();
    }

    private void showExitDialog() {
        try {
            // Each view keeps its own dialog, built with the view's context. The callback is
            // attached again on each show.
            if (mDYExitDialog == null) {
                mDYExitDialog = new DYCommonDialog(getContext());
            }
            if (mDYExitDialog != null && !mDYExitDialog.isShowing()) {
                mDYExitDialog.setOnDialogProcessCallback(new OnDialogProcessCallback() {

                    @Override
                    public void onConfirmClick(Object... params) {
                        // Confirm does nothing without an exit callback. The float is destroyed
                        // first, the callback is fetched and notified next, and only then are the
                        // callbacks cleared.
                        if (DYSDKImpl.getExitCallback() != null) {
                            DYSDKImpl.destroyFloat();
                            DYSDKImpl.getExitCallback().onExitSdk();
                            DYSDKImpl.setLoginCallBack(null);
                            DYSDKImpl.setLogoutCallBack(null);
                            DYSDKImpl.setExitCallBack(null);
                            mDYExitDialog = null;
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                mDYExitDialog.show();
                mDYExitDialog.setTitle(getContext().getString(R.string.exit_game));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接添加游戏快捷方式到桌面
     */
    private void openDesktop() {
        // Sends a broadcast asking for a shortcut to this game, using the host package, the game
        // package and the installed APK path.
        String hostpackagename = ShortCutUtils.fetchHostPackageName(mContext);
        String packagename = new PackAgeUtil(mContext).getPackageName();
        String apkPath = mContext.getApplicationInfo().sourceDir;
        ShortCutUtils.sendForceAddGameShortCutBroadcast(mContext, packagename, apkPath, hostpackagename);
    }

    @Override
    public void onClick(View v) {
        // A menu item closes the menu, so the next tick may shrink the logo again.
        mCanHide = true;
        if (v.getId() == R.id.layout_personal) {
            mLlFloatMenu.setVisibility(View.GONE);
            openUserCenter(); //用户中心
        } else if (v.getId() == R.id.layout_consumption) {
            openConsume(); //消费记录
            mLlFloatMenu.setVisibility(View.GONE);
        } else if (v.getId() == R.id.layout_exit) {
            openExit(); //退出游戏
            mLlFloatMenu.setVisibility(View.GONE);
        } else if (v.getId() == R.id.layout_desktop) {
            openDesktop(); //添加桌面快捷方式
            mLlFloatMenu.setVisibility(View.GONE);
        } else if (v.getId() == R.id.fl_float_view) {
            setFloatLogoStatus(FloatStatus.NORMAL);
            updateWindow();
            if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                mCanHide = true;
                mLlFloatMenu.setVisibility(View.GONE);
            } else {
                mLlFloatMenu.setVisibility(View.VISIBLE);
                mCanHide = false;
            }
        }
    }

    /**
     * 悬浮窗消失
     */
    public void destroy() {
        // hide() posts a message that removeMessages below discards before it runs, when destroy
        // is called on the handler's thread. Cancelling the task and then the Timer stops any new
        // ticks.
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mContext = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮窗状态
     */
    public interface FloatStatus {
        /** 普通状态 */
        public int NORMAL = 0x001;
        /** 移动状态 */
        public int MOVE = 0x002;
        /** 左侧缩进状态 */
        public int LEFT_SHRINK = 0x004;
        /** 右侧缩进状态 */
        public int RIGHT_SHRINK = 0x005;
    }
}
