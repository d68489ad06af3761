/*
 * Turns the bundled place asset for the device locale into a sorted tree of countries, provinces
 * and cities, and looks up names for place ids. Each of the three locale groups (CN, TW or HK, and
 * all others) has its own static list, filled once on first use and kept for the life of the
 * process. getCountries returns that list directly, while fillPlaceNames walks it to copy the
 * names that match a place's country, province and city ids. readStream turns an asset stream into
 * bytes for parsing.
 */
package com.renvozo.makeupaccount.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.renvozo.library.account.city.util.AccountSdkPlace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDataLoader {

    static String TAG = "cityCode";
    /**
     * loadCountries fills this list in place, and a non-empty list is never reloaded.
     */
    private static List<AccountSdkPlace.Country> cnCountries = Collections.synchronizedList(new ArrayList<AccountSdkPlace.Country>());
    private static List<AccountSdkPlace.Country> enCountries = new ArrayList<AccountSdkPlace.Country>();
    private static List<AccountSdkPlace.Country> twCountries = new ArrayList<AccountSdkPlace.Country>();
    /**
     * 读取城市code
     */
    private static List<AccountSdkPlace.Country> loadCountries(Context context, List<AccountSdkPlace.Country> countryList, String countryName) {
        // Only an empty list is loaded, so the asset is parsed once per list.
        if (countryList.size() < 1) {
            long start = System.currentTimeMillis();

            AssetManager assetManager = context.getAssets();
            InputStream in = null;
            String str = null;
            //读取json文件
            try {
                in = assetManager.open(countryName);
                byte[] buffer = readStream(in);
                // The bytes are decoded with the platform default charset.
                str = new String(buffer);
            } catch (IOException e2) {
                e2.printStackTrace();
                // A missing or unreadable asset returns the list still empty, so the next call
                // tries again.
                return countryList;
            }
            JSONObject jsonAll, jsonCountri, jsonProvinces;
            AccountSdkPlace.Country country;
            try {
                jsonAll = new JSONObject(str);
                // The top-level keys are numeric country ids. Each value holds a "country" name
                // and a "provinces" object keyed by province id, whose values hold a "province"
                // name and a "citys" object mapping city id to name.
                Iterator<String> it = jsonAll.keys();
                String key;
                while (it.hasNext()) {
                    country = new AccountSdkPlace.Country();
                    key = it.next();
                    country.id = Integer.parseInt(key);
                    jsonCountri = jsonAll.optJSONObject(String.valueOf(country.id));
                    country.name = jsonCountri.optString("country");
                    //解析国家下的省份
                    jsonProvinces = jsonCountri.optJSONObject("provinces");
                    parseProvinces(country.provinceArrayList, jsonProvinces);
                    countryList.add(country);
                }
            } catch (JSONException e) {
                // On malformed JSON the countries added so far stay in the list, and because the
                // list is no longer empty it is not parsed again.
                e.printStackTrace();
            }
            try{
                // Sorting relies on the place types' own ordering, and a failure keeps the
                // unsorted order.
                Collections.sort(countryList);
            }catch (Exception e){
                e.printStackTrace();
            }
            long end = System.currentTimeMillis();
            Log.d(TAG, "loadCountries user time " + (end - start));
        }
        return countryList;
    }

    /**
     * 解析城市数据
     *
     * @param cityArrayList 即将被填充的List
     * @param jsonCitys     一组 城市id 和 城市名
     */
    private static void parseCities(ArrayList<AccountSdkPlace.City> cityArrayList, JSONObject jsonCitys) {
        // A null jsonCitys leaves the list empty.
        if (jsonCitys != null) {
            AccountSdkPlace.City city;
            Iterator<String> it = jsonCitys.keys();
            String key;
            while (it.hasNext()) {
                city = new AccountSdkPlace.City();
                key = it.next();
                city.id = Integer.parseInt(key);
                city.name = jsonCitys.optString(String.valueOf(city.id));
                cityArrayList.add(city);
            }
            if (cityArrayList.size() > 1) {
                Collections.sort(cityArrayList);
            }
        }
    }

    /**
     * 解析地区(省份)数据
     *
     * @param provinceArrayList 即将被填充的List
     * @param jsonProvinces     一组JSONObject (地区id 和 地区数据)
     */
    private static void parseProvinces(List<AccountSdkPlace.Province> provinceArrayList, JSONObject jsonProvinces) {
        JSONObject jsonProvince;
        JSONObject jsonCitys;
        AccountSdkPlace.Province province;
        // A country without a "provinces" object keeps an empty province list.
        if (jsonProvinces != null) {
            Iterator<String> it = jsonProvinces.keys();
            String key;
            while (it.hasNext()) {
                province = new AccountSdkPlace.Province();
                key = it.next();
                province.id = Integer.parseInt(key);
                jsonProvince = jsonProvinces.optJSONObject(String.valueOf(province.id));
                province.name = jsonProvince.optString("province");
                //解析地区下的城市
                jsonCitys = jsonProvince.optJSONObject("citys");
                parseCities(province.cityArrayList, jsonCitys);
                provinceArrayList.add(province);
            }
            if (provinceArrayList.size() > 1) {
                Collections.sort(provinceArrayList);
            }
        }
    }


    /**
     * The place data for the default locale (the same asset fillPlaceNames reads).
     */
    public static List<AccountSdkPlace.Country> getCountries(Context context) {
        // CN loads the CN asset, TW and HK share the TW asset, and any other country code uses the
        // EN asset.
        String country = Locale.getDefault().getCountry();
        if ("CN".equalsIgnoreCase(country)) {
            return loadCountries(context, cnCountries, "AccountSdk_CityCode_CN");
        }
        if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) {
            return loadCountries(context, twCountries, "AccountSdk_CityCode_TW");
        }
        return loadCountries(context, enCountries, "AccountSdk_CityCode_EN");
    }

    /**
     * 从assets中的城市数据,赋予 位置code 对应的 位置名称
     */
    public static boolean fillPlaceNames(Context context, AccountSdkPlace place) {
        // Chooses the same list and asset as getCountries, so both see one copy of the data per
        // locale group.
        String country = Locale.getDefault().getCountry();
        if ("CN".equalsIgnoreCase(country)) {
            return fillPlaceFromList(context, cnCountries, place, "AccountSdk_CityCode_CN");
        } else {
            if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) {
                return fillPlaceFromList(context, twCountries, place, "AccountSdk_CityCode_TW");
            }
            return fillPlaceFromList(context, enCountries, place, "AccountSdk_CityCode_EN");
        }
    }

    private static boolean fillPlaceFromList(Context context, List<AccountSdkPlace.Country> countries, AccountSdkPlace place, String countryName) {
        boolean success;
        // Without a place or its country, nothing is loaded and the result is false.
        if (place != null && place.country != null) {
            if (countries.isEmpty()) {
                loadCountries(context, countries, countryName);
            }
            success = false;
            // Names are copied only for ids that match, so unmatched province or city names keep
            // their earlier values.
            if (countries.size() > 0) {
                for (AccountSdkPlace.Country _country : countries) {
                    if (_country != null && _country.id == place.country.id) {
                        place.country.name = _country.name;
                        if (place.province != null) {
                            for (AccountSdkPlace.Province province : _country.provinceArrayList) {
                                if (province != null && province.id == place.province.id) {
                                    place.province.name = province.name;
                                    if (place.city != null) {
                                        for (AccountSdkPlace.City city : province.cityArrayList) {
                                            if (city != null && city.id == place.city.id) {
                                                place.city.name = city.name;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Success means only that the country id matched. For example, a known
                        // country with an unknown province id sets the country name and still
                        // returns true.
                        success = true;
                        break;
                    }
                }
            }
        } else {
            success = false;
        }
        return success;
    }


    /**
     * 将输入流转化为byte[],主要用做读取assets下文件
     *
     * @param inStream 文件输入流
     * @return byte[] 文件对应的字节数组
     * @throws IOException
     */
    public static byte[] readStream(InputStream inStream)
            throws IOException {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
        // so the caller's stream is closed on success.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }
}
