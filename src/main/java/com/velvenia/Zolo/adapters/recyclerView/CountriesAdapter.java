/*
 * Shows a list of countries for the user to pick from, colouring and bolding the part of each name
 * that matches the current filter text. The list can be replaced with setCountries or changed in
 * place with updateCountries, which reports each removal, insertion and move separately. Tapping a
 * row sends that country's ISO code and name back to the calling activity and finishes it. The
 * first letter of a row's name is also supplied as fast-scroll bubble text.
 */
package com.velvenia.Zolo.adapters.recyclerView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.CountriesModel;
import com.velvenia.Zolo.ui.RecyclerViewFastScroller;

import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    private LayoutInflater inflater;
    Activity activity;
    List<CountriesModel> countries;
    /**
     * Null means no highlighting; when set, matching ignores case.
     */
    private String filterText;

    public CountriesAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public final void setCountries(List<CountriesModel> countries) {
        this.countries = countries;
        this.notifyDataSetChanged();
    }

    public final void setFilterText(String s) {
        this.filterText = s;
        this.notifyDataSetChanged();
    }

    public final List<CountriesModel> getCountries() {
        return countries;
    }

    public final void updateCountries(List<CountriesModel> list) {
        // Turns the current list into the given one in three passes, changing the list object that
        // setCountries stored and getCountries returns, so each notice matches the list at that
        // moment. It needs setCountries to have run first. Pass one walks from the end, so a
        // removal never shifts an index still to be visited, and drops countries that are not in
        // the new list.
        for (int i = countries.size() - 1; i >= 0; i--) {
            final CountriesModel country = countries.get(i);
            if (!list.contains(country)) {
                countries.remove(i);
                notifyItemRemoved(i);
            }
        }

        // Pass two inserts each missing country at its index in the new list.
        for (int i = 0, size = list.size(); i < size; i++) {
            CountriesModel country = list.get(i);
            if (!countries.contains(country)) {
                countries.add(i, country);
                notifyItemInserted(i);
            }
        }

        // Pass three moves items into their final order from the end. E.g. current [A,B,C] and
        // target [C,D,A]: pass one removes B giving [A,C], and pass two inserts D at 1 giving
        // [A,D,C]. Here, at i=2, A is moved from 0 to 2 giving [D,C,A]; at i=1, D is moved from 0
        // to 1 giving [C,D,A]; at i=0, C is already in place.
        for (int i = list.size() - 1; i >= 0; i--) {
            final CountriesModel toPosition = list.get(i);
            final int fromPosition = countries.indexOf(toPosition);
            if (fromPosition >= 0 && fromPosition != i) {
                final CountriesModel moved = countries.remove(fromPosition);
                countries.add(i, moved);
                notifyItemMoved(fromPosition, i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_country, parent, false);
        return new CountriesViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountriesViewHolder v = (CountriesViewHolder) holder;
        CountriesModel m = countries.get(position);
        String name = m.getName();
        v.countryName.setText(name);
        String code = m.getCode();
        v.countryCode.setText(code);

        //Highlight the filter text
        SpannableString content = SpannableString.valueOf(m.getName());
        if (filterText == null) {
            v.countryName.setText(content, TextView.BufferType.NORMAL);
        } else {
            // Finds the first case-insensitive match. For example, filter "an" in "Japan" gives
            // index 3, so characters 3 to 5 are coloured and bolded.
            int indexOfKeyword = TextUtils.indexOf(m.getName().toLowerCase(), filterText.toLowerCase());
            if (indexOfKeyword >= 0) {
                content.setSpan(new ForegroundColorSpan(AppHelper.getColor(activity, R.color.colorPrimary)), indexOfKeyword, indexOfKeyword + filterText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                content.setSpan(new StyleSpan(Typeface.BOLD), indexOfKeyword, indexOfKeyword + filterText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            v.countryName.setText(content, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (countries != null) {
            return (countries.size());
        } else {
            return (0);
        }
    }

    @Override
    public final String getBubbleText(int pos) {
        String bubbleText = null;
        try {
            // A position past the end gives null. Any exception, such as charAt on an empty name
            // or a null list, is logged, and its message is returned as the bubble text.
            if (countries.size() > pos) {
                bubbleText = Character.toString(countries.get(pos).getName().charAt(0));
            }
        } catch (Exception e) {
            e.getMessage();
            AppHelper.logError();
            bubbleText = e.getMessage();
        }

        return bubbleText;
    }

    public static class CountriesViewHolder
            extends RecyclerView.ViewHolder {
        final CountriesAdapter adapter;
        @BindView(R.id.countryName)
        TextView countryName;
        @BindView(R.id.countryCode)
        TextView countryCode;

        CountriesViewHolder(CountriesAdapter countriesAdapter, View itemView) {
            super(itemView);
            this.adapter = countriesAdapter;
            ButterKnife.bind(this, itemView);
            this.countryName.setTypeface(AppHelper.getTypeface(countriesAdapter.activity, "Futura"));
            this.countryCode.setTypeface(AppHelper.getTypeface(countriesAdapter.activity, "Futura"));
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    try {
                        CountriesViewHolder holder = CountriesViewHolder.this;
                        // The position is read at tap time. If it is NO_POSITION (-1), get throws,
                        // and the catch below logs the error, so the tap does nothing.
                        CountriesModel m = holder.adapter.countries.get(holder.getAdapterPosition());
                        Intent i = new Intent();
                        i.putExtra("countryIso", m.getIso());
                        i.putExtra("countryName", m.getName());
                        // The caller reads the countryIso and countryName extras.
                        holder.adapter.activity.setResult(Activity.RESULT_OK, i);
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
}
