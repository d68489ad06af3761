/*
 * Empty startup advertisement screen; all behaviour comes from the base activity.
 */
package com.renvozo.mtmfgj.startup.ad;

import com.renvozo.makeupcore.activity.MTBaseActivity;

public class StartupAdActivity extends MTBaseActivity {
}
