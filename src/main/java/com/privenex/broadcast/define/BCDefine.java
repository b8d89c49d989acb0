/*
 * Gathers shared constants: the server port, a date pattern, a mask value and nested groups of
 * codes for server mode, device type, network type and action. The nested classes are inner
 * classes, but they hold only static final ints. Callers therefore read them as
 * BCDefine.Action.COMMAND and the like, with no instance needed.
 */
package com.privenex.broadcast.define;

public class BCDefine  {
    public static final int SERVER_PORT = 8019;

    public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    public static final int MAX_MASK = 0xFF;

    // 서버 종류 status
    public class Mode {
        public static final int MASTER = 0;
        public static final int SLAVE = 1;
    }

    // 디바이스 정보
    public class DeviceType {
        public static final int UNKNOWN = 0;   // 정보를 알수 없음.
        public static final int PHONE = 1;     // Phone
        public static final int TABLET = 2;    // Tablet
    }

    // 네트워크 연결 종류 status
    public class  NetworkType {
        public static final int WIFI = 0;         // wifi
        public static final int BLUETOOTH = 1;    // bluetooth
    }

    // action type 정의
    public class Action {
        /**
         * MAX, at 200, lies above every other code here, COMMAND's 100 included. The other codes
         * sit in groups by tens: item and find, connect, password, broadcast, then close and
         * change.
         */
        public static final int MAX                = 200;
        public static final int ITEM_ADD           = 0;
        public static final int ITEM_DONE          = 1;
        public static final int FIND_DONE          = 2;
        public static final int FIND_CANCEL        = 3;
        public static final int FIND_COUNT         = 4;
        public static final int CONNECT_SUCCESS    = 10;
        public static final int CONNECT_FAIL       = 11;
        public static final int INPUT_PASSWORD     = 20;
        public static final int CHECK_PASSWORD     = 21;
        public static final int START_BROADCAST    = 30;
        public static final int DOWNLOAD_DONE      = 31;
        public static final int CLOSED             = 40;
        public static final int CHANGE             = 41;

        public static final int COMMAND            = 100;
    }
}
