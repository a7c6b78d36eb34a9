/*
 * Static helpers that read device facts from Android system services: display size, telephony
 * identifiers, whether a service class is running, and the Wi-Fi MAC address plus the
 * DHCP-assigned address, gateway and netmask. The three address getters share one private lookup
 * that picks a DhcpInfo field by a type key. The MAC lookup goes through getConnectWifiInfo, so it
 * yields a value only while the active network is Wi-Fi. One instance method loads and runs code
 * from another package by reflection.
 */
package com.zalvilio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tools {

	/**
	 * Loads a class from another installed package and calls a one-String method on a new
	 * instance. The class needs a public no-arg constructor, and the system lends the code only
	 * when the package runs under this app's user id. Every failure is printed and swallowed, so
	 * callers get no signal.
	 */
	protected void doOtherAction(Activity Self) {
		try {
			Context ctx = Self.createPackageContext("packageName",
					Context.CONTEXT_INCLUDE_CODE);
			Class<?> clazzManager = ctx.getClassLoader().loadClass("classFullName");
			Object objManager = clazzManager.newInstance();
			Method method = clazzManager.getMethod("mothodName", String.class);
			method.invoke(objManager, "Params");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int ScreenWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm for the current orientation, so width and height swap when the
		// device rotates.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int ScreenHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static Map<String, String> getPhoneInFormation(Context Self) {
		Map<String, String> phoneinfo = new HashMap<String, String>();

		TelephonyManager TM = (TelephonyManager) Self.getSystemService(Context.TELEPHONY_SERVICE);
		// The "IMEI_Num" entry holds the SIM serial number, not getDeviceId's value; any of the
		// three may be null, which HashMap stores as is.
		phoneinfo.put("DeviceId", TM.getDeviceId());
		phoneinfo.put("PhoneNum", TM.getLine1Number());
		phoneinfo.put("IMEI_Num", TM.getSimSerialNumber());
		return phoneinfo;
	}

	public static boolean isServiceRunning(Context Self, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) Self
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static String getIPAddress(Context ctx) {

		// The ipaddress key is never tested in the lookup; it reaches the final branch.
		return getIPAddress(ctx, "ipaddress");
	}

	public static String getGateway(Context ctx) {

		return getIPAddress(ctx, "gateway");

	}

	public static String getNetmask(Context ctx) {

		return getIPAddress(ctx, "netmask");

	}
	public static String getMacAddress(Context ctx) {
		String results = null;
		WifiInfo wifi = getConnectWifiInfo(ctx);
		if (wifi != null) {
			// Stays null when there is no active network or when the active network is not Wi-Fi.
			results = wifi.getMacAddress();
		}
		return results;
	}
	private static String getIPAddress(Context ctx, String type) {

		WifiManager wifi_service = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);

		DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();

		return type == "gateway" ? Formatter
				.formatIpAddress(dhcpInfo.gateway) : type == "netmask" ? Formatter
				.formatIpAddress(dhcpInfo.netmask) : Formatter
				.formatIpAddress(dhcpInfo.ipAddress);
	}

	public static WifiInfo getConnectWifiInfo(Context context) {
		WifiInfo results = null;
		ConnectivityManager CM = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = CM.getActiveNetworkInfo();
		if (network != null) {
			int type = network.getType();
			// Any other active network type leaves results null.
			if (ConnectivityManager.TYPE_WIFI == type) {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				results = wm.getConnectionInfo();
			}
		}
		return results;
	}

}
