/*
 * Tests HomeKeyWatcher by registering it against the application, sending a close-system-dialogs
 * broadcast with a chosen reason, and recording which listener callback ran. send() registers,
 * broadcasts, drains the main looper so the broadcast is delivered, then unregisters. It returns
 * the trimmed record and clears it for the next call. A separate test checks that replacing the
 * listener after register leaves no extra receiver behind once unregister runs.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyWatcherTest {
    /**
     * Shared by every send() call within one test. Each callback appends a word and a trailing
     * space, which trim() later removes.
     */
    private final StringBuilder calls = new StringBuilder();

    /** Sends ACTION_CLOSE_SYSTEM_DIALOGS with the reason (null: none) to a registered watcher. */
    private String send(String reason) {
        HomeKeyWatcher watcher = new HomeKeyWatcher(RuntimeEnvironment.getApplication());
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                calls.append("home ");
            }

            @Override
            public void onRecentApps() {
                calls.append("recents ");
            }
        });
        watcher.register();
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts arrive through the main looper, so without idling no callback would have run
        // before the record is read.
        shadowOf(Looper.getMainLooper()).idle();
        watcher.unregister();
        String got = calls.toString().trim();
        // Clearing the buffer lets one test call send() several times, as the recent-apps test
        // does with three reasons.
        calls.setLength(0);
        return got;
    }

    @Test
    public void homeKeyReachesOnHomeKey() {
        assertEquals("home", send("homekey"));
    }

    @Test
    public void aNewListenerKeepsTheRegisteredReceiverSoUnregisterReleasesIt() {
        // Counting receivers first makes the check hold whatever receivers the application already
        // has registered.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        HomeKeyWatcher watcher = new HomeKeyWatcher(RuntimeEnvironment.getApplication());
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener());
        watcher.register();
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener());
        watcher.unregister();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void recentAppsReachesOnRecentAppsAndOtherReasonsNothing() {
        assertEquals("recents", send("recentapps"));
        // A reason other than homekey or recentapps, or no reason extra at all, reaches neither
        // callback and gives an empty string.
        assertEquals("", send("globalactions"));
        assertEquals("", send(null));
    }
}
