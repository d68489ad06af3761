/*
 * Declares the single callback that receives a save-and-share result as a boolean.
 */
package com.renvozo.makeupsenior.saveshare;

public class SaveShareCallbacks {

    public interface Callback {
        void onResult(boolean result);
    }
}
