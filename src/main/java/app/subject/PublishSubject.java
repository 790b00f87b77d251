package app.subject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Converts a Consumer into a Subject. Note that all subscribers subscribed to this subject receive the same
 * value accepted by this consumer.
 *
 * @param <T> The class of values handled.
 */
public final class PublishSubject<T> extends Subject<T> {

    /**
     * Used when no subscription exists.
     */
    public static final Subscription[] EMPTY = new Subscription[0];

    /**
     * The current subscriptions, replaced atomically on every change.
     */
    public final AtomicReference<Subscription<T>[]> subscribers = new AtomicReference<>(EMPTY);

    /**
     * Delivers the value to each subscription present when the array is read, skipping disposed
     * ones.
     */
    @Override
    public final void accept(T value) {

        // Null is rejected before any observer is called, so a failed call delivers nothing to
        // anyone.
        if (value == null)
            throw new NullPointerException("value == null");

        // Iterates one snapshot of the array: subscriptions added meanwhile miss this value, and
        // ones disposed meanwhile are still visited but skipped by their flag.
        for (final Subscription<T> subscription : subscribers.get()) {
            if (subscription.get()) continue;
            subscription.observer.onNext(value);
        }
    }

    @Override public final void subscribeActual(Observer<? super T> observer) {

        // The observer gets its handle before the subscription is added, so it may dispose inside
        // onSubscribe; values accepted in that window are not delivered to it.
        final Subscription<T> subscription = new Subscription<>(observer, this);
        observer.onSubscribe(subscription);

        // Copy-on-write: each attempt builds an array one larger from the current snapshot and
        // swaps it in with compareAndSet, starting over if another thread swapped first.
        while (true) {

            // Subscription array
            final Subscription<T>[] subscription_array = subscribers.get();

            // Length of array
            final int length = subscription_array.length;

            // Create a new array and increase the length by 1
            Subscription[] temporary_array = new Subscription[length + 1];

            // Copy subscription array to new array
            System.arraycopy(subscription_array, 0, temporary_array, 0, length);

            // Put subscription at last index
            temporary_array[length] = subscription;

            // Atomically update the collection of subscriptions;
            // if the collection was changed meanwhile, start over with the new one.
            boolean subscription_updated = false;

            // Continuously attempt to insert the subscription
            while(true) {

                // In case of success, the updated boolean will be true
                if (subscribers.compareAndSet(subscription_array, temporary_array))
                    subscription_updated = true;

                    // Else, retry while the collection is still unchanged
                else if (subscribers.get() == subscription_array)
                    continue;

                // If successfully inserted, check if the subscription was disposed during the
                // initialization
                if (subscription_updated) {

                    // A dispose that ran before insertion found nothing to remove, so the flag is
                    // checked again after the swap.
                    if (subscription.get())
                        remove(subscription);

                    return;
                }

                // The collection was changed meanwhile
                break;
            }
        }
    }

    /**
     * Remove the subscription from the subject.
     *
     * @param subscription to be removed from the subject.
     */
    public final void remove(final Subscription<T> subscription) {

        boolean updated;

        do {

            Subscription<T>[] subscription_array = subscribers.get();

            // Identity check: removing the last subscription stores EMPTY itself, and adding
            // always makes an array of length one or more, so an empty subject always holds this
            // shared instance.
            if (subscription_array == EMPTY) return;

            int length = subscription_array.length;

            // Matched by reference; a subscription not in the array, already removed or never
            // added, leaves the array unchanged.
            int index = -1;

            updated = false;

            for (int i = 0; i < length; i++) {
                if (subscription_array[i] == subscription) {

                    index = i;
                    break;
                }
            }

            if (index < 0) return;

            Subscription<T>[] temporary_array;

            if (length == 1)
                temporary_array = EMPTY;

            else {

                // Copies around the removed slot; e.g. length 4, index 1 keeps elements 0, 2 and
                // 3.
                temporary_array = new Subscription[length - 1];

                System.arraycopy(subscription_array, 0, temporary_array, 0, index);

                System.arraycopy(subscription_array, index + 1,
                        temporary_array, index, length - index - 1);
            }

            // Retry while the collection is still unchanged, otherwise start over
            do {

                // Retries only while the array is unchanged; any other change restarts the search,
                // since the index may have moved.
                if (subscribers.compareAndSet(subscription_array, temporary_array)) {

                    updated = true;
                    break;
                }

            } while (subscribers.get() == subscription_array);

        } while (!updated);

    }

    /**
     * An disposable subscription with removal ability.
     *
     * @param <T> the value type.
     */
    public static final class Subscription<T> extends AtomicBoolean implements Disposable {

        /**
         * An unique identifier for serialization over same versions.
         */
        private static final long serialVersionUID = 3562861878281475070L;

        /**
         * The observer of this subscription.
         */
        public final Observer<? super T> observer;

        /**
         * The subject holding this subscription.
         */
        public final PublishSubject<T> subject;

        /**
         * Constructor for creating a disposable subscription with removal ability.
         *
         * @param observer of this subscription.
         * @param subject  of this subscription.
         */
        public Subscription(Observer<? super T> observer, PublishSubject<T> subject) {

            this.observer = observer;
            this.subject = subject;
        }

        @Override public final void dispose() {

            // compareAndSet lets only the first dispose call reach the subject; later calls do
            // nothing.
            if (compareAndSet(false, true)) subject.remove(this);
        }

        @Override public final boolean isDisposed() {
            return get();
        }
    }
}
