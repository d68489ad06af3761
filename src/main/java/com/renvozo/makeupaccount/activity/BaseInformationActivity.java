package com.renvozo.makeupaccount.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.widget.date.DatePickerHelper;
import com.renvozo.makeupaccount.R;
import com.renvozo.makeupaccount.util.PlaceDataLoader;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The pickers of the profile screen: birthday, avatar (from the album) and location.
 */
public abstract class BaseInformationActivity extends MTBaseActivity {
    /** Request code the avatar pick comes back with. */
    static final int REQUEST_PICK_AVATAR = 257;

    protected TextView birthdayView;
    protected TextView locationView;
    /** True when the user's country requires the age check. */
    protected boolean ageRequiredRegion;
    /** While true the progress dialog is not shown (set while the album is open). */
    protected boolean dialogSuppressed;
    protected RequestOptions avatarOptions = new RequestOptions().circleCrop();

    /**
     * Called with the place the user picked.
     */
    abstract void onPlaceSelected(AccountSdkPlace place);

    protected boolean isThrottled(long interval) {
        return isFastClick(interval);
    }

    protected void showNetworkUnavailable() {
        ToastUtil.showMessage(getString(R.string.error_network));
    }

    /**
     * Opens the date picker on the shown birthday ("yyyy-MM-dd"), or on today when none is shown,
     * and writes the pick back as "yyyy-MM-dd".
     */
    protected void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String shown = birthdayView == null ? null : birthdayView.getText().toString();
        if (!TextUtils.isEmpty(shown)) {
            String[] parts = shown.split("[-/]");
            try {
                if (parts.length == 3) {
                    year = Integer.parseInt(parts[0]);
                    month = Integer.parseInt(parts[1]);
                    day = Integer.parseInt(parts[2]);
                }
            } catch (NumberFormatException ignored) {
                // an unreadable birthday starts the picker on today
            }
        }
        DatePickerHelper.showDatePicker(this, year, month - 1, day, new DatePickerHelper.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int y, int m, int d) {
                if (birthdayView != null) {
                    birthdayView.setText(String.format("%d-%02d-%02d", y, m, d));
                }
            }
        });
    }

    /**
     * Opens the album to pick one picture; it comes back to onActivityResult with
     * REQUEST_PICK_AVATAR and its path as FILE_PATH.
     */
    protected void showAvatarPicker() {
        dialogSuppressed = true;
        AlbumExtra extra = new AlbumExtra();
        extra.mFrom = 5;
        AlbumModuleBridge.startAlbumWithExtra(this, extra, REQUEST_PICK_AVATAR);
    }

    /**
     * Lets the user pick a country, then a province and a city where the place data has them.
     */
    protected void showLocationPicker() {
        final List<AccountSdkPlace.Country> countries = PlaceDataLoader.getCountries(this);
        if (countries.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (AccountSdkPlace.Country country : countries) {
            names.add(country.name);
        }
        choose(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountSdkPlace place = new AccountSdkPlace();
                place.country = countries.get(which);
                chooseProvince(place);
            }
        });
    }

    private void chooseProvince(final AccountSdkPlace place) {
        final List<AccountSdkPlace.Province> provinces = place.country.provinceArrayList;
        if (provinces.isEmpty()) {
            onPlaceSelected(place);
            return;
        }
        List<String> names = new ArrayList<>();
        for (AccountSdkPlace.Province province : provinces) {
            names.add(province.name);
        }
        choose(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                place.province = provinces.get(which);
                chooseCity(place);
            }
        });
    }

    private void chooseCity(final AccountSdkPlace place) {
        final List<AccountSdkPlace.City> cities = place.province.cityArrayList;
        if (cities.isEmpty()) {
            onPlaceSelected(place);
            return;
        }
        List<String> names = new ArrayList<>();
        for (AccountSdkPlace.City city : cities) {
            names.add(city.name);
        }
        choose(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                place.city = cities.get(which);
                onPlaceSelected(place);
            }
        });
    }

    private void choose(List<String> names, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setItems(names.toArray(new String[0]), listener)
                .show();
    }
}
