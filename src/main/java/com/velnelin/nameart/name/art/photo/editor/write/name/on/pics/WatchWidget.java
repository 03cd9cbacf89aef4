/*
 * Widget provider that, on each update, builds one RemoteViews from R.layout.widget and makes a
 * tap on R.id.image launch Start_Activity through a PendingIntent. It then pushes that same view
 * to every widget id it was given.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		Intent intent = new Intent(context, Start_Activity.class);
		// The request code and flags are both 0 and the intent is the same each time, so each
		// update gets a PendingIntent matching the earlier one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		updateViews.setOnClickPendingIntent(R.id.image, pendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
	}
}
