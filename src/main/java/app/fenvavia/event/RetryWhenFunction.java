/*
 * Builds the retryWhen handler that limits and delays a request's retries.
 */
package app.fenvavia.event;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

class RetryWhenFunction implements Function<Flowable<Throwable>, Publisher<?>> {

    final BaseEventRequest request;

    RetryWhenFunction(BaseEventRequest request) {
        this.request = request;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> throwableFlowable) {
        // A false predicate completes takeWhile, so retryWhen completes the stream instead of
        // erroring; each apply gets a fresh retry counter.
        return throwableFlowable.takeWhile(new RetryPredicate(this))
                .flatMap(new RetryDelayFunction(this));
    }
}
