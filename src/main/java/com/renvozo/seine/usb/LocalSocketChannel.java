/*
 * Creates a Unix domain socket at a fresh temporary file path, accepts clients on a background
 * thread, and writes byte arrays to the most recently accepted client. start() first calls close()
 * to drop any earlier session, then binds the socket and launches AcceptThread. AcceptThread
 * stores each accepted client in the shared volatile socket field, which write() reads from the
 * caller's thread. getAddress() is only useful after start(), since socketPath is null before
 * then.
 */
package com.renvozo.seine.usb;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * <b>Android LocalSocket通信管理</b>
 * <p>
 * 提供<b>unix:path</b> 形式的socket通信地址
 */

@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LocalSocketChannel {

    private String socketPath;
    private volatile LocalSocket socket;
    private LocalSocket boundSocket;
    private AcceptThread serverThread;

    public void start() throws IOException {
        close();
        // createTempFile is used only to get a unique path; deleting the file on the next line
        // leaves that path free for bind to create the socket node there.
        socketPath = File.createTempFile("mtplayer", ".sck").getAbsolutePath();
        new File(socketPath).delete();
        LocalSocket serverSocket = new LocalSocket();
        boundSocket = serverSocket;
        // FILESYSTEM namespace means the address is a real path, which is why close() deletes that
        // file afterwards.
        serverSocket.bind(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
        // LocalServerSocket wraps the descriptor that is already bound, so accept() listens on
        // socketPath.
        serverThread = new AcceptThread(new LocalServerSocket(serverSocket.getFileDescriptor()));
        serverThread.start();
    }

    /**
     * Does nothing until a client has connected; write or flush errors are printed and swallowed,
     * so the caller is not told about a failed send.
     */
    public void write(byte[] data) {
        if (socket != null) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        if (serverThread != null) {
            serverThread.stopServer();
        }
        if (boundSocket != null) {
            try {
                boundSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            boundSocket = null;
        }
        if (socketPath != null) {
            new File(socketPath).delete();
        }
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAddress() {
        return String.format(Locale.US, "unix:%s", socketPath);
    }


    private class AcceptThread extends Thread {

        private LocalServerSocket serverSocket;
        private volatile boolean running;

        private AcceptThread(LocalServerSocket serverSocket) {
            this.serverSocket = serverSocket;
        }

        /**
         * Setting running to true is what ends the loop in run(); nulling serverSocket also fails
         * the loop test on its next check.
         */
        private void stopServer() {
            running = true;
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    serverSocket = null;
                }
            }
        }

        @Override
        public void run() {
            try {
                while (!running && serverSocket != null) {
                    LocalSocket client = serverSocket.accept();
                    // Each new client replaces the shared socket field, so write() always targets
                    // the newest connection.
                    socket = client;
                    // A client accepted after stopServer() was called is closed right away.
                    if (running) {
                        client.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
