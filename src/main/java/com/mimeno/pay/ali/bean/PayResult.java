package com.mimeno.pay.ali.bean;

import android.text.TextUtils;

/**
 * Reads the string the Alipay SDK returns, of the form
 * "resultStatus={9000};memo={...};result={...}". Braces may nest inside a value, so the string
 * is split only at ';' outside braces.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		int depth = 0;
		int start = 0;
		for (int i = 0; i <= rawResult.length(); i++) {
			char c = i < rawResult.length() ? rawResult.charAt(i) : ';';
			if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			} else if (c == ';' && depth <= 0) {
				readPair(rawResult.substring(start, i));
				start = i + 1;
			}
		}
	}

	private void readPair(String pair) {
		int eq = pair.indexOf('=');
		if (eq < 0) {
			return;
		}
		String key = pair.substring(0, eq).trim();
		String value = pair.substring(eq + 1).trim();
		if (value.startsWith("{") && value.endsWith("}")) {
			value = value.substring(1, value.length() - 1);
		}
		if ("resultStatus".equals(key)) {
			resultStatus = value;
		} else if ("result".equals(key)) {
			result = value;
		}
	}

	/** The status code, e.g. "9000" paid, "8000" being confirmed, "6001" cancelled. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
