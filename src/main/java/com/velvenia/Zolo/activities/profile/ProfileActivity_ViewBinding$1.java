package com.velvenia.Zolo.activities.profile;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProfileActivity_ViewBinding$1 extends DebouncingOnClickListener {
    final ProfileActivity_ViewBinding binding;
    final ProfileActivity target;

    ProfileActivity_ViewBinding$1(final ProfileActivity_ViewBinding binding, final ProfileActivity target) {
        super();
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void doClick(final View view) {
        target.launchMediaActivity();
    }
}
