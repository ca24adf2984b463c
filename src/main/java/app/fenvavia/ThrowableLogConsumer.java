/*
 * RxJava error handler that prints the stack trace and forwards the throwable to crashlytics as
 * non-fatal when that field is set.
 */
package app.fenvavia;

import io.reactivex.functions.Consumer;

class ThrowableLogConsumer implements Consumer<Throwable> {
    final Firelytic firelytic;

    ThrowableLogConsumer(Firelytic firelytic) {
        this.firelytic = firelytic;
    }

    @Override public void accept(Throwable throwable) {
        throwable.printStackTrace();
        if (firelytic.crashlytics != null) {
            firelytic.crashlytics.logNonFatal(throwable);
        }
    }
}
