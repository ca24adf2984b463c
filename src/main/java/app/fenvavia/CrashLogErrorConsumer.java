/*
 * RxJava error handler that first clears the Firelytic instance's registered-on-server flag, then
 * prints the stack trace and reports the throwable to crashlytics as non-fatal.
 */
package app.fenvavia;

import io.reactivex.functions.Consumer;

class CrashLogErrorConsumer implements Consumer<Throwable> {
    final Firelytic firelytic;

    CrashLogErrorConsumer(Firelytic firelytic) {
        this.firelytic = firelytic;
    }

    @Override
    public void accept(Throwable throwable) {
        firelytic.setRegisteredOnServer(false);
        throwable.printStackTrace();
        // crashlytics may be absent, so reporting is skipped rather than risking a
        // NullPointerException; the flag reset and stack trace still happen.
        if (firelytic.crashlytics != null) {
            firelytic.crashlytics.logNonFatal(throwable);
        }
    }
}
