/*
 * Holds app-wide static settings read by the other classes: logging flags and tag, broadcast
 * action names, a notification id, the two network states and the Handler message codes. None of
 * them are final, so code can change them at run time.
 */
package com.zalvilio.campus.wifibox;

public class Constant {
    public static boolean LogPrint = false;             //Logger.write输出到控制台或记录文件
    public static boolean LogWrite = false;             //Logger.write是否记录文件

    //Log标签
    public static String Tags = "wifibox";

    //相关广播
    public static String Action_Dialup = "com.zalvilio.campus.wifibox.ActionReceiver_Dialup";
    public static String Action_Dialdown = "com.zalvilio.campus.wifibox.ActionReceiver_Dialdown";
    public static String Action_NetworkChanged = "com.zalvilio.campus.wifibox.ActionReceiver_NetworkChanged";
    public static String Action_UpdateTimes     = "com.zalvilio.campus.wifibox.ActionReceiver_UpdateTimes";

    public static int NoticeID_Icon = 1;

    //网络状态
    public static int NetWork_Online    = 0;            //认证成功，联网成功
    /**
     * AuthCore.iStatus holds one of these two values. TimeService sends heartbeats only while it
     * equals NetWork_Online.
     */
    public static int NetWork_Offline   = 1;            //未认证或已掉线

    //handler what
    public static int Handler_UpdateTimes = 1;                   //更新连接信息
    public static int Handler_NetworkChanged = 2;
    public static int Handler_RunningChanged = 3;

    public static int Handler_ShowMessage = 4;
    public static int Handler_RssiChanged = 5;

}
