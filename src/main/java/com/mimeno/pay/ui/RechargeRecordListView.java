/*
 * Shows the user's recharge records as a paged pull-to-refresh list. Pull to refresh requests page
 * 1 and replaces the rows, while load more requests page mCurrentIndex and appends to them. After
 * each success, mCurrentIndex is compared with totalPage to tell the list whether more pages
 * remain. The list field is the one the adapter was built on, so appending to it and calling
 * notifyDataSetChanged updates the rows.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.view.View;

import com.mimeno.R;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrFrameLayout;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.bean.UserRechargeRecord;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.UserRechargeRecordSC;
import com.mimeno.pay.adapter.RechargeRecordListAdapter;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.view.PtrListView;

import java.util.ArrayList;

/**
 * 充值记录
 */
public class RechargeRecordListView extends EViewBase {

    private static final String TAG = RechargeRecordListView.class
            .getSimpleName();
    /**
     * Records per request, used by both refresh and load more.
     */
    private static final int PAGE_SIZE = 10;
    private PtrListView mLvExpensesRecord;
    /**
     * Next page to request on load more, counted from 1. A non-empty refresh sets it to 2, and
     * each load more increments it.
     */
    private int mCurrentIndex = 1;
    private RechargeRecordListAdapter mAdapter;
    ArrayList<UserRechargeRecord> list;

    public RechargeRecordListView(Context context, int mViewId) {
        super(context, mViewId);
        list = new ArrayList<UserRechargeRecord>();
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

    private void initPtrListView() {
        mLvExpensesRecord.getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mLvExpensesRecord.getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
        mAdapter = new RechargeRecordListAdapter(getContext(), list);
        if (mAdapter != null) {
            mLvExpensesRecord.getListView().setAdapter(mAdapter);
        }
        // 开启下拉刷新
        mLvExpensesRecord.enablePullToRefresh(true);
        // 自动显示下拉刷新
        mLvExpensesRecord.autoRefreshDelayed();
        // 设置Ptr事件处理，用于实现下拉刷新和加载更多
        mLvExpensesRecord.setXYPtrHandler(new PtrListView.XYPtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always asks for page 1, and true makes the callback replace the rows
                // rather than append.
                sendRequest(1, PAGE_SIZE, true);
            }

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                sendRequest(mCurrentIndex, PAGE_SIZE, false);
            }
        });
    }

    protected void sendRequest(int currentPage, int pageSize,
                               final boolean isRefreshOrLoadMore) {
        // Without a network, the pending refresh or load-more indicator is ended so the list does
        // not stay waiting.
        if (!isNetworkConnected()) {
            if (isRefreshOrLoadMore) {
                mLvExpensesRecord.refreshComplete(true);
            } else {
                mLvExpensesRecord.loadMoreError();
            }
            return;
        }

        DYOwnedSDK.getUserRechargeRecord(getContext(), currentPage,
                pageSize, new IOwnedCommonCallBack<UserRechargeRecordSC>() {

                    @Override
                    public void onSuccess(UserRechargeRecordSC response) {
                        if (isRefreshOrLoadMore) {
                            // The adapter is cleared before the first page is added, so repeated
                            // refreshes do not stack pages.
                            mAdapter.clear();
                            if (response.Data.dataList != null) {
                                list.addAll(response.Data.dataList);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Example: page 1 returns 10 records with totalPage 1. mCurrentIndex
                            // becomes 2, which exceeds 1, so load more is finished with false as
                            // its second argument. An empty page resets the index to 1 and shows
                            // the empty hint.
                            if (response.Data.dataList != null
                                    && response.Data.dataList.size() == 0) {
                                mCurrentIndex = 1;
                                mLvExpensesRecord
                                        .setEmptyHit(R.string.mimeno_recharge_record_empty_data);
                            } else {
                                mCurrentIndex = 2;
                            }
                            mLvExpensesRecord.refreshComplete();
                            if (mCurrentIndex > response.Data.totalPage) {
                                mLvExpensesRecord.loadMoreFinish(false, false);
                            } else {
                                mLvExpensesRecord.loadMoreFinish(false, true);
                            }
                        } else {
                            if (response.Data.dataList != null) {
                                list.addAll(response.Data.dataList);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Incremented even when the page is empty. A null or empty page ends
                            // load more with (true, false) instead of consulting totalPage.
                            mCurrentIndex++;// 分页
                            if (response.Data.dataList == null
                                    || response.Data.dataList.size() == 0) {
                                mLvExpensesRecord.loadMoreFinish(true, false);
                            } else {
                                if (mCurrentIndex > response.Data.totalPage) {
                                    mLvExpensesRecord.loadMoreFinish(false, false);
                                } else {
                                    mLvExpensesRecord.loadMoreFinish(false, true);
                                }
                            }
                        }

                    }

                    @Override
                    public void onCancel(Throwable throwable, int errorNo,
                                         String strMsg, boolean alert) {
                        // Failures end whichever indicator is active. Error 301 also clears the
                        // flipper's cached drawables before the not-logged-in toast.
                        if (isRefreshOrLoadMore) {
                            mLvExpensesRecord.refreshComplete(true);
                        } else {
                            mLvExpensesRecord.loadMoreError();
                        }
                        if (errorNo == 301) {
                            AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
                            toast(getContext().getString(R.string.user_not_login));
                        } else {
                            toastError(errorNo, strMsg, alert);
                        }
                    }
                });

    }

    @Override
    public void destory() {
        // Only the list view and adapter references are dropped; list keeps its records.
        mLvExpensesRecord = null;
        mAdapter = null;
    }
}
