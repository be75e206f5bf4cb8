// Stand-in for Crashlytics (com.crashlytics.android, Fabric's crash-report kit). Not the real library:
// it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
