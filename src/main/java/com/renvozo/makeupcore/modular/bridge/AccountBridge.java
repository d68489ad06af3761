package com.renvozo.makeupcore.modular.bridge;

/**
 * The account facts that other modules ask for, through {@link UserCenterBridge}.
 */
public class AccountBridge {

    /** The signed-in user's id, or empty when nobody is signed in. */
    public static String getUid() {
        return UserCenterBridge.getAccountUid();
    }
}
