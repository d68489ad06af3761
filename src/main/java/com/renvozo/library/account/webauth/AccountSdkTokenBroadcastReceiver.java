/*
 * Listens for an app-wide broadcast whose "data" extra holds JSON, and only acts when there is no
 * valid session and a lifecycle listener exists. The static register, unregister and doRegister
 * methods keep one live receiver, held through a weak reference, and doRegister always removes the
 * previous receiver first. The unregistering flag records an explicit unregister, so
 * reRegisterOnActivity can register again when a matching activity is created. Each accepted
 * broadcast is parsed on a ThreadHelper thread into a command, and that command's scheme processor
 * handles the whole JSON object.
 */
package com.renvozo.library.account.webauth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.ThreadHelper;
import com.renvozo.library.account.webauth.parse.AccountSdkCommandData;
import com.renvozo.library.account.webauth.parse.SchemeProcessor;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.utils.WhiteListUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户sdk Token 广播接收类
 */
public class AccountSdkTokenBroadcastReceiver extends BroadcastReceiver {

    /**
     * Null until the first doRegister, replaced on each registration, and cleared after a
     * successful unregister, so later unregister calls find no receiver and skip.
     */
    private static WeakReference<AccountSdkTokenBroadcastReceiver> receiverRef;

    /**
     * Ends up true only after an explicit unregister() outside doRegister, because doRegister's
     * own internal unregister call is followed by a reset in its finally block.
     */
    private static final AtomicBoolean unregistering = new AtomicBoolean(false);

    /**
     * receiver 广播接收者注册
     */
    public static void register() {
        // Registration needs the application object, so without it register is a silent no-op.
        if (BaseApplication.getApplication() != null) {
            doRegister();
        }
    }

    /**
     * 已注销时，在本应用的 Activity 创建后重新注册一次
     */
    public static void reRegisterOnActivity(Activity activity) {
        // Registers again only when the flag shows an explicit unregister happened, and only for
        // activities whose class names start with the shown package prefix.
        if (unregistering.get()
                && activity != null
                && activity.getClass().getName().startsWith("com.renvozo")) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("It has unregistered ! So on activity created , need to register new one again !");
            }
            doRegister();
        }
    }

    /**
     * receiver 广播接收者取消注册
     */
    public static void unregister() {
        if (receiverRef != null) {
            AccountSdkTokenBroadcastReceiver receiver = receiverRef.get();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("unRegister() begin ! receiver is " + receiver);
            }
            if (receiver != null) {
                try {
                    // The flag is set before unregisterReceiver, so it stays true even if the
                    // platform call throws.
                    unregistering.set(true);
                    BaseApplication.getApplication().unregisterReceiver(receiver);
                    receiverRef.clear();
                } catch (Throwable e) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        Log.e("AccountLog", "unRegister", e);
                    }
                }
            }
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.warn("unRegister failed ! sBroadcastReceiverWeakReference is null !");
            }
        }
    }

    private static void doRegister() {
        try {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.verbose(">>>> Call _register() ! UnRegister() first !");
            }
            // Removing the old receiver first keeps repeated register calls from leaving two
            // receivers attached for the same action.
            unregister();
            AccountSdkTokenBroadcastReceiver receiver = new AccountSdkTokenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvozo.account");
            // The return value is any sticky intent matching the filter and is only logged.
            Intent result = BaseApplication.getApplication().registerReceiver(receiver, filter);
            receiverRef = new WeakReference<>(receiver);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("register broadcaster complete ! result is " + result);
            }
        } catch (Throwable e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                Log.e("AccountLog", "_register", e);
            }
        } finally {
            // The reset sits in finally, so it runs even when registration throws, and
            // reRegisterOnActivity will not act again until another explicit unregister.
            unregistering.set(false);
        }
    }

    /**
     * The checks run in order (valid session, missing listener, null intent, null extras, empty
     * data), and each failure logs and drops the broadcast before any thread work starts.
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        //登录态有效时不做任何处理
        if (AccountSdk.isSessionValid()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.error("----- AccountSdkTokenBroadcastReceiver onReceive() isValid ! ");
            }
            return;
        }
        //监听器为空时不处理
        if (AccountSdk.getLifecycleListener() == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.error("----- AccountSdkTokenBroadcastReceiver onReceive() listener is null ");
            }
            return;
        }

        if (intent == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.error("----- AccountSdkTokenBroadcastReceiver onReceive()  intent is null ");
            }
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.error("----- AccountSdkTokenBroadcastReceiver onReceive() bundle is null ");
            }
            return;
        }

        // A missing "data" key gives "", which the empty check rejects just like an absent value.
        final String dataStr = bundle.getString("data", "");
        if (TextUtils.isEmpty(dataStr)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.error("----- AccountSdkTokenBroadcastReceiver onReceive() data is empty !");
            }
            return;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("------ AccountSdkTokenBroadcastReceiver receives data:" + dataStr);
        }

        //交由 ThreadHelper 处理数据
        ThreadHelper.execute(new Runnable() {
            // Runs on a ThreadHelper thread, so the JSON parsing and processor work happen off the
            // receiver's onReceive call.
            @Override
            public void run() {
                try {
                    // Malformed JSON throws JSONException, which is caught below and only printed,
                    // so the broadcast is dropped.
                    JSONObject datas = new JSONObject(dataStr);

                    String scheme = datas.optString("scheme");

                    if (TextUtils.isEmpty(scheme)) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.error("----- AccountSdkTokenBroadcastReceiver scheme is empty !");
                        }
                        return;
                    }

                    // A null result means the scheme string matched no known command.
                    AccountSdkCommandData commandData = AccountSdkCommandData.setScheme(scheme);

                    if (commandData == null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.error("----- AccountSdkTokenBroadcastReceiver commandData is null !");
                        }
                        return;
                    }

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("----- AccountSdkTokenBroadcastReceiver commandData is " + commandData);
                    }

                    // Only WEB_OPEN_LOGIN is checked against the allow-list, and its URL comes
                    // from the intent's source_url extra, not from the JSON data.
                    if (commandData == AccountSdkCommandData.WEB_OPEN_LOGIN) {
                        String url = intent.getStringExtra("source_url");
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.info("AccountSdkCommandData.WEB_OPEN_LOGIN url :" + url);
                        }
                        if (!WhiteListUtils.isInWhiteList(url)) {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.warn("AccountSdkTokenBroadcastReceiver url is not in the WhiteList! " + url);
                            }
                            return;
                        }
                    }

                    SchemeProcessor processor = commandData.getSchemeProcessor();

                    if (processor == null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.error("----- AccountSdkTokenBroadcastReceiver processor is null ");
                        }
                        return;
                    }
                    // The processor receives the full parsed object, not just the scheme field.
                    processor.handle(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
