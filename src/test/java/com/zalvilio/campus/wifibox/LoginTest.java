/*
 * Drives MainActivity's login, heartbeat, disconnect, Wi-Fi and quit flows through the AppTestBase
 * helpers, against the box server whose base URL is in the wifibox.boxUrl property. Each test then
 * checks the alert text, the visible frame, AuthCore's status and the cdcss ticket the flow leaves
 * behind. AuthCore keeps its status and m_keepInterval in static fields, so tests that change them
 * reset them before returning.
 */
package com.zalvilio.campus.wifibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.Arrays;

public class LoginTest extends AppTestBase {

	/**
	 * Reads the message of the newest alert dialog; with no dialog shown yet, shadowOf gets null,
	 * which is why the waitFor conditions test for null first.
	 */
	private static String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loginRefusesEmptyAccountOrPassword() {
		start();
		login("", PASSWORD);
		assertEquals("请输入账号。", alertText());
		login(ACCOUNT, "");
		assertEquals("请输入密码。", alertText());
		// Neither empty field gets past the check, so the login frame is still the one shown.
		assertTrue(shown(R.id.frame1));
	}

	@Test
	public void loginRunsHelloAuthBindThenCountsConnectedTime() throws Exception {
		start();
		loginAndWait();
		assertEquals(Constant.NetWork_Online, AuthCore.getStatus());
		assertFalse(shown(R.id.frame1));
		assertNotNull(cdcss.getTicket());
		// Fixed-width, zero-padded "HH:MM:SS" text sorts like the time it shows, so compareTo
		// works as a clock check; "00:00:01" sorts below "00:00:02" and "00:00:03" above it.
		waitFor(() -> text(R.id.labConnectTime).compareTo("00:00:02") >= 0);
		// The "00:00:0" prefix keeps the count under ten seconds, so counting began at this login.
		assertTrue(text(R.id.labConnectTime).startsWith("00:00:0"));
	}

	@Test
	public void wrongPasswordShowsAuthCodeText() throws Exception {
		start();
		login(ACCOUNT, "wrong");
		// The box's auth mod rejects a password that differs from accounts.properties with
		// Error-Code 1, and the app shows this failure text for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alertText().equals("连接认证失败。"));
		assertEquals(Constant.NetWork_Offline, AuthCore.getStatus());
		assertTrue(shown(R.id.frame1));
	}

	@Test
	public void rememberPasswordFillsTheNextStartOrClearsIt() throws Exception {
		start();
		activity.findViewById(R.id.btnKeep).performClick();
		loginAndWait();
		SharedPreferences kept = app.getSharedPreferences(Constant.Tags, 0);
		assertEquals("1", kept.getString("SID", ""));
		// The status is static, so it must be set offline again, or the second start() would find
		// a session still online.
		AuthCore.setStatus(Constant.NetWork_Offline);

		start();
		assertEquals(ACCOUNT, text(R.id.txtUID));
		assertEquals(PASSWORD, text(R.id.txtPID));
		assertEquals(R.drawable.keepfocus, image(R.id.imgKeep));
		// A second click turns keep off; the next login then writes SID "0" and stores UID and PID
		// as empty strings rather than removing them, so the null defaults are never returned.
		activity.findViewById(R.id.btnKeep).performClick();
		loginAndWait();
		assertEquals("0", kept.getString("SID", ""));
		assertEquals("", kept.getString("UID", null));
		assertEquals("", kept.getString("PID", null));
	}

	@Test
	public void heartbeatKeepsTheTicketAndReconnectsWhenTheBoxForgetsIt() throws Exception {
		// At 1 the heartbeat runs often enough to watch within seconds; finally restores 60
		// because every later test shares this static.
		AuthCore.m_keepInterval = 1;
		try {
			start();
			loginAndWait();
			// Robolectric does not run started services by itself, so the service is built from
			// the intent the activity started; the later destroy() acts on this instance.
			ServiceController<TimeService> service = Robolectric.buildService(TimeService.class,
					shadowOf(activity).getNextStartedService()).create();
			String ticket = cdcss.getTicket();
			// 2.5 s spans about two heartbeats at a 1 s interval; keep succeeds only with the
			// session's ticket, so the ticket must not change.
			Thread.sleep(2500);
			assertEquals(ticket, cdcss.getTicket());

			boxForgetsTheSession();
			// With the session gone, keep gets Error-Code 3 and the app logs in again, and auth
			// issues a fresh ticket for that login.
			waitFor(() -> !ticket.equals(cdcss.getTicket()));
			assertEquals(Constant.NetWork_Online, AuthCore.getStatus());
			assertEquals(ACCOUNT, AuthCore.getUID());

			// Once the service is destroyed, no heartbeat goes out and nothing logs in again.
			service.destroy();
			// Lets any heartbeat already under way finish before the last ticket is read.
			Thread.sleep(1500);
			String last = cdcss.getTicket();
			boxForgetsTheSession();
			Thread.sleep(2500);
			assertEquals(last, cdcss.getTicket());
		} finally {
			AuthCore.m_keepInterval = 60;
		}
	}

