/*
 * Keeps up to two network controllers in one shared instance, picked by the boolean
 * currentProcess: main for true and sub for false. A slot is registered only while its
 * SkinDetectorPrefs flag is set, the AP-mode flag for main and the USB-connect flag for sub;
 * otherwise the slot is stopped and cleared. An existing controller is kept while it reports
 * isAvailable(); otherwise it is stopped and replaced. The replacement is a
 * MobileNetworkController on Lollipop and later and a NoOpNetworkController before that. Both
 * register methods follow these steps, and registerWithCallback also reports the result to a
 * callback.
 */
package com.renvozo.makeupassistant.analysis;

import android.os.Build;

import com.renvozo.makeupassistant.skindetector.net.MobileNetworkController;
import com.renvozo.makeupassistant.skindetector.net.NetworkController;
import com.renvozo.makeupassistant.skindetector.net.NoOpNetworkController;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.seine.util.Logger;

public class NetworkRegister {
    /**
     * Set by the first getInstance() call and reused after that.
     */
    private static NetworkRegister instance = null;

    /**
     * Controller for currentProcess == true; null when nothing is registered.
     */
    private NetworkController mainRegistration;
    /**
     * Controller for currentProcess == false; null when nothing is registered.
     */
    private NetworkController subRegistration;

    private NetworkRegister() {
    }

    public static NetworkRegister getInstance() {
        if (instance == null) {
            instance = new NetworkRegister();
        }
        return instance;
    }

    public interface NetworkCallback {
        void onAvailable();
        void onUnavailable();
    }

    /**
     * Calls onAvailable at once in three cases: no registration is needed, a working controller
     * already exists, or the device is below Lollipop. On Lollipop and later it instead forwards
     * the new controller's connect and disconnect events. A null callback is allowed.
     */
    public void registerWithCallback(boolean currentProcess,NetworkCallback callback){
        Logger.log("NetworkUtil", " networkutil registerWithCallback start...currentProcess=" + currentProcess);
        boolean isRegister = currentProcess ? SkinDetectorPrefs.isApModeConnecting() : SkinDetectorPrefs.isUsbConnectMode();
        if (!isRegister) {
            Logger.log("NetworkUtil", " networkutil register is not ap.");
            // Stops any leftover controller for this slot, then reports the network as usable.
            unregister(currentProcess);
            if(callback != null){
                callback.onAvailable();
            }
            return;
        }

        // An existing controller counts only while isAvailable() is true. Otherwise it is stopped
        // and a new controller is created in its place.
        if (isRegistered(currentProcess)) {
            Logger.log("NetworkUtil", " networkutil is also register.");
            if(callback != null){
                callback.onAvailable();
            }
            return;
        }
        // At this point the slot is either empty or holds an unavailable controller, and stopping
        // it first means one slot never has two controllers running.
        unregister(currentProcess);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (currentProcess) {
                mainRegistration = new MobileNetworkController(true);
            } else {
                subRegistration = new MobileNetworkController(true);
            }
            // The cast holds because the slot was just given a MobileNetworkController.
            MobileNetworkController controller = (MobileNetworkController) (currentProcess ? mainRegistration : subRegistration);
            // The listener is attached before start() is called below.
            controller.setListener(new MobileNetworkController.ConnectionListener(){

                @Override
                public void onConnected() {
                    Logger.log("NetworkUtil", " networkutil onAvailable");
                    if(callback != null){
                        callback.onAvailable();
                    }
                }

                @Override
                public void onDisconnected() {
                    Logger.log("NetworkUtil", " networkutil onUnavailable");
                    if(callback != null){
                        callback.onUnavailable();
                    }
                }
            });
        } else {
            if (currentProcess) {
                mainRegistration = new NoOpNetworkController();
            } else {
                subRegistration = new NoOpNetworkController();
            }
            if(callback != null){
                callback.onAvailable();
            }
        }
        // Both branches above have filled this slot, so start() runs on a non-null controller.
        if (currentProcess){
            mainRegistration.start();
        }else{
            subRegistration.start();
        }
    }

    /**
     * Follows the same decision steps as registerWithCallback, but with no listener and no
     * callback.
     */
    public void register(boolean currentProcess) {
        Logger.log("NetworkUtil", " networkutil register start...currentProcess=" + currentProcess);
        boolean isRegister = currentProcess ? SkinDetectorPrefs.isApModeConnecting() : SkinDetectorPrefs.isUsbConnectMode();

        if (!isRegister) {
            Logger.log("NetworkUtil", " networkutil register is not ap.");
            unregister(currentProcess);
            return;
        }

        if (isRegistered(currentProcess)) {
            Logger.log("NetworkUtil", " networkutil is also register.");
            return;
        } else {
            unregister(currentProcess);
            if (currentProcess){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mainRegistration = new MobileNetworkController(true);
                } else {
                    mainRegistration = new NoOpNetworkController();
                }
                mainRegistration.start();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    subRegistration = new MobileNetworkController(true);
                } else {
                    subRegistration = new NoOpNetworkController();
                }
                subRegistration.start();
            }
        }
    }

    /**
     * A slot that is null, or whose controller returns false from isAvailable(), counts as not
     * registered.
     */
    public boolean isRegistered(boolean currentProcess) {
        NetworkController
                currentRegister = currentProcess ? mainRegistration : subRegistration;
        return currentRegister != null && currentRegister.isAvailable();
    }

    /**
     * Does nothing for an empty slot; otherwise stops the controller before clearing the
     * reference.
     */
    public void unregister(boolean currentProcess) {
        Logger.log("NetworkUtil", " networkutil unregister start...currentProcess=" + currentProcess);

        if (currentProcess) {
            if (mainRegistration != null) {
                mainRegistration.stop();
                mainRegistration = null;
            }
        } else {
            if (subRegistration != null) {
                subRegistration.stop();
                subRegistration = null;
            }
        }
    }

}
