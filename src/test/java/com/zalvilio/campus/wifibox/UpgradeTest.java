/*
 * Runs the update check against an update server: silence when up to date, then an offer that is
 * declined, a download refused for a changed file, and a download that installs. offered() waits
 * for a new offer dialog and download() accepts it and returns the progress dialog, so calls chain
 * on the dialog last seen.
 */
package com.zalvilio.campus.wifibox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public class UpgradeTest extends AppTestBase {

	@Test
	public void upToDateIsSaidOnlyWhenAsked() throws Exception {
		start();
		// The checking dialog shown at launch.
		Dialog checking = ShadowDialog.getLatestDialog();
		waitFor(() -> !checking.isShowing());
		assertNull(ShadowToast.getLatestToast());
		// The automatic check stays silent when up to date: no toast and no dialog after the
		// checking one.
		assertEquals(checking, ShadowDialog.getLatestDialog());

		activity.findViewById(R.id.btnUpgrade).performClick();
		waitFor(() -> "当前已经是最新版本。".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static AlertDialog offered(AlertDialog previous) throws InterruptedException {
		// The dialog must differ from previous, since an earlier offer with the same title would
		// otherwise end the wait at once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Dialog download(AlertDialog notice) throws InterruptedException {
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download dialog is told apart by holding the progress view.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.progress) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
		File release = File.createTempFile("release", ".properties");
		File apk = new File("stubs/WifiBox.apk").getAbsoluteFile();
		File offered = File.createTempFile("WifiBox", ".apk");
		Files.copy(apk.toPath(), offered.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The release file names the copied package; the server reports that file's MD5 as
		// filecode and serves the file under /download/.
		Files.write(release.toPath(), ("iversion=2\nsversion=1.1\ndescript=修复了登录问题。\npackage=" + offered + "\n")
				.getBytes(StandardCharsets.UTF_8));
		int port;
		// Binding port 0 picks a free port, released again before the server takes it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process newer = startStubs(port, release.getPath());
		String updateUrl = System.getProperty("wifibox.updateUrl");
		// The old value is restored in finally so later tests use their usual server.
		System.setProperty("wifibox.updateUrl", "http://127.0.0.1:" + port + "/EsurfingClient/GetWifiBox.ashx");
		// Storage is reported mounted so the download can be saved there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			start();
			AlertDialog notice = offered(null);
			assertEquals("修复了登录问题。", shadowOf(notice).getMessage().toString());
			notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor(() -> !notice.isShowing());
			assertNull(shadowOf(activity).getNextStartedActivity());

			// A package that no longer matches the file code of the check is fetched but not installed.
			activity.findViewById(R.id.btnUpgrade).performClick();
			AlertDialog changed = offered(notice);
			// The offer already carries the old file's MD5, but the server now sends the changed
			// bytes, so the digest no longer matches.
			Files.write(offered.toPath(), "changed".getBytes(), StandardOpenOption.APPEND);
			Dialog fetching = download(changed);
			waitFor(() -> !fetching.isShowing());
			assertNull(shadowOf(activity).getNextStartedActivity());

			// This new offer's filecode is computed from the changed file, so this download
			// matches and is installed.
			activity.findViewById(R.id.btnUpgrade).performClick();
			ProgressBar progress = download(offered(changed)).findViewById(R.id.progress);
			// A one-element array lets the lambda store the intent, since it cannot assign a local
			// variable.
			Intent[] install = new Intent[1];
			waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);

			File saved = new File(Environment.getExternalStorageDirectory(), "download/WifiBox.apk");
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("file://" + saved, install[0].getDataString());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The saved bytes must equal the served file, appended bytes included.
			assertArrayEquals(Files.readAllBytes(offered.toPath()), Files.readAllBytes(saved.toPath()));
			assertTrue(progress.getProgress() > 0);
		} finally {
			System.setProperty("wifibox.updateUrl", updateUrl);
			newer.destroy();
			release.delete();
			offered.delete();
		}
	}
}
