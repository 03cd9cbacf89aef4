/*
 * Robolectric test that clicking the image of each created watch widget starts Start_Activity. Two
 * widgets are created from R.layout.widget, and after each click the started intent is read from
 * the application's shadow.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WatchWidgetTest {
    @Test
    public void everyWidgetOpensStartActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        for (int id : manager.createWidgets(WatchWidget.class, R.layout.widget, 2)) {
            // The click fires the widget's pending intent, and Robolectric records the start on
            // the application.
            manager.getViewFor(id).findViewById(R.id.image).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Start_Activity.class.getName(), started.getComponent().getClassName());
        }
    }
}
