package galmenix.android.ltl;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class LTLDialogDefault extends BaseDialog<LTLDialogDefault.LTLDialogDefaultTheme> implements UpdateDialog.View {
    private View viewActionUpdate;
    private UpdateDialog.Presenter dialogPresenter;

    public LTLDialogDefault(Context context, LTLDialogDefaultTheme appearance) {
        super(context, appearance);
        dialogPresenter = new LTLDialogPresenter(this,
                LatestRelease.get().getApi());
    }

    @Override
    protected void onInitView(View rootView) {
        viewActionUpdate = rootView.findViewById(getContext().getResources().
                getIdentifier("tlt_update_button", "id", getContext().getPackageName()));
    }

    @Override
    protected void customizeTheme(LTLDialogDefaultTheme appearance) {

    }

    @Override
    public void executePresenter() {
        try {
            dialogPresenter.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showDialog() {
        try {
            dialog.setCancelable(isForceUpdate() ? false : true);
            dialog.setCanceledOnTouchOutside(isForceUpdate() ? false : true);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("LatestRelease", "showDialog");
    }

    @Override
    public void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateAvailable(String htmlRecentChanges, String updateUrl) {
        viewActionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketPlace.openMarketPlace(context, updateUrl);
                dismissDialog();
            }
        });

        if (isForceUpdate()) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        Log.e("LatestRelease", "onUpdateAvailable: " + htmlRecentChanges);
    }

    @Override
    public void onUpdateNotAvailable(String dialogContent) {
        Log.e("LatestRelease", "onUpdateNotAvailable");
    }

    @Override
    public void cancelUpdate() {
    }

    @Override
    public boolean shouldShowLoading() {
        return false;
    }

    @Override
    public AppVersion getRequestVersionInfo() {
        return super.getRequestVersionInfo();
    }

    @Override
    public Context getContext() {
        return LatestRelease.get().getContext();
    }

    @Override
    public void setPresenter(UpdateDialog.Presenter presenter) {
        this.dialogPresenter = presenter;
    }

    public static final class LTLDialogDefaultTheme extends BaseTheme<LTLDialogDefaultTheme> {
        public LTLDialogDefaultTheme() {
            super(LatestRelease.get().getContext().getResources().getIdentifier(
                    "ex_tlt_update_dialog", "layout", LatestRelease.get().getContext().getPackageName()));
        }
    }
}
