/*
 * Click listener that posts empty message 28675 to its handler, whichever view was clicked.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

final class AboutCloseListener implements View.OnClickListener
{
	private Handler handler;
	AboutCloseListener(Handler handler){this.handler=handler;}
	@Override
	public final void onClick(View v)
	{
		handler.sendEmptyMessage(28675);
	}
}
