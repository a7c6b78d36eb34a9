/*
 * Wraps one private SharedPreferences file, "CommonShared.xml" unless a name is given. A single
 * Editor is created in the constructor and reused by every setter. Each setter commits at once,
 * and the getters return "", false or 0 for a missing key.
 */
package com.zalvilio.datas;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {
	
	private SharedPreferences _Shared = null;
	/**
	 * Shared by all setters; since each commits right away, no edits are left pending between
	 * calls.
	 */
	private SharedPreferences.Editor _Editor = null;
	
	private String _PathName = "CommonShared.xml";

	public SharedHelper(Context context){
		_Shared = context.getSharedPreferences(_PathName,Context.MODE_PRIVATE);
		_Editor = _Shared.edit();
	}
	
	public SharedHelper(Context context, String pathName){
		_PathName = pathName;
		_Shared = context.getSharedPreferences(_PathName, Context.MODE_PRIVATE);
		_Editor = _Shared.edit();
	}
 	
	/**
	 * 获得字符类型
	 */
	public String getStrings(String key) {
		return _Shared.getString(key, "");
	}
	
	/**
	 * 设置字符类型
	 */
	public void setStrings(String key, String value) {
		_Editor.putString(key, value);
		// commit writes synchronously; its success result is ignored.
		_Editor.commit();
	}
	
	/**
	 * 获得布尔类型
	 */
	public boolean getBooleans(String key) {
		return _Shared.getBoolean(key, false);
	}
	
	/**
	 * 设置布尔类型
	 */
	public void setBooleans(String key, Boolean value) {
		// A null value is unboxed here and throws NullPointerException.
		_Editor.putBoolean(key, value);
		_Editor.commit();
	}
	
	/**
	 * 获得整数类型
	 */
	public int getIntegers(String key) {
		return _Shared.getInt(key, 0);
	}
	
	/**
	 * 设置整数类型
	 */
	public void setIntegers(String key, int value) {
		_Editor.putInt(key, value);
		_Editor.commit();
	}
	
	/**
	 * 移去Key
	 */
	public void removeKey(String key) {
        _Editor.remove(key);
        _Editor.commit();
	}
	
	/**
	 * 清空所有的值,但是并没有删除文件(file不为空)
	 */
	public void clearAll() {
		_Editor.clear();
		// Removes every key in this file when committed.
		_Editor.commit();
	}
}
