/*
 * Declares the callback that hands a main-screen command to its listener.
 */
package com.cytetor.utils;

public class MainTopClicklistener {

    public interface MainClicklistener {
        void onSendCmdListener(MainHostCmd sendCmd);
    }


    public enum MainHostCmd {
        Position,//定位
        Waring,
        Report,
        Guiji//轨迹

    }


}
