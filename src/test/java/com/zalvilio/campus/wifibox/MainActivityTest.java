/*
 * Checks MainActivity's own screen behaviour after start(): the first frames and Wi-Fi status, the
 * password show toggle, the keep switch, the slide menu, and the notice and back key across pause
 * and resume. Lifecycle steps go through the controller from AppTestBase.
 */
package com.zalvilio.campus.wifibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startShowsLoginFrameWifiStateAndSignalAndStartsTimeService() {
		start();
		assertTrue(shown(R.id.frame1));
		assertFalse(shown(R.id.frame2));
		assertEquals("已连接：EDU_Campus", text(R.id.txtWiFiStatus));
		assertEquals(R.drawable.sign4, image(R.id.imgWiFiStatus));
		assertTrue(shown(R.id.btnConnecting));
		// TimeService is started at launch, before any login.
		assertEquals(TimeService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void showPasswordShowsAndHidesIt() {
		start();
		EditText pid = activity.findViewById(R.id.txtPID);
		activity.findViewById(R.id.btnShow).performClick();
		// HideReturnsTransformationMethod shows the password in plain text, and
		// PasswordTransformationMethod masks it again.
		assertTrue(pid.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		assertEquals(R.drawable.showfocus, image(R.id.imgShow));
		activity.findViewById(R.id.btnShow).performClick();
		assertTrue(pid.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(R.drawable.show, image(R.id.imgShow));
	}

	@Test
	public void keepSwitchFollowsItsState() {
		start();
		assertEquals(R.drawable.keep, image(R.id.imgKeep));
		activity.findViewById(R.id.btnKeep).performClick();
		assertEquals(R.drawable.keepfocus, image(R.id.imgKeep));
		// Only turning keep on is checked for a toast.
		assertEquals("记住密码状态已经开启。", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btnKeep).performClick();
		assertEquals(R.drawable.keep, image(R.id.imgKeep));
	}

	@Test
	public void slideMenuOpensAndClosesByButtonsAndEdgeSwipe() throws Exception {
		start();
		View menu = activity.findViewById(R.id.layoutMenu);
		// A closed menu sits a full screen width to the left through a negative leftMargin; for a
		// 320 px screen that is -320.
		int closed = -activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(closed, margin(menu));
		activity.findViewById(R.id.imgMenu).performClick();
		waitFor(() -> margin(menu) == 0);
		activity.findViewById(R.id.imgBack).performClick();
		waitFor(() -> margin(menu) == closed);

		View body = activity.findViewById(R.id.layoutBody);
		long now = SystemClock.uptimeMillis();
		body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		body.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
		// The drag from x=10 to x=100 moves the menu 90 px, following the finger.
		assertEquals(closed + 90, margin(menu));
		// Releasing at width minus 20 (300 on a 320 px screen) is far enough for the menu to slide
		// fully open.
		body.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, -closed - 20, 100, 0));
		waitFor(() -> margin(menu) == 0);
	}

	private static int margin(View menu) {
		// The cast assumes the menu's parent is a LinearLayout; another parent type would throw
		// ClassCastException.
		return ((LinearLayout.LayoutParams) menu.getLayoutParams()).leftMargin;
	}

	@Test
	public void pauseShowsNoticeResumeHidesItBackMovesTaskBack() {
		start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		controller.pause();
		// Pausing posts a notice under Constant.NoticeID_Icon, and resuming removes it.
		Notification notice = shadowOf(nm).getNotification(Constant.NoticeID_Icon);
		assertEquals("WifiBox", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.disconnect_msg), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		controller.resume();
		assertNull(shadowOf(nm).getNotification(Constant.NoticeID_Icon));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key sends the task to the background instead of finishing the activity.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
