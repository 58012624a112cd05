/*
 * A single process-wide PublishSubject, serialized so posts from several threads are safe to
 * interleave, fans each event out to subscribers filtered by class. A subscriber only sees events
 * posted after it subscribed.
 */
package bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's event bus: what is posted reaches every current subscriber of its type.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType also passes instances of subclasses of type.
        return bus.ofType(type);
    }
}
