/*
 * Hosts one fragment container that switches between FragmentCamera and FragmentDetect. The static
 * OnFragment callback is set on create and resume and cleared on pause; other code calls it with
 * an image path to open the detect screen. The isCameraVisible flag records which screen is
 * showing and decides what back does. When the activity is started with a "path" extra, it opens
 * detection straight away, and back leads to MainActivity.
 */
package com.app.translate.cameratranslator.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.controller.listener.OnFragment;
import com.app.translate.cameratranslator.view.fragment.main.FragmentCamera;
import com.app.translate.cameratranslator.view.fragment.main.FragmentDetect;

public class CameraActivity extends AppCompatActivity {

    public FragmentManager fragmentManager;
    /**
     * Static: set in onCreate and onResume and cleared in onPause, so it keeps no activity that is gone.
     */
    public static OnFragment onFragment;
    public boolean isCameraVisible = true;

    public static void swapFragment(final CameraActivity activity, final Fragment fragment) {
        activity.replaceFragmentWithAnim(fragment);
    }

    /**
     * This is the only method that clears isCameraVisible. The first camera transaction in
     * onCreate leaves the flag at its initial true, and the back handler sets it true again itself
     * after returning to the camera. commitAllowingStateLoss lets the swap run even after the
     * state has been saved.
     */
    public final void replaceFragmentWithAnim(final Fragment fragment) {
        if (!isFinishing()) {
            isCameraVisible = false;
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_right, R.anim.slide_out_left);
            trans.replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Returns to the camera using the platform slide animations, which run in the opposite
     * direction to the forward swap. This method does not change isCameraVisible, so the caller
     * must set it.
     */
    @SuppressLint("ResourceType")
    public final void replaceFragmentWithSystemAnim(final Fragment fragment) {
        if (!isFinishing()) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            trans.replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // A "path" extra means the activity was opened for a given image. Back then starts a fresh
        // MainActivity and finishes this one instead of showing the camera.
        String imgPath = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(imgPath)) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            if (isCameraVisible) {
                super.onBackPressed();
            } else {
                replaceFragmentWithSystemAnim(FragmentCamera.newInstance());
                isCameraVisible = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the callback that onPause cleared, so a request made while the activity is
        // paused finds onFragment null.
        onFragment = imgPath -> swapFragment(this, FragmentDetect.newInstance(imgPath));
    }

    @Override
    protected void onPause() {
        super.onPause();
        onFragment = null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().hide();

        fragmentManager = getSupportFragmentManager();

        onFragment = new OnFragment() {
            @Override
            public void getFragment(String imgPath) {
                swapFragment(CameraActivity.this, FragmentDetect.newInstance(imgPath));
            }
        };

        // Runs only on first creation; after a recreation, the fragment manager restores whichever
        // fragment was showing.
        if (savedInstanceState == null) {
            String imgPath = getIntent().getStringExtra("path");
            if (TextUtils.isEmpty(imgPath)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentCamera.newInstance()).commit();
            } else {
                onFragment.getFragment(imgPath);
            }
        }
    }
}
