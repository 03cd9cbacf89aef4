/*
 * Listens for the system broadcast that closes system dialogs and turns its reason extra into
 * calls on a HomeKeyListener. The home-key reason calls onHomeKey, the recent-apps reason calls
 * onRecentApps, and any other reason is ignored. Callers set a listener, then call register, and
 * later call unregister on the same context.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {
	/**
	 * This single context both registers and unregisters, and Android requires a receiver to be
	 * unregistered from the context it was registered on.
	 */
	private Context context;
	private IntentFilter intentFilter;
	private HomeKeyListener homeKeyListener;
	private DialogReceiver dialogReceiver;

	public HomeKeyWatcher(Context context) {
		this.context = context;
		// The filter matches only the close-system-dialogs action, and DialogReceiver then splits
		// it by its reason extra.
		intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setListener(HomeKeyListener homeKeyListener) {
		this.homeKeyListener = homeKeyListener;
		// The receiver is created only here, so register() does nothing until a listener has been
		// set. A later listener keeps the receiver, so a registered one can still be unregistered.
		if (dialogReceiver == null)
			dialogReceiver = new DialogReceiver();
	}

	public void register() {
		if (dialogReceiver != null) {
			context.registerReceiver(dialogReceiver, intentFilter);
		}

	}

	/**
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, so call this only after register.
	 */
	public void unregister() {
		if (dialogReceiver != null) {
			context.unregisterReceiver(dialogReceiver);
		}
	}

	/**
	 * Both callbacks are empty, so a subclass overrides only the events it needs.
	 */
	public static class HomeKeyListener {
		public void onHomeKey() {
		}

		public void onRecentApps() {
		}
	}

	/**
	 * An inner class, so it reads the watcher's current homeKeyListener on each broadcast; a
	 * listener set after register takes effect from the next broadcast.
	 */
	class DialogReceiver extends BroadcastReceiver {
		final String reasonKey = "reason";
		final String globalActionsValue = "globalactions";
		final String recentAppsValue = "recentapps";
		final String homeKeyValue = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				// Broadcasts without a reason extra are ignored.
				if (reason != null) {
					// Every reason is logged, including ones that reach no listener.
					Log.e("hg", "action:" + action + ",reason:" + reason);
					if (homeKeyListener != null) {
						// Other reasons, such as globalactions, call nothing.
						if (reason.equals(homeKeyValue)) {
							homeKeyListener.onHomeKey();
						} else if (reason.equals(recentAppsValue)) {
							homeKeyListener.onRecentApps();
						}
					}
				}
			}
		}
	}

}
