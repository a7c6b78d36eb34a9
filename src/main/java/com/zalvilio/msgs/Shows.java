/*
 * Static helpers for showing feedback on Android: toasts, OK/Cancel and OK-only dialogs, a
 * cancelable progress dialog, status-bar notifications, broadcasts and handler messages. The short
 * confirm and alert overloads pass -1 as the icon, which the full versions read as "no icon".
 * showNotice posts an ongoing notification that stays until hideNotice is called with the same
 * noticeID, while tipsNotice posts one that clears when tapped. Failures in the notification,
 * broadcast and cancel helpers are caught and only printed as stack traces.
 */
package com.zalvilio.msgs;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 漂亮的提示框
 */
public class Shows
{
	/*************************
	 * 显示提示消息
	 */
	public static void tips(Context ctx,String msg)
	{
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	
	/*************************
	 * 显示确认对话框
	 * @param ctx
	 * @param sTitle
	 * @param sMessage
	 * @param oListener
	 */
	public static void confirm(Context ctx,String sTitle,String sMessage,DialogInterface.OnClickListener oListener)
	{
		Shows.confirm(ctx, -1, sTitle, sMessage, oListener);
	}
	
	/**************************
	 * 显示对话框
	 * @param ctx
	 * @param sTitle
	 * @param sMessage
	 */
	public static void alert(Context ctx,String sTitle,String sMessage)
	{
		Shows.alert(ctx, -1, sTitle, sMessage);
	}
	
	/**************************
	 * 显示确认对话框
	 * @param ctx
	 * @param iconID
	 * @param sTitle
	 * @param sMessage
	 * @param oListener
	 */
	public static void confirm(Context ctx,int iconID,String sTitle,String sMessage,DialogInterface.OnClickListener oListener)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		
		// Any negative iconID, including the -1 the short overload passes, leaves the dialog
		// without an icon.
		if(iconID>-1)
		{
			dialog.setIcon(iconID);
		}
		
		dialog.setTitle(sTitle);
		dialog.setMessage(sMessage);
		// The caller's listener handles only the OK button; Cancel just closes the dialog.
		dialog.setPositiveButton("确定", oListener);
		
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		dialog.create();
		dialog.show();
	}	
	
	/**************************
	 * 显示对话框
	 * @param ctx
	 * @param iconID
	 * @param sTitle
	 * @param sMessage
	 */
	public static void alert(Context ctx,int iconID,String sTitle,String sMessage)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		
		if(iconID>-1)
		{
			dialog.setIcon(iconID);
		}
		
		dialog.setTitle(sTitle);
		dialog.setMessage(sMessage);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.create();
		dialog.show();	
	}
	
	/**
	 * The dialog is built but not shown; the caller calls show() and later dismisses it. Because
	 * it is cancelable, the back key can also close it.
	 */
	public static ProgressDialog getProgress(Context ctx,String tips)
	{
		ProgressDialog diag = new ProgressDialog(ctx); 
		diag.setMessage(tips);
		diag.setCancelable(true); 
		return diag;
	}
	
	/**************************
	 * 顶部显示提示信息
	 * @param ctx
	 * @param intent
	 * @param title
	 * @param content
	 * @param noticeID
	 */
	public static void tipsNotice(Context ctx,Intent intent,String title,String content,int noticeID)
	{		 
		 try {
			 NotificationManager noticer = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			 Notification notice = new Notification();
			 // The notification reuses the app's launcher icon and plays the default sound,
			 // vibration and lights, and FLAG_AUTO_CANCEL removes it once tapped.
			 notice.icon = ctx.getApplicationInfo().icon;
			 notice.defaults = Notification.DEFAULT_ALL;		 
			 notice.flags = Notification.FLAG_AUTO_CANCEL;
			 // Request code 1 with FLAG_UPDATE_CURRENT means a later call with a matching intent
			 // replaces the extras of the existing PendingIntent instead of making a new one.
			 PendingIntent contentIntent = PendingIntent.getActivity(ctx,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
			 notice.setLatestEventInfo(ctx, title, content, contentIntent);
			 noticer.notify(noticeID,notice);
		 } catch (Exception ex) {
			 ex.printStackTrace();
		}
	}
	
	/***********************
	 * 发送广播消息
	 * @param ctx
	 * @param actions
	 * @param msg
	 */
	public static void setBroadcasts(Context ctx,String actions,String msg)
	{
		try {
			Intent intentBroadcast = new Intent(actions);
			// Receivers read the message text from the extra keyed "DATA".
			intentBroadcast.putExtra("DATA", msg);
			ctx.sendBroadcast(intentBroadcast);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	/****************************
	 * 发送消息至指定主题
	 * @param handler
	 * @param what
	 * @param data
	 */
	public static void setHandlers(Handler handler,int what,Object data)
	{		
		// A null handler is ignored, so callers may pass one that is not yet set up.
		if(handler!=null)
		{
			Message message = new Message();
			message.what = what;
			message.obj = data;
			handler.sendMessage(message);
		}
	}
	
	/**********************
	 * 设置主界面状态栏图标数据
	 * @param ctx
	 * @param selfClass
	 * @param icon
	 * @param title
	 * @param content
	 * @param noticeID
	 */
	public static void showNotice(Context ctx,Class<?> selfClass,int icon,String title,String content,int noticeID)
	{
		try {
			
			Intent notificationIntent = new Intent(ctx, selfClass); 
			notificationIntent.setAction(Intent.ACTION_MAIN); 
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
			// NEW_TASK allows starting from a non-activity context, and SINGLE_TOP brings back an
			// existing instance of selfClass at the top rather than stacking a new one.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
										Intent.FLAG_ACTIVITY_SINGLE_TOP );
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);	
			Notification notice = new Notification(icon,title,System.currentTimeMillis());
			// FLAG_ONGOING_EVENT keeps the notice from being cleared by the user; it stays until
			// hideNotice is called with the same noticeID.
			notice.flags = Notification.FLAG_ONGOING_EVENT;
			notice.setLatestEventInfo(ctx, title, content, contentIntent);
			NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			
			notificationManager.notify(noticeID, notice);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/****************************
	 * 消除通知
	 * @param ctx
	 * @param noticeID
	 */
	public static void hideNotice(Context ctx,int noticeID)
	{
		try {
			
			NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(noticeID);
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
	}

}
