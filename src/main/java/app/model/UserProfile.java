/*
 * Holds the app-wide settings: app details, ad unit ids and click counts, redeem values, four
 * payment methods, a watermark image and eight feature flags. Every value is set once by the
 * constructor and none can be changed afterwards. Numeric-looking values such as the click counts
 * and minimumPoints stay strings for callers to parse. Only some fields have getters. ContactUs
 * reads the contact and email through ApiConfig.appSettings, and falls back to string resources
 * for each one that is null or empty.
 */
package app.model;

public class UserProfile {

    /**
     * App details shown to the user; appFaq is read through getContent.
     */
    private String appName, appLogo, appVersion, appAuthor, appContact, appEmail, appWebsite,
            appDescription, appDevelopedBy, appFaq, appPrivacyPolicy;
    /**
     * Ad and redeem settings kept as raw strings.
     */
    private String publisherId, interstitialAdUnitId, interstitialClickCount, bannerAdUnitId,
            rewardVideoAdUnitId, rewardVideoClickCount, redeemCurrency, redeemPoints, redeemMoney,
            minimumPoints, paymentMethod1, paymentMethod2, paymentMethod3, paymentMethod4;
    private String watermarkImage;
    /**
     * Feature switches, all fixed at construction.
     */
    private boolean interstitialEnabled, bannerEnabled, rewardVideoEnabled, videoViewEnabled,
            videoAddEnabled, rewardLikeEnabled, rewardDownloadEnabled, watermarkEnabled;

    /**
     * Takes 34 positional arguments: 26 strings followed by 8 booleans. Swapping two adjacent
     * strings still compiles, so the argument order must match the field order exactly.
     */
    public UserProfile(String appName, String appLogo, String appVersion, String appAuthor,
                       String appContact, String appEmail, String appWebsite, String appDescription,
                       String appDevelopedBy, String appFaq, String appPrivacyPolicy,
                       String publisherId, String interstitialAdUnitId, String interstitialClickCount,
                       String bannerAdUnitId, String rewardVideoAdUnitId, String rewardVideoClickCount,
                       String redeemCurrency, String redeemPoints, String redeemMoney, String minimumPoints,
                       String paymentMethod1, String paymentMethod2, String paymentMethod3, String paymentMethod4,
                       String watermarkImage,
                       boolean interstitialEnabled, boolean bannerEnabled, boolean rewardVideoEnabled,
                       boolean videoViewEnabled, boolean videoAddEnabled, boolean rewardLikeEnabled,
                       boolean rewardDownloadEnabled, boolean watermarkEnabled) {
        this.appName = appName;
        this.appLogo = appLogo;
        this.appVersion = appVersion;
        this.appAuthor = appAuthor;
        this.appContact = appContact;
        this.appEmail = appEmail;
        this.appWebsite = appWebsite;
        this.appDescription = appDescription;
        this.appDevelopedBy = appDevelopedBy;
        this.appFaq = appFaq;
        this.appPrivacyPolicy = appPrivacyPolicy;
        this.publisherId = publisherId;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.interstitialClickCount = interstitialClickCount;
        this.bannerAdUnitId = bannerAdUnitId;
        this.rewardVideoAdUnitId = rewardVideoAdUnitId;
        this.rewardVideoClickCount = rewardVideoClickCount;
        this.redeemCurrency = redeemCurrency;
        this.redeemPoints = redeemPoints;
        this.redeemMoney = redeemMoney;
        this.minimumPoints = minimumPoints;
        this.paymentMethod1 = paymentMethod1;
        this.paymentMethod2 = paymentMethod2;
        this.paymentMethod3 = paymentMethod3;
        this.paymentMethod4 = paymentMethod4;
        this.watermarkImage = watermarkImage;
        this.interstitialEnabled = interstitialEnabled;
        this.bannerEnabled = bannerEnabled;
        this.rewardVideoEnabled = rewardVideoEnabled;
        this.videoViewEnabled = videoViewEnabled;
        this.videoAddEnabled = videoAddEnabled;
        this.rewardLikeEnabled = rewardLikeEnabled;
        this.rewardDownloadEnabled = rewardDownloadEnabled;
        this.watermarkEnabled = watermarkEnabled;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppAuthor() {
        return appAuthor;
    }

    public String getAppContact() {
        return appContact;
    }

    public String getAppEmail() {
        return appEmail;
    }

    public String getAppWebsite() {
        return appWebsite;
    }

    public String getAppDescription() {
        return appDescription;
    }

    /**
     * Returns appFaq, not appDescription.
     */
    public String getContent() {
        return appFaq;
    }

    /**
     * Callers check this flag before using getInterstitialAdUnitId.
     */
    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    /**
     * Callers check this flag before using getBannerAdUnitId.
     */
    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    /**
     * Returned as a string; callers parse it before comparing it with a points balance.
     */
    public String getMinimumPoints() {
        return minimumPoints;
    }
}
