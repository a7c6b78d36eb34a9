/*
 * Opens an SQLite file kept under the app's package directory, first copying it from a raw
 * resource when the file is missing. openDatabase builds the path, calls initDatabase to copy, and
 * opens the file only if it exists afterwards. On any failure null is returned.
 */
package com.zalvilio.datas;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataHelper {
	private Context _Context = null;

	public DataHelper (Context context){
		_Context = context;
	}
	
	public SQLiteDatabase openDatabase(String databaseName,int databaseId) {
		SQLiteDatabase database = null;
		try {
			String databaseFilename = getDataPath(_Context, databaseName);
			File file = new File(databaseFilename);
			if (!file.exists()) {
				// 将原始资源中的数据库复制到数据目录
				initDatabase(_Context, databaseFilename, databaseId);
			}
			// 复制失败时没有文件，不打开空库
			if (file.exists()) {
				// The file already exists here, so this opens the copied database rather than
				// creating one.
				database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
						null);
			}
		} catch (Exception e) {
			// Exceptions are swallowed, so callers must check for a null result.
			e.printStackTrace();
		}

		return database;
	}

	// 将原始资源中的数据库复制到数据目录
	private void initDatabase(Context context, String databaseFilename,
			int databaseId) {
		try {
			// Opened before the output file, so a missing resource leaves no file behind.
			InputStream inputStream = context.getResources().openRawResource(
					databaseId);
			FileOutputStream outputStream = new FileOutputStream(
					databaseFilename);

			// Copies in 500 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[500 * 1024];
			int count = 0;
			while ((count = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, count);
			}
			outputStream.close();
			inputStream.close();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// 删除复制了一半的文件，下次重新复制
			new File(databaseFilename).delete();
			e.printStackTrace();
		}
	}

	// 获得存储数据库的路径
	private String getDataPath(Context context, String fileName) {
		StringBuffer bufferPath = new StringBuffer();
		// With a data directory of "/data", package "p.q" and name "a.db", the path is
		// "/data/data/p.q/a.db".
		bufferPath.append("/").append("data").append(
				Environment.getDataDirectory().getAbsolutePath()).append("/")
				.append(context.getPackageName()).append("/").append(fileName);

		return bufferPath.toString();
	}
}
