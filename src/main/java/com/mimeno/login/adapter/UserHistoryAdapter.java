/*
 * Lists stored login-history users, one row per CPAUserInfo, each with a text and a delete icon.
 * ViewHolder looks up a row's views once and UserHistoryItemLoader wraps it as the binder the base
 * adapter keeps in the row tag. Clicking the icon reloads the stored history. If the row's
 * userCard is still in it, the row position is passed to the OnNotifyChange listener. The adapter
 * does not remove anything itself.
 */
package com.mimeno.login.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.interfaces.OnNotifyChange;
import com.mimeno.utils.CPAStoreUserHistory;

import java.util.List;

public class UserHistoryAdapter extends AbstractBaseAdapter<CPAUserInfo> {

    /**
     * Replaced with a freshly loaded history on each icon click; separate from the adapter's data
     * list.
     */
    private List<CPAUserInfo> mCpaUserInfos;

    /**
     * May be null; clicks then report nothing.
     */
    private OnNotifyChange mOnNotifyChange;

    public void setOnNotifyChange(OnNotifyChange onNotifyChange) {
        mOnNotifyChange = onNotifyChange;
    }

    public UserHistoryAdapter(Context c, List<CPAUserInfo> objects) {
        super(c, objects);
    }

    @Override
    public int getConvertViewId() {
        return R.layout.mimeno_item_user_history;
    }

    @Override
    public AbstractBaseLoadData<CPAUserInfo> initView(int pos, View view) {
        return new UserHistoryItemLoader(view);
    }

    private final class UserHistoryItemLoader extends AbstractBaseLoadData<CPAUserInfo> {

        private ViewHolder holder;

        public UserHistoryItemLoader(View convertView) {
            holder = new ViewHolder(convertView);
        }

        @Override
        public void loadData(final int pos, final CPAUserInfo data) {
            // showHistoryFlag chooses userCard over mobile for the displayed text.
            holder.mTextView.setText(data.showHistoryFlag ? data.userCard : data.mobile);
            // A new listener is set on every bind and replaces the one from the row's previous
            // item, so a recycled row reports its current pos.
            holder.mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The check runs against the persisted history, not the adapter's list, so a
                    // user no longer stored produces no callback.
                    mCpaUserInfos = CPAStoreUserHistory.getInstance().getCPAUserInfo(mContext);
                    if (mCpaUserInfos == null || mCpaUserInfos.size() <= 0) {
                        return;
                    }
                    for (CPAUserInfo cpaUserInfo : mCpaUserInfos) {
                        if (cpaUserInfo.userCard.equals(data.userCard)) {
                            if (mOnNotifyChange != null) {
                                mOnNotifyChange.receiverClick(pos);
                            }
                            // Stops at the first matching userCard, so one click sends at most one
                            // callback.
                            break;
                        }
                    }

                }
            });

        }
    }

    private final class ViewHolder {
        TextView mTextView;
        ImageView mImageView;

        public ViewHolder(View convertView) {
            findViews(convertView);
        }

        private void findViews(View convertView) {
            // These ids come from the mimeno_item_user_history layout.
            mTextView = (TextView) convertView.findViewById(R.id.tv_uname);
            mImageView = (ImageView) convertView.findViewById(R.id.iv_del_user);
        }
    }
}
