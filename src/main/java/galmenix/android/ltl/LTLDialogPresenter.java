package galmenix.android.ltl;

import android.text.TextUtils;

import io.reactivex.observers.DisposableSingleObserver;

final class LTLDialogPresenter implements UpdateDialog.Presenter, LatestReleaseCallback {
    private UpdateDialog.View dialogView;
    private LatestReleaseApi latestReleaseApi;
    private DisposableSingleObserver<LatestReleaseInfo> versionInfoDisposable;

    public LTLDialogPresenter(UpdateDialog.View dialogView, LatestReleaseApi latestReleaseApi) {
        this.dialogView = dialogView;
        this.latestReleaseApi = latestReleaseApi;
        this.dialogView.setPresenter(this);
    }

    @Override
    public void dispose() {
        if (versionInfoDisposable != null && !versionInfoDisposable.isDisposed()) {
            versionInfoDisposable.dispose();
        }
        if (this.latestReleaseApi != null) {
            this.latestReleaseApi.cancelRequests();
        }
    }

    @Override
    public void update() {
        versionInfoDisposable = latestReleaseApi.
                getVersionInfo(dialogView.getRequestVersionInfo(), this);
    }

    @Override
    public void onFetching() {
        if (this.dialogView.shouldShowLoading()) {
            dialogView.showDialog();
            dialogView.showLoading();
        }
    }

    @Override
    public void onFetchSuccess(LatestReleaseInfo latestReleaseInfo) {
        if (latestReleaseInfo == null) {
            return;
        }
        dialogView.hideLoading();
        boolean isAppIdEquals = TextUtils.equals(latestReleaseInfo.getAppId(),
                dialogView.getRequestVersionInfo().getAppId());
        boolean isHighestVersion = latestReleaseInfo.getVersion() >
                dialogView.getRequestVersionInfo().getAppVersion();
        boolean isUpdateAvailable = isAppIdEquals && isHighestVersion;
        if (isUpdateAvailable) {
            if (!dialogView.shouldShowLoading()) {
                dialogView.showDialog();
            }
            dialogView.onUpdateAvailable(latestReleaseInfo.getRecentChangesHtml(),
                    latestReleaseInfo.getUpdateUrl());
        } else {
            dialogView.onUpdateNotAvailable("No content to update!");
        }
    }

    @Override
    public void onFetchFailure(Throwable throwable) {
        latestReleaseApi.cancelRequests();
        dialogView.cancelUpdate();
    }
}
