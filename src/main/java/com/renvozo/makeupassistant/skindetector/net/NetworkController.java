/*
 * Starts, stops and reports availability of a network source.
 */
package com.renvozo.makeupassistant.skindetector.net;

public interface NetworkController {
    void start();
    void stop();
    boolean isAvailable();
}
