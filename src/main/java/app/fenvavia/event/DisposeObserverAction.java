/*
 * An RxJava action that disposes the wrapped request's subscriber when run; the isDisposed check
 * makes repeated runs do nothing.
 */
package app.fenvavia.event;

import io.reactivex.functions.Action;

class DisposeObserverAction implements Action {

    final BaseEventRequest request;

    DisposeObserverAction(BaseEventRequest request) {
        this.request = request;
    }

    @Override
    public void run() {

        if (!request.subscriber.isDisposed())
            request.subscriber.dispose();
    }
}
