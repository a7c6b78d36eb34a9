/*
 * Logs in to a campus Wi-Fi box over HTTP and keeps the resulting state in static fields shared
 * across the app. dialup runs hello, auth and bind in that order through request, which turns each
 * HTTP reply into an integer code where 0 means success. On success the credentials are kept, so
 * reconnect and the TimeService heartbeat loop can reuse them. openWiFi brings up an edu_ network
 * before dialing, term ends the session and marks it offline, and post is a separate form-POST
 * helper that returns text.
 */
package com.zalvilio.campus.wifibox;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalvilio.log.Logger;
import com.zalvilio.network.Utils;
import com.zalvilio.utils.Strings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class AuthCore {
	
	private static final String USER_AGENT = "AndroidWbClient/0.0.1";
	//盒子地址，可由系统属性 wifibox.boxUrl 指定
	private static final String m_url = System.getProperty("wifibox.boxUrl", "http://192.168.1.1/cgi-bin/cdcspap?mod=");

    /**
     * Heartbeat period in seconds. TimeService sleeps this value times 1000 ms between checks, so
     * 60 gives at most one keep attempt per minute.
     */
    protected static int m_keepInterval = 60;

	//存储登录的帐号和密码，目的为重新连接网络使用
    private static String m_UID = null;
    private static String m_PID = null;

    //记录工作状态的参数
    protected static int iStatus = Constant.NetWork_Offline;
    /**
     * Incremented by setConnectTotals and reset to 0 by each successful dialup.
     */
    private static long m_ConnectTotals = 0;

    public static String getUID() {
        return m_UID;
    }

    public static String getPID(){
        return m_PID;
    }

    public static int getStatus(){
        return iStatus;
    }

    public static void setStatus(int status){
        iStatus = status;
    }

    public static long getConnectTotals(){
        return m_ConnectTotals;
    }

    public static void setConnectTotals(){
        m_ConnectTotals++;
    }

    public static int getKeepInterval(){
        return m_keepInterval;
    }

    /********************************
     * 启动WIFI，并连接EDU_xx网络
     * 返回值：
     *   0：已连接
     *   1：未连接
     *   其他：未知错误
     ********************************/
    public static int openWiFi(Context context){
        // Starts at 1 (not connected) and then keeps the last connect result. It stays 1 if Wi-Fi
        // never turns on, the scan list is null or no edu_ network is found.
        int results = 1;
        try{
            AuthWiFi wifi = new AuthWiFi(context);
            WifiInfo info = wifi.getConnectWifiInfo(context);
            // Quotes are stripped because Android may report the SSID wrapped in double quotes. A
            // name such as "EDU_Lib" becomes edu_lib and counts as already connected.
            if(info != null && info.getSSID().replace("\"", "").toLowerCase().startsWith("edu_")){
                return 0;
            }
            boolean isOpenStatus = wifi.isEnabled();
            if(!isOpenStatus){
                wifi.setStatus(true);
            }
            // Polls up to 15 times, checking before each one-second sleep, so the wait is about 15
            // s at most.
            int iTimeout = 15;
            while(!isOpenStatus){
                iTimeout--;
                isOpenStatus = wifi.isEnabled();
                SystemClock.sleep(1000);
                if(iTimeout <= 0)
                    break;
            }
            if(isOpenStatus){
                List<ScanResult> lists = wifi.getScanResults();
                if(lists != null){
                    ScanResult[] edus = wifi.getEDUScanResults(lists);
                    // Tries each edu_ network with no password, in the order returned, and stops
                    // at the first one that returns 0.
                    for(ScanResult item : edus){
                        results = wifi.connect(item.SSID, null, AuthWiFi.WIFICIPHER_NOPASS);
                        if(results == 0){
                            break;
                        }
                    }
                }
            }
        }  catch (Exception ex){
            Logger.write(Constant.Tags, ex, Constant.LogWrite);
        }
        return results;
    }

    /**
     * dialup
     * @param username
     * @param password
     */
    public static int	dialup(Context context, String username, String password) {
    	Logger.write(Constant.Tags, "dialup begin ", Constant.LogPrint, Constant.LogWrite);
    	int ret = AuthCode.CDCC_SPAP_DIAL_FAIL;
    	// The loop body runs once and serves only as a block that break can leave at the first
    	// failing step.
    	while(true) {
    		// Empty credentials leave ret at CDCC_SPAP_DIAL_FAIL without contacting the box.
    		if(Strings.isEmpty(username) || Strings.isEmpty(password)) {
    			Logger.write(Constant.Tags, "dialup UID & PID IS NULL", Constant.LogPrint, Constant.LogWrite);
    			break;
    		}
    		ret = AuthCore.hello();
    		Logger.write(Constant.Tags, "hello result: "+ ret, Constant.LogPrint, Constant.LogWrite);
    		// The specific codes from hello and auth are logged and then folded into
    		// CDCC_SPAP_DIAL_FAIL, so callers see 901 rather than a raw value such as 1404.
    		if(ret != 0) {
    			ret = AuthCode.CDCC_SPAP_DIAL_FAIL;
    			break;
    		}
    		ret = AuthCore.auth(username, password);
    		Logger.write(Constant.Tags, "auth result: "+ ret, Constant.LogPrint, Constant.LogWrite);
    		if(ret != 0) {
    			ret = AuthCode.CDCC_SPAP_DIAL_FAIL;
    			break;
    		}
    		ret = AuthCore.bind(context);
    		Logger.write(Constant.Tags, "bind result: "+ ret, Constant.LogPrint, Constant.LogWrite);
    		if(ret != 0) {
    			ret = AuthCode.CDCC_SPAP_BIND_FAIL;
    			break;
    		}
            // Credentials are stored only after all three steps succeed, so reconnect replays the
            // last pair that worked.
            m_UID = username;
            m_PID = password;
            break;
    	}
        // A success resets the connect counter. Any failure marks the session offline, which stops
        // TimeService from sending heartbeats.
        if(ret != 0){
            iStatus = Constant.NetWork_Offline;
        }else{
            iStatus = Constant.NetWork_Online;
            m_ConnectTotals = 0;
        }
    	return ret;
    }

    //重新连接
    public static int reconnect(Context context){
        // Uses the pair stored by the last successful dialup. Before any success, both fields are
        // still null.
        return AuthCore.dialup(context, m_UID, m_PID);
    }


    /**
     * Builds the box URL followed by mod and, when query is non-empty, "&" and the query. For
     * example, mod auth with query ss=x ends in mod=auth&ss=x. A non-empty postData switches the
     * request from GET to POST.
     */
    private static int	request(String mod, String query, String postData) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(m_url+ mod + (Strings.isEmpty(query) ? "" : "&"+ query));
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(10000);
			if(Strings.isEmpty(postData)) {
				conn.setRequestMethod("GET");
			}else
				conn.setRequestMethod("POST");
			
			conn.setRequestProperty("User-Agent", USER_AGENT);
			if(!Strings.isEmpty(postData)) {
				byte[] data = postData.getBytes("UTF-8");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");    
				conn.setRequestProperty("Content-Length", data.length +"");
				conn.setDoOutput(true);
				conn.getOutputStream().write(data);
			}
			int rc = conn.getResponseCode();
			
			// A non-200 status is shifted by 1000 so it cannot collide with box codes. A 404
			// becomes 1404, which AuthCode.getDesc reports as unknown.
			if(rc != HttpURLConnection.HTTP_OK) {
				return rc + 1000;

			} else {
				// On a 200, the box's own result comes from the Error-Code header. It defaults to
				// CDCC_SPAP_SERVER_SYSTEM (990) when the header is absent or not a number, and any
				// non-zero value is returned as is.
				rc = conn.getHeaderFieldInt("Error-Code", AuthCode.CDCC_SPAP_SERVER_SYSTEM);
				if(rc == 0) {
					// With Error-Code 0, the Server-Tag header decides the result. A missing tag
					// gives 999, and a blank tag falls through to the final 999. Any other value
					// makes the body be read and handed to cdcss.afterResp together with the mod
					// name.
					String t = conn.getHeaderField("Server-Tag");
					if(t == null)
						return AuthCode.CDCC_SPAP_ERRNO_SYSTEM;
					if(!t.trim().equals("")) {
						char[] buf = new char[256];
						StringBuilder sb = new StringBuilder();
						InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
						int i = 0;
						while((i = in.read(buf)) > 0)
							sb.append(buf, 0, i);
						in.close();
						return cdcss.afterResp(mod, sb.toString());
					}
				} else
					return rc;
			}
		}catch(Exception ex) {
            // Any exception, including the 10 s connect timeout, ends up as
            // CDCC_SPAP_ERRNO_SYSTEM.
            Logger.write(Constant.Tags, ex, Constant.LogWrite);
		}finally {
			// Runs on every path, including the early returns above.
			if(conn != null)
				conn.disconnect();
		}
		return AuthCode.CDCC_SPAP_ERRNO_SYSTEM;
	}
	private static int	request(String mod, String query) {
		return request(mod, query, "");
	}
	private static int	request(String mod) {
		return request(mod, "", "");
	}
	/** 主要功能
	 * 1、向盒子发送hello请求
	 */
	private static int	hello() {
		return request("hello");
	}

    /** 主要功能
     * 1、 身份认证
     * @param userId
     * @param password
     */
    private static int	auth(String userId, String password) {
    	int ret = AuthCode.CDCC_SPAP_ERRNO_SYSTEM;
		if(Strings.isEmpty(userId) || Strings.isEmpty(password))
			return ret;
		
		try {
        	// The payload is the user id, the password and the current time in whole seconds
        	// (milliseconds divided by 1000), separated by newlines. It is passed through
        	// cdcss.codeParam and sent as the ss query parameter of a GET.
        	String ss = cdcss.codeParam(userId +"\n"+ password +"\n"+ new Date().getTime() / 1000 +"");
			ret = request("auth", "ss="+ ss);
        }catch(Exception ex) {
            Logger.write(Constant.Tags, ex, Constant.LogWrite);
        }
	    return ret;
	}
	/**主要功能
	 * 2、用于结束WIFI会话
	 */
	public static int term() {
		int ret = AuthCode.CDCC_SPAP_ERRNO_SYSTEM;
		try {
			ret = request("term");
            // The state is set offline whatever code the box returns, because request reports
            // failures as codes rather than exceptions.
            iStatus = Constant.NetWork_Offline;
		} catch (Exception ex) {
            Logger.write(Constant.Tags, ex, Constant.LogWrite);
		}
		
		return ret;
	}

	/** 主要功能
	 * 3、用于保持访问盒子会话，使其一直保持连接状态
	 */
	public static int	keep() {
		int ret = AuthCode.CDCC_SPAP_ERRNO_SYSTEM;
		try {
	        // The ticket comes from cdcss. TimeService treats any non-zero result here as a lost
	        // session and calls reconnect.
	        ret = request("keep", "ticket="+ cdcss.getTicket());
            Logger.write(Constant.Tags, "on keep result: "+ret, Constant.LogPrint, Constant.LogWrite);
		} catch (Exception ex) {
            Logger.write(Constant.Tags, ex, Constant.LogWrite);
        }
		return ret;
	}
	
	/**主要功能
	 * 4、用于设备绑定业务功能
	 */
	private static int	bind(Context context) {
        int ret = AuthCode.CDCC_SPAP_ERRNO_SYSTEM;
        try {
            // Builds newline-terminated key=value lines from the Android ID, the model, the OS
            // release, the TelephonyManager device id and the line number. The line number is
            // replaced by an empty string when null.
            StringBuilder sb = new StringBuilder();

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			sb.append("device-id=");
			sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            sb.append('\n');
            sb.append("model=");
            sb.append(Build.MODEL);
            sb.append('\n');
            sb.append("os=Android/");
            sb.append(Build.VERSION.RELEASE);
            sb.append('\n');
            sb.append("imsi=");
            sb.append(tm.getDeviceId());
            sb.append('\n');
            sb.append("phone-number=");
            sb.append(tm.getLine1Number() == null ? "" : tm.getLine1Number());
            sb.append('\n');
            Logger.write(Constant.Tags, sb.toString(), Constant.LogPrint, Constant.LogWrite);
            // The lines are logged in plain form, then passed through cdcss.codeParam and sent as
            // the POST body with an empty query. Any exception, such as one from the telephony
            // calls, leaves the result at 999.
            String data = cdcss.codeParam(sb.toString());
			ret = request("bind", "", data);

        }catch(Exception ex) {
            Logger.write(Constant.Tags, ex, Constant.LogWrite);
        }
	    return ret;
	}

    /**
     * Posts the form data to urls and returns the reply, or "error: " and the exception.
     * @param urls the address
     * @param data the form data
     */
    public static String post(Context context, String urls, String data) throws Exception{
        OutputStream writer;
        HttpURLConnection conn = null;
        try{
            StringBuilder sb = new StringBuilder();
            URL url = new URL(urls);
            // Uses the proxy from Utils.getProxy when it returns one, and otherwise a direct
            // connection.
            Proxy proxy = Utils.getProxy(context);
            if(proxy == null){
                conn = (HttpURLConnection)url.openConnection();
            }else {
                conn = (HttpURLConnection) url.openConnection(proxy);
            }
            // The body is encoded with the platform default charset and sent with its byte length
            // as Content-Length.
            byte[] entity = data.getBytes();
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=utf-8");

            conn.setRequestProperty("Content-Length", String.valueOf(entity.length));

            writer = conn.getOutputStream();
            if (writer != null) {
                writer.write(entity);
                writer.flush();
                writer.close();
                writer = null;
            }

            InputStream isReader = conn.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(isReader));
            String line = null;
            // readLine drops line breaks, so a multi-line reply comes back joined into one string.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            conn.disconnect();
            return sb.toString();

        }catch (Exception ex){
            // Exceptions in the body are returned as an "error: " string, so callers must check
            // the text rather than catch.
            return "error: " + ex.toString();
        }finally {
            if(conn != null){
                conn.disconnect();
            }
        }
    }
}
