/*
 * Loads the country list on a background executor, sorts it by section letter, caches it, and
 * reports progress to one weakly held listener. Callers get the shared instance, set a listener,
 * then call loadCountries. The task calls onLoadStart on the main thread, onSorted from the worker
 * thread after sorting, and onCountriesLoaded on the main thread once the sorted list is stored in
 * countries. cancelLoad stops a running task, and a cancelled AsyncTask does not deliver its
 * result.
 */
package com.renvozo.usercenter.setting.country;

import android.os.AsyncTask;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.usercenter.setting.country.util.CountryUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CountryListManager {

    /**
     * Created lazily on the first getInstance call and never cleared, so loaded countries stay
     * cached for later screens that use the manager.
     */
    private static CountryListManager instance;

    private int state = STATE_IDLE;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;

    /**
     * Held weakly so the long-lived manager does not keep a listener alive; each callback checks
     * both the reference and its target for null first.
     */
    private WeakReference<Listener> listenerRef;
    ArrayList<Country> countries;
    CountryLoadTask loadTask;

    private CountryListManager() {
    }

    public static CountryListManager getInstance() {
        if (instance == null) {
            instance = new CountryListManager();
        }

        return instance;
    }

    public CountryListManager setListener(Listener listener) {
        listenerRef = new WeakReference<>(listener);
        return this;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void loadCountries() {
        state = STATE_LOADING;
        loadTask = new CountryLoadTask();
        loadTask.executeOnExecutor(AsyncRunner.getExecutor());
    }

    public void cancelLoad() {
        state = STATE_IDLE;
        // A cancelled task skips onPostExecute, so countries keeps whatever value it had before
        // this load.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    interface Listener {
        void onLoadStart();

        void onCountriesLoaded(ArrayList<Country> countries);

        void onSorted();
    }

    class CountryLoadTask extends AsyncTask<Void, Void, ArrayList<Country>> {

        @Override
        protected ArrayList<Country> doInBackground(Void... voids) {
            return loadAndSort(voids);
        }

        protected ArrayList<Country> loadAndSort(Void... voids) {
            ArrayList<Country> countries = CountryUtil.getCountryList(BaseApplication.getApplication());
            // "#" entries are placed after all lettered sections
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country lhs, Country rhs) {
                    return compareSortLetters(lhs, rhs);
                }

                // Equal letters tie, "#" loses to any other letter, and the rest use plain string
                // order. Example: "#" vs "B" gives 1, "A" vs "#" gives -1, and "C" vs "B" is
                // positive from compareTo.
                public int compareSortLetters(Country lhs, Country rhs) {
                    final String l = lhs.getSortLetters();
                    final String r = rhs.getSortLetters();
                    if (l.equals(r)) {
                        return 0;
                    } else if (r.equals("#")) {
                        return -1;
                    } else if (l.equals("#")) {
                        return 1;
                    }
                    return l.compareTo(r);
                }
            });
            // Runs on the background thread, before the sorted list is handed to the main thread.
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onSorted();
            }
            return countries;
        }

        @Override
        protected void onPreExecute() {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onLoadStart();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Country> countries) {
            deliverCountries(countries);
        }

        protected void deliverCountries(ArrayList<Country> countries) {
            CountryListManager.this.countries = countries;
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onCountriesLoaded(countries);
            }
            state = STATE_LOADED;
        }
    }
}
