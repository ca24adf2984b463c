package galmenix.android.ltl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Market Place playstore
 */
public final class MarketPlace {
    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Falls back to the platform default app icon when the package manager lookup throws.
     */
    public static Drawable getAppIcon(Context context) {
        Drawable drawable;
        try {
            drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception e) {
            drawable = context.getDrawable(android.R.drawable.sym_def_app_icon);
        }
        return drawable;
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void openMarketPlace(Context context) {
        openMarketPlace(context, "");
    }

    public static void openMarketPlace(Context context, String pkg) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri packageUri;
        if (TextUtils.isEmpty(pkg))
            packageUri = Uri.parse("market://details?id=" + context.getPackageName());
        else if (pkg.startsWith("market://")) packageUri = Uri.parse(pkg);
        else packageUri = Uri.parse("market://details?id=" + pkg);
        try {
            goToMarket.setData(packageUri);
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }
}
