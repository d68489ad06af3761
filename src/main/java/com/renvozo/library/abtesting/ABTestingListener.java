package com.renvozo.library.abtesting;

/** Hears the AB testing codes change and requests for them finish. */
public interface ABTestingListener {

    /** The codes were saved; codeString is their full JSON form. */
    void onCodeChanged(String codeString);

    /** A request ended; codeString is the current full JSON form. */
    void onRequestFinished(boolean succeed, String codeString);
}
