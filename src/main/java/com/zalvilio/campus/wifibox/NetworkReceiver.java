package com.zalvilio.campus.wifibox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.zalvilio.msgs.Shows;

/**
 * Hands the phone's Wi-Fi signal and connectivity changes on to MainActivity's StateReceiver.
 */
public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String sType = "NETWORK_CHANGED";
		if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			sType = "RSSI_CHANGED";
		}
		Shows.setBroadcasts(context, Constant.Action_NetworkChanged, sType);
	}
}
