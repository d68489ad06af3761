package com.renvozo.makeupcore.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MakeupDaoManagerTest {

    private static Country country(String lang, String code, String name) {
        Country country = new Country();
        country.setLang(lang);
        country.setCode(code);
        country.setName(name);
        return country;
    }

    @Test
    public void countryNameFallsBackToEnglishThenToEmpty() {
        List<Country> countries = new ArrayList<>();
        countries.add(country("zh", "CN", "中国"));
        countries.add(country("en", "CN", "China"));
        countries.add(country("en", "US", "United States"));
        MakeupDaoManager.insertCountries(countries);

        assertEquals("中国", MakeupDaoManager.getCountryName("zh", "CN"));
        assertEquals("United States", MakeupDaoManager.getCountryName("zh", "US"));
        assertEquals("", MakeupDaoManager.getCountryName("zh", "XX"));
    }
}
