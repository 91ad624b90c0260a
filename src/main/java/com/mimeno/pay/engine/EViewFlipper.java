/*
 * Hosts the SDK pages: it inflates its own layout, makes itself the Activity's content view, and
 * shows exactly one cached EViewBase at a time in the workspace. startView finds the page by id in
 * mViewList or builds it with newInstanceViewById, swaps it in, pushes its id on EViewStack,
 * pauses the old page and delivers an intent or a result. back and setResult pop the stack and
 * reopen the previous page; setResult also hands it the stored requestCode. A back-key listener
 * calls back(true). When nothing is left to return to, clearCachedDrawables empties everything and
 * fires the cancel callback.
 */
package com.mimeno.pay.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mimeno.R;
import com.mimeno.pay.listener.OnCancelProcessCallBack;
import com.mimeno.pay.ui.BindMobileAvailableView;
import com.mimeno.pay.ui.ConsumeRecordView;
import com.mimeno.pay.ui.EditAccountView;
import com.mimeno.pay.ui.EditMobileView;
import com.mimeno.pay.ui.MobileBindResultView;
import com.mimeno.pay.ui.MobileBindView;
import com.mimeno.pay.ui.MobileVerifyCodeView;
import com.mimeno.pay.ui.PayPasswordVerifyView;
import com.mimeno.pay.ui.PersonalCenterView;
import com.mimeno.pay.ui.ResetPasswordView;
import com.mimeno.pay.ui.SetNewPayPasswordView;
import com.mimeno.pay.ui.VerifyPasswordView;

import java.util.List;
import java.util.Vector;

public class EViewFlipper extends FrameLayout {
	private static final String TAG = EViewFlipper.class.getSimpleName();

	/**
	 * Both values are -1, and -1 stands for "no code": private startView calls onViewResult only
	 * when both codes are 0 or more, so setResult(RESULT_CANCEL) never reaches onViewResult.
	 */
	public static final int REQUEST_CANCELED = -1;
	public static final int RESULT_CANCEL = -1;
	/**
	 * True only while startView(int, Intent, int) runs. back and setResult return null while it is
	 * set, so a page that calls finish from its own onViewIntent or onViewResume during opening is
	 * ignored.
	 */
	private volatile boolean mIsPreLoadNextView = false;
	
	/**
	 * Cache of page instances; a page that is shown is moved to the end. Searches are linear by
	 * id.
	 */
	private final List<EViewBase> mViewList = new Vector<EViewBase>();
	private FrameLayout mWorkspace = null;
	/**
	 * inflate with a non-null root returns that root, so this refers to the flipper itself.
	 */
	private View windowView = null;
	
	protected final LayoutInflater mInflater;
	// 保存历史返回的View栈
	private EViewStack mViewStack = null;
	// 当前view的请求码，带回结果时使用
	private int requestCode = REQUEST_CANCELED;

	private OnCancelProcessCallBack mOnPostilCancelProcessCallBack;

	public EViewFlipper(Context context) {
		this(context, null);
	}

	public EViewFlipper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public EViewFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		windowView = mInflater.inflate(R.layout.mimeno_game_main, this);
		// 设置windowView的监听时间，捕获返回键
		onKeyDown();

		mWorkspace = (FrameLayout) findViewById(R.id.mimeno_game_tabWorkspace);
		
		mViewStack = new EViewStack();
		
