// Stand-in for Crashlytics, the crash-report kit: sends no reports.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
