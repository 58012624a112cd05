/*
 * Both getters return the same LiveData, so observing either one sees the single flag, which
 * starts as false.
 */
package com.alleno.prototype;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/** The red dot that tells an app update is waiting; the update check sets it, the views observe it. */
public class HomeBadgeProvider {
    private final MutableLiveData<Boolean> updateBadge = new MutableLiveData<>(false);

    public LiveData<Boolean> visibleLiveData() {
        return updateBadge;
    }

    public LiveData<Boolean> redDotLiveData() {
        return updateBadge;
    }

    public void setUpdateBadge(boolean visible) {
        // setValue may only be called on the main thread; Android throws if it is called from any
        // other thread.
        updateBadge.setValue(visible);
    }
}
