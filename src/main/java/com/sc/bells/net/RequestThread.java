/*
 * Runs one blocking HttpHelper.sendRequest on its own thread and reports to the listener from that
 * thread. A non-empty body goes to onSuccess with the caller's code, an empty or null body goes to
 * onFailure, and any thrown exception becomes onFailure("Exception").
 */
package com.sc.bells.net;

import unnamed.ResponseListener;

final class RequestThread extends Thread {
    private String url;
    private String method;
    private RequestParams params;
    private ResponseListener listener;
    private int code;

    RequestThread(final String url, final String method, final RequestParams params, final ResponseListener listener, final int code) {
        super();
        this.url = url;
        this.method = method;
        this.params = params;
        this.listener = listener;
        this.code = code;
    }

    @Override
    public final void run() {
        try {
            final String response = HttpHelper.sendRequest(url, method, params);

            if (response != null && !"".equals(response)) {
                this.listener.onSuccess(this.code, response);
            } else {
                this.listener.onFailure(response);
            }
        } catch (final Exception e) {
            this.listener.onFailure("Exception");
        }
    }
}
