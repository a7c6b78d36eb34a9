/*
 * Runs one HTTP POST on whatever thread executes it and reports the result to a Handler as a
 * single Message. The constructor stores the URL, the optional body and the handler; run sends the
 * body as UTF-8, then sets what=200 with the response text or what=500 with an error text. The
 * message is sent from the finally block, so the handler receives it on success and on failure
 * alike and must not be null.
 */
package com.zalvilio.network;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具
 */
public class Nets implements Runnable {
	
	private String requestURL;
	private String requestData;
	private Handler handler;
	
	public Nets(String url,String data,Handler handler)
	{
		this.requestURL = url;
		this.requestData = data;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(requestURL);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(50000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "application/soap+xml");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("User-Agent", "android");
			conn.setRequestProperty("Charset", "utf-8");
			// With a null body nothing is written before the response is read.
			if(requestData!=null)
			{
				OutputStream outStream = conn.getOutputStream();
				outStream.write(requestData.getBytes("UTF-8"));
				outStream.flush();
				outStream.close();
			}
			
			int readCode = conn.getResponseCode();
			if(readCode>=200 && readCode<300)
			{
				int max_content_length = 10240;//读取内容的最大长度
				int len = conn.getContentLength();
				// A body of unknown length (-1), of zero length, or over 10240 bytes is reported
				// as 500 without being read.
				if(len<=0||len>max_content_length)
				{
					msg.what = 500;
					msg.obj  = "网络请求错误:请求数据长度超出限制.";
				}
				else
				{
					byte[] result = new byte[len];
					int offset = 0;
					int n;
					InputStream inStream = conn.getInputStream();
					// 读满缓冲区或读到流结束为止
					while(offset < len && (n = inStream.read(result, offset, len-offset))!=-1)
					{
						offset += n;
					}
					inStream.close();
					msg.what = 200;
					msg.obj  = new String(result);
				}
			}
			else
			{
				msg.what = 500;
				msg.obj  = "网络请求错误:CODE="+readCode;
			}
			conn.disconnect();
		} catch (Exception ex) {
			msg.what = 500;
			msg.obj  = ex.getMessage();
		}
		finally
		{
			if(conn!=null)
			{
				conn.disconnect();
			}
			handler.sendMessage(msg);
		}
	}
	
	/**************************
	 * 流转换为字符串
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public String inputStreamtoString(InputStream in) throws IOException
    {      
		ByteArrayOutputStream out = new ByteArrayOutputStream();      
		byte[] b = new byte[4096];
		do
		{
			int n = in.read(b);      
			if (n == -1)
			{
				break;
			}
			out.write(b, 0, n);      
		}
		while(true);
		return new String(out.toByteArray(),"utf-8");
    }
}
