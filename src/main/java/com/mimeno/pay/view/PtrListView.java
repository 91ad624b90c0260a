/*
 * Wraps a ListView in a pull-to-refresh frame with automatic load-more and a shared empty, loading
 * and network-error view. Construction inflates the layout, puts the empty view in its loading
 * state, and sets up a material header and a default load-more footer. setXYPtrHandler installs an
 * internal PtrHandler that allows refresh only when enabled and the list is at its top. That
 * handler resets the empty view to loading and forwards refresh and load-more events to the
 * caller's handler. Callers end each cycle with refreshComplete or the loadMore methods, which
 * choose the empty view's image and text from the outcome and the network state.
 */
package com.mimeno.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreDefaultFooterView;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrFrameLayout;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrHandler;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.header.MaterialHeader;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.Utils;

import java.lang.reflect.Method;

public class PtrListView extends PtrFrameLayout implements View.OnClickListener{
	
	/**
	 * Caller hooks: onRefreshBegin runs when a pull or autoRefresh starts, and onLoadMore when the
	 * load-more container asks for the next page.
	 */
	public interface XYPtrHandler {
		public void onRefreshBegin(PtrFrameLayout frame);
		public void onLoadMore(LoadMoreContainer loadMoreContainer);
	}
	
	private ListView mListView;
	private ImageView emptyImageView;
	private TextView emptyTextView;
	private Button emptyButton;
	private View emptyLinear;
	private MaterialHeader mHeader;
	private LoadMoreDefaultFooterView footerView;
	private LoadMoreListViewContainer mMoreListViewContainer;
	private int drawableId_loading = R.drawable.mimeno_yz_azc_transparent;
	private int drawableId_enmtpy = R.drawable.mimeno_yz_azc_ic_refresh;
	private int drawableId_neterror = R.drawable.mimeno_yz_azc_ic_net_error;
	private int stringId_loading = R.string.mimeno_ptrlistview_loading;
	private int stringId_neterror = R.string.mimeno_network_not_available;
	/**
	 * Text for the empty-data state; setEmptyHit replaces it, and refreshComplete reads it only
	 * when it shows that state.
	 */
	private String string_empty;
	
	private XYPtrHandler childPtrHandlers;
	/**
	 * Checked on every pull by rootPtrHandler; false blocks pulling without disabling the view
	 * itself.
	 */
	private boolean bRefreshEnable;

	public void setNetErrorText(int id){
		stringId_neterror = id;
	}

	public PtrListView(Context context) {
		this(context, null);
	}

