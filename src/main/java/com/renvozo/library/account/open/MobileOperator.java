package com.renvozo.library.account.open;

/**
 * Mobile carriers that offer one-key sign-in; the name is the platform value the account server
 * and the login history use for them.
 */
public enum MobileOperator {
    CMCC("cmcc"),
    CTCC("ctcc"),
    CUCC("cucc");

    private final String operatorName;

    MobileOperator(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorName() {
        return operatorName;
    }
}
