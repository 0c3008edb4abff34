/*
 * Stores the privacy-policy answer as one boolean in a private SharedPreferences file, and can
 * tell an accepted answer from a declined or missing one.
 */
package ru.velmerex.sort;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Database SharedPreferences
 */
public class DataUtil
{
    private static final String ACCEPTED_PRIVACY_POLICY = "ACCEPTED_PRIVACY_POLICY";
    private Context mContext;


    private SharedPreferences sharedPreferencesSetting;

    public DataUtil(Context mContext)
    {
        // A failure to open the preferences is recorded to Crashlytics instead of thrown.
        try {
            this.mContext = mContext;
            sharedPreferencesSetting = mContext.getSharedPreferences("setting_data_", Context.MODE_PRIVATE);
        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
        }
    }


    public void setAcceptedPrivacyPolicy(boolean value)
    {
        SharedPreferences.Editor e = sharedPreferencesSetting.edit();
        e.putBoolean(ACCEPTED_PRIVACY_POLICY, value);
        // apply writes to disk in the background, while the new value can be read at once.
        e.apply();
    }

    public boolean isAcceptedPrivacyPolicy()
    {
        return sharedPreferencesSetting.getBoolean(ACCEPTED_PRIVACY_POLICY, false);
    }
    public boolean isPrivacyPolicyAnswered() {
        // True once either answer has been stored, so a declined policy counts as answered while
        // isAcceptedPrivacyPolicy stays false.
        return  sharedPreferencesSetting.contains(ACCEPTED_PRIVACY_POLICY);
    }
}
