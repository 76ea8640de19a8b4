// Stand-in for the Umeng push SDK's PushAgent: there is no push service here, so the agent
// exists for its callers and does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public void enable() {
    }
}
