/*
 * MVP contract where the presenter's update check passes latest release info to the view's
 * notifyUpdates.
 */
package galmenix.android.ltl;

interface UpdateNotification {
    interface View extends BaseView<Presenter> {

        AppVersion getRequestVersionInfo();

        void notifyUpdates(LatestReleaseInfo releaseInfo);

        void executePresenter();
    }

    interface Presenter extends BasePresenter {
        void update();
    }
}
