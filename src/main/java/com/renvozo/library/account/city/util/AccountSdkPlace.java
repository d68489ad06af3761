package com.renvozo.library.account.city.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place picked by country, province and city id; a negative id leaves that level out. The names
 * are filled in from the place data.
 */
public class AccountSdkPlace implements Serializable {
    public Country country;
    public Province province;
    public City city;

    public AccountSdkPlace() {
    }

    public AccountSdkPlace(int countryId, int provinceId, int cityId) {
        if (countryId > -1) {
            country = new Country();
            country.id = countryId;
        }
        if (provinceId > -1) {
            province = new Province();
            province.id = provinceId;
        }
        if (cityId > -1) {
            city = new City();
            city.id = cityId;
        }
    }

    /**
     * The known names joined with spaces, e.g. "China Zhejiang Hangzhou"; "" when none is known.
     */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        append(builder, country == null ? null : country.name);
        append(builder, province == null ? null : province.name);
        append(builder, city == null ? null : city.name);
        return builder.toString();
    }

    private static void append(StringBuilder builder, String name) {
        if (name != null && !name.isEmpty()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(name);
        }
    }

    public static class Country implements Serializable, Comparable<Country> {
        public int id;
        public String name;
        public ArrayList<Province> provinceArrayList = new ArrayList<>();

        /**
         * Ordered by id.
         */
        @Override
        public int compareTo(Country other) {
            return id < other.id ? -1 : (id == other.id ? 0 : 1);
        }
    }

    public static class Province implements Serializable, Comparable<Province> {
        public int id;
        public String name;
        public ArrayList<City> cityArrayList = new ArrayList<>();

        /**
         * Ordered by id.
         */
        @Override
        public int compareTo(Province other) {
            return id < other.id ? -1 : (id == other.id ? 0 : 1);
        }
    }

    public static class City implements Serializable, Comparable<City> {
        public int id;
        public String name;

        /**
         * Ordered by id.
         */
        @Override
        public int compareTo(City other) {
            return id < other.id ? -1 : (id == other.id ? 0 : 1);
        }
    }
}
