/*
 * Hosts SimpleTransFragment, built from the "translate" extra, in R.id.frame_translate.
 * showFragment tags each fragment with its simple class name, adds it to the back stack under that
 * name, and reuses a tagged fragment when one exists. Once a fragment has been shown, both back
 * and the home button finish the activity.
 */
package com.app.translate.cameratranslator.view.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.view.fragment.main.SimpleTransFragment;

public class TranslateActivity extends AppCompatActivity {

    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    public SimpleTransFragment simpleTransFragment;

    /**
     * Handles three cases. If no fragment has the class-name tag, every current fragment is hidden
     * and this one is added under the tag. If a tagged SimpleTransFragment exists, its onResume is
     * called directly and it is shown; the hide loop skips every frag in this case because its
     * test checks fragmentTemp. If any other tagged fragment exists, it is simply shown.
     */
    public final void showFragment(int containerId, Fragment fragment) {
        currentFragment = fragment;
        Fragment fragmentTemp = fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!(fragmentTemp == null || currentFragment == null || !(currentFragment instanceof SimpleTransFragment))) {
            for (Fragment frag : fragmentManager.getFragments()) {
                if (!(frag == null || fragmentTemp instanceof SimpleTransFragment)) {
                    transaction.hide(frag);
                }
            }
            fragmentTemp.onResume();
            transaction.show(fragmentTemp);
        } else if (fragmentTemp == null) {
            for (Fragment frag : fragmentManager.getFragments()) {
                if (frag != null) {
                    transaction.hide(frag);
                }
            }
            transaction.add(containerId, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName());
        } else {
            transaction.show(fragmentTemp);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // currentFragment is null only before the first showFragment call; after onCreate it is
        // set, so back finishes the activity.
        if (currentFragment == null) {
            super.onBackPressed();
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fragmentManager = getSupportFragmentManager();
        simpleTransFragment = SimpleTransFragment.getInstance(getIntent().getStringExtra("translate"));
        showFragment(R.id.frame_translate, simpleTransFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // The following onBackPressed also reaches finish, because currentFragment is already set
        // by then.
        finish();
        onBackPressed();
        return true;
    }
}
