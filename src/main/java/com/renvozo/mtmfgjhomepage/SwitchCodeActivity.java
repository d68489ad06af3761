/*
 * Gives two switches that store the "isForTester" and "isForSpa" flags through
 * SharePreferenceUtil. Each switch starts from the stored value and writes only when its state
 * actually changes. The screen sets up the application holder and prefs itself before reading
 * them.
 */
package com.renvozo.mtmfgjhomepage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;

public class SwitchCodeActivity extends AppCompatActivity {
    Switch debugSwitch;
    Switch simpleVersionSwitch;
    boolean isTester;
    boolean isSpa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls come before the prefs reads below, which need init to have run.
        ApplicationHolder.setApplication(getApplication());
        SharePreferenceUtil.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_code);
        debugSwitch = (Switch) findViewById(R.id.open_debug_modle);
        isTester = SharePreferenceUtil.getBoolean("isForTester", false);
        // setChecked runs before the listener is attached, so setting the initial value writes
        // nothing.
        debugSwitch.setChecked(isTester);
        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Changing the tester flag also clears login data when a user is logged in.
                if (isTester != b) {
                    isTester = b;
                    SharePreferenceUtil.putBoolean("isForTester", isTester);
                    if (AccountSdk.isLoggedIn())
                        AccountSdk.clearLoginData();
                }
            }
        });
        simpleVersionSwitch = (Switch) findViewById(R.id.open_simple_version);
        isSpa = SharePreferenceUtil.getBoolean("isForSpa", false);
        simpleVersionSwitch.setChecked(isSpa);
        simpleVersionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The spa flag is only stored; unlike the tester switch, it does not touch login
                // data.
                if (isSpa != b) {
                    isSpa = b;
                    SharePreferenceUtil.putBoolean("isForSpa", isSpa);
                }
            }
        });

    }
}
