package com.renvozo.library.account.res;

import com.renvozo.library.account.R;

/**
 * The account SDK's strings that its helpers look up by name.
 */
public class AccountSdkStringRes {
    public static final int accountsdk_assoc_fail_dialog_content = R.string.accountsdk_assoc_fail_dialog_content;
    public static final int accountsdk_assoc_fail_dialog_sure = R.string.accountsdk_assoc_fail_dialog_sure;
    public static final int accountsdk_bindphone_fail_dialog_cancel = R.string.accountsdk_bindphone_fail_dialog_cancel;
    public static final int accountsdk_bindphone_fail_dialog_content = R.string.accountsdk_bindphone_fail_dialog_content;
    public static final int accountsdk_bindphone_fail_dialog_sure = R.string.accountsdk_bindphone_fail_dialog_sure;
    public static final int accountsdk_cancel = R.string.accountsdk_cancel;
    public static final int accountsdk_error_network = R.string.accountsdk_error_network;
    public static final int accountsdk_login_agreement = R.string.accountsdk_login_agreement;
    public static final int accountsdk_login_dialog_title = R.string.accountsdk_login_dialog_title;
    public static final int accountsdk_login_phone_error_pwd = R.string.accountsdk_login_phone_error_pwd;
    public static final int accountsdk_login_phone_set_pwd = R.string.accountsdk_login_phone_set_pwd;
    public static final int accountsdk_login_quick_dialog_content = R.string.accountsdk_login_quick_dialog_content;
    public static final int accountsdk_login_quick_dialog_sure = R.string.accountsdk_login_quick_dialog_sure;
    public static final int accountsdk_login_quick_error = R.string.accountsdk_login_quick_error;
    public static final int accountsdk_login_quick_error_more = R.string.accountsdk_login_quick_error_more;
    public static final int accountsdk_login_quick_meitu_agreement = R.string.accountsdk_login_quick_meitu_agreement;
    public static final int accountsdk_login_request_error = R.string.accountsdk_login_request_error;
    public static final int accountsdk_login_rule_agree = R.string.accountsdk_login_rule_agree;
    public static final int accountsdk_login_rule_agree_with_app = R.string.accountsdk_login_rule_agree_with_app;
    public static final int accountsdk_login_verify_hit = R.string.accountsdk_login_verify_hit;
    public static final int accountsdk_register_phone_not_set_pwd = R.string.accountsdk_register_phone_not_set_pwd;
    public static final int accountsdk_register_rule_agree = R.string.accountsdk_register_rule_agree;
    public static final int accountsdk_register_rule_agree_with_app = R.string.accountsdk_register_rule_agree_with_app;
}
