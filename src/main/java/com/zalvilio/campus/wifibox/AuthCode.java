/*
 * Defines the integer result codes of the Wi-Fi box login flow and maps each one to a Chinese
 * message for the user. Codes in the 100s and 201 cover local Wi-Fi and link problems. Codes 900
 * to 902 cover the dial and bind steps. Codes 990 and 999 cover the box and the authentication
 * server.
 */
package com.zalvilio.campus.wifibox;

public class AuthCode {
	public static final int UnknownError        = -1;

    public static final int NoError             = 0;
    public static final int WifiShutdown        = 100;
    public static final int WifiException       = 101;
    public static final int ConnectException    = 102;
    public static final int NetworkException    = 103;
    public static final int CDCC_SPAP_LINK_DOWN = 201;

    public static final int CDCC_SPAP_WIFI_FAIL      = 900;       //wifi错误
    public static final int CDCC_SPAP_DIAL_FAIL      = 901;       //连接失败
    public static final int CDCC_SPAP_BIND_FAIL      = 902;       //绑定失败

    public static final int CDCC_SPAP_SERVER_SYSTEM  = 990;       //服务端错误
    public static final int CDCC_SPAP_ERRNO_SYSTEM   = 999;       //认证服务端错误

    /**
     * Starts with the unknown-error text, so any code without a case falls back to it. For
     * example, 1404 from an HTTP 404 in AuthCore.request yields 未知错误(1404)。
     */
    public static String getDesc(int errorcode){
        String results = "未知错误("+errorcode+")。";
        switch(errorcode){
            // UnknownError sets the same text as the default, so -1 reads 未知错误(-1)。
            case UnknownError:
                results = "未知错误("+errorcode+")。";
                break;
            case NoError:
                results = "无错误。";
                break;
            case WifiShutdown:
                results = "WiFi未连接。";       //wifi错误
                break;
            case WifiException:
                results = "WiFi配置异常，未检测到分配IP地址。";       //wifi错误
                break;
            case ConnectException:
                results = "您开启的可能不是天翼共享WiFi,请重新设置或尝试登入。";       //wifi错误
                break;
            case NetworkException:
                results = "与网络通讯时发生异常。";
                break;
            case CDCC_SPAP_LINK_DOWN:
                results = "网络链路已经断开 。";    //连接断开
                break;
            case CDCC_SPAP_WIFI_FAIL:
                results = "未连接上校园盒子WiFi网络。";      //wifi错误
                break;
            case CDCC_SPAP_DIAL_FAIL:
                results = "连接认证失败。";      //连接失败
                break;
            case CDCC_SPAP_BIND_FAIL:
                results = "设备绑定失败。";      //绑定失败
                break;
            case CDCC_SPAP_SERVER_SYSTEM:
                results = "服务端认证失败。";      //服务端错误
                break;
            case CDCC_SPAP_ERRNO_SYSTEM:
                results = "认证服务端异常。";      //服务端错误
                break;
            default:
                break;
        }
        return results;
    }
}
