/*
 * Callable that yields the current Firebase instance ID, read through Firelytic's accessor when
 * the call runs.
 */
package app.fenvavia;

import java.util.concurrent.Callable;

class InstanceIdFetcher implements Callable<String> {
    final Firelytic firelytic;
    InstanceIdFetcher(Firelytic firelytic) {
        this.firelytic = firelytic;
    }

    @Override public String call() {
        return firelytic.getFirebaseInstanceId().getId();
    }
}
