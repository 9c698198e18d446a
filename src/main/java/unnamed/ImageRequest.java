/*
 * Plain holder for one image load: source url, save path, target view and size type.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * 图片下载请求: 地址, 本地保存路径, 显示的控件及尺寸类型("big", "middle", "small")
 */
public class ImageRequest {
	public Context context;
	public String url;
	public String path;
	public View view;
	public String type;
}
