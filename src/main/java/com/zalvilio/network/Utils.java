/*
 * Answers questions about the device's current connection through ConnectivityManager, WifiManager
 * and TelephonyManager: the carrier HTTP proxy if one is set, whether any network is connected, a
 * readable label for the network type, and the device's IP address. Each method queries the system
 * services afresh on every call and keeps no state. getProxy and getPhoneIpAddress catch their
 * failures and fall back to null and an empty string respectively.
 */
package com.zalvilio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalvilio.utils.Strings;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.SocketAddress;
import java.util.Enumeration;

/**
 * 网络连接工具类
 */
public class Utils
{
	/***************************************
	 * 获取代理信息
	 * @param context 上下文
	 * @return 返回代理信息
	 */
	public static Proxy getProxy(Context context)
	{
		Proxy returnValue = null;
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// If there is no active network this is null, the next line throws, and the catch
			// makes the method return null.
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			
			// Only a mobile network uses the proxy; on Wi-Fi the result stays null.
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				String host = android.net.Proxy.getDefaultHost();
				if (false == TextUtils.isEmpty(host))
				{
					int port = android.net.Proxy.getDefaultPort();
					// The proxy host name is resolved here, so a DNS lookup can happen on the
					// calling thread.
					InetAddress address = InetAddress.getByName(host);
					SocketAddress sa = new InetSocketAddress(address, port);
					returnValue = new Proxy(Proxy.Type.HTTP, sa);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return returnValue;
	}
	
	/************************
	 * 判断网络是否连接正常
	 * @param context 上下文
	 * @return 网络是否连接
	 */
	public static boolean hasNetwork(Context context)
	{
		Boolean results = false;
		
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();
		
		// If there is no active Network or if the active network is not
		// connected then the results get set to false
		if (network != null && network.isConnected())
		{
			results = true;
		}
		return results;
	}
	
	/*****************************************
	 * 获取网络类型（EDGE,3G,Mobile(为非Edge或3G网络或Wifi网络)）
	 * @param context 上下文
	 * @return 网络类型
	 */
	public static String getNetworkType(Context context)
	{
		// This label is returned when there is no active network, and network types other than
		// mobile and Wi-Fi return it as well.
		String results = "No Service";
		
		ConnectivityManager CM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = CM.getActiveNetworkInfo();
		
		if (network != null)
		{
			int type =  network.getType();
			if(type == ConnectivityManager.TYPE_MOBILE) 
			{
				results = "Mobile";
				// If it's a mobile network check to see if it's 3G, EDGE, or
				// other
				TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Only UMTS and EDGE get their own label; any other mobile type keeps "Mobile".
				if (TelephonyManager.NETWORK_TYPE_UMTS == TM.getNetworkType())
				{
					results = "3G";
				}
				else if (TelephonyManager.NETWORK_TYPE_EDGE == TM.getNetworkType())
				{
					results = "EDGE";
				}
			}
			else if (ConnectivityManager.TYPE_WIFI == type)
			{
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wi = wm.getConnectionInfo();
				// calculateSignalLevel maps the RSSI to a level from 0 to 3, so the result is the
				// SSID followed by, for example, " 2 bars".
				int wifiSignalStrength = WifiManager.calculateSignalLevel(wi.getRssi(), 4); 
				results = wi.getSSID()+" "+wifiSignalStrength+" bars";
			}
		}
		
		return results;
	}
	
	/**************************
	 * 获取本机IP
	 * @param context
	 * @return
	 */
	public static String getPhoneIpAddress(Context context) {
		String ip = "";
		try {
		    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		    // With Wi-Fi off, every interface is scanned and the first non-loopback address found
		    // is returned, which may be IPv4 or IPv6; if none is found the empty string is
		    // returned.
		    if(!wifi.isWifiEnabled())
		    {
			    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			    while (en.hasMoreElements()) {
			        NetworkInterface intf = en.nextElement();
			        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
			        while (enumIpAddr.hasMoreElements()) {
			            InetAddress inetAddress = enumIpAddr.nextElement();
			            if (!inetAddress.isLoopbackAddress()) {
			                return inetAddress.getHostAddress();
			            }
			        }
			    }
		    }
		    else
		    {
		    	WifiInfo wifiInfo = wifi.getConnectionInfo();
			    int ipAddress = wifiInfo.getIpAddress();
			    // With Wi-Fi on, the address arrives as an int from WifiInfo and Strings.getIP
			    // turns it into the returned text.
			    ip = Strings.getIP(ipAddress);
		    }
		    
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return ip;
	}  

}
