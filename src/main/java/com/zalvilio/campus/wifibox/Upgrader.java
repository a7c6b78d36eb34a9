/*
 * Checks a server for a newer build of this app, offers it to the user, downloads the package and
 * hands it to the system installer. checkUpdate stores the auto flag and starts a background task
 * that posts the installed version code, parses the XML reply into the m_ fields, and signals
 * mHandler to show either a notice dialog or a toast. Accepting the notice opens a progress dialog
 * and starts a download thread that writes the file and reports progress through mHandler. Only
 * when the MD5 of the downloaded bytes equals the server's filecode does it send DOWNLOAD_FINISH,
 * which runs installApk. The download relies on m_Download and m_FileCode set by the earlier
 * check.
 */
package com.zalvilio.campus.wifibox;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalvilio.log.Logger;
import com.zalvilio.utils.Strings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Upgrader {
	/**
	 * Non-null while a version check is running; getversion starts no new task until onPostExecute
	 * or onCancelled resets it to null.
	 */
	AsyncTask<Object, Object, Object> m_Task = null;
	ProgressDialog m_Dialog = null;
	protected String m_Descript = null;
	protected String m_Download = null;
	protected String m_FileCode = null;
	protected String m_sVersion = null;
	protected int m_iVersion = 0;
	/**
	 * 1 marks an automatic check: it is sent as flag=auto and suppresses the SHOWTIPS toast when
	 * there is no newer version; any other value is sent as flag=hand.
	 */
	protected int m_Auto = 0;
	private Context m_Context;

	protected String m_FileName = "WifiBox.apk";
	private ProgressBar mProgress;
	
	private static final int SHOWNOTE = 1;
	private static final int SHOWTIPS = 2;
	private static final int DOWNLOAD = 3;
	private static final int DOWNLOAD_FINISH = 4;
	private String m_SavePath;
	/**
	 * Percentage written by the download thread and read by the handler when it gets a DOWNLOAD
	 * message.
	 */
	private int progress;
	/**
	 * Set by the cancel button on the UI thread; the download loop tests it after each written
	 * chunk and stops.
	 */
	private boolean cancelUpdate = false;
	
    @SuppressLint("HandlerLeak")  
	private Handler mHandler = new Handler (){  
        @Override  
        public void handleMessage(Message msg) {   
            switch (msg.what){  
            	case SHOWNOTE:  
	            	showNoticeDialog(m_Descript);
	            	break;
                case DOWNLOAD:  
                    mProgress.setProgress(progress);  
                    break;  
                case DOWNLOAD_FINISH:   
                    installApk();   
                    break;  
            	case SHOWTIPS:
                	// msg.obj is the Integer result from doInBackground; NoError means the check
                	// succeeded with no newer version, and any other code shows the network
                	// exception text.
                	Toast.makeText(m_Context, msg.obj.equals(AuthCode.NoError) ? "当前已经是最新版本。" : AuthCode.getDesc(AuthCode.NetworkException), Toast.LENGTH_LONG).show(); 
            		break;
            }
        }  
  
    };  
	    		
	private Dialog mDownloadDialog;
	
	public Upgrader(Context context) {
    	m_Context = context;
	}
	
	/**
	 * iAuto must be stored before getversion, because doInBackground reads m_Auto for both the
	 * request flag and the toast decision.
	 */
	public void checkUpdate(int iAuto) {
		m_Auto = iAuto;
		getversion();
    }

    private void getversion() {
		// A call made while a check is still running is ignored.
		if(m_Task == null) {
			m_Task = new AsyncTask<Object, Object, Object>() {
				@Override  
		        protected void onPreExecute() {
					super.onPreExecute();   
		            m_Dialog = new ProgressDialog(m_Context);  
		            m_Dialog.setMessage("正在努力获取中...");
		            m_Dialog.setCancelable(true);
		            m_Dialog.show();  
		        }  
		        
				@Override
				protected Object doInBackground(Object... params) {
					// Stays UnknownError if anything throws before result is set to NoError, such
					// as a network or parse failure.
					int result = AuthCode.UnknownError;
	                int currentCode = getVersionCode(m_Context);
	                try {
	                    String sUrls = System.getProperty("wifibox.updateUrl", "http://update.example:8080/EsurfingClient/GetWifiBox.ashx");
	                    // For example, installed code 12 with m_Auto 0 gives "vers=12&flag=hand".
	                    String sData = "vers=" + currentCode+"&flag=" + (m_Auto == 1?"auto":"hand");
	                    String sXmls = AuthCore.post(m_Context, sUrls, sData);

	                    Logger.write(Constant.Tags, "升级接口返回：" + sXmls, Constant.LogPrint, Constant.LogWrite);
	                    // An empty reply is not an error: result still becomes NoError and
	                    // m_iVersion keeps its previous value (0 at first), so a manual check
	                    // reports the app as up to date.
	                    if (!Strings.isEmpty(sXmls)) {
	                    	ByteArrayInputStream is = new ByteArrayInputStream(sXmls.getBytes());
	                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	                        DocumentBuilder db = factory.newDocumentBuilder();
	                        Document doc = db.parse(is);
	                        is.close();

	                        if (doc != null) {

	                            NodeList nodes = doc.getDocumentElement().getChildNodes();

	                            // Only direct child elements of the root are read, and element
	                            // names other than the five below are ignored; a non-numeric
	                            // iversion makes parseInt throw, leaving result as UnknownError.
	                            for (int i = 0; i < nodes.getLength(); i++) {

	                                Node node = nodes.item(i);

	                                if (node.getNodeType() == Node.ELEMENT_NODE) {

	                                    String sName = node.getNodeName();
	                                    String sText = node.getTextContent();
	                                    if(sText != null) {
	                                    	if(sName.equals("iversion")) {
	                                    		m_iVersion = Integer.parseInt(sText);
	                                    	} else if(sName.equals("sversion")) {
	                                    		m_sVersion = sText;
	                                    	} else if(sName.equals("filecode")) {
	                                    		m_FileCode = sText;
	                                    	} else if(sName.equals("download")) {
	                                    		m_Download = sText;
	                                    	} else if(sName.equals("descript")) {
	                                        	m_Descript = sText;
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                    }
	                    result = AuthCode.NoError;
	                } catch (Exception ex) {
                    	Logger.write(Constant.Tags, "升级接口发生异常：" + ex, Constant.LogPrint, Constant.LogWrite);
	                }
	                
                	// Runs even after an exception, using whatever m_iVersion holds; e.g.
                	// installed 12 and server 13 shows the notice, while 12 against 12 shows the
                	// toast only in manual mode.
                	if(currentCode < m_iVersion) {
                		mHandler.sendEmptyMessage(SHOWNOTE);
                	} else if(m_Auto == 0){
                		mHandler.obtainMessage(SHOWTIPS, result).sendToTarget();
                	}
                	
                	return result;
				}
		        
				@Override
		        protected void onPostExecute(Object result) {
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
	
    /**
     * Returns 0 when the package is not found, so any positive server version then counts as
     * newer.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo("com.zalvilio.campus.wifibox", 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
        	Logger.write(Constant.Tags, ex, Constant.LogWrite);
        }
        return versionCode;
    }

	private void showNoticeDialog(String sInfo){  
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);  
        builder.setTitle("发现新版本");  
        builder.setMessage(sInfo);  
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {  
                  dialog.dismiss();  
                  showDownloadDialog();
              }  
         });  
  
         builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {  
                  dialog.dismiss();  
              }  
         });  
         Dialog noticeDialog = builder.create();  
         noticeDialog.show();  
    }  
  
    /**
     * mProgress is taken from the inflated layout before downloadApk starts, so DOWNLOAD messages
     * have a bar to update.
     */
    private void showDownloadDialog(){  
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);  
        builder.setTitle("下载升级包"); 
  
        final LayoutInflater inflater = LayoutInflater.from(m_Context);  
        View v = inflater.inflate(R.layout.upgrade, null);  
        mProgress = (ProgressBar)v.findViewById(R.id.progress);  
  
        builder.setView(v);

        builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelUpdate = true;
            }  
        });
        mDownloadDialog = builder.create();  
        mDownloadDialog.show();  
        downloadApk();  
    }  
  
    private void downloadApk(){  
        // Reset so that a cancel from an earlier download does not stop this one right away.
        cancelUpdate = false;
        new download().start();  
    }  
  
	private class download extends Thread {
		@Override
		public void run() {
			try {
				// When external storage is not mounted nothing is downloaded and the dialog is
				// simply dismissed.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					m_SavePath = Environment.getExternalStorageDirectory()
							+ "/download";
					URL url = new URL(m_Download);

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					
					InputStream is = conn.getInputStream();

					File file = new File(m_SavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(m_SavePath, m_FileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					MessageDigest md5 = MessageDigest.getInstance("MD5");
					int count = 0;

					byte[] buf = new byte[1024];

					do {
						int numread = is.read(buf);
						count += numread;
						// The content length is used only for this percentage; e.g. 256000 of
						// 512000 bytes read gives (0.5 × 100) = 50.
						progress = (int) (((float) count / length) * 100);

						mHandler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at end of stream, and only then is the hash checked: it
						// is formatted as 32 lowercase hex digits with leading zeros and compared
						// case-insensitively with filecode. A mismatch or a null filecode ends the
						// loop without installing.
						if (numread <= 0) {
							// 只安装与升级接口所给文件码（MD5）相符的安装包
							if (String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(m_FileCode)) {
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							}
							break;
						}
						fos.write(buf, 0, numread);
						// The digest covers exactly the bytes written to the file.
						md5.update(buf, 0, numread);
					} while (!cancelUpdate);
					
					fos.close();  
	                is.close();
				}
			} catch (MalformedURLException e) {
				Logger.write(Constant.Tags, e, Constant.LogWrite);
			} catch (IOException e) {
				Logger.write(Constant.Tags, e, Constant.LogWrite);
			} catch (NoSuchAlgorithmException e) {
				Logger.write(Constant.Tags, e, Constant.LogWrite);
			}

			// Reached after completion, cancellation or any of the three caught exceptions, so the
			// dialog closes in each of those cases.
			mDownloadDialog.dismiss();
		}
	}
  
    /**
     * Runs through DOWNLOAD_FINISH; returns silently if the file is missing, otherwise opens it
     * with an ACTION_VIEW intent typed as an Android package archive.
     */
    private void installApk(){  
        File apkfile = new File(m_SavePath, m_FileName);
        if (!apkfile.exists()){
            return;  
        }  
          
        Intent i = new Intent(Intent.ACTION_VIEW);  
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");  
        m_Context.startActivity(i);  
    }  
}
