package com.renvozo.makeupcore.modular.util;

/** Posted on the event bus when the wallet entrance may have changed (e.g. a new country). */
public class WalletChangedEvent {
}
