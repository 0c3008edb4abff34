/*
 * Shows Yandex interstitial and rewarded ads, then runs a loadAD callback so the app can continue.
 * loadAd preloads an interstitial that open shows, and retries failed loads with growing delays.
 * showAd loads a rewarded ad behind a non-cancelable progress dialog and shows it once it has
 * loaded. The singleton shares one pending callback, one interstitial and the last Activity passed
 * to showAd, which the dialog and error toast use. open expects loadAd to have run first, since it
 * reads the interstitial directly.
 */
package ru.velmerex.sort;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import java.util.concurrent.TimeUnit;

public class AdLoading {
    /**
     * Continuation run after an ad flow ends, or at once when no ad is ready.
     */
    public interface loadAD{
        public void Show();
    }
    static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    Activity activity;
    static AdLoading Instance;
    private Dialog mprogressdialog;
    private InterstitialAd mInterstitialAd;
    /**
     * Pending callback for the interstitial; it is cleared after it runs, so it fires at most once
     * per open call.
     */
    private loadAD loadAd;

    /**
     * The dialog is not cancelable, so only dismissProgressDialog closes it. Each showAd call
     * replaces it with a new one.
     */
    private void createProgressDialog() {

        mprogressdialog = new Dialog(activity);
        mprogressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mprogressdialog.setContentView(R.layout.item_progress_bar);
        mprogressdialog.setCancelable(false);
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static AdLoading getInstance() {
        if (Instance == null) {
            Instance = new AdLoading();
        }
        return Instance;
    }

    public void dismissProgressDialog() {
        // Failures while dismissing the dialog are ignored.
        try {
            if (mprogressdialog != null) {
                mprogressdialog.dismiss();
            }

        } catch (Exception e) {

        }

    }
    /**
     * Count of consecutive interstitial load failures; a successful load resets it to zero.
     */
    private  int retryAttempt ;
    public void loadAd(Activity a) {
        // A loaded interstitial is kept; otherwise a new one replaces any previous one, including
        // one that is still loading.
        if (mInterstitialAd==null||!mInterstitialAd.isLoaded())
        try {

            mInterstitialAd= new InterstitialAd(a);
            mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);


            mInterstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdLoaded() {
                    retryAttempt = 0;
                }
                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    if (adRequestError!=null) {
                        // The error code and description are stored as Crashlytics custom keys,
                        // overwriting those of the previous failure.
                        FirebaseCrashlytics.getInstance().setCustomKey("ERREAD1", "CODE"+adRequestError.getCode());
                        FirebaseCrashlytics.getInstance().setCustomKey("ERREAD2","MES"+adRequestError.getDescription());
                    }
                    retryAttempt++;
                    try {
                    // exponential backoff, capped at 2^6 seconds
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                    // Example: the first failure waits 2 s, the third 8 s, and the sixth and later
                    // 64 s; the retry reloads the same interstitial on the current thread's
                    // looper.
                    new Handler().postDelayed(() -> mInterstitialAd.loadAd(new AdRequest.Builder().build()), delayMillis);
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }
                @Override
                public void onAdShown() {

                }
                @Override
                public void onAdDismissed() {
                    // The next interstitial starts loading as soon as this one closes; the pending
                    // callback then runs once and is cleared.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    if (loadAd!=null) {
                        loadAd.Show();
                    }
                    loadAd=null;

                }
                @Override
                public void onReturnedToApplication() {
                    // Also continues the app when the user returns from the ad's click-through;
                    // clearing the callback keeps onAdDismissed from running it a second time.
                    if (loadAd!=null) {
                        loadAd.Show();
                    }
                    loadAd=null;

                }
                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {

                }
                @Override
                public void onLeftApplication() {

                }
                @Override
                public void onAdClicked() {

                }
            });

            mInterstitialAd.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public void open(loadAD ladAD) {
        loadAd=ladAD;
        // Without a loaded ad the callback runs immediately, so the caller is not left waiting.
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else {
            loadAd.Show();
            loadAd=null;
        }
    }

    public void showAd(Activity a,loadAD loadAd) {
        try {

            // Stored for the progress dialog and the error toast, which read this field.
            this.activity = a;
            createProgressDialog();
            showProgressDialog(R.string.showadafter);


            // A new rewarded ad is created on each call and is held only by this method and its
            // listener.
            RewardedAd rewardedAd = new RewardedAd(a);
            rewardedAd.setAdUnitId("YOUR_REWARDED_AD_UNIT_ID");
            rewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        dismissProgressDialog();

                        // The dialog is dismissed before the ad is shown over it.
                        if (rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        }
                    }catch (Exception e){}
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    // On failure the user sees a toast and the callback is not run.
                    dismissProgressDialog();
                    FirebaseCrashlytics.getInstance().setCustomKey("onAdFailedToLoad",adRequestError.getDescription());
                    showToastError("Ad didn't load");
                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {

                }

                @Override
                public void onReturnedToApplication() {

                }

                @Override
                public void onRewarded(@NonNull Reward reward) {
                    // The callback runs only when a reward is granted; closing the ad earlier
                    // reaches onAdDismissed, which runs nothing.
                    dismissProgressDialog();
                    loadAd.Show();
                }

                @Override
                public void onLeftApplication() {

                }

                @Override
                public void onAdClicked() {

                }
            });
            rewardedAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            dismissProgressDialog();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    public void showToastError(String msg) {


        // Uses the Activity stored by the last showAd call.
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Restyling the toast view is best effort; any failure is swallowed and the plain toast is
        // still shown.
        try {
            View view = toast.getView();


            TextView text = view.findViewById(android.R.id.message);
            if (text != null && view != null) {
                /*Here You can Customize toast layout*/
                text.setTextColor(Color.WHITE);
                try{
                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }catch (Exception e){

                }
                view.setBackgroundColor(Color.RED);

            }
        } catch (Exception e) {

        }
        toast.show();
    }
    public void showProgressDialog(int resID) {
        // Resolves the string resource through the stored Activity.
        showProgressDialog(activity.getString(resID));
    }

    public void showProgressDialog(String msg) {
        // Does nothing until createProgressDialog has built a dialog; repeated calls only change
        // the message text.
        if (mprogressdialog != null) {

            TextView tv = mprogressdialog.findViewById(R.id.tv_message);
            tv.setText(msg);
            if (!mprogressdialog.isShowing()) {
                mprogressdialog.show();
            }
        }
    }

}
