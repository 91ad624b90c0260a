/*
 * Lists the user's payment records page by page in a pull-to-refresh list. A refresh requests page
 * 1 and replaces the adapter contents, while a load-more requests page mCurrentIndex and appends
 * to them. mCurrentIndex holds the next page to fetch. Compared with the server's totalPage, it
 * decides whether loading more stays enabled. Without a network connection the request is skipped
 * and the refresh or load-more is ended.
 */
package com.mimeno.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mimeno.R;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrFrameLayout;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.bean.UserPayInfoRecord;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.pay.adapter.GameExpensesRecordAdapter;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.view.PtrListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 *******************************************************************<br>
 */
public class ConsumeRecordListView extends EViewBase  {
	private static final String TAG = ConsumeRecordListView.class.getSimpleName();
	private static final int PAGE_SIZE = 10;
    private PtrListView mLvExpensesRecord;
	private GameExpensesRecordAdapter mAdapter;
	/**
	 * The next page number to request: 1 after an empty refresh, 2 after a non-empty one, then
	 * increased by one per load-more.
	 */
	private int mCurrentIndex = 1;
	
	public ConsumeRecordListView(Context context, int viewId) {
		super(context, viewId);
		inflate(R.layout.mimeno_expenses_record_list);
	}

	@Override
	protected void initViews() {
		mLvExpensesRecord = (PtrListView) findViewById(R.id.lv_game_expenses_record);
		initData();
	}

	private void initData() {
		initPtrListView();
	}
    private void initPtrListView(){
        mLvExpensesRecord.getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mLvExpensesRecord.getListView().setSelector(this.getResources().getDrawable(android.R.color.transparent));
        List<UserPayInfoRecord> list = new ArrayList<UserPayInfoRecord>();
        mAdapter = new GameExpensesRecordAdapter((Activity) getContext(), mLvExpensesRecord.getListView(), R.layout.mimeno_item_expenses_record, list);
        if(mAdapter != null){
            mLvExpensesRecord.getListView().setAdapter(mAdapter);
        }
        //默认刷新数据
        mLvExpensesRecord.enablePullToRefresh(true);
        mLvExpensesRecord.autoRefreshDelayed();
      //设置刷新listener
        mLvExpensesRecord.setXYPtrHandler(new PtrListView.XYPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest(1, PAGE_SIZE, true);
            }

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                sendRequest(mCurrentIndex, PAGE_SIZE, false);
            }
        });
    }
	
	/**
	 * isRefreshOrLoadMore is true for a refresh and false for a load-more.
	 */
	protected void sendRequest(int pageNow,int pageSize,final boolean isRefreshOrLoadMore){
	    if(!isNetworkConnected()){
            if( isRefreshOrLoadMore) {
                mLvExpensesRecord.refreshComplete(true);
            } else {
                mLvExpensesRecord.loadMoreError();
            }
	        return;
	    }
	    DYOwnedSDK.getUserPayInfoRecord(getContext(), pageNow, pageSize, new IOwnedCommonCallBack<UserPayInfoRecordSC>() {

					@Override
					public void onSuccess(UserPayInfoRecordSC result) {
						if (isRefreshOrLoadMore) {
							mAdapter.clear();
                            mAdapter.addAll(result.Data.dataList);
                            if(result.Data.dataList != null && result.Data.dataList.size() == 0){
                            	mCurrentIndex = 1;
								mLvExpensesRecord.setEmptyHit(R.string.mimeno_consume_record_empty_data);
							} else {
								mCurrentIndex = 2;
							}
                            mLvExpensesRecord.refreshComplete();
                            // Example: a refresh with totalPage 3 sets the index to 2, so the
                            // second argument is true. After pages 2 and 3 the index reaches 4,
                            // which exceeds 3, so false is passed.
                            if(mCurrentIndex > result.Data.totalPage){
								mLvExpensesRecord.loadMoreFinish(false, false);
							}else{
								mLvExpensesRecord.loadMoreFinish(false, true);
							}
						}else{
							mAdapter.addAll(result.Data.dataList);
							// Increased even when the page comes back empty; in that case
							// loadMoreFinish gets true as its first argument.
							mCurrentIndex++;
							if(result.Data.dataList != null && result.Data.dataList.size() != 0){
								if(mCurrentIndex > result.Data.totalPage){
									mLvExpensesRecord.loadMoreFinish(false, false);
								}else{
									mLvExpensesRecord.loadMoreFinish(false, true);
								}
							} else {
								mLvExpensesRecord.loadMoreFinish(true, false);
							}
						}

					}

					@Override
					public void onCancel(Throwable t, int errorNo,
							String strMsg, boolean alert) {
						if (isRefreshOrLoadMore) {
							mLvExpensesRecord.refreshComplete(true);
						} else {
                            mLvExpensesRecord.loadMoreError();
						}
						// 301: user not logged in
						if(errorNo == 301){
						    // A 301 clears the main flipper's cached drawables and shows the
						    // not-logged-in message instead of the server text.
						    AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
							toast(getContext().getString(R.string.user_not_login));
						}
						else{
                            toastError(errorNo,strMsg,alert);
						}
					}
				});
	}
	
	
	

	@Override
	public void destory() {
	    mLvExpensesRecord = null;
	    mAdapter = null;
	}
}
