/*
 * Runs a background heartbeat loop for the Wi-Fi box session while the service exists. onCreate
 * saves the application context and starts the loop thread. On each pass, if AuthCore reports the
 * session online, a short-lived thread sends keep and calls reconnect when it fails, and then the
 * loop sleeps for the keep interval. onDestroy clears the context and interrupts the thread, which
 * ends the loop.
 */
package com.zalvilio.campus.wifibox;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalvilio.log.Logger;

@SuppressLint("HandlerLeak")
public class TimeService extends Service {
    Context m_Context = null;
    Thread timeThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("TimeService onCreate.");
        m_Context = this.getApplicationContext();
        startWork();
    }

    @Override
    public void onDestroy() {
        System.out.println("TimeService onDestroy.");
        m_Context = null;
        // m_Context must be cleared before the interrupt. The interrupt breaks the sleep, the
        // exception is caught inside the loop, and the loop condition then sees null and exits.
        timeThread.interrupt();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        System.out.println("TimeService onStart.");
    }

    protected void startWork(){
        timeThread = new Thread(){
            public void run(){
                while(m_Context != null){
                    try{
                        if(AuthCore.getStatus() == Constant.NetWork_Online){
                            //定时发送心跳命令
                            new Thread(){
                                public void run(){
                                    try{
                                        if(AuthCore.keep() != 0){
                                            //心跳失败，尝试重连
                                            AuthCore.reconnect(m_Context);
                                        }
                                    }catch (Exception ex){
                                        Logger.write(Constant.Tags, ex, Constant.LogWrite);
                                    }
                                }
                            }.start();
                        }
                        // With the default 60 s interval this sleeps 60000 ms, and the status is
                        // read again only after waking.
                        Thread.sleep(AuthCore.getKeepInterval() * 1000);
                    }catch (Exception ex){
                        Logger.write(Constant.Tags, ex, Constant.LogWrite);
                    }
                }
            }
        };
        timeThread.start();
    }
}
