/*
 * Base class for a device manager: subclasses implement the abstract connect, start, light and
 * capture operations and report device events back through the notify methods, which fan each
 * event out to every listener registered in the matching list. The connection state starts as
 * DISCONNECT, and setState publishes each change to the state listeners. notifyStatus has one
 * built-in reaction: the first report of zero or fewer bars pauses, calls start() and suppresses
 * that report. The two enums pair light choices with byte payloads; getData looks a payload up
 * either by an ordered light combination or by constant.
 */
package com.renvozo.seine;

import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.seine.bean.WaterOli;

import java.util.ArrayList;
import java.util.List;

public abstract class MTSeineManager {

    /**
     * Each constant records up to three lights in firing order, with unused slots null, plus a
     * payload: WHITE and POL carry empty arrays, and every other constant carries the single byte
     * shown in its trailing comment.
     */
    public enum PhotoWithLight {
        WHITE(new byte[]{}, Light.WHITE, null, null), //           白光
        POL(new byte[]{}, Light.POL, null, null), //               偏光
        UV(new byte[]{2}, Light.UV, null, null), //                 2 紫外灯
        WHITE_POL(new byte[]{3}, Light.WHITE, Light.POL, null), //  3 白光-偏光
        WHITE_UV(new byte[]{4}, Light.WHITE, Light.UV, null), //    4 白光-紫外
        POL_WHITE(new byte[]{5}, Light.POL, Light.WHITE, null), //  5 偏光-白光
        POL_UV(new byte[]{6}, Light.POL, Light.UV, null), //        6 偏光-紫外
        UV_WHITE(new byte[]{7}, Light.UV, Light.WHITE, null), //    7 紫外-白光
        UV_POL(new byte[]{8}, Light.UV, Light.POL, null), //        8 紫外-偏光
        WHITE_POL_UV(new byte[]{9}, Light.WHITE, Light.POL, Light.UV), //          9 白光-偏光-紫外
        WHITE_UV_POL(new byte[]{10}, Light.WHITE, Light.UV, Light.POL), //         10 白光-紫外-偏光
        POL_WHITE_UV(new byte[]{11}, Light.POL, Light.WHITE, Light.UV), //         11 偏光-白光-紫外
        POL_UV_WHITE(new byte[]{12}, Light.POL, Light.UV, Light.WHITE), //         12 偏光-紫外-白光
        UV_WHITE_POL(new byte[]{13}, Light.UV, Light.WHITE, Light.POL), //         13 紫外-白光-偏光
        UV_POL_WHITE(new byte[]{14}, Light.UV, Light.POL, Light.WHITE),  //          14  紫外-偏光-白光
        ;


        /**
         * Returned by getData as this constant's own array, not a copy, so a caller writing into
         * it changes the lookup result for everyone.
         */
        private byte[] mData;
        private Light mFirst;
        private Light mSecond;
        private Light mThird;

        PhotoWithLight(byte[] data, @Nullable Light first, @Nullable Light second, @Nullable Light third) {
            mData = data;
            mFirst = first;
            mSecond = second;
            mThird = third;
        }

        /**
         * Scans constants in declaration order and matches all three slots by identity, nulls
         * included. For example, (UV, null, null) gives {2}, (WHITE, null, null) gives an empty
         * array, and any combination using NONE, or one starting with null, matches nothing and
         * returns null.
         */
        public static byte[] getData(@Nullable Light first, @Nullable Light second, @Nullable Light third) {
            for (PhotoWithLight light : PhotoWithLight.values()) {
                if (light.mFirst == first && light.mSecond == second && light.mThird == third) {
                    return light.mData;
                }
            }

            return null;
        }

        /**
         * Same result as photo.mData for a non-null argument; a null argument matches no constant
         * and returns null instead of throwing.
         */
        public static byte[] getData(PhotoWithLight photo) {
            for (PhotoWithLight light : PhotoWithLight.values()) {
                if (light == photo) {
                    return light.mData;
                }
            }

            return null;
        }
    }


