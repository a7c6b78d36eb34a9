package com.zalvilio.campus.wifibox;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.zalvilio.wifi.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * WifiUtils under the names that AuthCore.openWiFi calls.
 */
public class AuthWiFi extends WifiUtils {

    /** An open network, joined without a password. */
    public static final int WIFICIPHER_NOPASS = 1;

    public AuthWiFi(Context context) {
        super(context);
    }

    public boolean isEnabled() {
        return getEnableStatus();
    }

    public WifiInfo getConnectWifiInfo(Context context) {
        return com.zalvilio.utils.Tools.getConnectWifiInfo(context);
    }

    /**
     * The campus networks: those whose SSID starts with EDU_, in any case.
     */
    public ScanResult[] getEDUScanResults(List<ScanResult> results) {
        List<ScanResult> edus = new ArrayList<ScanResult>();
        for (ScanResult item : results) {
            if (item.SSID.toLowerCase().startsWith("edu_")) {
                edus.add(item);
            }
        }
        return edus.toArray(new ScanResult[edus.size()]);
    }

    /**
     * WIFICIPHER_NOPASS is the only cipher: the network is open, so the password is not used.
     */
    public int connect(String SSID, String password, int cipher) {
        return connect(SSID);
    }
}
