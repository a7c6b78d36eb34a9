/*
 * Runs the login screen of a WiFi authentication client: it reads an account and password, and
 * runs WiFi-enable, dial-up and disconnect calls to AuthCore on background AsyncTasks. Results,
 * timer ticks and broadcasts all reach the UI as messages to m_Handler, which refreshes the
 * frames, the timer label and the signal icon. The single m_Task slot lets only one of those three
 * operations run at a time, and each task's callbacks clear it. A one-second Timer counts
 * connected time while AuthCore reports online, and re-checks status otherwise. A side menu slides
 * by changing the left margin of its layout params, either from edge swipes or from ScrollTask
 * animation.
 */
package com.zalvilio.campus.wifibox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.log.Logger;
import com.zalvilio.msgs.Shows;
import com.zalvilio.network.Utils;
import com.zalvilio.wifi.WifiUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Threshold in pixels per second, compared against getScrollVelocity, which measures with a
	 * 1000 ms unit; a faster fling snaps the menu regardless of distance.
	 */
	public static final int SNAP_VELOCITY = 200;

	/**
	 * Non-null while an openwlan, dialup or dialdown task is in flight; those methods start
	 * nothing while it is set, so a second tap is ignored until the task's callbacks reset it.
	 */
	private AsyncTask<Object, Object, Object> m_Task = null;
	/**
	 * Replaced in each task's onPreExecute and cancelled when that task finishes or is cancelled.
	 */
	private ProgressDialog m_Dialog = null;
	
	/**
	 * Created together in createTimer and dropped together in releaseTimer.
	 */
	private TimerTask m_CounterTask = null;
	private Timer m_CounterTimer = null;
	
	private String m_Title;
	private String m_Quit;
	/**
	 * Copied from the edit fields on the UI thread in dialup, then read by the background thread
	 * of the dial-up task.
	 */
	private String m_UID;
	private String m_PID;
	private EditText m_UIDView;
	private EditText m_PIDView;
	/**
	 * Kept so onDestroy stops the same service that onCreate started.
	 */
	private Intent m_ServiceIntent = null;
	
	private Button btnEnableWlan    = null;
	private Button btnConnecting    = null;
	private Button btnDisconnect = null;
	private StateReceiver m_Receiver = null;
	private Context m_Context = null;
	
	/**
	 * Holds "SID" ("1" when credentials are remembered) plus "UID" and "PID"; read in onCreate and
	 * written only after a successful dial-up.
	 */
	SharedPreferences m_SP = null;
	private ImageView mKeepInfoView;
	private ImageView mShowInfoView;
	/**
	 * Decides whether the next successful dial-up saves or clears the credentials; initialised
	 * from "SID" and toggled by keepUserInfo.
	 */
	private boolean mKeepInfoState = false;


	/**
	 * Timer, receiver and task threads post here so that every view change happens on the thread
	 * that created the activity.
	 */
	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.Handler_UpdateTimes) {
				updateTimes();
			} else if(msg.what == Constant.Handler_NetworkChanged) {
				// Marks the state offline first, so that updateStatus switches to the offline
				// frame when the device has lost its network.
				if(!Utils.hasNetwork(MainActivity.this)){
					AuthCore.setStatus(Constant.NetWork_Offline);
				}
				updateStatus();
			} else if(msg.what == Constant.Handler_RunningChanged){
				
				moveTaskToBack(false);
			} else if(msg.what == Constant.Handler_ShowMessage){
				// msg.obj must be non-null; sendMsg always fills it with the text to show.
				alert(msg.obj.toString());
			} else if(msg.what == Constant.Handler_RssiChanged){
				updateWiFiRssi();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		m_Context = this;
		
		// Must follow setContentView, because it looks up the menu view and its layout params.
		initValues();
		
		m_Title = getString(R.string.tips_title);
		m_Quit = getString(R.string.tips_quits);
		
		m_UIDView = (EditText) findViewById(R.id.txtUID);
		m_PIDView = (EditText) findViewById(R.id.txtPID);
		mKeepInfoView = (ImageView)findViewById(R.id.imgKeep);
		mShowInfoView = (ImageView)findViewById(R.id.imgShow);
		findViewById(R.id.btnKeep).setOnClickListener(this);
		findViewById(R.id.btnShow).setOnClickListener(this);
		findViewById(R.id.imgMenu).setOnClickListener(this);
		findViewById(R.id.imgBack).setOnClickListener(this);
		findViewById(R.id.imgQuit).setOnClickListener(this);
		findViewById(R.id.btnUpgrade).setOnClickListener(this);
		
		btnEnableWlan = (Button) findViewById(R.id.btnEnableWlan);
		btnEnableWlan.setOnClickListener(this);

		btnConnecting = (Button) findViewById(R.id.btnConnecting);
		btnConnecting.setOnClickListener(this);

		btnDisconnect = (Button) findViewById(R.id.btnDisconnect);
		btnDisconnect.setOnClickListener(this);
		
		/* 注册广播监听事件。*/
		m_Receiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.Action_NetworkChanged);
		// The receiver gets only this action; StateReceiver splits RSSI updates from other changes
		// by a string extra.
		registerReceiver(m_Receiver, filter);
		
		/* 启动计时服务。 */
		m_ServiceIntent = new Intent(this, TimeService.class);
		startService(m_ServiceIntent);
		
		/* 更新状态。 */
		updateStatus();
		
		m_SP = getSharedPreferences(Constant.Tags, Context.MODE_PRIVATE);
		// A missing key defaults to "0", so a first run starts with remembering switched off and
		// empty fields.
		if(m_SP.getString("SID", "0").equals("1")){
			mKeepInfoState = true;
			mKeepInfoView.setImageResource(R.drawable.keepfocus);
			m_UIDView.setText(m_SP.getString("UID", ""));
			m_PIDView.setText(m_SP.getString("PID", ""));
		}else{
			mKeepInfoState = false;
			mKeepInfoView.setImageResource(R.drawable.keep);
		}
		
		// true is passed as 1, marking the check as automatic rather than requested from the
		// button.
		checkUpgrade(true);
	}
	
	@Override
	public void onDestroy(){
		// Reverses onCreate: stops the receiver, the counter timer and the service.
		unregisterReceiver(m_Receiver);
		releaseTimer();
		stopService(m_ServiceIntent);
		
		super.onDestroy();
	}
	
	@Override
	public void onResume(){
		// The status notification appears only while the activity is paused; onPause posts it
		// again through setAppIcon.
		Shows.hideNotice(this, Constant.NoticeID_Icon);
		updateStatus();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		setAppIcon(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back sends the task to the background instead of finishing it, so the quit confirmation
		// is the way the app exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgMenu:
			layerClick();
			break;
		case R.id.imgQuit:
			quit();
			break;
		case R.id.btnKeep:
			keepUserInfo();
			break;
		case R.id.btnShow:
			showPassword();
			break;
		case R.id.btnEnableWlan:
			openwlan();
			break;
		case R.id.btnConnecting:
			dialup();
			break;
		case R.id.btnDisconnect:
			dialdown();
			break;
		case R.id.imgBack:
			layerClick();
			break;
		case R.id.btnUpgrade:
			checkUpgrade(false);
			break;
		default:
			break;
		}
	}
	
	private void quit(){
		Shows.confirm(this, m_Title, m_Quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				appQuit();
			}
		});
	}
	
	private void checkUpgrade(boolean auto){
		Upgrader upgrader = new Upgrader(this);
		upgrader.checkUpdate(auto?1:0);
	}
	
	private void layerClick(){
		// isMenuVisible changes only when a ScrollTask finishes, so a tap during an animation
		// still sees the previous state.
		if(isMenuVisible){
			scrollToContent();
		}else{
			scrollToMenu();
		}
	}
	
	private void keepUserInfo(){
		// Changes only the flag and icon; the preferences change on the next successful dial-up.
		if(mKeepInfoState){
			mKeepInfoState = false;
			mKeepInfoView.setImageResource(R.drawable.keep);
			Shows.tips(this, "记住密码状态已经关闭。");
		}else{
			mKeepInfoState = true;
			mKeepInfoView.setImageResource(R.drawable.keepfocus);
			Shows.tips(this, "记住密码状态已经开启。");
		}
	}
	
	private void showPassword(){
		TransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
		TransformationMethod hideMethod = PasswordTransformationMethod.getInstance();
		// Compares against the shared singleton; any other state, including the one set by the
		// layout, switches to visible text.
		if(m_PIDView.getTransformationMethod().equals(showMethod)){
			m_PIDView.setTransformationMethod(hideMethod);
			mShowInfoView.setImageResource(R.drawable.show);
			Shows.tips(this, "显示密码状态已经关闭。");
		}else{ 
			m_PIDView.setTransformationMethod(showMethod);
			mShowInfoView.setImageResource(R.drawable.showfocus);
			Shows.tips(this, "显示密码状态已经开启。");
		}
	}
	
	private void appQuit(){
		try{
			Shows.hideNotice(this, Constant.NoticeID_Icon);
			// When online, logs out on a separate thread, and join blocks here until term returns,
			// so the logout finishes before the process is killed.
			if(AuthCore.getStatus() == Constant.NetWork_Online){
				Thread logout = new Thread(){
					public void run()
					{
						AuthCore.term();
					}
				};
				logout.start();
				logout.join();
			}
		}catch(Exception ex){
			Logger.write(Constant.Tags, ex, Constant.LogWrite);
		}
		super.finish();
		// Ends the whole process, which also stops the timer thread.
		System.exit(0);
	}
	
	private void updateTimes(){
		TextView labConnectTime = (TextView)findViewById(R.id.labConnectTime);
		if(labConnectTime != null){
			StringBuilder sb = new StringBuilder();
			if(AuthCore.getStatus() == Constant.NetWork_Online){
				// totals is in seconds. For example, 3725 gives th=1, sm=125, tm=2 and ts=5, shown
				// as "01:02:05"; hours above 99 just print more digits.
				long totals = AuthCore.getConnectTotals();
				long th = totals/3600;
				long sm = totals%3600;
				long tm = sm/60;
				long ts = sm%60;
				sb.append(th > 9 ? th : "0"+th);
				sb.append(":");
				sb.append(tm > 9 ? tm : "0"+tm);
				sb.append(":");
				sb.append(ts > 9 ? ts : "0"+ts);
			}else{
				sb.append("网络已经断开。");
			}
			labConnectTime.setText(sb);
		}
	}
	
	private void updateWiFiRssi(){
		try{
			ImageView sign = (ImageView)findViewById(R.id.imgWiFiStatus);
			if(sign != null){
				WifiInfo info = com.zalvilio.utils.Tools.getConnectWifiInfo(this);
				if(info == null){
					sign.setImageResource(R.drawable.disable);
				}else{
					// Maps the signal to five icons. For example, -50 gives sign4, -60 gives
					// sign3, -80 gives sign1, and -85 or lower gives sign0.
					int iRssi = info.getRssi();
					if(iRssi > -55){
						sign.setImageResource(R.drawable.sign4);
					}else if(iRssi > -67){
						sign.setImageResource(R.drawable.sign3);
					}else if(iRssi > -75){
						sign.setImageResource(R.drawable.sign2);
					}else if(iRssi > -85){
						sign.setImageResource(R.drawable.sign1);
					}else{
						sign.setImageResource(R.drawable.sign0);
					}
				}
			}
		}catch(Exception ex){
			Logger.write(Constant.Tags, ex, Constant.LogWrite);
		}
	}

	private void createTimer(){
		// Does nothing while a timer exists, so updateStatus can call it on every refresh without
		// stacking timers.
		if(m_CounterTimer == null){
			if(m_CounterTask == null){
				m_CounterTask = new TimerTask(){
					public void run()
					{
						try{
							// Runs on the Timer thread once per second, starting at once: while
							// online it advances the counter and posts a label update; otherwise
							// it posts NetworkChanged, which re-runs updateStatus each second
							// while offline.
							if(AuthCore.getStatus() == Constant.NetWork_Online){
								AuthCore.setConnectTotals();
								sendStatus(Constant.Handler_UpdateTimes);
							}else{
								sendStatus(Constant.Handler_NetworkChanged);
							}
						}catch(Exception ex){
							Logger.write(Constant.Tags, ex, Constant.LogWrite);
						}
					}
				};
			}
			m_CounterTimer = new Timer();
			m_CounterTimer.schedule(m_CounterTask, 0, 1000);
		}
	}

	private void releaseTimer(){
		if(m_CounterTask != null){
			m_CounterTimer.cancel();
			m_CounterTask.cancel();
			m_CounterTimer = null;
			m_CounterTask = null;
		}
	}

	/* 更新界面状态。
	 * */
	private void updateStatus(){
		try{
			createTimer();
			if(AuthCore.getStatus() == Constant.NetWork_Online){
				gotoFrame(2);
			}else{
				gotoFrame(1);
				updateWifiStatus();
			}
		}catch(Exception ex){
			Logger.write(Constant.Tags, ex, Constant.LogWrite);
		}
		// Outside the try, so the signal icon refreshes even if the frame update threw.
		updateWiFiRssi();
	}
	
	private void updateWifiStatus(){
		TextView txtWiFiStatus = (TextView)findViewById(R.id.txtWiFiStatus);
		TextView labConnectWiFi = (TextView)findViewById(R.id.labConnectWiFi);
		WifiUtils wifi = new WifiUtils(this);
		// When WiFi is on, the enable button is replaced by the connect button; when it is off,
		// the reverse.
		if(wifi.getEnableStatus()){
			btnEnableWlan.setVisibility(View.GONE);
			btnConnecting.setVisibility(View.VISIBLE);
			WifiInfo info = com.zalvilio.utils.Tools.getConnectWifiInfo(this);
			if(info == null){
				txtWiFiStatus.setText("未连接上任何WiFi。");
			}else{
				String sSSID = info.getSSID();
				// The quotes that WifiInfo puts around the SSID are stripped before it is shown.
				if(sSSID != null)sSSID = sSSID.replace("\"", "");
				txtWiFiStatus.setText("已连接："+sSSID);
				labConnectWiFi.setText("本次连接时长：");
			}
		}else{
			btnEnableWlan.setVisibility(View.VISIBLE);
			btnConnecting.setVisibility(View.GONE);
			txtWiFiStatus.setText("WiFi网络未开启");
		}
	}

	private void setAppIcon(Context context)
	{
		String title = getString(R.string.app_name);
		String texts = getString(R.string.connect_msg);
		// Only the offline state picks the disconnect text; every other status uses the connected
		// text.
		if(AuthCore.getStatus() == Constant.NetWork_Offline){
			texts = getString(R.string.disconnect_msg);
		}
		Shows.showNotice(context, MainActivity.class, R.drawable.ic_launcher, title, texts, Constant.NoticeID_Icon);
	}
	
	private void alert(String msg){
		Shows.alert(this, m_Title, msg);
	}
	
	/**
	 * Safe to call from any thread, because the Handler delivers the message on the main thread.
	 */
	private void sendStatus(int type){
		Message msg = new Message();
		msg.what = type;
		m_Handler.sendMessage(msg);
	}

	private void sendMsg(String message){
		Message msg = new Message();
		msg.what = Constant.Handler_ShowMessage;
		msg.obj = message;
		m_Handler.sendMessage(msg);
	}

	/*
	 * 打开WIFI
	 */
	private void openwlan()
	{
		if(m_Task == null) {
			m_Task = new AsyncTask<Object, Object, Object>()
			{
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					m_Dialog = new ProgressDialog(m_Context);
					m_Dialog.setMessage("正在努力开启中...");
					m_Dialog.setCancelable(true);
					m_Dialog.show();
				}

				@Override
				protected Object doInBackground(Object... params) {
					// Stays UnknownError if openWiFi throws, so onPostExecute reports failure.
					int result = AuthCode.UnknownError;
					try{
						result = AuthCore.openWiFi(m_Context);
					}catch(Exception ex){
						Logger.write(Constant.Tags, ex, Constant.LogWrite);
					}
					return result;
				}

				@Override
				protected void onPostExecute(Object result) {
					// The result is a boxed int, so parsing its text gives the code back.
					int code = Integer.parseInt(result.toString());
					if(code == AuthCode.NoError){
						sendMsg("WiFi开启成功。");
					}else{
						sendMsg("WiFi开启失败。");
					}
					m_Dialog.cancel();
					m_Task = null;
				}

				@Override
				protected void onCancelled() {
					m_Dialog.cancel();
					m_Task = null;
				}
			};
			m_Task.execute();
		}
	}
	
	/*
	 * 拨号
	 */
	private void dialup()
	{
		m_UID = m_UIDView.getText().toString();
		m_PID = m_PIDView.getText().toString();
		// Checks the account before the password, so only the first missing field is reported.
		if(TextUtils.isEmpty(m_UID)){
			Shows.alert(m_Context, "系统提示", "请输入账号。");
		}else if(m_UID.length()<1){
			Shows.alert(m_Context, "系统提示", "账号不带这么短的。");
		}else if(TextUtils.isEmpty(m_PID)){
			Shows.alert(m_Context, "系统提示", "请输入密码。");
		}else if(m_PID.length()<1){
			Shows.alert(m_Context, "系统提示", "密码不带这么短的。");
		}else{
			if(m_Task == null){
				m_Task = new AsyncTask<Object, Object, Object>()
				{
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						m_Dialog = new ProgressDialog(m_Context);
						m_Dialog.setMessage("正在努力连接中...");
						m_Dialog.setCancelable(true);
						m_Dialog.show();
					}
					
					@Override
					protected Object doInBackground(Object... params) {
						int result = AuthCode.UnknownError;
						try{
							result = AuthCore.dialup(m_Context, m_UID, m_PID);
							// The preferences change only on success. With remembering off, the
							// saved values are blanked, and commit writes them before the task
							// returns.
							if(result == AuthCode.NoError){
								SharedPreferences.Editor editor = m_SP.edit();
								if(mKeepInfoState){
									editor.putString("SID", "1");
									editor.putString("UID", m_UID);
									editor.putString("PID", m_PID);
								}else{
									editor.putString("SID", "0");
									editor.putString("UID", "");
									editor.putString("PID", "");
								}
								editor.commit();
							}
						}catch(Exception ex){
							Logger.write(Constant.Tags, ex, Constant.LogWrite);
						}
						return result;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						// callbackRequest clears m_Task; the dialog is then dismissed.
						callbackRequest(result);
						m_Dialog.cancel();
					}
					
					@Override
					protected void onCancelled() {
						m_Task = null;
						m_Dialog.cancel();
					}
				};
				m_Task.execute();
			}
		}
	}
	
	/*
	 * 断开
	 */
	private void dialdown()
	{
		if(m_Task == null) {
			m_Task = new AsyncTask<Object, Object, Object>()
			{
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					m_Dialog = new ProgressDialog(m_Context);
					m_Dialog.setMessage("正在断开...");
					m_Dialog.setCancelable(true);
					m_Dialog.show();
				}

				@Override
				protected Object doInBackground(Object... params) {
					int result = AuthCode.UnknownError;
					try{
						result = AuthCore.term();
					}catch(Exception ex){
						// If term throws, the state is forced offline so that the UI does not stay
						// on the online frame.
						AuthCore.setStatus(Constant.NetWork_Offline);
						Logger.write(Constant.Tags, ex, Constant.LogWrite);
					}
					return result;
				}

				@Override
				protected void onPostExecute(Object result) {
					// Always reports success, whatever term returned, so the UI re-reads the
					// status after every disconnect attempt.
					callbackRequest(AuthCode.NoError);
					m_Dialog.cancel();
				}

				@Override
				protected void onCancelled() {
					m_Task = null;
					m_Dialog.cancel();
				}
			};
			m_Task.execute();
		}
	}
	
	/* 
	 * 执行回调，用于执行结束后处理UI界面。
	 * */
	private void callbackRequest(Object result){
		// Cleared first so a new operation can start. Success posts NetworkChanged, which
		// re-renders from AuthCore's status; any other code is shown as its description.
		m_Task = null;
		int code = Integer.parseInt(result.toString());
		if(code == AuthCode.NoError){
			sendStatus(Constant.Handler_NetworkChanged);
		} else {
			sendMsg(AuthCode.getDesc(code));
		}
	}
	
	protected void gotoFrame(int iIndex){		
		LinearLayout frame1 = (LinearLayout) findViewById(R.id.frame1);
		LinearLayout frame2 = (LinearLayout) findViewById(R.id.frame2);
		if(iIndex == 1){
			// Acts only when the target frame is hidden, so the timer's repeated calls do nothing.
			// The disconnect message is therefore posted once for each switch to frame 1.
			if(frame1.getVisibility() == View.GONE){					
				sendMsg("网络已经断开。");
				frame1.setVisibility(View.VISIBLE);	
				frame1.setAnimation(AnimationUtils.loadAnimation(this,R.anim.left_in));
				frame2.setAnimation(AnimationUtils.loadAnimation(this,R.anim.right_out));	
				frame2.setVisibility(View.GONE);
			}
		}else if(iIndex == 2){		
			if(frame2.getVisibility() == View.GONE){								
				frame2.setVisibility(View.VISIBLE);
				frame1.setAnimation(AnimationUtils.loadAnimation(this,R.anim.right_in));
				frame2.setAnimation(AnimationUtils.loadAnimation(this,R.anim.left_out));					
				frame1.setVisibility(View.GONE);	
			}
		}
	}
	
	/**
	 * 为弹出菜单添加的代码。   
	 */
    private int screenWidth;
    /**
     * A margin of 0 means the menu is fully shown; leftEdge, set in initValues, means fully
     * hidden.
     */
    private int rightEdge = 0; // 菜单最左边距右边的距离
    private int leftEdge; // 菜单最左边距左边的距离
    private boolean isMenuVisible; // 用于记录菜单是否显示的标志位
    private int menuPadding = 0; // 菜单页面留下来的宽度
    private float xDown;         // ACTION_DOWN事件下的x坐标
    private float xUp;           // ACTION_UP事件下的x坐标
    private float xMove;         // ACTION_MOVE事件下的x坐标
    private LinearLayout.LayoutParams menuParams;
    private View m_Menu;
    private VelocityTracker mVelocityTracker; 
    
    private void initValues() {
    	screenWidth = com.zalvilio.utils.Tools.ScreenWidth(this);
 		m_Menu = findViewById(R.id.layoutMenu);
 		menuParams = (LinearLayout.LayoutParams)m_Menu.getLayoutParams();
 		// With menuPadding 0 on a 1080-pixel screen, the menu is 1080 wide and starts at margin
 		// -1080, fully off screen.
 		menuParams.width = screenWidth - menuPadding;
 		leftEdge = -menuParams.width;
 		menuParams.leftMargin = leftEdge;
        findViewById(R.id.layoutBody).setOnTouchListener(this);
        m_Menu.setOnTouchListener(this);
    }
    @Override
	public boolean onTouch(View v, MotionEvent event) {
				// Every event is fed to the velocity tracker; dragging works only when the touch
				// began within 50 pixels of either screen edge.
				createVelocityTracker(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					if (xDown>screenWidth-50 || xDown<50) {
						xMove = event.getRawX();
						// An open menu takes the drag distance as its margin; a hidden one adds it
						// to leftEdge. For example, on a 1080 screen, dragging from x=30 to 530
						// sets -1080+500=-580, and the result is clamped to leftEdge..rightEdge.
						int distanceX = (int) (xMove - xDown);
						if (isMenuVisible) {
							menuParams.leftMargin = distanceX;
						} else {
							menuParams.leftMargin = leftEdge + distanceX;
						}
						if (menuParams.leftMargin < leftEdge) {
							menuParams.leftMargin = leftEdge;
						} else if (menuParams.leftMargin > rightEdge) {
							menuParams.leftMargin = rightEdge;
						}
						m_Menu.setLayoutParams(menuParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (xDown>screenWidth-50 || xDown<50) {
						xUp = event.getRawX();
						// A right swipe on a hidden menu, or a left swipe on a shown one, either
						// completes or springs back, depending on distance and speed.
						if (wantToShowMenu()) {
							if (shouldScrollToMenu()) {
								scrollToMenu();
							} else {
								scrollToContent();
							}
						} else if (wantToShowContent()) {
							if (shouldScrollToContent()) {
								scrollToContent();
							} else {
								scrollToMenu();
							}
						}
						recycleVelocityTracker(); 
						}
					break;
				}
				// Consumes every touch on the body and the menu.
				return true;
	}
    
    /**
     * 判断当前手势是否想要显示内容。手指向左滑动并且菜单当前可见时返回true。
     */
    private boolean wantToShowContent() {
		return xUp - xDown < 0 && isMenuVisible;
	}
    /**
     * 判断当前手势是否想要显示菜单。手指向右滑动并且菜单当前不可见时返回true。
     */
	private boolean wantToShowMenu() {
		return xUp - xDown > 0 && !isMenuVisible;
	}
    /**
     * 判断是否应该滚动将菜单展示出来。如果手指移动距离大于屏幕的1/2，或者手指移动速度大于SNAP_VELOCITY，
     * 就认为应该滚动将菜单展示出来。
     * 
     * @return 如果应该滚动将菜单展示出来返回true，否则返回false。
     */
    private boolean shouldScrollToMenu() {
    	// On a 1080-pixel screen this needs a drag of more than 540 pixels or more than 200 pixels
    	// per second.
    	return xUp - xDown > screenWidth / 2 || getScrollVelocity() > SNAP_VELOCITY;
    }
	private boolean shouldScrollToContent() {
		return xDown - xUp + menuPadding > screenWidth / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}
	private void scrollToMenu() {
		// Positive steps open the menu and negative steps close it, 30 pixels at a time.
		new ScrollTask().execute(30);
	}
    private void scrollToContent() {
		new ScrollTask().execute(-30); 
	}
    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {
    	
    	@Override
    	protected Integer doInBackground(Integer... speed) {
			// Runs off the UI thread, publishing one margin every 20 ms until the clamp. Opening
			// from -1080 takes 36 published steps to reach 0, and the 37th step clamps and stops.
			int leftMargin = menuParams.leftMargin;
			while (true) {
				leftMargin = leftMargin + speed[0];
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				sleep(20);
			}
			if (speed[0] > 0) {
				// The flag follows the direction once the loop ends, and is set on the background
				// thread.
				isMenuVisible = true;
			} else {
				isMenuVisible = false;
			}
			return leftMargin;
    	}
    	
    	@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			// Runs on the UI thread, applying each published step.
			menuParams.leftMargin = leftMargin[0];
			m_Menu.setLayoutParams(menuParams);
		}
    	
		@Override
		protected void onPostExecute(Integer leftMargin) {
			menuParams.leftMargin = leftMargin;
			m_Menu.setLayoutParams(menuParams);
		}	
	}
    /**
	 * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。
	 * 
	 * @param event
	 *            content界面的滑动事件
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}
	
	/**
	 * 获取手指在content界面滑动的速度。
	 * 
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// A unit of 1000 gives pixels per second; the absolute value ignores direction, so either
		// swipe counts.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
	
	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		// Must be followed by nulling, so that createVelocityTracker obtains a fresh tracker on
		// the next touch.
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}
    /**
	 * 使当前线程睡眠指定的毫秒数。
	 * 
	 * @param millis
	 *            指定当前线程睡眠多久，以毫秒为单位
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    

	
	class StateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An extra of "RSSI_CHANGED" refreshes only the signal icon; any other value triggers
			// a full status update.
			String sType = intent.getStringExtra("DATA");
			if(sType.equals("RSSI_CHANGED")){
				sendStatus(Constant.Handler_RssiChanged);
			}else{
				sendStatus(Constant.Handler_NetworkChanged);
			}
		}
	}
}
