/*
 * Empty marker event: the startup screens finish themselves when one arrives on EventBus.
 */
package com.renvozo.mtmfgj.startup.activity;

public class FinishEvent {

}
