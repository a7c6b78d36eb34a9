/*
 * Prepares the same Robolectric phone for each test. A helper Java process listening on a local
 * port is started once per JVM, and the connectivity and Wi-Fi shadows report a connected network
 * with SSID EDU_Campus. AuthCore's shared status is set offline before and after every test.
 * Subclasses call start for a new MainActivity, login or loginAndWait to fill and submit its form,
 * and shown, text and image to read its views; waitFor sees the app's own threads through their
 * effects.
 */
package com.zalvilio.campus.wifibox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * The phone (Robolectric) on a campus Wi-Fi network, with the stand-ins of stubs/ running, and
 * MainActivity launched as the host launches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String ACCOUNT = "student01";
	static final String PASSWORD = "campus123";

	protected final Context app = RuntimeEnvironment.getApplication();
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void setUpPhone() throws Exception {
		// The system property outlives a single test class in the JVM, so the process and its port
		// are started only for the first test.
		if (System.getProperty("stubs.running") == null) {
			startStubs(Integer.parseInt(System.getProperty("stubs.port")), "stubs/release.properties");
			System.setProperty("stubs.running", "yes");
		}
		// AuthCore keeps its status statically, so it is set offline on both sides of a test to
		// stop one test's login from leaking into the next.
		AuthCore.setStatus(Constant.NetWork_Offline);
		phoneOnWifi(-50);
	}

	@After
	public void closeApp() {
		if (controller != null) {
			controller.destroy();
		}
		AuthCore.setStatus(Constant.NetWork_Offline);
	}

	/** Starts the stand-ins as README does: java stubs/WifiBoxStubs.java PORT RELEASE_FILE. */
	static Process startStubs(int port, String release) throws Exception {
		Process stubs = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/WifiBoxStubs.java", String.valueOf(port), release)
				.redirectErrorStream(true).redirectOutput(new File("target/stubs-" + port + ".log")).start();
		// Nothing else stops the child process, so this hook kills it when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(stubs::destroy));
		// Up to 300 tries 100 ms apart, about 30 seconds; a connect that succeeds means the port
		// is listening, and try-with-resources closes that probe socket on return.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return stubs;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stubs did not start");
	}

	void phoneOnWifi(int rssi) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("EDU_Campus");
		shadowOf(info).setRssi(rssi);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	MainActivity start() {
		// Destroys any earlier activity first, so each call builds a fresh MainActivity.
		closeApp();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	void login(String account, String password) {
		((EditText) activity.findViewById(R.id.txtUID)).setText(account);
		((EditText) activity.findViewById(R.id.txtPID)).setText(password);
		activity.findViewById(R.id.btnConnecting).performClick();
	}

	void loginAndWait() throws InterruptedException {
		login(ACCOUNT, PASSWORD);
		waitFor(() -> shown(R.id.frame2));
	}

	boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int image(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Runs the main looper, as the phone would, until the app's threads have brought condition about. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checking before the first sleep returns at once when the condition already holds;
		// otherwise it tries up to 300 rounds of 50 ms, about 15 seconds, and the assertion then
		// fails.
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 300 && !met; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}
}
