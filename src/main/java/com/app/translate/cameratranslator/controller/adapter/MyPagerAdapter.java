/*
 * Serves the main screen's three pages by position; the fragments are built once with the adapter
 * and the same instance is returned on every getItem call.
 */
package com.app.translate.cameratranslator.controller.adapter;

import androidx.fragment.app.*;

import com.app.translate.cameratranslator.view.fragment.main.*;

public class MyPagerAdapter extends FragmentPagerAdapter {

    public final int tabCount;
    public final Fragment[] pages = {SimpleTransFragment.getInstance(null), new HistoryFragment(), new SettingsFragment()};

    /**
     * getCount reports tabCount, so it must not exceed the three entries in pages.
     */
    public MyPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
