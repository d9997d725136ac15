package nu.ixvolin.library;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Support function to construct AdRequest object, and load ad into view
 */
public class AdHelper {
    /**
     * Every ad request built here, banner or interstitial, registers the same fixed set of test
     * device ids.
     */
    public static AdRequest buildAdRequest() {
        //test device
        return new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("D0CF6AA956A7481F481AA541766C0410")
                .addTestDevice("93A0BEC7F166FEE21EB5006E9520007E")
                .addTestDevice("15713CCD2E8345069A51DD0A3576E433")
                .addTestDevice("8F94CA8848E27F6A632900CD6A43BD67")
                .addTestDevice("D759267DBD8423D12EC7042CDC1C757E")
                .addTestDevice("1761B203D01EFBFA073EEC220C5EE05D")
                .addTestDevice("D6BD2CAF8B844847EA76156B7CDDFB39")
                .addTestDevice("3F15A5E57C38C9182D5E174DAEA47FD2")
                .addTestDevice("58D17BAAE82C2DEBEA51B00548304015")
                .addTestDevice("D2150C4D79EBE241A3532A4C34FAEC9B")
                .addTestDevice("14E3B4DFBBE32EEC505EEBD6A912F37A")
                .build();
    }


    /**
     * create interstitial ad
     *
     * @param adUnitId interstitial ad unit id
     * @return the ad, or null if it could not be created
     */
    public static InterstitialAd createInterstitialAd(Context context, String adUnitId) {
        // Exceptions and Errors are reported, not thrown, so callers must handle a null return.
        try {
            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            // Loading starts here; the ad is returned before the load finishes.
            interstitialAd.loadAd(buildAdRequest());
            return interstitialAd;
        }  catch (Exception ex) {
            CrashReporter.reportError(context, ex);
        } catch (Error e) {
            CrashReporter.reportError(context, e);
        }
        return null;
    }


    /**
     * Create ad from given AdId load it into ad container frame layout
     *
     * @param adType      ad format
     * @param adContainer layout the ad view is added to
     * @param adId        ad unit id
     * @throws Exception if the ad type is not supported
     */
    public static void loadAd(final AdType adType, final FrameLayout adContainer, String adId) throws Exception {
        // Clears any earlier ad so repeated calls replace it instead of stacking views, and shows
        // the container again where an earlier failed request hid it.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        Context context = adContainer.getContext();

        switch (adType) {
            case BANNER: {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(adId);
                // When the request fails the whole container is hidden, so an empty slot takes no
                // space.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        adContainer.setVisibility(View.GONE);
                    }
                });
                adContainer.addView(adView);
                // The view is already in the container when the request starts.
                adView.loadAd(buildAdRequest());
                break;
            }
            default:
                // Every AdType other than BANNER ends here.
                throw new Exception("Not implement ad type");
        }
    }
}
