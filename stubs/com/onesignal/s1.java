// Stand-in for the OneSignal push SDK (under the caller's scrambled names), which is not served
// here: the builder records its settings, and nothing registers or receives pushes.
package com.onesignal;

import android.content.Context;

public final class s1 {
    private s1() {}

    /** How notifications show while the app is in front. */
    public enum c0 { Notification }

    /** Starts the setup builder. */
    public static q p1(Context context) { return new q(); }

    /** Setup builder. */
    public static final class q {
        private c0 displayType;
        private boolean unsubscribeWhenDisabled;
        private boolean started;

        /** Sets the in-focus display type. */
        public q a(c0 type) { displayType = type; return this; }

        /** Sets the unsubscribe-when-notifications-disabled flag. */
        public q c(boolean value) { unsubscribeWhenDisabled = value; return this; }

        /** Finishes setup; nothing is started beyond recording it. */
        public void b() { started = true; }
    }
}
