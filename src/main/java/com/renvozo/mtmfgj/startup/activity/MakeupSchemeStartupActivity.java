/*
 * Separate entry point that runs the base startup flow unchanged.
 */
package com.renvozo.mtmfgj.startup.activity;

public class MakeupSchemeStartupActivity extends MakeupStartupBaseActivity {}
