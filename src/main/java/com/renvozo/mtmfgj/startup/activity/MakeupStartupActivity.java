/*
 * Startup entry opened by the launch screen; all behavior is inherited.
 */
package com.renvozo.mtmfgj.startup.activity;

public class MakeupStartupActivity extends MakeupStartupBaseActivity {}
