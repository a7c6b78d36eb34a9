/*
 * Exercises the helper library one area per test against Robolectric shadows: background tasks,
 * crypto, the Keys database, preferences, logging, dialogs and notices, HTTP posts, network and
 * Wi-Fi readings, tree views, regexes, string conversions, the WebView and the loading animation.
 * The shared handler runs on the main looper and records a copy of each message it gets, so tests
 * hand it to Nets, Shows or Weber and then read messages in arrival order. Because messages is an
 * instance field and JUnit makes a new instance per test, each test starts with it empty.
 */
package com.zalvilio.campus.wifibox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.asyncs.AsyncProccess;
import com.zalvilio.asyncs.AsyncTasker;
import com.zalvilio.crypto.Crypto;
import com.zalvilio.datas.DBHelper;
import com.zalvilio.datas.DBManager;
import com.zalvilio.datas.DataHelper;
import com.zalvilio.datas.SharedHelper;
import com.zalvilio.log.Logger;
import com.zalvilio.msgs.Shows;
import com.zalvilio.network.Nets;
import com.zalvilio.network.Utils;
import com.zalvilio.trees.TreesAdapter;
import com.zalvilio.trees.TreesModel;
import com.zalvilio.trees.Treeview;
import com.zalvilio.utils.Regex;
import com.zalvilio.utils.Strings;
import com.zalvilio.utils.Tools;
import com.zalvilio.webUtils.JSInterface;
import com.zalvilio.webUtils.WebClient;
import com.zalvilio.webUtils.Weber;
import com.zalvilio.wifi.WifiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LibraryTest extends AppTestBase {

	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) takes a copy because the looper recycles the original after
			// handleMessage returns, which would clear its what and obj.
			messages.add(Message.obtain(msg));
		}
	};

	@Test
	public void asyncTaskerRunsTheWorkInBackgroundThenCallsBack() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Object[] got = new Object[2];
		// got[0] records the thread that ran proccess and got[1] the value the callback received;
		// the array lets the lambdas write back to the test.
		new AsyncTasker(host, "加载中...", new AsyncProccess() {
			@Override
			public Object proccess() {
				got[0] = Thread.currentThread();
				return "done";
			}

			@Override
			public void cancel() {
			}
		}, result -> got[1] = result).execute();
		// The progress dialog is already showing when execute returns, before the work is done,
		// and the test expects it dismissed once the callback has run.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> got[1] != null);
		assertEquals("done", got[1]);
		// The work must not run on the main looper's thread, which shows it went to a background
		// thread.
		assertNotSame(Looper.getMainLooper().getThread(), got[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cryptoMatchesKnownValues() {
		assertEquals("aGVsbG8=", Crypto.encodeBase64("hello"));
		assertEquals("hello", Crypto.decodeBase64("aGVsbG8="));
		String key = "0123456789ABCDEFFEDCBA987654321089ABCDEF01234567";
		// The fixed key string and 8-character IV must give this exact Base64 text, and decodeDES3
		// must turn it back into the plain text.
		assertEquals("7alWG84RxhBUVlKiFNgWTo==", Crypto.encodeDES3(key, "12345678", "campus wifibox"));
		assertEquals("campus wifibox", Crypto.decodeDES3(key, "12345678", "7alWG84RxhBUVlKiFNgWTo=="));
		// With a different key the decryption fails, and decodeDES3 returns an empty string
		// instead of throwing.
		assertEquals("", Crypto.decodeDES3(key.replace('0', '1'), "12345678", "7alWG84RxhBUVlKiFNgWTo=="));
		// A null IV likewise gives an empty string rather than an exception.
		assertEquals("", Crypto.encodeDES3(key, null, ""));
		// BigInteger drops leading zero digits, so %040x pads the 20-byte digest back to 40 hex
		// digits.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
				String.format("%040x", new BigInteger(1, Crypto.encodeSHA1("abc".getBytes()))));
		// getHMACSHA1 takes the data first and the key second and returns the MAC as Base64, while
		// getMD5 returns lowercase hex.
		assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=",
				Crypto.getHMACSHA1("what do ya want for nothing?".getBytes(), "Jefe".getBytes()));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Crypto.getMD5("abc".getBytes()));
	}

	/** The caller's provider over DBHelper's database, quoting the column names that SQL keeps. */
	public static class KeysProvider extends ContentProvider {
		private DBHelper helper;

		@Override
		public boolean onCreate() {
			helper = new DBHelper(getContext(), "keys.db", 1);
			return true;
		}

		/**
		 * Each column name is wrapped in square brackets, so Key becomes [Key] in the generated
		 * SQL, as in DBHelper's table definition.
		 */
		private static ContentValues quoted(ContentValues values) {
			ContentValues quoted = new ContentValues();
			for (String key : values.keySet()) {
				quoted.putObject("[" + key + "]", values.get(key));
			}
			return quoted;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = helper.getWritableDatabase().insert("Keys", null, quoted(values));
			// SQLiteDatabase.insert returns -1 on failure, such as a duplicate primary key, and
			// that is reported as a null Uri.
			return id < 0 ? null : ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return helper.getWritableDatabase().update("Keys", quoted(values), where, args);
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return helper.getWritableDatabase().delete("Keys", where, args);
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void dbManagerListsGetsInsertsUpdatesAndDeletesKeys() {
		// Registers KeysProvider under the authority that DBManager is then given, along with the
		// same database name and version the provider opens.
		Robolectric.setupContentProvider(KeysProvider.class, "com.zalvilio.test.keys");
		DBManager db = new DBManager(app, "com.zalvilio.test.keys", "keys.db", 1);
		for (int id = 1; id <= 3; id++) {
			DBManager.KeysModel key = db.new KeysModel();
			key.setId(id);
			// Rows 1 and 2 are roots with ParentId 0 and row 3 is a child of row 1; row 2 gets a
			// null Value to check that null is kept.
			key.setParentId(id == 3 ? 1 : 0);
			key.setIndex(id);
			key.setKey("ssid" + id);
			key.setValue(id == 2 ? null : "EDU_" + id);
			assertTrue(db.insertKeys(key));
		}
		// Inserting row 1 again clashes with its Id primary key, so insertKeys reports false.
		assertFalse(db.insertKeys(db.getKeysById("1")));
		// getKeysList filters by ParentId: two rows under 0 and the single row 3 under 1.
		assertEquals(2, db.getKeysList(0).size());
		assertEquals("ssid3", db.getKeysList(1).get(0).getKey());
		assertNull(db.getKeysById("2").getValue());
		DBManager.KeysModel first = db.getKeysById("1");
		first.setValue("EDU_Library");
		assertEquals(1, db.updateKeys(first, "1"));
		assertEquals("EDU_Library", db.getKeysById("1").getValue());
		// The first statement copies Key into Value on every row; the second names a table that
		// does not exist, and the test expects it neither to throw nor to undo the first, so row 1
		// then reads ssid1.
		db.TranAction("Update [Keys] Set [Value]=[Key]");
		db.TranAction("Update [Missing] Set [Value]=[Key]");
		assertEquals("ssid1", db.getKeysById("1").getValue());
		// deleteKeys takes a comma-separated list of ids and returns how many rows went; row 3
		// survives with ParentId 1, so the root list is empty.
		assertEquals(2, db.deleteKeys("1,2"));
		assertNull(db.getKeysById("1"));
		assertTrue(db.getKeysList(0).isEmpty());
	}

	@Test
	public void dataHelperOpensTheDatabaseOrCopiesItFromTheRawResource() throws Exception {
		File folder = new File("/data/data/" + app.getPackageName());
		// laidOut is true only when the test made the app's data folder itself, so the finally
		// block removes folders only in that case.
		boolean laidOut = !folder.exists() && folder.mkdirs();
		try {
			SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(new File(folder, "kept.db"), null);
			made.execSQL("Create Table Kept (Name Text)");
			made.close();
			// kept.db already exists, so openDatabase opens it as is; finding the empty Kept table
			// shows the file was not replaced from the resource.
			SQLiteDatabase kept = new DataHelper(app).openDatabase("kept.db", android.R.raw.loaderror);
			assertEquals(0, kept.rawQuery("Select * From Kept", null).getCount());
			kept.close();

			// The framework's raw resource is a page, not a database: SQLite finds the copied bytes
			// and reports them, while a resource that is missing copies and opens nothing.
			assertTrue(new DataHelper(app).openDatabase("copied.db", android.R.raw.loaderror).isOpen());
			assertNull(new DataHelper(app).openDatabase("fresh.db", 0));
			assertFalse(new File(folder, "fresh.db").exists());
			// Each error-handler log message ends with the database path; taking the text after
			// the last slash turns a path ending in /copied.db into copied.db.
			List<String> corrupt = new ArrayList<String>();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DefaultDatabaseErrorHandler")) {
				corrupt.add(item.msg.substring(item.msg.lastIndexOf('/') + 1));
			}
			assertTrue(corrupt.contains("copied.db"));
		} finally {
			// Deletes every file left in the folder, including those written by the openDatabase
			// calls above.
			for (File file : folder.listFiles()) {
				file.delete();
			}
			if (laidOut) {
				folder.delete();
				// File.delete does nothing on a folder that is not empty, so removing the parents
				// only tidies folders the test created.
				folder.getParentFile().delete();
				folder.getParentFile().getParentFile().delete();
			}
		}
	}

	@Test
	public void sharedHelperStoresReadsRemovesAndClears() {
		SharedHelper shared = new SharedHelper(app, "wifibox.xml");
		shared.setStrings("uid", ACCOUNT);
		shared.setBooleans("keep", true);
		shared.setIntegers("times", 3);
		// A second helper on the same file name reads the first one's values, so they are stored
		// under that name rather than in the instance.
		SharedHelper again = new SharedHelper(app, "wifibox.xml");
		assertEquals(ACCOUNT, again.getStrings("uid"));
		assertTrue(again.getBooleans("keep"));
		assertEquals(3, again.getIntegers("times"));
		again.removeKey("uid");
		// Reads go through the first helper after the second changed the file: a removed string
		// reads as empty, and after clearAll a boolean reads false and an integer 0.
		assertEquals("", shared.getStrings("uid"));
		again.clearAll();
		assertFalse(shared.getBooleans("keep"));
		assertEquals(0, shared.getIntegers("times"));
	}

	@Test
	public void loggerWritesLogcatAndTheDaysFileOnMountedStorage() throws Exception {
		Logger.write("wifilog", "no card");
		// With no storage mounted, the message is logged first and the storage notice second, so
		// the notice is entry 1 under the tag.
		assertEquals("没有存储空间。", ShadowLog.getLogsForTag("wifilog").get(1).msg);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Logger.write("wifilog", "first");
		// The call with false and true writes to the file but not to logcat: the tag ends with
		// three entries, no card, the notice and first.
		Logger.write("wifilog", "second", false, true);
		// The day's file sits in a folder named after the tag and is named for today's date as
		// yyyyMMdd.txt.
		File day = new File(Environment.getExternalStorageDirectory(),
				"wifilog/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
		String text = new String(Files.readAllBytes(day.toPath()), "UTF-8");
		// second follows first in the file, so the writes append in call order.
		assertTrue(text.indexOf("first") < text.indexOf("second"));
		assertEquals("first", ShadowLog.getLogsForTag("wifilog").get(2).msg);
		assertEquals(3, ShadowLog.getLogsForTag("wifilog").size());
	}

	@Test
	public void showsToastAlertConfirmAndProgress() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Shows.tips(host, "提示");
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
		Shows.alert(host, "标题", "内容");
		assertEquals("内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		boolean[] confirmed = new boolean[1];
		Shows.confirm(host, "标题", "确定吗？", (dialog, which) -> confirmed[0] = true);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the negative button must not run the listener; only the positive button below
		// sets the flag.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs any click handling posted to the main looper before the flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirmed[0]);
		Shows.confirm(host, "标题", "确定吗？", (dialog, which) -> confirmed[0] = true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
		ProgressDialog progress = Shows.getProgress(host, "请稍候");
		// getProgress returns the dialog without showing it, leaving that to the caller.
		assertFalse(progress.isShowing());
	}

	@Test
	public void showsNoticesBroadcastsAndHandlerMessages() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// tipsNotice posts under the given id, 7, with the launcher icon; nothing appears under id
		// 1.
		Shows.tipsNotice(app, new Intent(app, MainActivity.class), "标题", "内容", 7);
		assertEquals("内容", shadowOf(nm).getNotification(7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(7).icon);
		assertNull(shadowOf(nm).getNotification(1));
		Shows.showNotice(app, MainActivity.class, R.drawable.ic_launcher, "WifiBox", "在线", 3);
		// showNotice makes an ongoing notice, and hideNotice cancels it by id, leaving only notice
		// 7.
		assertTrue((shadowOf(nm).getNotification(3).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Shows.hideNotice(app, 3);
		assertNull(shadowOf(nm).getNotification(3));
		assertEquals(1, shadowOf(nm).size());

		String[] data = new String[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				data[0] = intent.getStringExtra("DATA");
			}
		}, new IntentFilter("com.zalvilio.test.ACTION"));
		// setBroadcasts carries its text in the DATA extra of an intent with the given action.
		Shows.setBroadcasts(app, "com.zalvilio.test.ACTION", "payload");
		Shows.setHandlers(handler, 9, "obj");
		// A null handler is ignored, so only one message arrives, carrying the code as what and
		// the object as obj.
		Shows.setHandlers(null, 9, "dropped");
		// Both the broadcast and the handler message are delivered through the main looper, so
		// nothing is checked until it has been idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("payload", data[0]);
		assertEquals(1, messages.size());
		assertEquals(9, messages.get(0).what);
		assertEquals("obj", messages.get(0).obj);
	}

	/**
	 * Runs Nets on its own thread and joins it, then idles the main looper so the message Nets
	 * posted reaches handler before the caller reads messages.
	 */
	private void post(String url, String data) throws Exception {
		Thread request = new Thread(new Nets(url, data, handler));
		request.start();
		request.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void netsHandsTheReplyOrItsRefusalToTheHandler() throws Exception {
		// The update URL comes from a system property; the test expects replacing EsurfingClient
		// in it to give a path that answers 404.
		String update = System.getProperty("wifibox.updateUrl");
		post(update, "vers=1&flag=hand");
		post(update.replace("EsurfingClient", "missing"), "vers=1");
		// Port 1 on the loopback address has nothing listening, so the connection is refused.
		post("http://127.0.0.1:1/", null);
		// A reply arrives as what 200 with the body and a failure as 500 with a message; the posts
		// run one after another, so messages holds them in call order.
		assertEquals(200, messages.get(0).what);
		assertTrue(messages.get(0).obj.toString().contains("<iversion>1</iversion>"));
		assertEquals(500, messages.get(1).what);
		assertEquals("网络请求错误:CODE=404", messages.get(1).obj);
		assertEquals(500, messages.get(2).what);
		assertTrue(messages.get(2).obj.toString().contains("Connection refused"));
	}

	@Test
	public void networkUtilsReadTheActiveNetwork() throws Exception {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		ReflectionHelpers.callInstanceMethod(wm.getConnectionInfo(), "setInetAddress",
				ClassParameter.from(InetAddress.class, InetAddress.getByName("10.1.2.3")));
		assertTrue(Utils.hasNetwork(app));
		assertNull(Utils.getProxy(app));
		// The base class set RSSI -50, which getNetworkType reports as the SSID followed by 3
		// bars.
		assertEquals(wm.getConnectionInfo().getSSID() + " 3 bars", Utils.getNetworkType(app));
		assertEquals("10.1.2.3", Utils.getPhoneIpAddress(app));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the active network switched to mobile, the type comes from the telephony network
		// type, and UMTS reads as 3G.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals("3G", Utils.getNetworkType(app));
		// With no active network, hasNetwork is false and the type reads No Service.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Utils.hasNetwork(app));
		assertEquals("No Service", Utils.getNetworkType(app));
	}

	@Test
	public void treesAdapterAndTreeviewShowTheirRows() {
		TreesModel parent = new TreesModel();
		parent.Title = "校区";
		parent.HasChild = true;
		parent.IsExpanded = true;
		TreesModel leaf = new TreesModel();
		leaf.Title = "图书馆";
		leaf.Level = 2;
		List<TreesModel> rows = Arrays.asList(parent, leaf);
		// The adapter takes two drawables: an expanded parent shows the second, showfocus, and a
		// collapsed one the first, show.
		TreesAdapter<TreesModel> adapter = new TreesAdapter<TreesModel>(app, android.R.layout.activity_list_item,
				rows, R.drawable.show, R.drawable.showfocus);
		assertEquals(2, adapter.getCount());
		// getView is given the row layout and the ids of the text and icon views it fills.
		View row = adapter.getView(0, null, null, android.R.layout.activity_list_item, android.R.id.text1, android.R.id.icon);
		ImageView icon = row.findViewById(android.R.id.icon);
		assertEquals("校区", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(R.drawable.showfocus, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
		parent.IsExpanded = false;
		row = adapter.getView(0, null, null, android.R.layout.activity_list_item, android.R.id.text1, android.R.id.icon);
		icon = row.findViewById(android.R.id.icon);
		assertEquals(R.drawable.show, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
		icon = adapter.getView(1, null, null, android.R.layout.activity_list_item, android.R.id.text1, android.R.id.icon)
				.findViewById(android.R.id.icon);
		// The leaf has no child, so its icon is invisible; at Level 2 it is padded 50 on the left.
		assertEquals(View.INVISIBLE, icon.getVisibility());
		assertEquals(50, icon.getPaddingLeft());

		Treeview tree = new Treeview();
		LinearLayout list = new LinearLayout(app);
		List<Treeview.Treeentity> entities = new ArrayList<Treeview.Treeentity>();
		for (String title : new String[] {"教学楼", "宿舍"}) {
			Treeview.Treeentity entity = tree.new Treeentity();
			entity.setTitle(title);
			entities.add(entity);
		}
		tree.showTree(app, list, entities);
		// Calling showTree twice on the same layout still leaves two children, so each call
		// replaces the rows rather than adding to them.
		tree.showTree(app, list, entities);
		assertEquals(2, list.getChildCount());
		// Each row is a group whose second child is the title TextView.
		assertEquals("宿舍", ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).getText().toString());
	}

	@Test
	public void regexFindsMetaRefreshXmlAndTagText() {
		String page = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8 \">"
				+ "<meta http-equiv=\"refresh\" content=\"0; url=http://box/login \"><b>x</b><p class=\"a\">y</p></html>";
		// The value between the quotes is trimmed, so the trailing space after utf-8 is dropped.
		assertEquals("text/html; charset=utf-8", Regex.getMETAContent(page, "Content-Type"));
		// The refresh URL is the text after url= in the content, also trimmed.
		assertEquals("http://box/login", Regex.getMETARefreshURL(page));
		// Empty input gives an empty string, as does a tag that is absent, such as h.
		assertEquals("", Regex.getMETARefreshURL(""));
		assertEquals("x", Regex.getTagTextContent(page, "b"));
		// A tag with attributes, such as p with a class, still matches.
		assertEquals("y", Regex.getTagTextContent(page, "p"));
		assertEquals("", Regex.getTagTextContent(page, "h"));
		// getXML starts at the XML declaration and ends at the first closing tag of the named
		// root, dropping the junk before it and the extra closing tag after.
		assertEquals("<?xml version=\"1.0\"?><r><a/></r>", Regex.getXML("junk<?xml version=\"1.0\"?><r><a/></r></r>", "r"));
	}

	@Test
	public void stringsConvertBytesHexSqlListsAndAddresses() {
		// intToByte4 puts the low byte first, so 0x12345678 becomes 78 56 34 12, and byte4ToInt
		// reads four bytes back from an offset, keeping the sign of a negative number.
		assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, Strings.intToByte4(0x12345678));
		assertEquals(-123456789, Strings.byte4ToInt(Strings.intToByte4(-123456789), 0));
		// byteToInt reads the byte unsigned: 0xF0 gives 240 rather than -16.
		assertEquals(240, Strings.byteToInt((byte) 0xF0));
		// pads fills on the left with the pad text up to the given length.
		assertEquals("007", Strings.pads("7", 3, "0"));
		// Seven hex digits give three bytes.
		assertArrayEquals(new byte[] {31, -1, 0}, Strings.hex2Bytes("1FFFab1"));
		// sqlSList splits on commas, quotes each item and drops quotes inside it: a and b'c become
		// 'a','bc'.
		assertEquals("'a','bc'", Strings.sqlSList("a,b'c"));
		// getIP reads the int low byte first, so 0x0100A8C0 gives 192.168.0.1.
		assertEquals("192.168.0.1", Strings.getIP(0x0100A8C0));
		assertTrue(Strings.isEmpty(null));
		assertFalse(Strings.isEmpty(" "));
		// string2Bytes returns null for empty text and stringToJson returns null for malformed
		// JSON, so callers check for null.
		assertNull(Strings.string2Bytes(""));
		assertNull(Strings.stringToJson("{bad"));
		assertEquals(1, Strings.stringToJson("{\"a\":1}").optInt("a"));
	}

	@Test
	public void toolsReadScreenWifiDhcpAndServices() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(host.getResources().getDisplayMetrics().widthPixels, Tools.ScreenWidth(host));
		assertEquals(host.getResources().getDisplayMetrics().heightPixels, Tools.ScreenHeight(host));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		assertEquals(wm.getConnectionInfo(), Tools.getConnectWifiInfo(app));
		shadowOf(wm.getConnectionInfo()).setMacAddress("02:00:00:00:00:01");
		assertEquals("02:00:00:00:00:01", Tools.getMacAddress(app));
		DhcpInfo dhcp = new DhcpInfo();
		// The DHCP fields use the same low-byte-first order as getIP: 0x0A01A8C0 reads as
		// 192.168.1.10.
		dhcp.ipAddress = 0x0A01A8C0;
		dhcp.gateway = 0x0101A8C0;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wm).setDhcpInfo(dhcp);
		assertEquals("192.168.1.10", Tools.getIPAddress(app));
		assertEquals("192.168.1.1", Tools.getGateway(app));
		assertEquals("255.255.255.0", Tools.getNetmask(app));
		assertTrue(Tools.getPhoneInFormation(app).containsKey("DeviceId"));
		// isServiceRunning matches the class name against the running services, so it is false
		// until TimeService is listed.
		assertFalse(Tools.isServiceRunning(app, TimeService.class.getName()));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, TimeService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		assertTrue(Tools.isServiceRunning(app, TimeService.class.getName()));
		// With no active network, the Wi-Fi info and MAC address read as null even though
		// WifiManager still holds connection info.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(Tools.getConnectWifiInfo(app));
		assertNull(Tools.getMacAddress(app));
	}

	@Test
	public void wifiUtilsScansConnectsLocksAndDisconnects() {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("EDU_Campus", "00:11:22:33:44:55", "[ESS]", -50, 2412)));
		WifiUtils wifi = new WifiUtils(app);
		assertEquals("EDU_Campus", wifi.getSSIDList().getItem(0));
		// connect returns 0 on success; the second connect to the same SSID reuses the saved
		// configuration, so only one network is configured and its id is the one enabled.
		assertEquals(0, wifi.connect("EDU_Campus"));
		int id = wifi.getConfig("EDU_Campus").networkId;
		assertEquals(0, wifi.connect("EDU_Campus"));
		assertEquals(1, wm.getConfiguredNetworks().size());
		assertEquals(id, (int) shadowOf(wm).getLastEnabledNetwork().first);
		// An empty SSID makes connect return 1.
		assertEquals(1, wifi.connect(""));
		assertTrue(wifi.setWifiLock("wifibox"));
		assertEquals(1, shadowOf(wm).getActiveLockCount());
		shadowOf(wm.getConnectionInfo()).setNetworkId(id);
		// disconnect disables the network whose id the connection info reports and releases the
		// lock taken above.
		wifi.disconnect();
		assertFalse(shadowOf(wm).isNetworkEnabled(id));
		assertEquals(0, shadowOf(wm).getActiveLockCount());
		// With Wi-Fi turned off, scan results and the SSID list are null; enable turns it back on.
		wifi.setStatus(false);
		assertNull(wifi.getScanResults());
		assertNull(wifi.getSSIDList());
		assertTrue(wifi.enable());
		// getConfig returns null for an SSID that was never configured.
		assertNull(wifi.getConfig("Other"));
	}

	@Test
	public void weberSetsUpTheWebViewWithItsJsInterfaceAndClient() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(host);
		host.setContentView(web);
		Weber.initWebView(host, web, handler);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client instanceof WebClient);
		// shouldOverrideUrlLoading returns false, so the WebView loads links itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://box/next"));
		// Weber registers the JS interface under the name androidJs.
		JSInterface js = (JSInterface) shadowOf(web).getJavascriptInterface("androidJs");
		// gotoDate hands its argument to the handler as obj with what 0.
		js.gotoDate("2026-12-16");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, messages.get(0).what);
		assertEquals("2026-12-16", messages.get(0).obj);
		// Page script calls in on the bridge's thread; the WebView is only touched on its own.
		Thread bridge = new Thread(js::getVoid);
		bridge.start();
		bridge.join();
		// Right after the bridge thread ends nothing has been loaded, since the javascript URL is
		// posted and loads only once the main looper runs.
		assertNull(shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:Calendar.getFalgsCallback([])", shadowOf(web).getLastLoadedUrl());
		// loadFile prefixes the asset folder path, loadUrl loads the address as given, and
		// loadHTML passes the encoding through.
		Weber.loadFile(web, "help.html");
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		Weber.loadUrl(web, "http://box/");
		assertEquals("http://box/", shadowOf(web).getLastLoadedUrl());
		Weber.loadHTML(web, "<p>x</p>", "gbk");
		assertEquals("gbk", shadowOf(web).getLastLoadData().encoding);
	}

	@Test
	public void loadingAnimationStartsAndStops() {
		// Two frames make an AnimationDrawable that showLoading can start; showLoading makes the
		// view visible and starts it, and hideLoading sets it to GONE and stops it.
		AnimationDrawable frames = new AnimationDrawable();
		frames.addFrame(new ColorDrawable(0xFF1976D2), 100);
		frames.addFrame(new ColorDrawable(0xFF9E9E9E), 100);
		View loading = new View(app);
		loading.setBackground(frames);
		loading.setVisibility(View.GONE);
		com.zalvilio.campus.wifibox.Tools.showLoading(loading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(frames.isRunning());
		com.zalvilio.campus.wifibox.Tools.hideLoading(loading);
		assertEquals(View.GONE, loading.getVisibility());
		assertFalse(frames.isRunning());
	}
}
