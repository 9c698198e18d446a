/*
 * Plain data record for one ringtone, used by list rows, playback and downloads; subclasses add
 * download and local-music fields.
 */
package unnamed;

import com.sc.bells.R;

/**
 * 铃声信息
 */
public class Bell {
	public String bellId;
	public String name;
	public String artist;
	public String size;
	// 来源
	public String res;
	// 评分
	public int score;
	public String url;
	// 下载次数
	public String count;
	// 本地文件路径
	public String path;
	// 列表行的背景色, 选中时为 R.color.itemSelected
	public int backgroundColorId = R.color.contentBackground;
}
