/*
 * Notified, with no arguments, once an image has been loaded.
 */
package unnamed;

//图片下载完成的回调
public interface ImageCallback {
	public void onImageLoaded();
}
