// Stand-in for the maker's in-app update library, which is not served here: no update is ever
// offered, so every call does nothing.
package com.lantevik.library.UpdateManager;

import android.app.Activity;

public final class UpdateManager {
    /** Told an update status code. */
    public interface a {
        void a(int status);
    }

    private UpdateManager() {}

    public static UpdateManager h(Activity activity) { return new UpdateManager(); }

    /** Sets the update mode. */
    public void u(int mode) {}

    /** Starts the update check. */
    public void x() {}

    /** Sets the status listener; it is never called since no update is offered. */
    public void t(a listener) {}

    /** Resumes a pending update (none). */
    public void p() {}
}
