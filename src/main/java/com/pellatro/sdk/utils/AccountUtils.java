package com.pellatro.sdk.utils;

import com.pellatro.sdk.entity.AccountBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountUtils {
	private static AccountUtils sInstance;
	public static AccountUtils getInstance() {
		if (sInstance == null) {
			sInstance = new AccountUtils();
		}
		return sInstance;
	}
	
	public boolean insertAccount(AccountBean accountBean) {
		Map<String, String> values = new HashMap<>(); 
		values.put("user_name", accountBean.getUserName());
		values.put("user_id", accountBean.getUserId());
		values.put("login_time", accountBean.getLoginTime());
		values.put("game_id", accountBean.getGameId());
		values.put("create_time", accountBean.getCreateTime());
		values.put("user_token", accountBean.getUserToken());
		values.put("user_password", accountBean.getUserPassword());
		values.put("area_code", accountBean.getPhoneAreaCode());
		values.put("phone_number", accountBean.getPhoneNumber());
		values.put("channel_id", accountBean.getChannelId());
		values.put("account_type", accountBean.getAccountType());
		values.put("mail_address", accountBean.getMailAddress());
		if(accountBean.getOverTime()!=null){
			values.put("over_time",accountBean.getOverTime());
		}
		long flag = SQLiteUtils.getInstance().insertData("pellatro_account", values);
		return flag != -1 ? true : false;
	}
	
	public boolean isExistsAccount(String userId) {
		return SQLiteUtils.getInstance().isExistsAccount(userId);
	}
	
	public void updateAccount(AccountBean accountBean) {
		Map<String, String> values = new HashMap<>();
		values.put("user_token", accountBean.getUserToken());
		values.put("login_time", accountBean.getLoginTime());
		values.put("account_type", accountBean.getAccountType());
		if(accountBean.getOverTime()!=null){
			values.put("over_time",accountBean.getOverTime());
		}
		if(accountBean.getUserName()!=null){
			values.put("user_name",accountBean.getUserName());
		}
		if(accountBean.getUserPassword()!=null){
			values.put("user_password",accountBean.getUserPassword());
		}
		SQLiteUtils.getInstance().updateAccount(values, accountBean.getUserId());
	}
	
	public void deleteAccount(String userId) {
		SQLiteUtils.getInstance().deleteAccountByUid(userId);
	}
	
	public AccountBean selectLatestAccount() {
		List<AccountBean> accountBeans = selectAccount();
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
		Long createTime = System.currentTimeMillis();
		Map<String, String> values = new HashMap<>();
		values.put("user_id", accountBean.getUserId());
		values.put("login_time", String.valueOf(createTime));
		SQLiteUtils.getInstance().insertRegisterAccount("register_account", values);
	}
	
	public String selectRegisterAccount(String uid) {
		return SQLiteUtils.getInstance().selectRegisterAccount(uid);
	}
	
}
