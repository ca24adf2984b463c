package galmenix.android.ltl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.lang.ref.WeakReference;

abstract class BaseDialog<T extends BaseTheme> implements DialogInterface.OnDismissListener {
    protected Context context;
    private final String TAG = "LatestRelease";
    protected Dialog dialog;
    private WeakReference<Context> contextWeakReference;
    private AppVersion requestVersionInfo = null;
    private T appearance;

    public BaseDialog(Context context, T appearance) {
        this.contextWeakReference = new WeakReference<>(context);
        this.context = contextWeakReference.get();
        this.appearance = appearance;

        dialog = new Dialog(context);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(onCreateView(appearance.layoutId));
        dialog.create();
    }

    protected View onCreateView(int layoutId) {
        View rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
        onInitView(rootView);
        customizeTheme(appearance);
        return rootView;
    }

    protected abstract void onInitView(View rootView);

    protected abstract void customizeTheme(T appearance);

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (dialog != null && dialog.isShowing() || !(context instanceof Activity)) {
            Log.i(TAG, "(onShow) Not Activity Instance!");
            return;
        } else {
            try {
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (!(dialog != null && dialog.isShowing()) || !(context instanceof Activity)) {
            Log.i(TAG, "(onShow) Not Activity Instance!");
        } else {
            dialog.dismiss();
        }
    }

    protected boolean isForceUpdate() {
        return appearance.isForceUpdate();
    }

    protected boolean isAlwaysShow() {
        return appearance.isAlwaysShow();
    }

    /**
     * 设置HTML文本
     */
    protected void setHtmlText(TextView textView, String htmlStr) {
        textView.setText(MarketPlace.isNougat() ?
                Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(htmlStr));
    }

    public AppVersion getRequestVersionInfo() {
        if (requestVersionInfo == null) {
            requestVersionInfo = LatestRelease.getCurrentVersionInfo(context);
        }
        return requestVersionInfo;
    }
}
