package com.mimeno.pay.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates layoutRes for each row and lets the subclass fill it in convert.
 * The data list is the one passed in; clear and addAll change it and refresh the list.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    private final Activity mActivity;
    private final int mLayoutResId;
    private final List<T> mData;

    /**
     * @deprecated the list view argument is not used.
     */
    @Deprecated
    public QuickAdapter(Activity activity, AbsListView listView, int layoutResId, List<T> data) {
        mActivity = activity;
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseAdapterHelper helper, T item, int position);

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(mActivity, convertView, parent, mLayoutResId);
        convert(helper, getItem(position), position);
        return helper.getView();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing (a reply may omit dataList).
     */
    public void addAll(List<T> elements) {
        if (elements != null) {
            mData.addAll(elements);
        }
        notifyDataSetChanged();
    }
}
