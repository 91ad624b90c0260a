/*
 * Generic Android list adapter that keeps its rows in a mutable List and fills them through a
 * binder object that each subclass supplies. Every mutator takes a private lock, changes the list,
 * then calls notifyDataSetChanged after the lock is released. getView inflates the subclass layout
 * only for new rows and asks initView for a binder, which it keeps in the row's tag. On every call
 * it passes the position and item to that binder's loadData. getCount and getItem read the list
 * without taking the lock.
 */
package com.mimeno.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

    public Context mContext;

    public LayoutInflater mInflater;

    /**
     * The constructor's list is stored as is, not copied, so the caller's list and getDataList
     * share it with this adapter.
     */
    protected List<T> dataList;

    /**
     * Only the mutators lock on this; reads do not.
     */
    private final Object mLock = new Object();

    public AbstractBaseAdapter(Context c) {
        this(c, new ArrayList<T>());
    }

    public AbstractBaseAdapter(Context c, List<T> objects) {
        init(c, objects);
    }

    private void init(Context c, List<T> objects) {
        mContext = c;
        mInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = objects;
    }

    public void setData(List<T> data) {
        synchronized (mLock) {
            if (dataList == null) {
                dataList = new ArrayList<T>();
            }
            // data may be dataList itself (the constructor's list or getDataList), so it is copied
            // before the clear.
            List<T> copy = new ArrayList<T>(data);
            dataList.clear();
            dataList.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        synchronized (mLock) {
            if (dataList == null) {
                dataList = new ArrayList<T>();
            }
            if (dataList != null)
                dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        synchronized (mLock) {
            if (dataList == null) {
                dataList = new ArrayList<T>();
            }
            if (dataList != null)
                dataList.add(data);
        }
        notifyDataSetChanged();
    }

    public void addData(int position, T data) {
        synchronized (mLock) {
            if (dataList == null) {
                dataList = new ArrayList<T>();
            }
            // Only the upper bound is checked: with 3 items, position 3 appends and position 4
            // adds nothing, though notifyDataSetChanged still runs.
            if (dataList != null && dataList.size() >= position)
                dataList.add(position, data);
        }
        notifyDataSetChanged();
    }

    public void remove(T t) {
        synchronized (mLock) {
            if (dataList != null)
                dataList.remove(t);
        }
        notifyDataSetChanged();
    }

    /**
     * removeAll drops every element equal to any element of t, duplicates included, while
     * remove(T) drops only the first match.
     */
    public void remove(Collection<T> t) {
        synchronized (mLock) {
            if (dataList != null)
                dataList.removeAll(t);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            if (dataList != null)
                dataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        T t = null;
        if (dataList != null) {
            // Any exception, such as an out-of-range index, is swallowed, so a bad position yields
            // null rather than throwing.
            try {
                t = dataList.get(position);
            } catch (Exception e) {
            }
        }
        return t;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with an item when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractBaseLoadData<T> holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout_ attributes on the XML root are not
            // resolved against the list.
            convertView = mInflater.inflate(getConvertViewId(), null);
            holder = initView(position, convertView);
            // A recycled row reuses this binder, so initView runs once per created row and only
            // sees that first row's position.
            convertView.setTag(holder);
        } else {
            holder = (AbstractBaseLoadData<T>) convertView.getTag();
        }
        // This runs for both new and recycled rows; the item passed may be null (see getItem).
        holder.loadData(position, getItem(position));
        return convertView;
    }

    public abstract int getConvertViewId();

    /**
     * 初始化控件
     */
    public abstract AbstractBaseLoadData<T> initView(int pos, View view);

    /**
     * This returns the live list, and edits made directly to it skip the lock and the change
     * notification.
     */
    public List<T> getDataList() {
        return dataList;
    }
}
