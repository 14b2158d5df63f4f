/*
 * Keeps saved login accounts and registration times in a local SQLite database through one cached
 * SQLiteOpenHelper. init stores the Context and opens the writable database into the static sDB,
 * which every query and write method uses, so init must run before any of them. pellatro_account
 * holds one row per saved login with its type, token and contact fields, and the readers turn rows
 * into AccountBean objects, newest login_time first. register_account holds user_id and login_time
 * pairs, written by insertRegisterAccount and read back by selectRegisterAccount.
 */
package com.pellatro.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SQLiteUtils extends SQLiteOpenHelper {

    private static final String TAG = SQLiteUtils.class.getSimpleName();

    private static final String DB_NAME = "PELLATRO_DATA";
    /**
     * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade, which changes nothing, so schema
     * changes made in onCreate reach only devices that create the database fresh.
     */
    private static final int DB_VERSION = 1;
    /**
     * The insert methods fill this with the operation, the table, the values and the result, in
     * that order.
     */
    private static final String LOG_FORMAT = "Sqlite %s table -> %s values -> %s %s";
    /**
     * onCreate writes the account table name as a literal, so renaming this constant must also
     * change that SQL.
     */
    static final String ACCOUNT_TABLE_NAME = "pellatro_account";
    static final String REGISTER_TABLE_NAME = "register_account";

    /**
     * Process-wide state shared by every instance method: the cached helper, the Context it was
     * built with, and the open database.
     */
    private static SQLiteUtils sInstance;
    private static Context sContext;
    private static SQLiteDatabase sDB;

    /**
     * Column names of pellatro_account. They must match the names in onCreate's CREATE TABLE and
     * are the keys callers use in value maps.
     */
    public static final String ACCOUNT_COLUMN_USER_NAME = "user_name";
    public static final String ACCOUNT_COLUMN_USER_ID = "user_id";
    public static final String ACCOUNT_COLUMN_LOGIN_TIME = "login_time";
    public static final String ACCOUNT_COLUMN_GAME_ID = "game_id";
    public static final String ACCOUNT_COLUMN_CREATE_TIME = "create_time";
    public static final String ACCOUNT_COLUMN_USER_TOKEN = "user_token";
    public static final String ACCOUNT_COLUMN_USER_PASSWORD = "user_password";
    public static final String ACCOUNT_COLUMN_OVER_TIME = "over_time";
    public static final String ACCOUNT_COLUMN_ACCOUNT_TYPE = "account_type";
    public static final String ACCOUNT_COLUMN_PHONE_NUMBER = "phone_number";
    public static final String ACCOUNT_COLUMN_AREA_CODE = "area_code";
    public static final String ACCOUNT_COLUMN_CHANNEL_ID = "channel_id";
    public static final String ACCOUNT_COLUMN_MAIL_ADDRESS = "mail_address";

    /**
     * Creates the helper on the first call with whatever sContext holds at that moment and caches
     * it. Calling this before init caches a helper with a null context, and a later init then
     * reuses that helper.
     */
    public static SQLiteUtils getInstance() {
        if (null == sInstance) {
            sInstance = new SQLiteUtils(sContext, DB_NAME, null, DB_VERSION);
        }
        return sInstance;
    }

    /**
     * Sets the context before getInstance so the helper is built with it, then opens the writable
     * database, which creates the tables through onCreate on first run.
     */
    public static void init(Context context) {
        sContext = context;
        sDB = SQLiteUtils.getInstance().getWritableDatabase();
    }

    public SQLiteUtils(@Nullable Context context, @Nullable String name
            , @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        // Construction does not open the file; the database is opened only by getWritableDatabase
        // or getReadableDatabase.
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database file does not yet exist. Every column is varchar, so values are
     * stored as text and login_time sorts as text: "9" comes before "10" in DESC order, while
     * timestamps of equal length sort by time. A row inserted without account_type becomes
     * 'visitor' and without over_time becomes '4'; the contact columns and channel_id default to
     * empty strings.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String createAccountDBTable = "CREATE TABLE IF NOT EXISTS pellatro_account (" +
                "id integer primary key autoincrement, " +
                "user_name varchar(100), " +
                "user_id varchar(100), " +
                "login_time varchar(100), " +
                "game_id varchar(100), " +
                "create_time varchar(100), " +
                "user_token varchar(100), " +
                "user_password varchar(100), " +
                "over_time varchar(100) default('4'), " +
                "account_type varchar(100) default('visitor'), " +
                "phone_number varchar(100) default(''), " +
                "area_code varchar(100) default(''), " +
                "channel_id varchar(100) default(''), " +
                "mail_address varchar(100) default('')" +
                ");";
        db.execSQL(createAccountDBTable);

        String createRegisterDBTable = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
                .append(REGISTER_TABLE_NAME)
                .append(" (id integer primary key autoincrement, ")
                .append("user_id varchar(100), ")
                .append("login_time varchar(200)")
                .append(");")
                .toString();
        db.execSQL(createRegisterDBTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies each map entry into ContentValues as a string column value. Every key must be a
     * column name of the target table.
     */
    private ContentValues getContentValuesByMap(Map<String, String> valueMap) {
        ContentValues values = new ContentValues();
        Set<String> set = valueMap.keySet();
        for (String key : set) {
            values.put(key, valueMap.get(key));
        }
        return values;
    }

    /**
     * Returns the new row id, or -1 on failure. SQLiteDatabase.insert returns -1 on a constraint
     * error or an unknown column instead of throwing, and an exception caught here, such as sDB
     * not yet set, also leaves -1.
     */
    public long insertData(String table, Map<String, String> valueMap) {
        ContentValues values = getContentValuesByMap(valueMap);
        long id = -1;
        try {
            id = sDB.insert(table, null, values);
            // Only the column names are logged: an account row holds the password and token.
            if (id > 0) {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, values.keySet(), "success"));
            } else {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, values.keySet(), "failed"));
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so callers learn of the failure only from
            // the -1.
            e.printStackTrace();
            QdJvLog.error(TAG, "insertValues err: " + e.getMessage());
        }
        return id;
    }

    public void selectData(String table, Object selectionArgsMap) {
        Cursor cursor = sDB.query(table, null, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
            }
        }
        cursor.close();
    }


    // ACCOUNT_TABLE_NAME

    public List<AccountBean> selectAllAccounts() {
        List<AccountBean> accounts = new ArrayList<>();
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null, null, null, null, null, "login_time DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AccountBean account = new AccountBean();
                // getColumnIndex looks each column up by name, so the order of columns in the
                // table does not matter.
                account.setUserName(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_NAME)));
                account.setUserId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_ID)));
                account.setLoginTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME)));
                account.setGameId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_GAME_ID)));
                account.setCreateTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CREATE_TIME)));
                account.setUserToken(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_TOKEN)));
                account.setUserPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_PASSWORD)));
                account.setOverTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_OVER_TIME)));
                account.setAccountType(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_ACCOUNT_TYPE)));
                account.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_PHONE_NUMBER)));
                account.setChannelId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CHANNEL_ID)));
                account.setPhoneAreaCode(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_AREA_CODE)));
                accounts.add(account);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return accounts;
    }

    /**
     * Same mapping as selectAllAccounts, limited to rows whose account_type equals the MEMBER type
     * string.
     */
    public List<AccountBean> selectMemberAccounts() {
        List<AccountBean> accounts = new ArrayList<>();
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null, ACCOUNT_COLUMN_ACCOUNT_TYPE + "=?", new String[]{AccountBean.AccountType.MEMBER.getType()}, null, null, "login_time DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AccountBean account = new AccountBean();
                account.setUserName(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_NAME)));
                account.setUserId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_ID)));
                account.setLoginTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME)));
                account.setGameId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_GAME_ID)));
                account.setCreateTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CREATE_TIME)));
                account.setUserToken(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_TOKEN)));
                account.setUserPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_PASSWORD)));
                account.setOverTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_OVER_TIME)));
                account.setAccountType(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_ACCOUNT_TYPE)));
                account.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_PHONE_NUMBER)));
                account.setChannelId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CHANNEL_ID)));
                account.setPhoneAreaCode(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_AREA_CODE)));
                accounts.add(account);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return accounts;
    }

    /**
     * user_id has no unique constraint, so more than one row can match; any nonzero count gives
     * true.
     */
    public boolean isExistsAccount(String userId) {
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null, ACCOUNT_COLUMN_USER_ID + "=?", new String[]{userId}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }

    /**
     * Changes only the columns named in valueMap, in every row with that user_id. Returns the
     * number of rows changed, which is 0 when none match.
     */
    public int updateAccount(Map<String, String> valueMap, String userId) {
        ContentValues values = getContentValuesByMap(valueMap);
        int count = sDB.update(ACCOUNT_TABLE_NAME, values, ACCOUNT_COLUMN_USER_ID + "=?", new String[]{userId});
        return count;
    }

    /**
     * Deletes every row with that user_id and returns how many were removed.
     */
    public int deleteAccountByUid(String userId) {
        int count = sDB.delete(ACCOUNT_TABLE_NAME, ACCOUNT_COLUMN_USER_ID + "=?", new String[]{userId});
        return count;
    }

    /**
     * Returns only the first visitor row, the one with the greatest login_time in text order, or
     * null when there is none. mail_address is not read.
     */
    public AccountBean selectVisitorAccount() {
        AccountBean account = null;
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null, ACCOUNT_COLUMN_ACCOUNT_TYPE + "=?", new String[]{AccountBean.AccountType.VISITOR.getType()}, null, null, "login_time DESC", null);
        if (cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                account = new AccountBean();
                account.setUserName(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_NAME)));
                account.setUserId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_ID)));
                account.setLoginTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME)));
                account.setGameId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_GAME_ID)));
                account.setCreateTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CREATE_TIME)));
                account.setUserToken(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_TOKEN)));
                account.setUserPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_PASSWORD)));
                account.setOverTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_OVER_TIME)));
                account.setAccountType(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_ACCOUNT_TYPE)));
                account.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_PHONE_NUMBER)));
                account.setChannelId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CHANNEL_ID)));
                account.setPhoneAreaCode(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_AREA_CODE)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return account;
    }

    /**
     * Same mapping as selectAllAccounts for rows of the PHONE type, newest first.
     */
    public List<AccountBean> selectPhoneAccount() {
        List<AccountBean> accounts = new ArrayList<>();
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null, ACCOUNT_COLUMN_ACCOUNT_TYPE + "=?", new String[]{AccountBean.AccountType.PHONE.getType()}, null, null, "login_time DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AccountBean account = new AccountBean();
                account.setUserName(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_NAME)));
                account.setUserId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_ID)));
                account.setLoginTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME)));
                account.setGameId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_GAME_ID)));
                account.setCreateTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CREATE_TIME)));
                account.setUserToken(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_TOKEN)));
                account.setUserPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_PASSWORD)));
                account.setOverTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_OVER_TIME)));
                account.setAccountType(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_ACCOUNT_TYPE)));
                account.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_PHONE_NUMBER)));
                account.setChannelId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CHANNEL_ID)));
                account.setPhoneAreaCode(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_AREA_CODE)));
                accounts.add(account);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return accounts;
    }

    // REGISTER_TABLE_NAME

    public void insertRegisterAccount(String table, Map<String, String> valueMap) {
        ContentValues values = getContentValuesByMap(valueMap);
        long id;
        try {
            id = sDB.insert(table, null, values);
            if (id > 0) {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, values.toString(), "success"));
            } else {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, values.toString(), "failed"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "insertValues err: " + e.getMessage());
        }
    }


    /**
     * Walks every row for userId and overwrites the result each time, so it returns the login_time
     * of the last row returned, or null when none match. With no ORDER BY, that row follows the
     * order in which SQLite returns the rows.
     */
    public String selectRegisterAccount(String userId) {
        String lastRegisterTime = null;
        Cursor cursor = sDB.query(REGISTER_TABLE_NAME, null, "user_id=?", new String[]{userId}, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                lastRegisterTime = cursor.getString(cursor.getColumnIndex("login_time"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lastRegisterTime;
    }

}
