/*
 * Wraps the system WifiManager for scanning, switching Wifi on, and joining or leaving networks.
 * Scan results flow through the getSSIDList overloads into a list adapter of SSIDs. connect,
 * setWifiLock and disconnect share the single _Lock field, and each releases a held lock before
 * replacing it or disconnecting, so at most one lock from this object is held at a time.
 */
package com.zalvilio.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.widget.ArrayAdapter;

import com.zalvilio.utils.Strings;
import com.zalvilio.utils.Tools;

import java.util.Iterator;
import java.util.List;

public class WifiUtils {

	private Context _Context;
	private WifiManager _Wifi;
	private WifiManager.WifiLock _Lock;

	public WifiUtils(Context c) {
		_Context = c;
		_Wifi = (WifiManager) _Context.getSystemService(Context.WIFI_SERVICE);
	}

	public List<ScanResult> getScanResults() {
		// Stays null when Wifi is off, and the getSSIDList overloads pass that null through as a
		// null adapter.
		List<ScanResult> list = null;
		if (this.getEnableStatus()) {
			list = _Wifi.getScanResults();
		}
		return list;
	}

	public ArrayAdapter<String> getSSIDList() {
		return this.getSSIDList(this.getScanResults());
	}

	public ArrayAdapter<String> getSSIDList(List<ScanResult> results) {
		ArrayAdapter<String> adpList = null;
		if (results != null) {
			int counts = results.size();
			// One entry per scan result, in scan order; an empty list yields an adapter with no
			// rows.
			String SSID[] = new String[counts];
			for (int i = 0; i < counts; i++) {
				SSID[i] = results.get(i).SSID;
			}
			adpList = this.getSSIDList(SSID);
		}
		return adpList;
	}

	public ArrayAdapter<String> getSSIDList(String[] SSID) {
		ArrayAdapter<String> adpList = null;
		if (SSID != null) {
			adpList = new ArrayAdapter<String>(_Context,
					android.R.layout.simple_list_item_1, SSID);
		}
		return adpList;
	}

	/**
	 * 获取Wifi状态
	 * 
	 * @return
	 */
	public boolean getEnableStatus() {
		return _Wifi.isWifiEnabled();
	}

	/**
	 * 设置Wifi状态
	 * 
	 * @param status
	 */
	public void setStatus(boolean status) {
		_Wifi.setWifiEnabled(status);
	}

	/**
	 * Turns Wifi on and waits up to about five seconds for it to be enabled.
	 */
	public boolean enable() {
		boolean results = this.getEnableStatus();
		if (!results) {
			_Wifi.setWifiEnabled(true);
		}
		// If Wifi is already on the loop is skipped; otherwise it checks up to five times,
		// sleeping one second after each check, and returns the last status it saw.
		int iTimeout = 5;
		while (!results) {
			iTimeout--;
			results = this.getEnableStatus();
			SystemClock.sleep(1000);
			if (iTimeout <= 0) {
				break;
			}
		}
		return results;
	}

	/**
	 * 连接
	 */
	public int connect(String SSID) {
		// Returns 0 only when enableNetwork succeeds; an SSID that Strings.isEmpty rejects, a
		// failed addNetwork or a failed enable all leave 1.
		int results = 1;
		if (!Strings.isEmpty(SSID)) {
			int networkID = -1;
			WifiConfiguration config = this.getConfig(SSID);
			if (config == null) {
				WifiConfiguration conf = new WifiConfiguration();
				conf.allowedAuthAlgorithms.clear();
				conf.allowedGroupCiphers.clear();
				conf.allowedKeyManagement.clear();
				conf.allowedPairwiseCiphers.clear();
				conf.allowedProtocols.clear();
				// Configured SSIDs are stored in double quotes, matching the comparison in
				// getConfig; the new entry is an open network with no key management.
				conf.SSID = "\"" + SSID + "\"";
				conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				conf.status = WifiConfiguration.Status.ENABLED;
				networkID = _Wifi.addNetwork(conf);
				System.out.println("add NetworkId: " + networkID);
			} else {
				networkID = config.networkId;
			}
			if (networkID >= 0) {
				// Passing true disables the other configured networks so that the device joins
				// this one.
				boolean enableNetworkStatus = _Wifi
						.enableNetwork(networkID, true);
				if (enableNetworkStatus) {
					results = 0;
					// The old lock is released first, so replacing _Lock never leaves an earlier
					// lock held.
					if (_Lock != null && _Lock.isHeld()) {
						_Lock.release();
					}
					_Lock = _Wifi.createWifiLock(WifiManager.WIFI_MODE_FULL,
							SSID);
					_Lock.acquire();
				}
				System.out.println("enableNetwork: " + enableNetworkStatus);
			}
		}
		return results;
	}

	/**
	 * Get the configured network with the given SSID
	 * 
	 * @param SSID
	 * @return
	 */
	public WifiConfiguration getConfig(String SSID) {
		WifiConfiguration config = null;
		List<WifiConfiguration> existingConfigs = _Wifi.getConfiguredNetworks();
		// With Wifi off the system may list no configured networks at all.
		if (existingConfigs == null) {
			return config;
		}
		Iterator<WifiConfiguration> iterator = existingConfigs.iterator();
		while (iterator.hasNext()) {
			WifiConfiguration existingConfig = iterator.next();
			// Returns the first configured network whose quoted SSID matches, or null when none
			// does.
			if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
				config = existingConfig;
				break;
			}
		}
		return config;
	}

	/**
	 * SetWifiLockFunction
	 * 
	 * @return
	 **/
	public boolean setWifiLock(String tagLock) {
		boolean results = false;
		// A lock is taken only while Tools.getConnectWifiInfo reports a connection; the return
		// value says whether that happened.
		WifiInfo current = Tools.getConnectWifiInfo(_Context);
		if (current != null) {
			results = true;
			if (_Lock != null && _Lock.isHeld()) {
				_Lock.release();
			}
			_Lock = _Wifi.createWifiLock(WifiManager.WIFI_MODE_FULL,
					tagLock);
			_Lock.acquire();
		}
		return results;
	}

	/**
	 * Disconnect to the wifi
	 */
	public void disconnect() {
		WifiInfo current = Tools.getConnectWifiInfo(_Context);
		if (current != null) {
			if (_Lock != null && _Lock.isHeld()) {
				_Lock.release();
			}
			// Disables the currently connected network by its id, after any lock this object holds
			// has been released.
			_Wifi.disableNetwork(current.getNetworkId());
		}
	}

}
