/*
 * Ties service calls to the activity's life: a subclass keeps its current call in mCall or adds
 * more through addCall, and onDestroy stops every one of them after the superclass has run its own
 * teardown.
 */
package com.alleno.prototype.common.base;

import java.util.ArrayList;
import java.util.List;

import app.network.StopHandle;

/**
 * The app's activity: BaseTxActivity plus the service calls it started, stopped when it closes.
 */
public abstract class BaseActivity extends BaseTxActivity {
    protected StopHandle mCall;
    private final List<StopHandle> calls = new ArrayList<>();

    /**
     * A null call is skipped, so the loop in onDestroy never has to check for it.
     */
    protected void addCall(StopHandle call) {
        if (call != null) {
            calls.add(call);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            mCall.stop();
        }
        for (StopHandle call : calls) {
            call.stop();
        }
    }
}
