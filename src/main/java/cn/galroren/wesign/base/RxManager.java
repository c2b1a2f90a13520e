package cn.galroren.wesign.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The subscriptions a presenter starts, so that they can all be ended with its screen.
 */
public class RxManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void clear() {
        subscriptions.clear();
    }
}
