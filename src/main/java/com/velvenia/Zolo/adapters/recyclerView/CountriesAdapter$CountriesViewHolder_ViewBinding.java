/*
 * Connects a CountriesViewHolder to its row layout. The constructor finds the countryName and
 * countryCode views in the source view and stores them in the holder's fields, throwing if either
 * is missing or of another type. unbind clears those fields and its own link to the holder. It may
 * run only once per binding, and a second call throws IllegalStateException.
 */
package com.velvenia.Zolo.adapters.recyclerView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.Zolo.R;

public class CountriesAdapter$CountriesViewHolder_ViewBinding
        implements
        Unbinder {
    private CountriesAdapter.CountriesViewHolder target;

    @UiThread
    public CountriesAdapter$CountriesViewHolder_ViewBinding(CountriesAdapter.CountriesViewHolder target, View source) {
        this.target = target;
        target.countryName = Utils.findRequiredViewAsType(source, R.id.countryName, "field 'countryName'", TextView.class);
        target.countryCode = Utils.findRequiredViewAsType(source, R.id.countryCode, "field 'countryCode'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CountriesAdapter.CountriesViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.countryName = null;
            target.countryCode = null;
        }
    }
}
