/*
 * Supplies the home screen's two-page pager with its fragments: position 0 gets a new
 * ConversationsFragment and position 1 a new CallsFragment. Because it extends
 * FragmentStatePagerAdapter, a page that leaves the pager may be destroyed with only its saved
 * state kept, and getItem builds it again.
 */
package com.velvenia.Zolo.adapters.others;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvenia.Zolo.fragments.home.CallsFragment;
import com.velvenia.Zolo.fragments.home.ConversationsFragment;

public class HomeTabsAdapter extends FragmentStatePagerAdapter {


    public HomeTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    //it will return the fragment for the item position
    @Override
    public Fragment getItem(int i) {
        // Stays null for any position other than 0 or 1, which getCount keeps the pager from
        // asking for.
        Fragment fragment = null;

        switch (i) {
            case 0:
                fragment = new ConversationsFragment();
                break;
            case 1:
                fragment = new CallsFragment();
                break;
        }
        return fragment;
    }

    //it returns the number of tabs
    @Override
    public int getCount() {

        return 2;
    }
}
