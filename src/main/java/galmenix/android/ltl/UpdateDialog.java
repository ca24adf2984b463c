/*
 * MVP contract for an update dialog. The view supplies its context and the requested version info
 * and shows or hides loading. It then receives either the recent changes with an update URL, or an
 * error. The presenter's update drives the check.
 */
package galmenix.android.ltl;

import android.content.Context;

/**
 * Update dialog
 */
interface UpdateDialog {
    interface View extends BaseView<Presenter> {

        Context getContext();

        void showLoading();

        void hideLoading();

        boolean shouldShowLoading();

        AppVersion getRequestVersionInfo();

        void onUpdateAvailable(String htmlRecentChanges, String updateUrl);

        void onUpdateNotAvailable(String error);

        void showDialog();

        void cancelUpdate();

        void dismissDialog();

        void executePresenter();
    }

    interface Presenter extends BasePresenter {
        void update();
    }
}
