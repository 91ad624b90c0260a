/*
 * Hosts two record tabs, consumption and recharge, stacked in one frame. The three collections
 * share indexes: 0 holds the consumed tab text, its underline and the ConsumeRecordListView, and 1
 * holds the recharge ones. Clicking a tab text calls setTitleText with its index. That marks the
 * tab as selected and shows its line and list while hiding the other tab's. The consumed tab
 * starts selected.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;

import java.util.ArrayList;

public class ConsumeRecordView extends EViewBase implements View.OnClickListener {
	private static final String TAG = ConsumeRecordView.class.getSimpleName();
    private FrameLayout fl_record;
    /**
     * Index 0 must be the consumption list and index 1 the recharge list, to match the tab arrays.
     */
    private ArrayList<EViewBase> record_list = new ArrayList<EViewBase>();
    private TextView[] txt_arry = new TextView[2];
    private View[] view_arry = new View[2];
    
    public ConsumeRecordView(Context context, int viewId) {
		super(context, viewId);
		inflate(R.layout.mimeno_expenses_record);
	}

	@Override
	protected void initViews() {
		fl_record = (FrameLayout) findViewById(R.id.frameLayout_record);
		initData();
	}

	private void initData() {
        // Clearing the frame and the list first stops the child views from being added twice if
        // initViews runs again.
        fl_record.removeAllViews();
        record_list.clear();
        
        setHeaderTitle(getContext().getString(R.string.tv_consume_record));

        txt_arry[0] = (TextView) findViewById(R.id.txt_consumed);
        txt_arry[1] = (TextView) findViewById(R.id.txt_recharge);
        view_arry[0] = findViewById(R.id.line1);
        view_arry[1] = findViewById(R.id.line2);
        txt_arry[0].setOnClickListener(this);
        txt_arry[1].setOnClickListener(this);
        
        ConsumeRecordListView expensesRecordListView = new ConsumeRecordListView(getContext(), EViewID.VIEW_CONSUME_RECORD_LIST);
        RechargeRecordListView rechargeRecordListView = new RechargeRecordListView(getContext(), EViewID.VIEW_RECHARGE_RECORD_LIST);
        
        record_list.add(expensesRecordListView);
        record_list.add(rechargeRecordListView);
        
        fl_record.addView(expensesRecordListView);
        fl_record.addView(rechargeRecordListView);
        
        setTitleText(0);
	}
	 //设置title选择状态，以及中间界面显示
		private void setTitleText(int postion){
			// Loops over the length of txt_arry, so record_list and view_arry need at least as
			// many entries. A position outside 0 and 1 leaves both tabs hidden.
			for (int i = 0; i < txt_arry.length; i++) {
				TextView txt = txt_arry[i];
		        View viewLine = view_arry[i];
		        EViewBase contentView = record_list.get(i);
				if(i == postion){
					txt.setSelected(true);
					viewLine.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.VISIBLE);
				}else{
					txt.setSelected(false);
					viewLine.setVisibility(View.INVISIBLE);
					// INVISIBLE rather than GONE keeps the hidden list in the frame's layout.
					contentView.setVisibility(View.INVISIBLE);
				}
			}
		}
	
	@Override
	public void destory() {
	}

    @Override
    public void onClick(View v) {
        //在这里需要通过点击监听来实现按钮的切换
        int id = v.getId();
        if (id == R.id.txt_consumed) {
            setTitleText(0);
        } else if (id == R.id.txt_recharge) {
            setTitleText(1);
        }

    }
}