    /**
     * Each light carries a public byte payload: NONE is three zero bytes, UV is {0, 0, 1}, and
     * WHITE and POL are empty.
     */
    public enum Light {
        NONE(new byte[]{0, 0, 0}),
        WHITE(new byte[]{}),
        POL(new byte[]{}),
        UV(new byte[]{0, 0, 1}),
        ;

        public byte[] mData;

        Light(byte[] data) {
            mData = data;
        }
    }

    public enum MTSeineState {
        CONNECT, DISCONNECT
    }

    public interface ProgressListener {
        void onProgress(float value);
    }

    public interface ShootListener {
        void onShootStart();

        void onShootCount(int count);

        void onShootFlag(boolean enabled);

        void onShootMode(boolean white);

        void onShootState(boolean isPreview);
    }

    public interface StatusListener {
        void onStatus(int bars);

        void onStatusMessage(String message);

        void onStatusFlag(boolean enabled);

        void onError(String message);
    }

    public interface ImageListener {
        void onImageReady();

        void onImage(@NonNull Bitmap bitmap, @Nullable Light light);

        void onWaterOli(@NonNull WaterOli waterOli);

        void onImageFlag(boolean capture);

        void onImageMode(boolean light);
    }

    public interface ConnectListener {
        void onConnect();
    }

    public interface StateListener {
        void onState(@NonNull MTSeineState state);
    }

    /**
     * Protected, so a subclass can assign it directly without notifying anyone; only setState
     * informs the state listeners.
     */
    protected MTSeineState state = MTSeineState.DISCONNECT;

    /**
     * Each notify method walks its list with a for-each loop, so a listener that adds or removes
     * listeners of the same kind during its callback makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    private List<StateListener> stateListeners = new ArrayList<>();
    private List<ImageListener> imageListeners = new ArrayList<>();
    private List<StatusListener> statusListeners = new ArrayList<>();
    private List<ConnectListener> connectListeners = new ArrayList<>();
    private List<ShootListener> shootListeners = new ArrayList<>();
    private List<ProgressListener> progressListeners = new ArrayList<>();

    /**
     * Ensures that only the first report in a run of non-positive bar counts triggers a restart;
     * any positive count clears it again.
     */
    private boolean sleepDone = false;

    public MTSeineState getState() {
        return state;
    }


    /**
     * The only notify method marked for a worker thread; it just forwards the value to each
     * progress listener.
     */
    @WorkerThread
    public void notifyProgress(float progress) {
        for (ProgressListener listener : progressListeners) {
            listener.onProgress(progress);
        }
    }

    /**
     * Trace: bars 0 with the flag clear sleeps 500 ms on the calling thread, sets the flag, calls
     * start() and returns, so listeners never see that 0. A second 0 skips the sleep, so listeners
     * get 0. Bars 3 then clears the flag and reports 3. If the sleep or start() throws, the
     * exception is swallowed and execution falls through, so listeners still receive the value.
     */
    @MainThread
    public void notifyStatus(int bars) {
        if (bars <= 0 && !sleepDone) {
            try {
                Thread.sleep(500);
                sleepDone = true;
                start();
                return;
            } catch (Exception e) {
            }
        }

        if (bars > 0) {
            sleepDone = false;
        }

        for (StatusListener listener : statusListeners) {
            listener.onStatus(bars);
        }
    }

    @MainThread
    public void notifyImage(@NonNull Bitmap bitmap, @Nullable Light light) {
        for (ImageListener listener : imageListeners) {
            listener.onImage(bitmap, light);
        }
    }

    /**
     * A null state is ignored; a non-null one is stored and announced even when it equals the
     * current state.
     */
    @MainThread
    public void setState(MTSeineState state) {
        if (state != null) {
            this.state = state;
            for (StateListener listener : stateListeners) {
                listener.onState(this.state);
            }
        }
    }

    @MainThread
    public void notifyWaterOli(@NonNull WaterOli waterOli) {
        for (ImageListener listener : imageListeners) {
            listener.onWaterOli(waterOli);
        }
    }

    @MainThread
    public void notifyMessage(String message) {
        for (StatusListener listener : statusListeners) {
            listener.onStatusMessage(message);
        }
    }

    @MainThread
    public void notifyImageReady() {
        for (ImageListener listener : imageListeners) {
            listener.onImageReady();
        }
    }

