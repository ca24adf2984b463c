/*
 * Passes a request's single string result, or its error, back to the owning BaseEventRequest.
 */
package app.fenvavia.event;

import io.reactivex.observers.DisposableSingleObserver;

class ResponseObserver extends DisposableSingleObserver<String> {
    final BaseEventRequest request;

    ResponseObserver(BaseEventRequest request) {
        this.request = request;
    }

    @Override
    public void onError(Throwable e) {
        request.handleError(e);
    }

    @Override
    public void onSuccess(String s) {
        // An exception from handleResponse goes to onError, so setEventRecorded(true) is skipped
        // and the event is marked unrecorded.
        try {
            request.handleResponse(s);
            request.setEventRecorded(true);
        } catch (Exception e) {
            onError(e);
        }
    }
}
