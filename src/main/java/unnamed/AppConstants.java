/*
 * Shared settings: the bell list page size and the bells subdirectory.
 */
package unnamed;

import java.io.File;

public final class AppConstants {
	//每页铃声数
	public static int pageSize = 20;
	public static final String bellsDir = File.separator+"bells";
}
