/*
 * Shows recharge records in a list. Each row holds the pay date, currency amount, money amount and
 * a payment-source label with a left icon. A month header appears when a record's year-month
 * differs from the previous record's. Rows are recycled through a ViewHolder kept as the view's
 * tag. The adapter keeps the caller's list object itself, so clear() empties that same list before
 * asking the view to redraw.
 */
package com.mimeno.pay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.openapi.bean.UserRechargeRecord;
import com.mimeno.utils.DateUtil;

import java.util.ArrayList;

public class RechargeRecordListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this initial list with the caller's list. A null listData would
	 * make getCount throw.
	 */
	private ArrayList<UserRechargeRecord> data = new ArrayList<UserRechargeRecord>();
	
	public RechargeRecordListAdapter(Context context,
			ArrayList<UserRechargeRecord> listData) {
		this.context = context;
		this.data = listData;
	}
	
	/**
	 * Empties the shared list, so the caller's list becomes empty too, then refreshes the attached
	 * view.
	 */
	public void clear(){
		data.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates the layout and looks up its child views only for a new row. Recycled rows reuse
		// the holder from the tag, which saves the findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mimeno_item_recharge_record, null);
			viewHolder.ly_date = (LinearLayout)convertView.findViewById(R.id.ly_date);
			viewHolder.txt_date_month = (TextView)convertView.findViewById(R.id.txt_date_month);
			viewHolder.txt_time = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_time);
			viewHolder.txt_pay_type = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_paytype);
			viewHolder.txt_realCurrency = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_currency);
			viewHolder.txt_realMoney = (TextView) convertView
					.findViewById(R.id.tv_recharge_record_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		UserRechargeRecord rechargeRecord = data.get(position); 
		// A payTime of 0 or less writes an empty string rather than skipping the view, so a
		// recycled row does not keep an earlier record's date.
		if(rechargeRecord.payTime > 0) {
			String strDate = DateUtil.getStringByFormat(rechargeRecord.payTime,DateUtil.dateFormatYMD);
			viewHolder.txt_time.setText(strDate);
		} else {
			viewHolder.txt_time.setText("");
		}
		
		viewHolder.txt_realCurrency.setText(rechargeRecord.realCurrency+"");
		viewHolder.txt_realMoney.setText(rechargeRecord.realMoney+"");
		// currencySource 1 gives the Alipay-style label and icon and 2 gives the WeChat-style
		// pair. Other values leave the label text and drawable from the row's previous use
		// unchanged.
		int rechargeType = rechargeRecord.currencySource;
		if(rechargeType == 1) {
			viewHolder.txt_pay_type.setText(context
					.getString(R.string.rb_ali_pay));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.mimeno_ali_pay_icon);
			// setCompoundDrawables draws with the bounds already set on the drawable. Without
			// setBounds the icon would have zero size and not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.txt_pay_type.setCompoundDrawables(drawable, null, null,
					null);
		} else if (rechargeType == 2){
			viewHolder.txt_pay_type.setText(context
					.getString(R.string.rb_wx_pay_mode));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.mimeno_wx_pay_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.txt_pay_type.setCompoundDrawables(drawable, null, null,
					null);
		}
		// The header is hidden first so a recycled row that showed one loses it. It is then shown
		// again only when the month changes.
		viewHolder.ly_date.setVisibility(View.GONE);
		
		// 与上一条记录月份不同时显示月份标题
		if(position-1>=0){
			long lastTime = data.get(position-1).payTime;
			long currentTime = data.get(position).payTime;
			String lastDate = DateUtil.getStringByFormat(lastTime,DateUtil.dateFormatYM);
			String currentDate = DateUtil.getStringByFormat(currentTime,DateUtil.dateFormatYM);
			if(!TextUtils.equals(lastDate, currentDate)){
				viewHolder.ly_date.setVisibility(View.VISIBLE);
				viewHolder.txt_date_month.setText(currentDate);
			}
		}
			
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so getView can refill them without looking them up again.
	 */
	class ViewHolder {
		LinearLayout ly_date;
		TextView txt_date_month;
		TextView txt_time;
		TextView txt_pay_type;
		TextView txt_realCurrency;
		TextView txt_realMoney;
	}

}
