/*
 * Turns each error that is allowed through into a one-item timer, so the retry waits the request's
 * retry interval, read in seconds on every error.
 */
package app.fenvavia.event;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

class RetryDelayFunction implements Function<Throwable, Publisher<?>> {

    final RetryWhenFunction parent;

    RetryDelayFunction(RetryWhenFunction parent) {
        this.parent = parent;
    }

    @Override
    public Publisher<?> apply(Throwable throwable) {
        return Flowable.timer(parent.request.getRetryInterval(), TimeUnit.SECONDS);
    }
}
