package com.renvozo.library.account.sso.manager;

import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOQuery;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the single sign-on data other apps share through their content providers.
 */
public class AccountSsoManager {
    private final List<AccountSSOQuery> queries = new ArrayList<>();

    /**
     * The partner apps to ask. No partner app is configured for this app, so the list is empty.
     */
    public List<AccountSSOQuery> getSsoQueries() {
        return queries;
    }

    /**
     * Reads client_id and access_token from the query's provider; null when the provider is
     * missing or has no row.
     */
    @Nullable
    public AccountSSOBean queryAccount(AccountSSOQuery query) {
        if (query == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getApplication().getContentResolver()
                    .query(Uri.parse("content://" + query.getAuthority() + "/sso"), null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            AccountSSOBean bean = new AccountSSOBean();
            bean.setClient_id(cursor.getString(cursor.getColumnIndex("client_id")));
            bean.setAccess_token(cursor.getString(cursor.getColumnIndex("access_token")));
            return bean;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
