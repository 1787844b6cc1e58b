/*
 * RxJava error consumer that hands each received value to the static ProfileActivity.handleError.
 */
package com.velvenia.Zolo.activities.profile;

import io.reactivex.functions.Consumer;

final class ProfileActivity$$Lambda$9 implements Consumer {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$9(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void accept(Object throwable) {
        // The value is cast to Throwable, so a non-Throwable value fails here with
        // ClassCastException.
        ProfileActivity.handleError((Throwable) throwable);
    }
}
