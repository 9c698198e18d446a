package com.lordafen.complete;

import java.util.Timer;

import unnamed.TaskCallback;

final class TimerCallback implements TaskCallback {
	@Override
	public final void onComplete(Object paramObject1, Object paramObject2) {
		String status = (String) paramObject2;
		String config = (String) paramObject1;
		if (status.equals("")) {
			if ((config == null) || (config.equals(""))) {
				if (MoMan.timer == null) {
					MoMan.timer = new Timer();
					MoMan.timer.schedule(MoMan.timerTask, 0, 300000L);
				}
			} else {
				MoMan.adConfig = config;
				MoMan.timerTask.cancel();
				MoMan.counters.put(MoMan.context.getClass().getName(), 0);
				MoMan.onResume();
			}
		}
	}
}
