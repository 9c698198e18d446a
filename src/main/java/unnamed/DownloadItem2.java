/*
 * A Bell with download bookkeeping: state, progress, byte counts and the file's MD5.
 */
package unnamed;

/**
 * 下载任务. taskState 0: 等待, 1: 暂停, 2: 完成
 */
public class DownloadItem2 extends Bell {
	public int taskState;
	public int progress;
	// 文件总大小, bytes
	public int sumSize;
	// 已下载大小, bytes
	public int downloadSize;
	public String fileMd5;
}
