/*
 * Wraps the SQLiteUtils singleton for the account and register tables. Account beans are flattened
 * into maps from column name to string before insert or update, and reads are passed straight
 * through to SQLiteUtils. Both this class and SQLiteUtils are reached through lazily created
 * singletons, and this class keeps no account state of its own.
 */
package com.pellatro.sdk.utils;

import com.pellatro.sdk.entity.AccountBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountUtils {
	private static AccountUtils sInstance;
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static AccountUtils getInstance() {
		if (sInstance == null) {
			sInstance = new AccountUtils();
		}
		return sInstance;
	}
	
	public boolean insertAccount(AccountBean accountBean) {
		Map<String, String> values = new HashMap<>(); 
		values.put(SQLiteUtils.ACCOUNT_COLUMN_USER_NAME, accountBean.getUserName());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_USER_ID, accountBean.getUserId());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_LOGIN_TIME, accountBean.getLoginTime());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_GAME_ID, accountBean.getGameId());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_CREATE_TIME, accountBean.getCreateTime());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_USER_TOKEN, accountBean.getUserToken());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_USER_PASSWORD, accountBean.getUserPassword());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_AREA_CODE, accountBean.getPhoneAreaCode());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_PHONE_NUMBER, accountBean.getPhoneNumber());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_CHANNEL_ID, accountBean.getChannelId());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_ACCOUNT_TYPE, accountBean.getAccountType());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_MAIL_ADDRESS, accountBean.getMailAddress());
		// Over time is only put when it is set; otherwise the column is left out of the insert
		// instead of being written as null.
		if(accountBean.getOverTime()!=null){
			values.put(SQLiteUtils.ACCOUNT_COLUMN_OVER_TIME, accountBean.getOverTime());
		}
		long flag = SQLiteUtils.getInstance().insertData(SQLiteUtils.ACCOUNT_TABLE_NAME, values);
		// A result of -1 from insertData is treated as failure, and any other row result counts as
		// success.
		return flag != -1;
	}
	
	public boolean isExistsAccount(String userId) {
		return SQLiteUtils.getInstance().isExistsAccount(userId);
	}
	
	/**
	 * Rewrites the row matched by the bean's user id. Token, login time and account type are
	 * always put, even when null. Over time, name and password are left out of the map when they
	 * are null.
	 */
	public void updateAccount(AccountBean accountBean) {
		Map<String, String> values = new HashMap<>();
		values.put(SQLiteUtils.ACCOUNT_COLUMN_USER_TOKEN, accountBean.getUserToken());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_LOGIN_TIME, accountBean.getLoginTime());
		values.put(SQLiteUtils.ACCOUNT_COLUMN_ACCOUNT_TYPE, accountBean.getAccountType());
		if(accountBean.getOverTime()!=null){
			values.put(SQLiteUtils.ACCOUNT_COLUMN_OVER_TIME, accountBean.getOverTime());
		}
		if(accountBean.getUserName()!=null){
			values.put(SQLiteUtils.ACCOUNT_COLUMN_USER_NAME, accountBean.getUserName());
		}
		if(accountBean.getUserPassword()!=null){
			values.put(SQLiteUtils.ACCOUNT_COLUMN_USER_PASSWORD, accountBean.getUserPassword());
		}
		SQLiteUtils.getInstance().updateAccount(values, accountBean.getUserId());
	}
	
	public void deleteAccount(String userId) {
		SQLiteUtils.getInstance().deleteAccountByUid(userId);
	}
	
	public AccountBean selectLatestAccount() {
		List<AccountBean> accountBeans = selectAccount();
		// Returns whichever account selectAllAccounts lists first, or null on an empty list, so
		// which account counts as latest depends on that query's ordering.
		if(accountBeans.size() > 0) {
			return accountBeans.get(0);
		}else {
			return null;
		}
	}
	
	public List<AccountBean> selectAccount() {
		return SQLiteUtils.getInstance().selectAllAccounts();
	}
	
	public List<AccountBean> selectMemberAccount() {
		return SQLiteUtils.getInstance().selectMemberAccounts();
	}
	
	public AccountBean selectVisitorAccount() { return SQLiteUtils.getInstance().selectVisitorAccount(); }

	public List<AccountBean> selectPhoneAccount() { return SQLiteUtils.getInstance().selectPhoneAccount(); }
	
	public void insertRegisterAccount(AccountBean accountBean) {
		// Login time is stamped from the current clock in milliseconds, so a clock value of 1234
		// ms is stored as the string "1234". The bean's own login time is not used.
		Long createTime = System.currentTimeMillis();
		Map<String, String> values = new HashMap<>();
		// These column names are literal strings rather than SQLiteUtils constants, so they have
		// to match the register table's schema by hand.
		values.put("user_id", accountBean.getUserId());
		values.put("login_time", String.valueOf(createTime));
		SQLiteUtils.getInstance().insertRegisterAccount(SQLiteUtils.REGISTER_TABLE_NAME, values);
	}
	
	public String selectRegisterAccount(String uid) {
		return SQLiteUtils.getInstance().selectRegisterAccount(uid);
	}
	
}
