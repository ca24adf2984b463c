/*
 * An RxJava action that, when run, force-cancels every AndroidNetworking request registered under
 * the wrapped request's tag.
 */
package app.fenvavia.event;

import com.androidnetworking.AndroidNetworking;

import io.reactivex.functions.Action;

class CancelRequestAction implements Action {

    final BaseEventRequest request;

    CancelRequestAction(BaseEventRequest request) {
        this.request = request;
    }

    @Override
    public void run() {

        AndroidNetworking.forceCancel(request.getTag());
    }
}
