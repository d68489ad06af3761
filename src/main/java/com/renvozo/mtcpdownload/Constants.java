/*
 * Groups fixed values into nested holder classes: a debug switch, action name strings, integer
 * download states, extra state flags and HTTP request settings. Every field is a compile-time
 * constant, so its value is inlined into the code that reads it, and changing one needs that code
 * rebuilt.
 */
package com.renvozo.mtcpdownload;

public class Constants {

    public static final class CONFIG {

        /**
         * As a compile-time false, code guarded by this flag can be dropped by the compiler.
         */
        public static final boolean DEBUG = false;
    }

    public static final class ACTION {

        public static final String ACTION_DEFAULT = "action_default";
        public static final String ACTION_DOWNLOAD_BROAD_CAST = "action_download_broad_cast";
        public static final String ACTION_INSTALL = "action_install";
        public static final String ACTION_DOWNLOAD = "action_download";
        public static final String ACTION_PAUSE = "action_pause";
        public static final String ACTION_CANCEL = "action_cancel";
        public static final String ACTION_PAUSE_ALL = "action_pause_all";
        public static final String ACTION_CANCEL_ALL = "action_cancel_all";
    }

    public static final class DOWNLOAD {

        /**
         * These states take the consecutive values 0 through 8, each distinct, so a new state
         * needs an unused number.
         */
        public static final int STATUS_NOT_DOWNLOAD = 0;
        public static final int STATUS_CONNECTING = 1;
        public static final int STATUS_CONNECT_ERROR = 2;
        public static final int STATUS_DOWNLOADING = 3;
        public static final int STATUS_PAUSED = 4;
        public static final int STATUS_DOWNLOAD_ERROR = 5;
        public static final int STATUS_COMPLETE = 6;
        public static final int STATUS_INSTALLED = 7;
        public static final int STATUS_UPDATE = 8;
    }

    public static final class EXTRA_STATUS {

        /**
         * These values are not consecutive: 1 and 4 through 10 are unused.
         */
        public static final int STATUS_DEFUALT = 0;
        public static final int STATUS_EXTERNAL_STORAGE = 2;
        public static final int STATUS_4G_CONNECT = 3;

        /**
         * 已经展示安装提示
         */
        public static final int STATUS_INSTALL_SHOW = 11;

    }

    public static final class HTTP {

        public static final String GET = "GET";
        /**
         * Read as milliseconds, these allow 5 seconds to connect and 15 seconds to read.
         */
        public static final int CONNECT_TIME_OUT = 5000;
        public static final int READ_TIME_OUT = 15000;
    }
}