	public PtrListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.mimeno_market_ptr_listview, this, true);
		string_empty = getResources().getString(R.string.mimeno_empty_data);
		
		emptyLinear = (View) findViewById(R.id.ll_common_network);
		emptyTextView = (TextView) findViewById(R.id.tv_common_network);
		emptyImageView = (ImageView) findViewById(R.id.iv_common_network);
		emptyButton = (Button) findViewById(R.id.btn_common_network);
		
		emptyButton.setOnClickListener(this);
		emptyLinear.setOnClickListener(this);
		// Starts in the loading state, so the empty area ignores taps until a refresh completes.
		updateEmtpyViewState(true, drawableId_loading, stringId_loading);
		
		mListView = (ListView) findViewById(R.id.yz_azc_ptr_listview);
		mListView.setFooterDividersEnabled(false);
		mListView.setHeaderDividersEnabled(false);
		// The ListView shows emptyLinear by itself whenever its adapter has no items.
		mListView.setEmptyView(emptyLinear);

		mMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.ptr_container);
		// Initial load-more state: not an empty result, and more pages available.
		mMoreListViewContainer.loadMoreFinish(false, true);
		
		initPtrFrameLayout();
		setLoadMore();
		
		bRefreshEnable = true;
	}
	
	private void updateEmtpyViewState(boolean isLoading, int drawableId, int strId) {
		updateEmtpyViewState(isLoading, drawableId, getResources().getString(strId));
	}
	
	/**
	 * Both branches set the same image and text. They differ only in tap handling on the empty
	 * area: off while loading, on afterwards so a tap can retry.
	 */
	private void updateEmtpyViewState(boolean isLoading, int drawableId, String str){
		if(isLoading){
			emptyLinear.setOnClickListener(null);
			emptyImageView.setImageResource(drawableId);
			emptyTextView.setText(str);
		}else{
			emptyLinear.setOnClickListener(this);
			emptyImageView.setImageResource(drawableId);
			emptyTextView.setText(str);
		}
	}
	
	private void initPtrFrameLayout() {
		setMaterialHeader();
		setDurationToClose(200);
		setResistance(3f);
		setRatioOfHeaderHeightToRefresh(1.2f);
		setDurationToCloseHeader(500);
		setPullToRefresh(true);
		setLoadingMinTime(500);
		setKeepHeaderWhenRefresh(true);
		disableWhenHorizontalMove(true);
		
	}

	private void setMaterialHeader() {
		mHeader = new MaterialHeader(getContext());
		int[] colors = getResources().getIntArray(R.array.ptr_list_colors);
		mHeader.setColorSchemeColors(colors);
		// The padding is 15dp on top and 10dp at the bottom.
		mHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeader.setPadding(0, Utils.dipToPx(getContext(), 15), 0, Utils.dipToPx(getContext(), 10));
		mHeader.setPtrFrameLayout(this);
		setHeaderView(mHeader);
		addPtrUIHandler(mHeader);
	}

	private void setLoadMore() {
		// The default footer serves as both the load-more view and its UI handler, and it starts
		// hidden.
		footerView = new LoadMoreDefaultFooterView(getContext());
		footerView.setVisibility(View.GONE);
		mMoreListViewContainer.setLoadMoreView(footerView);
		mMoreListViewContainer.setLoadMoreUIHandler(footerView);
		mMoreListViewContainer.setAutoLoadMore(true);
	}

	public void addFooterView(View view) {
		// Takes the load-more footer out, adds the caller's view, then hands footerView back to
		// the container.
		mListView.removeFooterView(footerView);
		mListView.addFooterView(view);
		mMoreListViewContainer.setLoadMoreView(footerView);
	}

    /**
     * Returns true when the content can still scroll up, that is, when it is not at its top.
     * Before API 14 a list counts as scrolled if its first visible position is past 0 or its first
     * child's top sits above the top padding. For example, position 0 with child top 0 and padding
     * 0 gives false, so a pull may refresh, and a list with no children also gives false. Other
     * views compare scrollY with 0, and newer versions ask canScrollVertically(-1).
     */
    @SuppressLint("NewApi")
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
    	boolean result = false;
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (content instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) content;
                result = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                                .getTop() < absListView.getPaddingTop());
            } else {
                result =  content.getScrollY() > 0;
            }
    	}else{
			result = content.canScrollVertically(-1);
    	}
        return result;
    }
    
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mMoreListViewContainer.loadMoreFinish(emptyResult, hasMore);
    }
    
    public void loadMoreError(int errorCode, String errorMessage){
    	mMoreListViewContainer.loadMoreError(errorCode, errorMessage);
    }
    
   public void loadMoreError(){
    	// Reports a load-more failure with error code 1 and an empty message.
    	mMoreListViewContainer.loadMoreError(1, "");
    }
    
    public void autoRefreshDelayed() {
		// Posts autoRefresh to run 200 ms later on this view's message queue.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				autoRefresh();
			}
			
		}, 200);
    }
	
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler){
    	mMoreListViewContainer.setLoadMoreHandler(loadMoreHandler);
    }
    
    public void setRefreshEnable(boolean bRefreshEnable){
    	this.bRefreshEnable = bRefreshEnable;
    }
    
    public void setEmptyHit(String emptyHit){
    	string_empty = emptyHit;
    }
    
    public void setEmptyHit(int resId){
    	string_empty = getResources().getString(resId);
    }
    
    /**
     * super.refreshComplete runs first in every case. With isNetError true, a connected network
     * shows the empty-data state, and no network shows the net-error state plus the settings
     * button. With false, the button is hidden and the empty-data state appears only when an
     * adapter is set and empty; with no adapter or a non-empty one, the empty view keeps its
     * current image and text.
     */
    public void refreshComplete(boolean isNetError){
    	super.refreshComplete();
    	if(isNetError){
    		if(NetWorkUtil.isNetworkConnected(getContext())){
    			updateEmtpyViewState(false, drawableId_enmtpy, string_empty);
    		}else{
        		updateEmtpyViewState(false, drawableId_neterror, stringId_neterror);
        		emptyButton.setVisibility(View.VISIBLE);
    		}
    	}else{
    		emptyButton.setVisibility(View.GONE);
			ListAdapter adapter = mListView.getAdapter();
			if(adapter != null && adapter.isEmpty()){
	    		updateEmtpyViewState(false, drawableId_enmtpy, string_empty);
			}
    	}
    }
    
    @Override
    public void refreshComplete(){
    	// A plain completion is treated as a cycle without a network error.
    	refreshComplete(false);    	
    }

	public void setXYPtrHandler(XYPtrHandler ptrHandler){
		// The frame gets rootPtrHandler rather than the caller's handler, so the enable check and
		// empty-view reset run before forwarding.
		super.setPtrHandler(rootPtrHandler);
		childPtrHandlers = ptrHandler;
		if (mMoreListViewContainer != null){
			// The wrapper reads childPtrHandlers at call time, so a later setXYPtrHandler changes
			// the target; a direct setLoadMoreHandler call replaces this wrapper.
			mMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
				@Override
				public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					if(childPtrHandlers != null){
						childPtrHandlers.onLoadMore(loadMoreContainer);
					}
				}
			});
		}
	}
	
	private PtrHandler rootPtrHandler = new PtrHandler() {
		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Refresh starts only when enabled and the list can no longer scroll up.
			return bRefreshEnable && !checkContentCanBePulledDown(frame, getListView(), header);
		}
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// The empty view goes back to loading and ignores taps until refreshComplete picks a
			// final state.
			updateEmtpyViewState(true, drawableId_loading, stringId_loading);
			if (childPtrHandlers != null){
				childPtrHandlers.onRefreshBegin(frame);
			}
		}
	};
	
	// Invokes the container's private load-more trigger via reflection
	public void doLoadMore() {
		try {
			// Looks the method up on the superclass of the container's runtime class. If that
			// fails, the exception is printed and no load-more is triggered.
			Method method = mMoreListViewContainer.getClass().getSuperclass().getDeclaredMethod("tryToPerformLoadMore");
			if(method != null){
				method.setAccessible(true);
				method.invoke(mMoreListViewContainer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setDevider(Drawable divider){
		mListView.setDivider(divider);
	}
	
	public void setDeviderHeight(int heightInPix){
		mListView.setDividerHeight(heightInPix);
	}
	
	public void enablePullToRefresh(boolean enabled){
		// Changes only the frame's enabled state; bRefreshEnable is a separate gate checked in
		// rootPtrHandler.
		setEnabled(enabled);
	}
	
	public ListView getListView(){
		return mListView;
	}

	@Override
	public void onClick(View v) {
		// Taps on the empty area arrive only outside the loading state; they hide the settings
		// button and start a refresh.
		if(v == emptyLinear){
			emptyButton.setVisibility(View.GONE);
			autoRefresh();
		}
		if(v == emptyButton){
			Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(wifiSettingsIntent);
		}
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener l){
		// The listener is registered on the load-more container, not directly on the ListView.
		mMoreListViewContainer.setOnScrollListener(l);
	}
}
