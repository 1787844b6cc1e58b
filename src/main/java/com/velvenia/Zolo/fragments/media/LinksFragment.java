package com.velvenia.Zolo.fragments.media;

/**
 * Links tab: the messages with a link of the host activity's conversation.
 */
public class LinksFragment extends MediaFragment {

    public LinksFragment() {
        kind = 2;
    }

    public static LinksFragment newInstance(String title) {
        return new LinksFragment();
    }
}
