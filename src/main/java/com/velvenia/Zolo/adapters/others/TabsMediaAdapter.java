/*
 * Feeds a three-tab media pager: positions 0, 1 and 2 map to the media, documents and links
 * fragments. Each fragment is built by its newInstance factory with the same label that
 * getPageTitle shows for that tab. As a FragmentPagerAdapter, it keeps fragments it has created in
 * the fragment manager, so getItem runs only when a position's fragment is not already held.
 */
package com.velvenia.Zolo.adapters.others;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvenia.Zolo.fragments.media.DocumentsFragment;
import com.velvenia.Zolo.fragments.media.LinksFragment;
import com.velvenia.Zolo.fragments.media.MediaFragment;

public class TabsMediaAdapter extends FragmentPagerAdapter {

    public TabsMediaAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
            case 0:
                return MediaFragment.newInstance("MEDIA");
            case 1:
                return DocumentsFragment.newInstance("DOCUMENTS");
            case 2:
                return LinksFragment.newInstance("LINKS");
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "MEDIA";
            case 1:
                return "DOCUMENTS";
            // Every position other than 0 or 1, including 2, falls through to LINKS.
            default:
                return "LINKS";
        }


    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 3;
    }

}
