package unnamed;

import android.os.Handler;
import android.view.View;

final class ItemActionListener implements View.OnClickListener
{
	private Handler handler;
	ItemActionListener(Handler handler){this.handler=handler;}
	@Override
	public final void onClick(View v)
	{
		// The tag must be a ButtonTag whose item is a Bell; unknown actions are ignored.
		ButtonTag buttonTag=(ButtonTag)v.getTag();
		Bell bell=(Bell)buttonTag.item;
		switch(buttonTag.action)
		{
			case 32775:
				handler.obtainMessage(28677,bell.path).sendToTarget();
			break;
			case 32776:
				handler.obtainMessage(28678,bell.path).sendToTarget();
				break;
			default:
				break;
		}
	}
}
