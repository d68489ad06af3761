package com.renvozo.library.account.res;

import com.renvozo.library.account.R;

/**
 * The account SDK's colours that its helpers look up by name.
 */
public class AccountSdkColorRes {
    public static final int account_color_4085fa = R.color.account_color_4085fa;
}
