/*
 * Front for the music server: request sends a GET to musicUrl, and requestUrl passes any url,
 * method, result code and listener to NetBridge.
 */
package unnamed;

import com.sc.bells.net.RequestParams;

//网络请求器
public class HttpRequester {
	// 音乐服务器地址
	public static final String musicUrl = "http://bells.example:5010/music";

	/**
	 * 以GET方式请求音乐服务器
	 */
	public void request(RequestParams params, ResponseListener listener, int code) {
		requestUrl(musicUrl, params, "GET", code, listener);
	}

	public void requestUrl(String url, RequestParams params, String method, int code, ResponseListener listener) {
		NetBridge.dispatch(url, params, method, code, listener);
	}
}
