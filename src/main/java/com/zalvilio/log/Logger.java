/*
 * Logs a message to logcat at info level and/or appends it to a per-day text file on external
 * storage, in a folder named after the tag. The two shorter overloads both route into the
 * four-argument write: the plain one prints and writes, and the exception one always prints and
 * writes only when asked, logging ex.toString().
 */
package com.zalvilio.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录帮助类
 */

@SuppressLint("SimpleDateFormat")
public class Logger
{
	public static void write(String sTags,String sText)
	{
		Logger.write(sTags, sText,true,true);
	}
	
	public static void write(String sTags,Exception ex,boolean bWrite)
	{
		Logger.write(sTags, ex.toString(),true,bWrite);
	}
	
	/**
	 * 记录及显示日志
	 * @param sTags
	 * @param sText
	 * @param bPrint
	 * @param bWrite
	 */
	public static void write(String sTags,String sText,boolean bPrint,boolean bWrite)
	{
		if(bPrint)
		{
			Log.i(sTags, sText);
		}
		if(bWrite)
		{
			// With no mounted external storage the file step is skipped and only an error line
			// goes to logcat.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				try
				{
					Date now = new Date();
					String sDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
					String sFileName = new SimpleDateFormat("yyyyMMdd").format(now);
					// The tag doubles as the folder name, so tag X writes to <external
					// root>/X/<yyyyMMdd>.txt, giving one file per tag per day.
					String sDir = Environment.getExternalStorageDirectory().getPath()+"/"+sTags+"/";
					File destDir = new File(sDir);
					if(!destDir.exists())
					{
						destDir.mkdirs();
					}
					File file = new File(sDir+sFileName+".txt");
					if(!file.exists())
					{
						file.createNewFile();
					}
					// Append mode adds a framed block (separator, timestamp, text, separator) to
					// the end of that day's file.
					FileWriter fw = new FileWriter(file,true);
					fw.append("\n");
					fw.append("==================================");
					fw.append("\n");
					fw.append(sDateTime);
					fw.append("\n");
					fw.append(sText);
					fw.append("\n");
					fw.append("==================================");
					fw.append("\n");
					fw.flush();
					fw.close();
				}
				catch (IOException ex)
				{
					Log.e(sTags, ex.getLocalizedMessage());
				}
			}
			else
			{
				Log.e(sTags, "没有存储空间。");
			}
		}
	}
}
