/*
 * Handles a callback whose code must be empty. An empty result starts a single MoMan timer that
 * runs timerTask every 300000 ms (five minutes). A non-empty result is stored as adConfig, cancels
 * that task, resets the context's counter to 0 and resumes MoMan.
 */
package com.lordafen.complete;

import java.util.Timer;

import unnamed.TaskCallback;

final class TimerCallback implements TaskCallback {
	@Override
	public final void onComplete(Object result, Object code) {
		String status = (String) code;
		String config = (String) result;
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
