package app.fenvavia.event;

import app.fenvavia.Util;

import com.androidnetworking.error.ANError;

import io.reactivex.functions.Predicate;

class RetryPredicate implements Predicate<Throwable> {

    final RetryWhenFunction parent;
    int retries;

    RetryPredicate(RetryWhenFunction parent) {
        this.parent = parent;
        this.retries = 0;
    }

    @Override
    public boolean test(Throwable throwable) {

        boolean underLimit = retries++ < parent.request.getRetryCount();
        boolean shouldRetry = false;

        if (throwable instanceof ANError) {

            // network errors are retried only while online and under the limit
            shouldRetry = Util.isNetworkAvailable(parent.request.context) && underLimit;

        } else if (Util.isNetworkAvailable(parent.request.context)) {

            // other errors are retried only if the event has not been recorded yet
            shouldRetry = !parent.request.isEventRecorded() && underLimit;

        }

        return shouldRetry;
    }
}
