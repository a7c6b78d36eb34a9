/*
 * Reads rows of the Keys table straight from the database helper and writes them through the app's
 * ContentResolver at a content URI built from the authority given to the constructor. Each read
 * opens the database, maps every cursor row into a KeysModel, then closes the cursor, the database
 * and the helper before returning. Writes turn a KeysModel into ContentValues using the same
 * column names, so inserts, updates and deletes only work when a provider is registered under that
 * authority.
 */
package com.zalvilio.datas;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalvilio.utils.Strings;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private Context _Context = null;
	private DBHelper _DBHelper = null;
	/**
	 * Default authority; the constructor always overwrites it with its auth argument.
	 */
	private String _TABLE_AUTH = "com.zalvilio.utils.database";

	public DBManager(Context context, String auth, String databaseName,
			int databaseVersion) {
		this._Context = context;
		_TABLE_AUTH = auth;
		_DBHelper = new DBHelper(_Context, databaseName, databaseVersion);
	}

	public Uri getTableURI(String table) {
		return Uri.parse("content://" + _TABLE_AUTH + "/" + table);
	}

	/**
	 * Runs one statement in a transaction. If execSQL throws, the transaction is never marked
	 * successful, so endTransaction rolls it back and the exception is only printed. The database
	 * and helper are closed in every case, so each call reopens them.
	 */
	public void TranAction(String sql) {
		SQLiteDatabase _Db = _DBHelper.getWritableDatabase();
		_Db.beginTransaction();
		try {
			_Db.execSQL(sql);
			_Db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			_Db.endTransaction();
			_Db.close();
			_DBHelper.close();
		}
	}

	public List<KeysModel> getKeysList(int parentId) {
		StringBuffer query = new StringBuffer();
		// The selected column order must match the positions read in getKeysModel.
		query.append("Select [Id],[ParentId],[Index],[Key],[Value] From [Keys] Where [ParentId]="
				+ parentId);

		SQLiteDatabase db = _DBHelper.getWritableDatabase();
		Cursor cur = db.rawQuery(query.toString(), null);
		List<KeysModel> list = new ArrayList<KeysModel>();
		// Gives an empty list when no row has this ParentId.
		while (cur.moveToNext()) {
			list.add(getKeysModel(cur));
		}
		cur.close();
		db.close();
		_DBHelper.close();
		return list;
	}

	public KeysModel getKeysById(String id) {
		String sql = "Select [Id],[ParentId],[Index],[Key],[Value] From [Keys] Where [Id]="
				+ Strings.sqlClean(id) + " ";
		SQLiteDatabase db = _DBHelper.getWritableDatabase();
		KeysModel info = null;
		Cursor cur = db.rawQuery(sql, null);
		// Only the first matching row is used; the result is null when nothing matches.
		if (cur.moveToNext()) {
			info = getKeysModel(cur);
		}
		cur.close();
		db.close();
		_DBHelper.close();
		return info;
	}

	public boolean insertKeys(KeysModel info) {
		ContentResolver content = _Context.getContentResolver();
		ContentValues values = getKeysContents(info);
		// Returns true when the provider returns a row URI, and false when it returns null.
		return content.insert(getTableURI("Keys"), values) != null;
	}

	public int updateKeys(KeysModel info, String pkStr) {
		ContentResolver content = _Context.getContentResolver();
		// Compares id against a quoted string. The result is the provider's count of updated rows.
		String sFilters = " id = '" + Strings.sqlClean(pkStr) + "' ";
		ContentValues values = getKeysContents(info);
		return content.update(getTableURI("Keys"), values, sFilters, null);
	}

	public int deleteKeys(String ids) {
		// The ids string is turned into the IN list by Strings.sqlSList. The result is the
		// provider's count of deleted rows.
		String sFilters = " [id] IN (" + Strings.sqlSList(ids) + ") ";
		return _Context.getContentResolver().delete(getTableURI("Keys"),
				sFilters, null);
	}

	private ContentValues getKeysContents(KeysModel i) {
		ContentValues contents = new ContentValues();
		// Id is written too, so an update also sets the row's Id to the model's value.
		contents.put("Id", i.getId());
		contents.put("ParentId", i.getParentId());
		contents.put("Index", i.getIndex());
		contents.put("Key", i.getKey());
		contents.put("Value", i.getValue());
		return contents;
	}

	private KeysModel getKeysModel(Cursor cur) {
		KeysModel i = new KeysModel();
		i.setId(cur.getInt(0));
		i.setParentId(cur.getInt(1));
		i.setIndex(cur.getInt(2));
		// Key and Value stay null when their column is NULL.
		if (!cur.isNull(3)) {
			i.setKey(cur.getString(3));
		}

		if (!cur.isNull(4)) {
			i.setValue(cur.getString(4));
		}
		return i;
	}

	/**
	 * A non-static inner class, so outside code must create it through an instance, as manager.new
	 * KeysModel().
	 */
	public class KeysModel {
		private int Id = 0;
		private int ParentId = 0;
		private int Index = 0;
		private String Key;
		private String Value;

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public int getParentId() {
			return ParentId;
		}

		public void setParentId(int parentId) {
			ParentId = parentId;
		}

		public int getIndex() {
			return Index;
		}

		public void setIndex(int index) {
			Index = index;
		}

		public String getKey() {
			return Key;
		}

		public void setKey(String key) {
			Key = key;
		}

		public String getValue() {
			return Value;
		}

		public void setValue(String value) {
			Value = value;
		}
	}
}