	private static void boxForgetsTheSession() throws Exception {
		// The base URL ends in "?mod=", so appending "term" selects the box mod that drops the
		// session held for this client's address.
		HttpURLConnection term = (HttpURLConnection) new URL(System.getProperty("wifibox.boxUrl") + "term").openConnection();
		assertEquals(200, term.getResponseCode());
	}

	@Test
	public void disconnectTermsAtTheBoxAndShowsLoginFrame() throws Exception {
		start();
		loginAndWait();
		activity.findViewById(R.id.btnDisconnect).performClick();
		waitFor(() -> shown(R.id.frame1));
		assertFalse(shown(R.id.frame2));
		assertEquals(Constant.NetWork_Offline, AuthCore.getStatus());
		// A fresh heartbeat is refused, so the box session ended too, not only the screen.
		assertNotEquals(0, AuthCore.keep());
	}

	@Test
	public void openWifiSwitchesItOnAndJoinsAnEduNetwork() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		// With Wi-Fi off, no active network and only a non-edu SSID in the scan, the enable button
		// must be offered.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet")));
		start();
		assertTrue(shown(R.id.btnEnableWlan));
		activity.findViewById(R.id.btnEnableWlan).performClick();
		// The first click turns Wi-Fi on, but no edu network is in range, so the failure alert
		// appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alertText().equals("WiFi开启失败。"));
		assertTrue(wifi.isWifiEnabled());

		shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet"), scan("edu_Library")));
		activity.findViewById(R.id.btnEnableWlan).performClick();
		waitFor(() -> alertText().equals("WiFi开启成功。"));
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		// WifiConfiguration stores the SSID wrapped in double quotes.
		assertEquals("\"edu_Library\"", joined.SSID);
		// The network enabled last must be the configuration the app just added.
		assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}

	private static ScanResult scan(String ssid) {
		// Only the SSID varies: one BSSID, "[ESS]" capabilities, a -60 dBm level and 2412 MHz for
		// every result.
		return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[ESS]", -60, 2412);
	}

	@Test
	public void quitConfirmsLogsOutAndEndsTheApp() throws Exception {
		start();
		loginAndWait();
		activity.findViewById(R.id.imgQuit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.tips_quits), shadowOf(confirm).getMessage().toString());
		// checkPermission allows everything, so installing this manager and other calls are not
		// refused, while checkExit turns System.exit into an exception and the test JVM stays
		// alive.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the work queued on the main looper so the click's handler reaches exit.
			shadowOf(Looper.getMainLooper()).idle();
			fail("the app did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Cleared in finally so later tests run with no security manager.
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		assertEquals(Constant.NetWork_Offline, AuthCore.getStatus());
		assertNotEquals(0, AuthCore.keep());
	}

	@Test
	public void networkAndSignalChangesReachMainActivity() throws Exception {
		start();
		loginAndWait();
		// Each row pairs an RSSI in dBm with the icon expected, in 10 dBm steps from -50 (sign4)
		// to -90 (sign0).
		int[][] signs = {{-50, R.drawable.sign4}, {-60, R.drawable.sign3}, {-70, R.drawable.sign2},
				{-80, R.drawable.sign1}, {-90, R.drawable.sign0}};
		for (int[] sign : signs) {
			phoneOnWifi(sign[0]);
			app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
			// Broadcast receivers run on the main looper, so it must be idled before the icon is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(sign[1], image(R.id.imgWiFiStatus));
		}

		// Losing the active network and announcing CONNECTIVITY_ACTION must take AuthCore offline
		// and bring the login frame back.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constant.NetWork_Offline, AuthCore.getStatus());
		assertTrue(shown(R.id.frame1));
		assertEquals(R.drawable.disable, image(R.id.imgWiFiStatus));
	}
}
