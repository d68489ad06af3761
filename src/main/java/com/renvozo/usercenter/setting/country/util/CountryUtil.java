package com.renvozo.usercenter.setting.country.util;

import android.app.Application;

import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The countries the user can choose, named in the app language. A country's sort letter is the
 * first letter of its name (A-Z), or "#" when the name starts with anything else; its pinyin is
 * the lower-case name.
 */
public class CountryUtil {

    public static ArrayList<Country> getCountryList(Application application) {
        // The country labels look names up under the app language ("en", "zh-Hans", ...).
        String lang = LocaleUtil.getAppLanguage();
        Locale language = Locale.forLanguageTag(lang);
        ArrayList<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(language);
            if (name == null || name.isEmpty()) {
                continue;
            }
            Country country = new Country();
            country.setCode(code);
            country.setName(name);
            country.setLang(lang);
            country.setPinyin(name.toLowerCase(language));
            char first = Character.toUpperCase(name.charAt(0));
            country.setSortLetters(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
            countries.add(country);
        }
        // The country table, which the country labels read their names from, gets this list once
        // per language.
        if (!MakeupDaoManager.hasCountry(lang)) {
            MakeupDaoManager.insertCountries(countries);
        }
        return countries;
    }
}
