package com.renvozo.library.account.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkMobilePhoneCodeActivityTest {

    @Test
    public void pickedCallingCodeIsReturnedToTheLoginScreen() {
        AccountSdkMobilePhoneCodeActivity activity =
                Robolectric.buildActivity(AccountSdkMobilePhoneCodeActivity.class).setup().get();
        ListView list = (ListView) shadowOf(activity).getContentView();
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("+86"));

        shadowOf(list).performItemClick(4);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        AccountSdkMobileCodeBean bean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
        assertEquals("1", bean.getCode());
        assertTrue(activity.isFinishing());
    }
}