    @MainThread
    public void notifyStatusFlag(boolean enabled) {
        for (StatusListener listener : statusListeners) {
            listener.onStatusFlag(enabled);
        }
    }

    @MainThread
    public void notifyStatusError(String message) {
        for (StatusListener listener : statusListeners) {
            listener.onError(message);
        }
    }

    @MainThread
    public void notifyConnect() {
        for (ConnectListener listener : connectListeners) {
            listener.onConnect();
        }
    }

    /**
     * Forwards to onShootStart, not to a separate completion callback.
     */
    @MainThread
    public void notifyShootDone() {
        for (ShootListener listener : shootListeners) {
            listener.onShootStart();
        }
    }

    @MainThread
    public void notifyShoot(int count) {
        for (ShootListener listener : shootListeners) {
            listener.onShootCount(count);
        }
    }

    @MainThread
    public void notifyShootFlag(boolean enabled) {
        for (ShootListener listener : shootListeners) {
            listener.onShootFlag(enabled);
        }
    }

    @MainThread
    public void notifyShootMode(boolean white) {
        for (ShootListener listener : shootListeners) {
            listener.onShootMode(white);
        }
    }

    @MainThread
    public void notifyShootState(boolean isPreview) {
        for (ShootListener listener : shootListeners) {
            listener.onShootState(isPreview);
        }
    }

    @MainThread
    public void notifyImageFlag(boolean capture) {
        for (ImageListener listener : imageListeners) {
            listener.onImageFlag(capture);
        }
    }

    @MainThread
    public void notifyImageMode(boolean on) {
        for (ImageListener listener : imageListeners) {
            listener.onImageMode(on);
        }
    }

    /**
     * Null is ignored and duplicates are not checked, so a listener added twice is called twice
     * per event; each remove call takes out only the first occurrence, per List.remove(Object).
     */
    @MainThread
    public void addStateListener(StateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    @MainThread
    public void addStatusListener(StatusListener listener) {
        if (listener != null) {
            statusListeners.add(listener);
        }
    }

    @MainThread
    public void addImageListener(ImageListener listener) {
        if (listener != null) {
            imageListeners.add(listener);
        }
    }

    @MainThread
    public void addConnectListener(ConnectListener listener) {
        if (listener != null) {
            connectListeners.add(listener);
        }
    }

    @MainThread
    public void addProgressListener(ProgressListener listener) {
        if (listener != null) {
            progressListeners.add(listener);
        }
    }

    @MainThread
    public void addShootListener(ShootListener listener) {
        if (listener != null) {
            shootListeners.add(listener);
        }
    }

    @MainThread
    public void removeImageListener(ImageListener listener) {
        if (listener != null) {
            imageListeners.remove(listener);
        }
    }

    @MainThread
    public void removeStatusListener(StatusListener listener) {
        if (listener != null) {
            statusListeners.remove(listener);
        }
    }

    @MainThread
    public void removeConnectListener(ConnectListener listener) {
        if (listener != null) {
            connectListeners.remove(listener);
        }
    }

    @MainThread
    public void removeProgressListener(ProgressListener listener) {
        if (listener != null) {
            progressListeners.remove(listener);
        }
    }

    @MainThread
    public void removeShootListener(ShootListener listener) {
        if (listener != null) {
            shootListeners.remove(listener);
        }
    }

    @MainThread
    public void removeStateListener(StateListener listener) {
        if (listener != null) {
            stateListeners.remove(listener);
        }
    }

    public abstract void connect();

    /**
     * Also called by notifyStatus on the first non-positive bar count, so implementations must
     * tolerate being invoked from there.
     */
    public abstract void start();

    public abstract void disconnect();

    public abstract void pause();

    public abstract void resume();

    public abstract void reset();

    public abstract void applyLight(@NonNull Light light);

    /**
     * Any slot may be null, mirroring the three nullable slots of PhotoWithLight.
     */
    public abstract void applyLights(@Nullable Light light1, @Nullable Light light2, @Nullable Light light3);

    public abstract void startCapture();

    public abstract void setPreviewEnabled(boolean on);

    public abstract void sendData(byte[] data);

    public abstract void sendCommand(String command);
}
