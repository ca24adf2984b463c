/*
 * Builds ad requests and interstitial ads for the Google Mobile Ads library. createRequest gives a
 * plain request, or one that also registers this device as a test device when AppFlags.TEST_ADS is
 * set. That test device id comes from getHashedDeviceId. createInterstitial uses the same flag to
 * choose the test unit id, and then starts loading through createRequest.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

public class AdRequestFactory
{
  /**
   * Test registration depends only on the TEST_ADS flag. When the flag is off, nothing about the
   * device is read.
   */
  public static AdRequest createRequest(Context context)
  {
    AdRequest.Builder builder = new AdRequest.Builder();
    if (AppFlags.TEST_ADS) {
      builder.addTestDevice(getHashedDeviceId(context));
    }
    return builder.build();
  }
  
  /**
   * Computes the MD5 of ANDROID_ID and writes it as 32 uppercase hex characters. It returns ""
   * only when MD5 is unavailable.
   */
  public static String getHashedDeviceId(Context context)
  {
    try
    {
      String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // getBytes() uses the platform default charset.
      digest.update(androidId.getBytes());
      byte[] hash = digest.digest();
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < hash.length; i++)
      {
        String hex;
        // toHexString drops leading zeros, so the loop pads each byte to two digits. For example,
        // byte 0x0A gives "a", which becomes "0a".
        for (hex = Integer.toHexString(0xFF & hash[i]); hex.length() < 2; hex = "0" + hex) {}
        buffer.append(hex);
      }
      // Uppercasing gives "0A" for that byte.
      return buffer.toString().toUpperCase();
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
      return "";
    }
  }
    /**
     * Loading starts right away, before the ad is returned. The listener is optional. Any
     * exception during setup or loading yields null instead of an ad, so callers must check for
     * null.
     */
    public static InterstitialAd createInterstitial(Context context, String adUnitId, AdListener listener) {
        try {
            InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(AppFlags.TEST_ADS ? context.getString(R.string.interstitial_test_id) : adUnitId);
            if (listener != null) {
                interstitial.setAdListener(listener);
            }
            interstitial.loadAd(AdRequestFactory.createRequest(context));
            return interstitial;
        } catch (Exception e) {
            return null;
        }
   }

}
