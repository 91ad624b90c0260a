/*
 * Base class for the SDK's in-window pages, each a FrameLayout that EViewFlipper shows one at a
 * time in its workspace. Each constructor inflates a shared base layout into the view and keeps
 * its content container. A subclass then calls inflate(layoutId) to place its own layout in that
 * container and bind its controls through initViews. The flipper drives the lifecycle callbacks,
 * which record the latest state in mViewStatus. finish asks the flipper to go back to the previous
 * page.
 */
package com.mimeno.pay.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.pay.ui.HeaderView;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.NetWorkUtil;

public abstract class EViewBase extends FrameLayout {
	private static final String TAG = EViewBase.class.getSimpleName();

	// 启动该View的Intent
	private Intent mIntent = null;
	/**
	 * Only the (Context, int) constructor assigns this; the other three constructors leave it
	 * null, and getAppContext, the toasts and the network check all read it.
	 */
	private Context mAppContext;
	// ITOView的状态，例如：resume,pause等
	private int mViewStatus = -1;

	/**
	 * Values that the lifecycle callbacks below write into mViewStatus; it stays -1 until the
	 * first callback runs.
	 */
	public final static int STATUS_INTENT = 1;
	public final static int STATUS_RESUME = 2;
	public final static int STATUS_PAUSE = 3;
	public final static int STATUS_STOP = 4;
	public final static int STATUS_RESULT = 5;
	

	// 默认layout的容器
	protected FrameLayout mBaseContent = null;

	// 操作码，可用于其它函数调用做复合的判断
	public int OP_STATUS = -1;
	
	
	/**
	 * 界面初始化操作，比如：控件绑定，数据初始化显示等.
	 */
	protected abstract void initViews();

	/**
	 * EViewFlipper calls this when it drops the view from its cache, in back(true) and in
	 * clearCachedDrawables(true).
	 */
	public abstract void destory();

	/**
	 * ITV view's id.
	 **/
	protected int mViewId;
	protected LayoutInflater mInflater;
	private HeaderView mHeaderView;
	/**
	 * Every constructor chain ends here, so each instance has the base layout and mBaseContent in
	 * place before any subclass code runs.
	 */
	public EViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.mimeno_sdk_baseview, this);
		mBaseContent = (FrameLayout) findViewById(R.id.mimeno_game_baseContent);
	}

	/**
	 * EViewFlipper creates pages through this constructor; viewId is the key it uses for cache
	 * lookup and for the history stack.
	 */
	public EViewBase(Context context, int viewId) {
		this(context);
		mViewId = viewId;
		mAppContext = context;
	}

	public EViewBase(Context context) {
		this(context, null);
	}

	public EViewBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The page layout goes into mBaseContent rather than directly into this view, so the base
	 * layout's own parts stay. initViews runs afterwards, so the subclass can find the controls it
	 * just inflated.
	 */
	protected View inflate(int layoutId) {
		mInflater.inflate(layoutId, mBaseContent);
		initViews();
		return this;
	}
	
	/**
	 * The header is looked up only here, so getHeaderView returns null until setHeaderTitle has
	 * been called at least once.
	 */
	public void setHeaderTitle(String txt) {
		mHeaderView = (HeaderView) findViewById(R.id.header_view);
		mHeaderView.setTitle(txt);

	}

	public Context getAppContext() {
		return mAppContext;
	}
	
	public HeaderView getHeaderView(){
		return mHeaderView;
	}

	/**
	 * 判断是否存在网络连接，无网络时提示用户.
	 */
	protected boolean isNetworkConnected() {
		return isNetworkConnected(true);
	}

	/**
	 * With toastFlag false this is a silent connectivity check that only returns the result.
	 */
	protected boolean isNetworkConnected(boolean toastFlag) {
		boolean isNet = NetWorkUtil.isNetworkConnected(mAppContext);
		if (isNet) {
			return true;
		}
		if (toastFlag) {
			toast(R.string.mimeno_game_str_no_network);
		}
		return false;
	}

	/**
	 * 错误处理，可继续在此补充
	 * 
	 * @param errorno
	 * @param message
	 */
	protected void toastError(int errorno, String message, boolean toastFlag) {
		// For this one error code a fixed resource string is shown whatever the message and
		// toastFlag are. For any other code the message is shown only when toastFlag is true and
		// the message is non-empty.
		if (errorno == 3399) {
			toast(getResources().getString(R.string.mimeno_server_network_not_available));
		} else {
			if (toastFlag && !TextUtils.isEmpty(message)) {
				toast(message);
			}
		}
	}

	protected void toast(String text) {
		DYToast.showToast(mAppContext, text, Toast.LENGTH_SHORT);
	}

	protected void toast(int text) {
		DYToast.showToast(mAppContext, text, Toast.LENGTH_SHORT);
	}

	protected void handleMessage(Message msg) {

	}

	/**
	 * The flipper calls this when a page is opened with a non-null intent and no result pair. The
	 * stored intent is the one that back later delivers again.
	 */
	protected void onViewIntent(Intent intent) {
		mViewStatus = STATUS_INTENT;
		setIntent(intent);
	}

	protected void lockScreen() {
	}

	public void onViewResume() {
		mViewStatus = STATUS_RESUME;
	}

	public void onViewPause() {
		mViewStatus = STATUS_PAUSE;
	}

	protected void onViewStop() {
		mViewStatus = STATUS_STOP;
	}

	/**
	 * The flipper calls this instead of onViewIntent when both codes are 0 or more. The data is
	 * not stored, so getIntent keeps the earlier intent.
	 */
	protected void onViewResult(int requestCode, int resultCode, Intent data) {
		mViewStatus = STATUS_RESULT;
	}
	
	public Intent getIntent() {
		return mIntent;
	}

	public void setIntent(Intent intent) {
		this.mIntent = intent;
	}


	public int getViewStatus(){
		return mViewStatus;
	}
	
	public int getITOId() {
		return mViewId;
	}


	/** 系统返回事件处理 */

	protected void finish() {
		// Goes through the flipper's back(true), which destroys this page; while the flipper is in
		// the middle of opening a page the call is ignored.
		AppEngine.getInstance().getMainFlipper().back(true);
	}

	protected void finish(boolean exeDestory) {
		AppEngine.getInstance().getMainFlipper().back(exeDestory);
	}
}
