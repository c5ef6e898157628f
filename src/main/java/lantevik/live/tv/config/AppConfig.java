package lantevik.live.tv.config;

import java.util.ArrayList;

import lantevik.live.tv.Login.LoginUser;
import lantevik.live.tv.item.Banner;
import lantevik.live.tv.item.Channel;

/** The app's one config: each setting has one field. */
public class AppConfig {

    // The app's API server; the stand-in in stubs/apiserver listens here by default.
    public static String serverUrl = "http://127.0.0.1:8765/api";

    public static boolean isDarkMode = false;

    // The list a player reads by "pos".
    public static ArrayList<Channel> channelList = new ArrayList<>();
    public static ArrayList<Channel> arrayListLatest = new ArrayList<>();
    public static ArrayList<Channel> arrayListMost = new ArrayList<>();
    public static ArrayList<Banner> arrayListBanner = new ArrayList<>();
    public static boolean isHomeLoaded = false;
    public static ArrayList<Banner> bannerList = new ArrayList<>();

    // Licence check: the key the app expects, and what the licence server answered.
    public static String verifyKey = "";
    public static AppSettings appSettings = new AppSettings();

    // 0, 1, 2 = 2, 3, 4 columns
    public static int gridColumnMode = 1;
    // 0-3: normal, card, style, image
    public static int cardStyle = 0;

    public static boolean showNativeAds = false;
    public static boolean showAltNativeAds = false;
    public static int nativeAdInterval = 6;
    public static int altNativeAdInterval = 6;
    public static boolean adsDisabled = false;
    public static boolean admobNativeEnabled = false;
    public static String admobNativeId = "";
    public static boolean fbNativeEnabled = false;
    public static String fbNativeId = "";
    public static String bannerAdId = "";
    public static String interstitialAdId = "";

    public static boolean isLoginEnabled = true;
    public static boolean isLoggedIn = false;
    public static LoginUser loginUser;

    public static boolean isBillingEnabled = true;
    public static boolean isPurchased = false;
    public static String billingKey = "";
    public static String subscriptionId = "pro_subscription";

    public static String company = "Live TV";
    public static String email = "support@example.com";
    public static String website = "www.example.com";
    public static String contact = "+1 555 0100";

    /** What the licence server answers; none answers here, so it holds no key. */
    public static class AppSettings {
        private String verifyKey;

        public String getVerifyKey() {
            return verifyKey;
        }
    }
}
