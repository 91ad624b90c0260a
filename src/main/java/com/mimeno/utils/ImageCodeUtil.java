/*
 * Ties an ImageView to fetching a captcha image. A click on the view, or a direct call to
 * showImageCode, checks the network and then starts a worker thread that downloads a
 * VerificationCode from RequestURL.getImgCode(). The worker stores the result in mVerificationCode
 * and posts message 1 when it has image bytes, or message 2 when it does not. The handler then
 * clears isClick and, for message 1, decodes the bytes and shows them. getVerificationCode returns
 * the latest result, which is null before any fetch.
 */
package com.mimeno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.login.api.RequestURL;
import com.mimeno.login.api.bean.VerificationCode;
import com.mimeno.openapi.download.SimpleDownloader;

public class ImageCodeUtil implements View.OnClickListener {
	private Context mContext = null;
	private ImageView mImageView = null;
	private VerificationCode mVerificationCode = null;
	private boolean isClick = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * object must be built on a thread with a Looper, such as the UI thread, for setImageBitmap to
	 * run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isClick = false;
			switch (msg.what) {
			case 1:
				Bitmap bmp = Utils.getCaptchaImg(mVerificationCode.imageCode);
				if (bmp != null) {
					mImageView.setImageBitmap(bmp);
				}
				break;
			default:
				break;
			}
		};
	};

	public ImageCodeUtil(Context context, ImageView img) {
		mContext = context;
		mImageView = img;
		isClick = false;
		mImageView.setOnClickListener(this);
	}

	public void showImageCode() {
		// With no network a toast is shown and isClick is left unchanged, so a later call can
		// still fetch.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			DYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
			return;
		}
		// isClick blocks a second fetch while one is running. It is cleared on the handler's thread
		// when the result's message is handled.
		if (!isClick) {
			isClick = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					SimpleDownloader downloader = new SimpleDownloader();
					// Written on the worker thread even when the download gives null, so
					// getVerificationCode can lose an earlier code after a failed fetch.
					mVerificationCode = downloader.getFromHttpHeader(RequestURL.getImgCode());
					if (mVerificationCode != null && mVerificationCode.imageCode != null
							&& mVerificationCode.imageCode.length > 0) {
						handler.sendEmptyMessage(1);
					} else {
						// Message 2 only clears isClick, so the view keeps whatever image it
						// showed before.
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mImageView) {
			showImageCode();
		}
	}

	public VerificationCode getVerificationCode() {
		return mVerificationCode;
	}
}
