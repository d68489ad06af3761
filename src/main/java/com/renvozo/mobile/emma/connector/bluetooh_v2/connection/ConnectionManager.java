package com.renvozo.mobile.emma.connector.bluetooh_v2.connection;

import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open device connections, keyed by mac. Stopping it drops and closes them all.
 */
public class ConnectionManager {

    private final Map<String, BleConnection> connections = new LinkedHashMap<>();
    private boolean running = true;

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
        for (BleConnection connection : connections.values().toArray(new BleConnection[0])) {
            connection.disconnect();
        }
        connections.clear();
    }

    public synchronized void addConnection(BleConnection connection) {
        if (running && connection != null && connection.getDevice() != null) {
            connections.put(connection.getDevice().getMac(), connection);
        }
    }

    public synchronized void removeConnection(BleConnection connection) {
        if (connection != null && connection.getDevice() != null) {
            connections.remove(connection.getDevice().getMac());
        }
    }

    public synchronized BleConnection getConnection(BleDevice device) {
        return device == null ? null : connections.get(device.getMac());
    }

    public synchronized boolean isConnected(BleDevice device) {
        return getConnection(device) != null;
    }
}
