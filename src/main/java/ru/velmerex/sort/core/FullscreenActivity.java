package ru.velmerex.sort.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Fullscreen activity that hides the system bars again a few seconds after they reappear.
 *
 * systemUiVisibility callback -> schedule hide -> immersive mode
 */
public class FullscreenActivity extends AppCompatActivity {
    private boolean isScheduledHide;
    private final boolean immersiveEnabled = true;

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);
        isScheduledHide = false;
    }

    // Schedules hiding the system bars once they become visible again.
    public static void onSystemUiVisibilityChange(FullscreenActivity activity, View view, int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !activity.isScheduledHide) {
            activity.isScheduledHide = true;
            view.postDelayed(() -> hideSystemUiFor(activity), 3000L);
        }
    }

    public static void hideSystemUiFor(FullscreenActivity activity) {
        activity.hideSystemUi();
    }
}