		// The flipper puts itself into the Activity's window only when it is built with an
		// Activity context.
		if (context != null && context instanceof Activity) {
			((Activity) context).setContentView(windowView);
		}
	}

	/**
	 * Adds the page only if it is not already cached, which prevents duplicate entries. It is not
	 * shown or pushed on the stack.
	 */
	public void addITOView(EViewBase v) {
		if (!(mViewList.contains(v))) {
			mViewList.add(v);
		}
	}
	
	public boolean isPreLoadNextView() {
		return mIsPreLoadNextView; 
	}

	public void setPreLoadNextView(boolean mIsPreLoadNextView) {
		this.mIsPreLoadNextView = mIsPreLoadNextView;
	}

	/**
	 * 开启View
	 * 
	 * @param viewId
	 *            目标view的id
	 * @return EViewBase 目标view
	 */
	public EViewBase startView(int viewId) {
		return startView(viewId, null, REQUEST_CANCELED);
	}

	/**
	 * 带返回结果的开启View
	 * 
	 * @param viewId
	 *            目标view的id
	 * @param requestCode
	 *            请求码，主要用于区别处理intent的来源
	 * @return EViewBase 目标view
	 */
	public EViewBase startViewForResult(int viewId, int requestCode) {
		return startViewForResult(viewId, null, requestCode);
	}

	public EViewBase startViewForResult(int viewId, Intent intent, int requestCode) {
		return startView(viewId, intent, requestCode);
	}
	

	public EViewBase startView(int viewId, Intent intent, int requestCode) {
		//进入预加载状态
		setPreLoadNextView(true);
		// Holds -1 while the page is being opened and takes the caller's code only afterwards. The
		// code belongs to the newly opened page and is used when that page later calls setResult.
		this.requestCode = REQUEST_CANCELED;
		EViewBase v = getViewByITOId(viewId);
		if (v == null) {
			// Returns null for an id with no branch; private startView then returns null, and
			// nothing is shown or pushed.
			v = newInstanceViewById(viewId);
		}
		v = startView(v, intent, requestCode, REQUEST_CANCELED);
		//结束预加载状态
		setPreLoadNextView(false);
		this.requestCode = requestCode;
		return v;
	}

	public EViewBase startView(int viewId, Intent intent) {
		return startView(viewId, intent, REQUEST_CANCELED);
	}

	/**
	 * 真正开启view的接口，走本接口后，将记录view历史记录，即调系统返回键会返回上个页面，代码配对的结束当前view.
	 * finish(boolean isDestory)
	 * 
	 * @param newView
	 *            需要被开启的View
	 * @param intent
	 *            启动新页面需要处理的意图
	 * @param requestCode
	 *            请求码，主要用于区别处理intent的来源
	 * @return EViewBase 被开启的view，若目标即为当前view则返回当前view
	 */
	private EViewBase startView(EViewBase newView, Intent intent, int requestCode, int resultCode) {
		if (newView == null)
			return null;
		
		EViewBase oldiv = getCurrent();
		// Reopening the current page does nothing: there is no push, no pause, and the intent is
		// not delivered.
		if (oldiv != null && (oldiv.mViewId == newView.mViewId)) {
			return oldiv;
		}
		if (mViewList.contains(newView)) {
			mViewList.remove(newView);
		}
		mViewList.add(newView);
		
		// The workspace keeps only the newest page; the old one is detached but stays cached in
		// mViewList.
		mWorkspace.removeView(oldiv);
		mWorkspace.addView(newView);
		
		mViewStack.pushView(newView.getITOId());

		if (oldiv != null) {
			oldiv.onViewPause();
		}
		// Example: with requestCode 7 and resultCode 0, onViewResult(7, 0, data) is called. With
		// resultCode -1, onViewIntent is called instead when the intent is non-null; otherwise the
		// page is only resumed.
		if (requestCode >= 0 && resultCode >= 0) {
			newView.onViewResult(requestCode, resultCode, intent);
		} else if (intent != null) {
			newView.onViewIntent(intent);
		}
		newView.onViewResume();
		return newView;
	}

	public EViewBase getCurrent() {
		int count = mWorkspace.getChildCount();
		if (count < 1) {
			return null;
		}
		// The current page is the workspace's topmost child.
		View child = mWorkspace.getChildAt(count - 1);
		if (child instanceof EViewBase) {
			return (EViewBase) child;
		}
		return null;
	}

	public int getCurrentViewITOId() {
		EViewBase iv = getCurrent();
		return (iv != null) ? iv.getITOId() : -1;
	}

	/**
	 * 根据viewId生成新View实例
	 */
	private synchronized EViewBase newInstanceViewById(int viewId) {
		// Ids 100 to 111 each map to one page class. Any other id, including 112 and 113, yields
		// null.
		EViewBase mFreshTabView = null;
		Context context = mWorkspace.getContext();
		if (viewId == EViewID.VIEW_PERSONAL_DETAIL) {
			mFreshTabView = new PersonalCenterView(context, viewId);
		} else if (viewId == EViewID.VIEW_CONSUME_LIST) {
			mFreshTabView = new ConsumeRecordView(context, viewId);
		} else if (viewId == EViewID.VIEW_BIND_MOBILE) {
			mFreshTabView = new MobileBindView(context, viewId);
		} else if (viewId == EViewID.VIEW_BIND_MOBILE_SUCCESS) {
			mFreshTabView = new MobileBindResultView(context, viewId);
		} else if (viewId == EViewID.VIEW_EIDT_ACCOUNT) {
			mFreshTabView = new EditAccountView(context, viewId);
		} else if (viewId == EViewID.VIEW_BIND_MOBILE_AVAILABLE) {
			mFreshTabView = new BindMobileAvailableView(context, viewId);
		} else if (viewId == EViewID.VIEW_VERIFY_PASSWORD) {
			mFreshTabView = new VerifyPasswordView(context, viewId);
		} else if (viewId == EViewID.VIEW_EDIT_MOBILE) {
			mFreshTabView = new EditMobileView(context, viewId);
		} else if (viewId == EViewID.VIEW_REST_PAY_PASSWORD) {
			mFreshTabView = new ResetPasswordView(context, viewId);
		}  else if (viewId == EViewID.VIEW_CHECK_PAY_PASSWORD) {
			mFreshTabView = new PayPasswordVerifyView(context, viewId);
		} else if (viewId == EViewID.VIEW_SET_NEW_PAY_PASSWORD) {
			mFreshTabView = new SetNewPayPasswordView(context, viewId);
		} else if (viewId == EViewID.VIEW_SEND_VERIFY_CODE_MOBLIE) {
			mFreshTabView = new MobileVerifyCodeView(context, viewId);
		}

		return mFreshTabView;
	}

	/**
	 * 通过 viewId 在已有的view列表中查找view
	 * 
	 * @param viewId
	 */
	public EViewBase getViewByITOId(int viewId) {
		for (int i = 0; i < mViewList.size(); i++) {
			EViewBase v = mViewList.get(i);
			if (v != null && v.getITOId() == viewId) {
				return v;
			}
		}
		return null;
	}

	public List<EViewBase> getViewList() {
		return mViewList;
	}

	
	/**
	 * 返回上一个view，没有可返回的view时清空所有缓存的view.
	 * @param isDestory 是否销毁当前view
	 */
	public Integer back(boolean isDestory) {
		if (mIsPreLoadNextView) {
			return null;
		}
		// The popped id is reopened through startView, which pushes it again.
		int viewId = mViewStack.popView();
		//第一个压入堆栈的view需要移除，否则，每次回退，都会在堆栈中放入上一个view
		mViewStack.romoveFirst();
		EViewBase initView = getViewByITOId(viewId);
		if (viewId == REQUEST_CANCELED || initView == null) {
			//第一次启动应用，弹出第一个View,即lastView只有一个，且堆栈中没有之前的view
			// 如果堆栈中还有view，代表当前backFunction不是终点
			if (mViewStack.getViews().size() == 1) {
				clearCachedDrawables(isDestory);
			}	
			
			return null;
		}
		// The current page is removed from the cache and destroyed before the previous page is
		// shown, so a later startView for it builds a new instance.
		if (isDestory) {
			EViewBase lastView = getCurrent();
			mViewList.remove(lastView);
			lastView.destory();
		}
		
		// Passes the page's stored intent so it goes through onViewIntent again; the result is the
		// reopened id.
		startView(viewId, initView.getIntent(), REQUEST_CANCELED);
		
		return viewId;		
	}
	
	public void setResult(int resultCode) {
		setResult(resultCode, null);
	}
	
	/**
	 * 带回结果的返回
	 * 
	 * @param resultCode
	 * @param data
	 */
	public Integer setResult(int resultCode, Intent data) {
		// Works like back but never destroys the current page, which stays in mViewList, and never
		// clears the cache when the stack runs out.
		if (mIsPreLoadNextView) {
			return null;
		}
		//依次弹出当前启动view，并返回上个view
		int viewId = mViewStack.popView();
		mViewStack.romoveFirst();
		EViewBase initView = getViewByITOId(viewId);
		if (viewId == REQUEST_CANCELED || initView == null) {
			return null;
		}
		// requestCode here is the code given when the current page was opened, so the previous
		// page receives the request it made.
		setResult(viewId, requestCode, resultCode, data);
		// The code is used up. A view that passes the result on from its onViewResult has done so
		// by now, with this code; a later setResult of the view returned to gives onViewIntent.
		this.requestCode = REQUEST_CANCELED;
		return viewId;		
	}

	/**
	 * Does not set the preload flag, so a page may call setResult again from its onViewResult and
	 * pass the result further back.
	 */
	public void setResult(int viewId, int requestCode, int resultCode, Intent data) {
		EViewBase mFreshTabView = getViewByITOId(viewId);
		if (mFreshTabView == null) {
			mFreshTabView = newInstanceViewById(viewId);
		}
		startView(mFreshTabView, data, requestCode, resultCode);
		//结束预加载状态
		setPreLoadNextView(false);
	}
	
	/**
	 * 释放所有缓存view的资源，并清空view栈.
	 * 
	 * @param isDestory 是否销毁缓存的view
	 */
	public void clearCachedDrawables(boolean isDestory) {
		for (EViewBase itoview : mViewList) {
			// Each page is destroyed in its own try block, so an exception in one page does not
			// stop the others or the clearing below.
			try {
				if (isDestory) {
					itoview.destory();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mViewList.clear();
		mWorkspace.removeAllViews();
		mViewStack.getViews().clear();
		
		if (mOnPostilCancelProcessCallBack != null) {
			mOnPostilCancelProcessCallBack.onCancelClick();
		}
	}
	
	public void clearCachedDrawables() {
		clearCachedDrawables(true);
	}

	public void setBackListener(OnCancelProcessCallBack onPostilCancelProcessCallBack) {
		this.mOnPostilCancelProcessCallBack = onPostilCancelProcessCallBack;
	}
	
	/**
	 * windowView must be focusable to receive key events. Only the first back-key ACTION_UP is
	 * consumed, by calling back(true); key-down events and repeats return false.
	 */
	public void onKeyDown() {
		windowView.setFocusable(true);
		windowView.setFocusableInTouchMode(true);
		windowView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					back(true);
					return true;
				} else {
					return false;
				}
			}
		});
	}
}
