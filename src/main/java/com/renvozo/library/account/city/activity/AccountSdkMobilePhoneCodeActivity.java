package com.renvozo.library.account.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a country calling code; the pick is returned as "MOBILE_CODE_BEAN".
 */
public class AccountSdkMobilePhoneCodeActivity extends BaseAccountSdkActivity {
    private static final String[][] CODES = {
            {"86", "CN"}, {"852", "HK"}, {"853", "MO"}, {"886", "TW"}, {"1", "US"}, {"44", "GB"},
            {"81", "JP"}, {"82", "KR"}, {"65", "SG"}, {"60", "MY"}, {"66", "TH"}, {"84", "VN"},
            {"62", "ID"}, {"63", "PH"}, {"91", "IN"}, {"61", "AU"}, {"49", "DE"}, {"33", "FR"},
            {"39", "IT"}, {"34", "ES"}, {"7", "RU"}, {"55", "BR"},
    };

    private final List<AccountSdkMobileCodeBean> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> labels = new ArrayList<>();
        for (String[] entry : CODES) {
            String name = new Locale("", entry[1]).getDisplayCountry();
            codes.add(new AccountSdkMobileCodeBean(entry[0], name));
            labels.add(name + "  +" + entry[0]);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("MOBILE_CODE_BEAN", codes.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }
}
