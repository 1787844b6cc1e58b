package com.velvenia.Zolo.activities.main.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.widget.EditText;

import com.google.gson.Gson;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.others.TextWatcherAdapter;
import com.velvenia.Zolo.adapters.recyclerView.CountriesAdapter;
import com.velvenia.Zolo.models.CountriesModel;
import com.velvenia.Zolo.ui.RecyclerViewFastScroller;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Country picker, started for a result by the welcome screen. The list comes from res/raw/countries
 * and filters as the user types; a tapped row returns countryIso and countryName (the adapter's
 * holder does that).
 */
public class CountryActivity extends AppCompatActivity {

    private List<CountriesModel> countries;
    private CountriesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        countries = Arrays.asList(new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.countries)), CountriesModel[].class));
        RecyclerView countriesList = findViewById(R.id.countriesList);
        countriesList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CountriesAdapter(this);
        // The adapter edits its list in place while filtering, so it gets its own copy.
        adapter.setCountries(new ArrayList<>(countries));
        countriesList.setAdapter(adapter);
        RecyclerViewFastScroller fastScroller = findViewById(R.id.fastScroller);
        fastScroller.setRecyclerView(countriesList);
        EditText searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
    }

    private void filter(String text) {
        List<CountriesModel> filtered = new ArrayList<>();
        for (CountriesModel country : countries) {
            if (country.getName().toLowerCase().contains(text.toLowerCase()))
                filtered.add(country);
        }
        adapter.setFilterText(text.isEmpty() ? null : text);
        adapter.updateCountries(filtered);
    }
}
