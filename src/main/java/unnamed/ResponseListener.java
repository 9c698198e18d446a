/*
 * Implementations must hand UI work to the main thread, as ActMain does through its Handler.
 */
package unnamed;

//网络请求结果回调, 在请求线程中调用
public interface ResponseListener {
	public void onSuccess(int code, String body);
	public void onFailure(String error);
}
