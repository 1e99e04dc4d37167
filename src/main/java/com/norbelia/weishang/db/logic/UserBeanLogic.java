/*
 * Keeps at most one UserBean row in the local database. Adding a user clears the table and inserts
 * the new row in one transaction, and the query returns the first row or null.
 */
package com.norbelia.weishang.db.logic;

import com.norbelia.weishang.db.dao.UserBean;
import com.norbelia.weishang.db.dao.UserBeanDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserBeanLogic {

	public static final String tag = UserBeanLogic.class.getSimpleName();
	public static void addUserBeanToDb(final UserBean userBean) {
		final UserBeanDao userBeanDao = LocalDBController.getDaoSession().getUserBeanDao();
		 // Locking on the DAO makes concurrent adds wait for each other only while callers receive
		 // the same DAO instance from the cached session.
		 synchronized (userBeanDao) {  
			 LocalDBController.getDaoSession().runInTx(new Runnable() {
					@Override
					public void run() {
						// Clearing the table first leaves the new bean as the only row, and the
						// delete runs inside the outer transaction.
						delUserBeanFromDb();
						userBeanDao.insertOrReplace(userBean);
					}
				});  
		    }
		
	}
	public static void delUserBeanFromDb() {
		LocalDBController.getDaoSession().runInTx(new Runnable() {
			@Override
			public void run() {
				LocalDBController.getDaoSession().getUserBeanDao().deleteAll();
			}
		});
	}
	public static UserBean queryUserBean() {
		UserBeanDao userBeanDao = LocalDBController.getDaoSession().getUserBeanDao();
		QueryBuilder<UserBean> qb = userBeanDao.queryBuilder();
		List<UserBean> userBeanList = qb.list();
		// An empty table yields null, so callers must handle the case where no user is stored.
		if(userBeanList != null && !userBeanList.isEmpty()){
			return userBeanList.get(0);
		}else{
			return null;
		}  
	}
}
