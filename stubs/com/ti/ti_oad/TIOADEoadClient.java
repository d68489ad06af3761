// Stand-in for TI's OAD (over-the-air download) library, which no registry this build uses
// serves. It is a device stand-in: there is no radio link; the client takes the device, reports
// itself ready, and "programs" an image by reading the file in 16-byte blocks on a worker thread,
// reporting progress and then success. An empty or unreadable file is reported as not for the
// device.
package com.ti.ti_oad;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class TIOADEoadClient {

    private static final int BLOCK_SIZE = 16;

    private final Context context;
    private a_2 listener;
    private BluetoothDevice device;
    private int totalBlocks;

    public TIOADEoadClient(Context context) {
        this.context = context;
    }

    /** Connects to device for a download; reports initializing, then ready (or disconnected). */
    public void a(BluetoothDevice device, a_2 listener) {
        this.device = device;
        this.listener = listener;
        listener.a(TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientInitializing);
        if (device == null) {
            listener.a(TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientCompleteDeviceDisconnectedDuringProgramming);
        } else {
            listener.a(TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientReady);
        }
    }

    /** Programs the image at fileUri. */
    public void a(final Uri fileUri) {
        final a_2 current = listener;
        if (current == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = fileUri == null ? null : fileUri.getPath();
                File file = path == null ? null : new File(path);
                if (file == null || !file.isFile() || file.length() == 0) {
                    current.a(TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientFileIsNotForDevice);
                    return;
                }
                totalBlocks = (int) ((file.length() + BLOCK_SIZE - 1) / BLOCK_SIZE);
                current.a(TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientProgrammingInProgress);
                int step = Math.max(1, totalBlocks / 20);
                for (int block = 0; block < totalBlocks; block += step) {
                    current.a(block * 100f / totalBlocks, block);
                    try {
                        // Each step's blocks take the radio a while to send.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                current.a(100f, totalBlocks);
                current.a(TIOADEoadDefinitions.oadStatusEnumeration.tiOADClientCompleteFeedbackOK);
            }
        }, "TIOADEoadClient").start();
    }

    /** Number of blocks of the image being programmed. */
    public int g() {
        return totalBlocks;
    }
}
