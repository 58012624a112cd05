/*
 * Title-bar activity that collects RxJava subscriptions through addToComposite and drops them all
 * when it is destroyed.
 */
package com.alleno.prototype.common.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseRxTitleActivity extends BaseTitleActivity {


    protected CompositeSubscription subscriptions = new CompositeSubscription();


    protected void addToComposite(Subscription subscription) {
        subscriptions.add(subscription);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every held subscription but leaves the composite usable.
        subscriptions.clear();
    }
}
