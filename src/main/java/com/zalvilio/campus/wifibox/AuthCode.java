package com.zalvilio.campus.wifibox;

public class AuthCode {
	public static int UnknownError        = 1 * -1;

    public static int NoError             = 0;
    public static int WifiShutdown        = 1 * 100;
    public static int WifiException       = 1 * 101;
    public static int ConnectException    = 1 * 102;
    public static int NetworkException    = 1 * 103;
    public static int CDCC_SPAP_LINK_DOWN = 1 * 201;

    public static int CDCC_SPAP_WIFI_FAIL      = 1 * 900;       //wifi错误
    public static int CDCC_SPAP_DIAL_FAIL      = 1 * 901;       //连接失败
    public static int CDCC_SPAP_BIND_FAIL      = 1 * 902;       //绑定失败

    public static int CDCC_SPAP_SERVER_SYSTEM  = 1 * 990;       //服务端错误
    public static int CDCC_SPAP_ERRNO_SYSTEM   = 1 * 999;       //认证服务端错误

    public static String getDesc(int errorcode){
        String results = "未知错误("+errorcode+")。";
        switch(errorcode){
            case -1:
                results = "未知错误("+errorcode+")。";
                break;
            case 0:
                results = "无错误。";
                break;
            case 100:
                results = "WiFi未连接。";       //wifi错误
                break;
            case 101:
                results = "WiFi配置异常，未检测到分配IP地址。";       //wifi错误
                break;
            case 102:
                results = "您开启的可能不是天翼共享WiFi,请重新设置或尝试登入。";       //wifi错误
                break;
            case 103:
                results = "与网络通讯时发生异常。";
                break;
            case 201:
                results = "网络链路已经断开 。";    //连接断开
                break;
            case 900:
                results = "未连接上校园盒子WiFi网络。";      //wifi错误
                break;
            case 901:
                results = "连接认证失败。";      //连接失败
                break;
            case 902:
                results = "设备绑定失败。";      //绑定失败
                break;
            case 990:
                results = "服务端认证失败。";      //服务端错误
                break;
            case 999:
                results = "认证服务端异常。";      //服务端错误
                break;
            default:
                break;
        }
        return results;
    }
}
