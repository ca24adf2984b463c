/*
 * Static helpers for app and device facts: query-string parsing, install source, SDK levels,
 * package version, today's date as an int, network state and a Play services check. String
 * constants are decoded once into keys, and the public skipChecks flag bypasses several guards.
 * Checked exceptions pass through rethrow unchanged, so the public methods declare none.
 */
package app.fenvavia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import app.fenvavia.exceptions.DeviceUnsupportedException;
import app.fenvavia.exceptions.GooglePlayServicesNotInstalledException;
import app.fenvavia.exceptions.GooglePlayServicesOutDatedException;
import app.fenvavia.exceptions.UnknownErrorException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Util {

    /**
     * Defaults to false; read by FirelyticIID and TokenSuccessListener as well as here.
     */
    public static boolean skipChecks;
    private static final String[] keys;

    static {
        // Decodes two packed, length-prefixed blocks of string constants, one after the other.
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        char segmentLength = '\u001e';
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            int start = position + 1;
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            int index = 0;
            do {
                int mod = index % 7;
                chars[index] = (char) ((mod != 0
                        ? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 76 : 51 : 41 : 59 : 50 : 17 : 80)
                        ^ chars[index]);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position = start + segmentLength;
            if (position < packed.length()) {
                segmentLength = packed.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                // First block done: switch to the second block, whose end stops the loop, so keys
                // holds the first block's strings then the second's.
                packed = "";
                segmentLength = '\f';
                position = -1;
                lastBlock = true;
            }
        }
        keys = decoded;
    }

    public static Map<String, String> getHashMapFromQuery(String queryString) {
        try {
            // LinkedHashMap keeps pairs in input order; a repeated name keeps its first position
            // but takes the last value.
            final Map<String, String> query_pairs = new LinkedHashMap<>();
            final String[] pairs = queryString.split("");
            for (String pair : pairs) {
                // A pair without the separator gives idx -1, so substring throws and the exception
                // is rethrown.
                final int idx = pair.indexOf("");
                // With skipChecks set, the loop stops before adding anything and returns an empty
                // map.
                if (skipChecks) break;
                // URLDecoder.decode with a charset name declares UnsupportedEncodingException,
                // which the catch passes on through rethrow.
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), keys[4]),
                        URLDecoder.decode(pair.substring(idx + 1), keys[2]));
            }
            return query_pairs;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static String getInstallSource(Context context) {
        // keys[7] is kept if any lookup below throws; an empty or null installer name maps to
        // keys[10].
        String installSource = keys[7];

        try {
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            installSource = TextUtils.isEmpty(installerPackageName) ? keys[10] : installerPackageName;
        } catch (Exception ignored) { }

        return installSource.replace("", "");
    }

    public static int getOsSdk() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getTargetSdk(Context context) {
        try {
            return context.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getToday() {
        try {
            // Formats the current date in the default locale and time zone with pattern keys[3].
            // If the output is not a whole number that fits an int, parseInt throws and the method
            // returns 0.
            return Integer.parseInt(new SimpleDateFormat(keys[3]).format(new Date()));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = keys[5];
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isNetworkAvailable(final Context context) {
        // The cast holds only if the service named by keys[9] is a ConnectivityManager.
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(keys[9]));
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void verifyGooglePlayService(Context context) {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
            // Without skipChecks, SUCCESS returns normally and an error the user cannot resolve
            // becomes DeviceUnsupportedException; skipChecks bypasses both checks.
            if (!skipChecks) {
                if (status == ConnectionResult.SUCCESS) {
                    return;
                }
                if (!googleApiAvailability.isUserResolvableError(status)) {
                    throw new DeviceUnsupportedException(keys[1]);
                }
            }

            // Resolvable errors map to a specific exception: missing service, update required, and
            // anything else as unknown.
            switch (status) {
                case ConnectionResult.SERVICE_MISSING:
                    throw new GooglePlayServicesNotInstalledException(keys[6]);
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    throw new GooglePlayServicesOutDatedException(keys[0]);
                default:
                    throw new UnknownErrorException(keys[8]);
            }
        } catch (Throwable t) {
            // Exceptions thrown above are caught as well and rethrown unchanged.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites and the cast is erased at runtime, so
        // the original throwable propagates unwrapped; throw rethrow(t) tells the compiler the
        // path ends.
        throw (T) thrown;
    }
}
