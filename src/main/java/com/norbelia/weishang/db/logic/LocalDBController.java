/*
 * Lazily opens one writable greenDAO database and caches its master and session in static fields.
 * Every caller then shares that single session.
 */
package com.norbelia.weishang.db.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.db.dao.DaoMaster;
import com.norbelia.weishang.db.dao.DaoSession;

public class LocalDBController {
	public static final String DATABASE_LOCAL_NAME = "local.db";
	private static DaoMaster daoMasterMsg = null;
	private static DaoSession daoSessionMsg = null;

	private static DaoMaster obtainMaster(Context context, String name) {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
				name, null);
		SQLiteDatabase db = helper.getWritableDatabase();
		return new DaoMaster(db);
	}


	private static DaoMaster getDaoMaster(Context context, String databaseName) {
		if (databaseName == null) {
			return null;
		} else {
			// Only the first name passed opens a database; after that, daoMasterMsg is reused even
			// if a different name is given.
			if (daoMasterMsg == null) {
				daoMasterMsg = obtainMaster(context, databaseName);
			}
		}
		return daoMasterMsg;
	}

	/**
	 * The name takes effect only on the first call of either overload. Once a session exists,
	 * later names are ignored and the cached session is returned.
	 */
	public static DaoSession getDaoSession(String databaseName) {
		if (daoSessionMsg == null) {
			daoSessionMsg = getDaoMaster(MainApplication.getIns(), databaseName)
					.newSession();
		}
		return daoSessionMsg;
	}

	/**
	 * Opens local.db on the first call. If the other overload created the session first, that
	 * database's session is returned instead.
	 */
	public static DaoSession getDaoSession() {
		if (daoSessionMsg == null) {
			daoSessionMsg = getDaoMaster(MainApplication.getIns(),
					DATABASE_LOCAL_NAME).newSession();
		}
		return daoSessionMsg;
	}

}
