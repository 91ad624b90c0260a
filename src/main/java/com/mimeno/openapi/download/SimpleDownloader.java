package com.mimeno.openapi.download;

import com.mimeno.login.api.bean.VerificationCode;
import com.mimeno.sdkimpl.common.httpClient.FinalHttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET downloads (avatar image, captcha image). Call it on a worker thread.
 */
public class SimpleDownloader {

    private static final int TIMEOUT_MS = 15000;
    /** Response header that carries the certificate issued with a captcha. */
    private static final String HEADER_USER_CERTIFICATE = "userCertificate";

    public SimpleDownloader() {
    }

    /**
     * The response body, or null when the request fails or the status is not 200.
     */
    public byte[] download(String url) {
        VerificationCode result = get(url);
        return result == null ? null : result.imageCode;
    }

    /**
     * The captcha image in imageCode and the "userCertificate" response header in
     * userCertificate (null when the header is absent); null when the request fails.
     */
    public VerificationCode getFromHttpHeader(String url) {
        return get(url);
    }

    private VerificationCode get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                VerificationCode result = new VerificationCode();
                result.userCertificate = conn.getHeaderField(HEADER_USER_CERTIFICATE);
                result.imageCode = FinalHttp.readAll(conn.getInputStream());
                return result;
            } finally {
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
