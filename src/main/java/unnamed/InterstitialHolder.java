package unnamed;

public class InterstitialHolder {
    public static InterstitialLoader interstitialAd;
    public static InterstitialLoader pendingInterstitialAd;
}
