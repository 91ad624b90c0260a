/*
 * Binds one purchase record to a list row through the helper passed to convert. The row gets the
 * game name or a placeholder, the formatted creation time, the amount, and a payment-type label
 * with a matching icon chosen by payType.
 */
package com.mimeno.pay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.mimeno.R;
import com.mimeno.openapi.bean.UserPayInfoRecord;
import com.mimeno.utils.DateUtil;

import java.util.List;

public class GameExpensesRecordAdapter extends QuickAdapter<UserPayInfoRecord>{

    @SuppressWarnings("deprecation")
	public GameExpensesRecordAdapter(Activity context, AbsListView listView,int res, List<UserPayInfoRecord> data) {
        super(context, listView, res, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, UserPayInfoRecord item, int position) {

        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
        // tv_no_content string instead of a blank name.
        helper.setText(R.id.tv_expenses_record_gamename, TextUtils.isEmpty(item.gameName)?getActivity().getString(R.string.tv_no_content):item.gameName);
        helper.setText(R.id.tv_expenses_record_time, DateUtil.getFormatMilisDate(item.createTime));
        helper.setText(R.id.tv_expenses_record_price, String.valueOf(item.money));

        // Only payType 1, 2 and 3 set the type label and icon. Any other value sets neither view
        // in this method.
        switch (item.payType) {
            case 1:
                helper.setText(R.id.tv_expenses_record_paytype, getActivity().getString(R.string.tv_ali_pay));
                helper.setImageResource(R.id.iv_pay_icon , R.drawable.mimeno_ali_pay_icon);
                break;
            case 2:
                helper.setText(R.id.tv_expenses_record_paytype, getActivity().getString(R.string.tv_wx_pay));
                helper.setImageResource(R.id.iv_pay_icon , R.drawable.mimeno_wx_pay_icon);
                break;
            case 3:
                helper.setText(R.id.tv_expenses_record_paytype, getActivity().getString(R.string.tv_dy_pay));
                helper.setImageResource(R.id.iv_pay_icon , R.drawable.mimeno_wx_dy_icon);
                break;
        }

    }
}
