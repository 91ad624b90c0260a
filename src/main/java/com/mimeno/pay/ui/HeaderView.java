/*
 * Title bar shared by the pages, holding a back icon, a title, a service text and a back-to-game
 * text, whose clicks by default go to the main flipper or a dial helper. Pages reach the child
 * views through the getters to hide them or replace their click listeners, as the mobile screens
 * do with the back icon and back text.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.utils.Utils;

public class HeaderView extends LinearLayout implements OnClickListener {

	private ImageView mImgPrevious;
	private TextView mTextTitle;
	private TextView mTextService;
	private TextView mTextBack;

	public HeaderView(Context context) {
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here; the layout must be inflated into this view before findByViewId,
	 * or the lookups would find no children.
	 */
	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		//加各个界面公用的头
		inflater.inflate(R.layout.mimeno_pay_header, this);

		findByViewId();
		
	}

	private void findByViewId() {
		mImgPrevious = (ImageView) findViewById(R.id.mimeno_game_previous);
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextService = (TextView) findViewById(R.id.tv_mimeno_game_pay_service);
		mTextBack = (TextView) findViewById(R.id.tv_mimeno_game_pay_back);

		mImgPrevious.setOnClickListener(this);
		mTextService.setOnClickListener(this);
		mTextBack.setOnClickListener(this);
	}

	public void setTitle(String title) {
		// A null or empty title becomes an empty string, clearing the old text.
		mTextTitle.setText(TextUtils.isEmpty(title) ? "" : title);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.mimeno_game_previous) {
				AppEngine.getInstance().getMainFlipper().back(true);
			} else if (v.getId() == R.id.tv_mimeno_game_pay_service) {
				Utils.dial(getContext(), "400-000-0000");
			} else if (v.getId() == R.id.tv_mimeno_game_pay_back) {
				AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ImageView getImgPrevious() {
		return mImgPrevious;
	}

	/**
	 * The setters only replace the stored reference; the new view is not added to the layout and
	 * gets no listener from this class.
	 */
	public void setImgPrevious(ImageView imgPrevious) {
		this.mImgPrevious = imgPrevious;
	}

	public TextView getTextTitle() {
		return mTextTitle;
	}

	public void setTextTitle(TextView textTitle) {
		this.mTextTitle = textTitle;
	}

	public TextView getTextService() {
		return mTextService;
	}

	public void setTextService(TextView textService) {
		this.mTextService = textService;
	}

	public TextView getTextBack() {
		return mTextBack;
	}

	public void setTextBack(TextView textBack) {
		this.mTextBack = textBack;
	}

}
