/*
 * Bridges AccountUser place ids and AccountSdkPlace. Null ids become -1, names are looked up
 * through PlaceDataLoader, and the result is either display text or fields on an SDK UserMessage.
 */
package com.renvozo.makeupaccount.util;

import android.content.Context;

import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.open.MTAccount.UserMessage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.AccountUser;

public class PlaceHelper {
    public static String getPlaceText(Context context, AccountUser accountUser) {
        Integer country_id = accountUser.getCountry_id();
        int countryId = country_id != null ? country_id : -1;
        Integer province_id = accountUser.getProvince_id();
        int provinceId = province_id != null ? province_id : -1;
        Integer city_id = accountUser.getCity_id();
        int cityId = city_id != null ? city_id : -1;
        // The boolean returned by the lookup is ignored, and the text is built from whatever names
        // were found.
        AccountSdkPlace place = new AccountSdkPlace(countryId, provinceId, cityId);
        PlaceDataLoader.fillPlaceNames(context, place);
        return place.getText();
    }

    public static void fillPlaceInfo(AccountUser accountUser, UserMessage userMessage) {
        Integer country_id = accountUser.getCountry_id();
        int mCountryId = country_id != null ? country_id : -1;
        Integer province_id = accountUser.getProvince_id();
        int mProvinceId = province_id != null ? province_id : -1;
        Integer city_id = accountUser.getCity_id();
        int mCityId = city_id != null ? city_id : -1;
        AccountSdkPlace place = new AccountSdkPlace(mCountryId, mProvinceId, mCityId);
        // Uses the application context because no context is passed in.
        PlaceDataLoader.fillPlaceNames(BaseApplication.getApplication(), place);
        // Each id is sent only when it is 0 or more, so a null city id becomes -1 and leaves city
        // and city name unset. A name is added only when that part of place is non-null.
        if (mCountryId > -1) {
            userMessage.setCountry(String.valueOf(mCountryId));
            if (place.country != null) {
                userMessage.setCountry_name(place.country.name);
            }
        }
        if (mProvinceId > -1) {
            userMessage.setProvince(String.valueOf(mProvinceId));
            if (place.province != null) {
                userMessage.setProvince_name(place.province.name);
            }
        }
        if (mCityId > -1) {
            userMessage.setCity(String.valueOf(mCityId));
            if (place.city != null) {
                userMessage.setCity_name(place.city.name);
            }
        }
    }
}
