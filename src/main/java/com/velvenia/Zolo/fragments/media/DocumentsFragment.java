package com.velvenia.Zolo.fragments.media;

/**
 * Documents tab: the documents of the host activity's conversation.
 */
public class DocumentsFragment extends MediaFragment {

    public DocumentsFragment() {
        kind = 1;
    }

    public static DocumentsFragment newInstance(String title) {
        return new DocumentsFragment();
    }
}
