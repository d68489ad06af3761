/*
 * Shows the countries in a sectioned, filterable list and lets the user switch the app's country
 * after a confirmation dialog. The adapter asks the shared CountryListManager for cached countries
 * and starts a load when none are cached. The manager's listener shows a progress dialog while
 * loading, then hides it and hands the sorted list to the adapter. Picking the current country
 * just closes the screen; another country is applied through TempModuleBridge and reported as a
 * confirm event. onDestroy cancels loading and dismisses both dialogs.
 */
package com.renvozo.usercenter.setting.country;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.modular.bridge.TempModuleBridge;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.country.widget.SectionedListAdapter;

import java.util.ArrayList;

public class CountrySettingActivity extends MTBaseActivity {

    private CountryListManager presenter;
    private CommonAlertDialog confirmDialog;
    private CommonProgressDialog progressDialog;

    private SectionedListAdapter<Country> adapter = new SectionedListAdapter<Country>() {
        @NonNull
        @Override
        protected String getSection(Country country) {
            return sectionOf(country);
        }

        @NonNull
        protected String sectionOf(Country country) {
            // Sections use the same sort letters CountryListManager sorts by, so countries sharing
            // a section sit next to each other in the list.
            return country.getSortLetters();
        }

        @Override
        protected boolean matchesFilter(String filter, Country country) {
            return matchesCountry(filter, country);
        }

        protected boolean matchesCountry(String filter, Country country) {
            // Matches a substring of the display name or a prefix of the pinyin, case-sensitively:
            // "ch" matches a pinyin starting with "ch" but not one that only contains it later.
            return country.getName().contains(filter)
                    || country.getPinyin().startsWith(filter);
        }

        @Override
        protected void onItemSelected(Country country) {
            confirmSelection(country);
        }

        protected void confirmSelection(final Country country) {
            // Codes are compared ignoring case, so a code differing only in letter case counts as
            // already selected and the screen just closes.
            String currentCode = ChannelInfo.getCurrent().getCountry_code();
            if (currentCode.equalsIgnoreCase(country.getCode())) {
                finish();
            } else {
                confirmDialog = new CommonAlertDialog.Builder(CountrySettingActivity.this)
                        .setMessageRes(R.string.setting_country_select_tips)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // selectCountry calls finish before the confirm event is logged;
                                // the report still runs because finish only schedules the close.
                                selectCountry(country);
                                CountryAnalytics.CountryConfirmEvent.report();
                            }
                        }).create();
                confirmDialog.show();
            }
        }

        @Override
        protected ArrayList<Country> loadItems() {
            // An empty or missing cache starts a load and returns null; the list arrives later
            // through onCountriesLoaded, which calls setItems.
            ArrayList<Country> countries = presenter.getCountries();
            if (countries == null || countries.size() <= 0) {
                presenter.loadCountries();
                return null;
            } else {
                return countries;
            }
        }

        @Override
        protected View getGroupView(String s, View v, ViewGroup parent) {
            GroupHolder holder;
            // A row is inflated and its holder stored as the tag only when no recycled view is
            // passed in.
            if (v == null) {
                holder = new GroupHolder();
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_code_group_item, parent, false);
                holder.titleView = (TextView) v.findViewById(R.id.tv_mobile_code_group_name);
                v.setTag(holder);
            } else {
                holder = (GroupHolder) v.getTag();
            }
            holder.titleView.setText(s);
            return v;
        }

        @Override
        protected View getItemView(Country country, View v, ViewGroup parent, boolean isLast) {
            return bindCountryView(country, v, parent, isLast);
        }

        protected View bindCountryView(Country country, View v, ViewGroup parent, boolean isLast) {
            ItemHolder holder;
            if (v == null) {
                holder = new ItemHolder();
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_code_child_item, parent, false);
                holder.nameView = (TextView) v.findViewById(R.id.tv_mobile_name);
                holder.dividerView = v.findViewById(R.id.view_divide);
                v.setTag(holder);
            } else {
                holder = (ItemHolder) v.getTag();
            }
            holder.nameView.setText(country.getName());
            // Both branches set visibility because a recycled row may still carry the divider
            // state of the row it last showed.
            if (isLast) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return v;
        }

        class GroupHolder {
            TextView titleView;
        }

        class ItemHolder {
            TextView nameView;
            View dividerView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before the adapter is attached, so a load started through loadItems
        // already has a listener. presenterListener is non-null here because field initializers
        // run at construction.
        presenter = CountryListManager.getInstance().setListener(presenterListener);
        adapter.attach(this);
    }

    private CountryListManager.Listener presenterListener = new CountryListManager.Listener() {
        @Override
        public void onLoadStart() {
            showProgress();
        }

        @Override
        public void onCountriesLoaded(ArrayList<Country> countries) {
            hideProgress();
            adapter.setItems(countries);
        }

        @Override
        public void onSorted() {
        }
    };

    private void showProgress() {
        // Built once and reused; it is cancelable, and dismissing it does not stop the load.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog.Builder(this)
                    .setCancelable(true)
                    .build();
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a late result from reaching this screen's adapter, and dismissing the
        // dialogs keeps no window open past the activity.
        presenter.cancelLoad();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        hideProgress();
    }

    private void selectCountry(Country country) {
        TempModuleBridge.changeCountrySetting(country);
        finish();
    }
}
