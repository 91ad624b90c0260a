package com.mimeno.data.bean.base;

import com.mimeno.sdkimpl.common.JsonUtil;
import com.mimeno.sdkimpl.common.httpClient.AjaxCallBack;

/**
 * Turns the raw reply body from FinalHttp into a bean of the given type and reports it to the
 * listener: code 200 gives onSuccess(bean), any other code gives onFailure(null, code, msg, true),
 * and a network failure or an unreadable body gives onFailure(cause, 3399, message, false).
 */
public class DYAjaxCallBack<T> extends AjaxCallBack<String> {

	/** errorNo reported when the request or the parsing failed on the client side. */
	private static final int ERROR_NETWORK = 3399;

	private final DYPostListener<T> mListener;
	private final Class<T> mType;

	public DYAjaxCallBack(DYPostListener<T> listener, Class<T> type) {
		mListener = listener;
		mType = type;
	}

	@Override
	public void onSuccess(String body) {
		BaseHttpBean base;
		T bean = null;
		try {
			base = JsonUtil.getInstance().fromJson(body, BaseHttpBean.class);
			if (base == null) {
				throw new IllegalStateException("empty reply");
			}
			if (base.code == 200) {
				bean = JsonUtil.getInstance().fromJson(body, mType);
			}
		} catch (RuntimeException e) {
			mListener.onFailure(e, ERROR_NETWORK, e.getMessage(), false);
			return;
		}
		// The listener is called outside the try, so an exception it throws is not reported
		// back to it as a failure.
		if (base.code == 200) {
			mListener.onSuccess(bean);
		} else {
			mListener.onFailure(null, base.code, base.msg, true);
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		mListener.onFailure(t, ERROR_NETWORK, strMsg, false);
	}
}
