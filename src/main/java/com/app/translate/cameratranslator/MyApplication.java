/*
 * Keeps one process-wide FirebaseRemoteConfig instance in a static field, set in onCreate before
 * any activity is created.
 */
package com.app.translate.cameratranslator;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MyApplication extends Application {

    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }
}
