/*
 * Home screen with three icon tabs backed by a ViewPager and MyPagerAdapter, linked in both
 * directions. On creation it starts the ads SDK, warns if no network is connected, builds the tabs
 * and fetches remote config values into Const. It also takes the rating dialog's answer: it may
 * open the store listing, and it records the outcome under "UsedFeature" in the "UserPref"
 * preferences.
 */
package com.app.translate.cameratranslator.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.translate.cameratranslator.MyApplication;
import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.controller.adapter.MyPagerAdapter;
import com.app.translate.cameratranslator.controller.utils.Const;
import com.app.translate.cameratranslator.view.fragment.DialogReviewFragment;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;

public class MainActivity extends AppCompatActivity implements DialogReviewFragment.DialogListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public SharedPreferences preferences;

    public final Intent createViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    public final void setupTabs() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);

        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_main_simple));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_main_history));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_main_settings));

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab count (3, from the tabs added above) tells the adapter how many pages to
        // provide.
        final MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab, and selecting a tab moves the pager, so the
        // two stay in step either way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                try {
                    // Calls onResume directly on the fragment that getItem returns, so the page
                    // refreshes when its tab is chosen. Any exception is only printed, and the
                    // page change made above still stands.
                    adapter.getItem(tab.getPosition()).onResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Walks the array returned by getAllNetworkInfo and returns true at the first CONNECTED entry.
     * A missing service, a null array or an empty array all give false.
     */
    public final boolean isNetworkConnected() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();
            if (netInfos != null) {
                int i = 0;
                while (true) {
                    if (i >= netInfos.length) {
                        break;
                    } else if (netInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks only at the active network; it returns false when there is none or when that network
     * is not connected.
     */
    public final boolean hasActiveNetwork() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void fetchCallback(Activity activity) {
        // fetch(3600L) accepts cached values up to 3600 seconds (one hour) old. Const is updated
        // only when the task succeeds; on failure it keeps its earlier values.
        MyApplication.mFirebaseRemoteConfig.fetch(3600L).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation must come first, so the getString calls below read the newly
                    // fetched values rather than the previously active ones.
                    MyApplication.mFirebaseRemoteConfig.activateFetched();
                    Const.TRANSLATE_GOOGLE = MyApplication.mFirebaseRemoteConfig.getString("TRANSLATE_GOOGLE");
                    Const.getDataParam = MyApplication.mFirebaseRemoteConfig.getString("getDataParam");
                    Log.i("TRANSLATE_GOOGLE", Const.TRANSLATE_GOOGLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        preferences = getSharedPreferences("UserPref", Context.MODE_PRIVATE);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // This is only a warning: the tabs and the config fetch still run without a network.
        if (!isNetworkConnected()) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.warning))
                    .content(getString(R.string.no_internet))
                    .positiveText(getString(R.string.ok))
                    .show();
        }

        setupTabs();
        fetchCallback(this);
    }

    @Override
    public void onFinishEditDialog(String arg) {
        // "rate_now" with an active network opens the store and stores 2. Any other answer, or
        // "rate_now" without a network, stores 0.
        if (arg.equals("rate_now") && hasActiveNetwork()) {
            rateApp();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("UsedFeature", 2);
            editor.apply();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("UsedFeature", 0);
        editor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void rateApp() {
        try {
            // Tries the market scheme first. If no app handles it, ActivityNotFoundException
            // triggers the web listing instead.
            startActivity(createViewIntent("market://details"));
        } catch (ActivityNotFoundException e) {
            startActivity(createViewIntent("https://play.google.com/store/apps/details"));
        }
    }
}
