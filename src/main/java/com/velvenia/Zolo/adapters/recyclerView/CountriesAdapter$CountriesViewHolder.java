package com.velvenia.Zolo.adapters.recyclerView;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.CountriesModel;

/**
 * Row holder for a country. A tap returns the choice to the calling screen and closes the picker.
 */
public class CountriesAdapter$CountriesViewHolder
        extends RecyclerView.ViewHolder {
    final CountriesAdapter adapter;
    @BindView(R.id.countryName)
    TextView countryName;
    @BindView(R.id.countryCode)
    TextView countryCode;

    CountriesAdapter$CountriesViewHolder(CountriesAdapter countriesAdapter, View itemView) {
        super(itemView);
        this.adapter = countriesAdapter;
        ButterKnife.bind(this, itemView);
        this.countryName.setTypeface(AppHelper.getTypeface(countriesAdapter.activity, "Futura"));
        this.countryCode.setTypeface(AppHelper.getTypeface(countriesAdapter.activity, "Futura"));
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                try {
                    CountriesAdapter$CountriesViewHolder holder = CountriesAdapter$CountriesViewHolder.this;
                    CountriesModel m = holder.adapter.countries.get(holder.getAdapterPosition());
                    Intent i = new Intent();
                    i.putExtra("countryIso", m.getIso());
                    i.putExtra("countryName", m.getName());
                    // -1 is RESULT_OK. The caller reads the countryIso and countryName extras.
                    holder.adapter.activity.setResult(-1, i);
                    holder.adapter.activity.finish();
                } catch (Exception e) {
                    new StringBuilder("Exception CountriesAdapter ")
                            .append(e.getMessage());
                    AppHelper.logError();
                }
            }
        });
    }
}
