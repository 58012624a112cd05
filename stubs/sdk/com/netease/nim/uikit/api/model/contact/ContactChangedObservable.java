/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: tells its observers the users the store adds or changes. */
package com.netease.nim.uikit.api.model.contact;

import com.netease.nimlib.sdk.NimStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactChangedObservable {
    private final List<ContactChangedObserver> observers = new CopyOnWriteArrayList<>();

    public ContactChangedObservable() {
        NimStore.observeUsers(accounts -> {
            for (ContactChangedObserver o : observers) o.onAddedOrUpdatedFriends(accounts);
        }, true);
    }

    public void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) observers.add(observer);
    }
}
