/*
 * Does nothing on start or stop and always reports the network unavailable.
 */
package com.renvozo.makeupassistant.skindetector.net;

public class NoOpNetworkController implements NetworkController {
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
