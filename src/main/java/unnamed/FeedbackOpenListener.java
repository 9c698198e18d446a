/*
 * Click listener that posts empty message 32774 to its handler, whichever view was clicked.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

final class FeedbackOpenListener implements View.OnClickListener
{
	private Handler handler;
	FeedbackOpenListener(Handler handler){this.handler=handler;}
	@Override
	public final void onClick(View v)
	{
		handler.sendEmptyMessage(32774);
	}
}
