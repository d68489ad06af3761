package com.renvozo.usercenter.setting.country;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.Country;
import com.renvozo.usercenter.setting.country.util.CountryUtil;
import com.renvozo.usercenter.setting.country.widget.SectionedListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SectionedCountryListTest {

    private static class CountryAdapter extends SectionedListAdapter<Country> {
        final List<String> picked = new ArrayList<>();

        @NonNull
        @Override
        protected String getSection(Country country) {
            return country.getSortLetters();
        }

        @Override
        protected boolean matchesFilter(String filter, Country country) {
            return country.getName().contains(filter) || country.getPinyin().startsWith(filter);
        }

        @Override
        protected void onItemSelected(Country country) {
            picked.add(country.getCode());
        }

        @Override
        protected ArrayList<Country> loadItems() {
            return null;
        }

        @Override
        protected View getGroupView(String section, View v, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(section);
            return view;
        }

        @Override
        protected View getItemView(Country country, View v, ViewGroup parent, boolean isLast) {
            TextView view = new TextView(parent.getContext());
            view.setText(country.getName());
            return view;
        }
    }

    @Test
    public void countriesAreGroupedByLetterAndFiltered() {
        Locale.setDefault(Locale.US);
        ArrayList<Country> countries = CountryUtil.getCountryList((Application) RuntimeEnvironment.getApplication());
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.getName().compareTo(b.getName());
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountryAdapter adapter = new CountryAdapter();
        adapter.attach(activity);
        adapter.setItems(countries);

        assertEquals("A", adapter.getItem(0));
        assertEquals("Afghanistan", ((Country) adapter.getItem(1)).getName());

        EditTextHolder.filter(activity, "japa");
        assertEquals(2, adapter.getCount());
        assertEquals("J", adapter.getItem(0));
        assertEquals("JP", ((Country) adapter.getItem(1)).getCode());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void countriesAreNamedInTheAppLanguageNotTheDevices() {
        Locale.setDefault(Locale.US);
        String japan = null;
        for (Country country : CountryUtil.getCountryList((Application) RuntimeEnvironment.getApplication())) {
            if (country.getCode().equals("JP")) {
                japan = country.getLang() + " " + country.getName();
            }
        }
        assertEquals("zh-Hans 日本", japan);
    }

    private static class EditTextHolder {
        static void filter(Activity activity, String text) {
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            ((android.widget.EditText) root.getChildAt(0)).setText(text);
        }
    }
}
