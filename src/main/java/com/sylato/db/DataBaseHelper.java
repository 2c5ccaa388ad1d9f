/*
 * Keeps the app's local SQLite store of cameras, alarm logs and groups behind one shared helper.
 * getInstance builds the helper once and opens a writable database into the static db field, which
 * every query and update method then uses, so getInstance must run before any of them and again
 * after close. Schema setup runs through the SQLiteOpenHelper callbacks: onCreate builds all three
 * tables, onUpgrade adds the camera sort column for old databases, and onOpen makes sure the group
 * table exists. Camera rows are found by id or by did, alarm logs by did, and groups by name.
 */
package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylato.util.AppLog;

public class DataBaseHelper extends SQLiteOpenHelper {
	private String TAG = "DataBaseHelper";
	private static final String DATABASE_NAME = "p2p_camera_database";  
	private static final String DATABASE_TABLE = "cameralist"; 
	private static final String DATABASE_ALARMLOG_TABLE = "alarmlog";
	
	private static final String DATABASE_GROUP_TABLE = "groupend";
	/**
	 * SQLiteOpenHelper calls onUpgrade when the stored version is lower than this, and only the
	 * step below version 2 changes the schema.
	 */
	private static final int DATABASE_VERSION = 5;  
	public static final String KEY_ID = "id";  
	public static final String KEY_NAME = "name";  
	public static final String KEY_DID = "did"; 
	public static final String KEY_USER = "user";  
	public static final String KEY_PWD = "pwd"; 
	
	public static final String KEY_ALARMLOG_CONTENT = "content";  
	public static final String KEY_CREATETIME = "createtime";  
	public static final String KEY_TYPE = "type";
	public static final String KEY_FILEPATH = "filepath";
	public static final String KEY_EVENTTIME = "eventtime";
	
	public static final String GROUPNAME = "groupname";
	public static final String GROUPUID = "groupuid";
	 
	private Context context;   
	/**
	 * Shared connection set by getInstance; the data methods use it directly, so it is null until
	 * the first getInstance call.
	 */
	private static SQLiteDatabase db;
	public static final String SORT_ID = "sortid";
	private static DataBaseHelper dbHelper = null;

	/**
	 * sortid is declared text, so ordering by it compares strings: in descending order "9" comes
	 * before "10".
	 */
	private static final String CREATE_SORTCAM_TABLE = "create table cameralist (id integer primary key autoincrement, name text  , did text  , user text ,pwd text, sortid text not null );";
	private static final String ADD_SORTID = "alter table cameralist add sortid text ";
	private static final String CREATE_ALARMLOG_TABLE = "create table alarmlog(id integer primary key autoincrement, did text not null, content text not null, createtime text not null,eventtime text not null);";
  
	/**
	 * IF NOT EXISTS lets onOpen run this on every open without error, adding the table to any
	 * database that lacks it.
	 */
	private static final String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS  groupend  (id integer primary key autoincrement, groupname text not null, groupuid text not null);";
	
	
	/**
	 * getWritableDatabase here opens or creates the file, which fires onCreate or onUpgrade and
	 * then onOpen before the first caller gets the helper.
	 */
	public static DataBaseHelper getInstance(Context context)
	{
		if(dbHelper==null)
		{
			dbHelper = new DataBaseHelper(context);
			db = dbHelper.getWritableDatabase();
		}
		
		return dbHelper;
	}
	
	private DataBaseHelper(Context context) {    
	 super(context, DATABASE_NAME, null, DATABASE_VERSION);    
	}    

	/**
	 * Clearing dbHelper makes the next getInstance build a new helper and reopen db; calls made
	 * through the old reference after this reach the closed connection.
	 */
	public void close()
	{
		dbHelper = null;
		db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLog.logDebugAt(TAG,"Creating student_table: " + CREATE_SORTCAM_TABLE);
		AppLog.logDebugAt(TAG,"Creating alarmlog_table: " + CREATE_ALARMLOG_TABLE);
		AppLog.logDebugAt(TAG,"Creating CREATE_GROUP_TABLE: " + CREATE_GROUP_TABLE);
		db.execSQL(CREATE_SORTCAM_TABLE);  
		db.execSQL(CREATE_ALARMLOG_TABLE);
		db.execSQL(CREATE_GROUP_TABLE);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL(CREATE_GROUP_TABLE);
	}

	//数据库更新函数 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases at version 1 have no sortid column, so it is added; for oldVersion 2, 3 or 4
		// only the log line runs.
		if(oldVersion < 2)
		{
			db.execSQL(DataBaseHelper.ADD_SORTID);
		}

		AppLog.logWithCaller("onUpgrade", " onUpgrade   oldVersion:"+oldVersion+"     newVersion:"+newVersion);
	} 

	//Delet one camera
	public boolean deleteCamera(long rowId) {
		// True only when at least one row was removed; an id with no row gives false.
		return db.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
	} 

	public boolean deleteCameraByUid(String uid) {
		// Removes every camera row with this did, so duplicate entries for one did all go.
		return db.delete(DATABASE_TABLE, KEY_DID + "=?", new String[]{String.valueOf(uid)}) > 0;
	} 
	public boolean deleteAllCamera() {
		AppLog.logTip("RoomDataUtil", "sortingRoom ----> deleteAllCamera  ");
		return db.delete(DATABASE_TABLE, null, null) > 0;
	} 

	//Query all cameras
	public Cursor fetchAllCameras() { 
		// Highest sortid first, compared as text.
		String sql = "select * from "+DATABASE_TABLE+"    order by sortid desc";
		return db.rawQuery(sql, null);
	} 

	//Get a specific camera
	public Cursor fetchCamera(long rowId) throws SQLException {        
		// Distinct query on the id; the projection leaves out sortid.
		Cursor mCursor =        
		db.query(true, DATABASE_TABLE, new String[] {KEY_ID,                       
				KEY_NAME, KEY_DID, KEY_USER, KEY_PWD}, KEY_ID + "=" + rowId, null, 
				null, null, null, null);                
		// If no row matches, moveToFirst returns false, so callers must check the count before
		// reading columns.
		if (mCursor != null) {                
			mCursor.moveToFirst();        
		}        
		return mCursor; 
	} 

	//create a new camera
	public long createCamera(String name, String did, String user, String pwd,String sortId) {
		ContentValues values = new ContentValues();        
		values.put(KEY_NAME, name);        
		values.put(KEY_DID, did);
		values.put(KEY_USER, user); 
		values.put(KEY_PWD, pwd); 
		values.put(DataBaseHelper.SORT_ID, sortId); 

		// Returns the new row id, or -1 if the insert fails; tables built by onCreate declare
		// sortid not null, so a null sortId fails there.
		return db.insert(DATABASE_TABLE, null, values); 
	}
	//Update a camera
	public boolean updateCamera(String oldUid,String name, String did, String user, String pwd) {        
		ContentValues values = new ContentValues();        
		values.put(KEY_NAME, name);        
		values.put(KEY_DID, did);
		values.put(KEY_USER, user); 
		values.put(KEY_PWD, pwd); 
		// Matches on the old did, which lets the did itself be changed; true if any row was
		// updated.
		return db.update(DATABASE_TABLE, values, "did=?", new String[]{String.valueOf(oldUid)}) > 0;
	}

	public boolean updateCameraUser(String uid, String user, String pwd) {        
		ContentValues values = new ContentValues();        
		values.put(KEY_USER, user);
		values.put(KEY_PWD, pwd); 
		// Changes only the login fields of every row with this did, leaving name and sortid as
		// they were.
		return db.update(DATABASE_TABLE, values, "did=?", new String[]{String.valueOf(uid)}) > 0;
	}

	///////CreateAlam Log////////////////
	//create a new log
	public long insertAlarmLogToDB(String did,String content, String creatTime,String eventTime) {
		ContentValues values = new ContentValues(); 

		values.put(KEY_DID, did);
		values.put(KEY_ALARMLOG_CONTENT, content); 
		values.put(KEY_CREATETIME, creatTime); 
		values.put(KEY_EVENTTIME, eventTime); 
		// insertOrThrow throws SQLException on failure, for example a null did, content,
		// createtime or eventtime hitting a not null column, instead of returning -1.
		return db.insertOrThrow(DATABASE_ALARMLOG_TABLE, null, values);
	}

	public long insertGroupToDB(String groupName, String groupUid) {
		ContentValues values = new ContentValues(); 

		values.put(GROUPNAME, groupName);
		values.put(GROUPUID, groupUid); 
		return db.insertOrThrow(DATABASE_GROUP_TABLE, null, values);
	}

	public boolean delGroup(String name) {       
		// Deletes every group row carrying this name.
		return db.delete(DATABASE_GROUP_TABLE,  GROUPNAME + "=?   "  , new String[]{name}) > 0;
	}

	public boolean delAlarmLog(String uid, String createtime) {       
		// did and createtime together pick the log rows to remove.
		return db.delete(DATABASE_ALARMLOG_TABLE,  KEY_DID + "=? and " + KEY_CREATETIME + "=?", new String[]{uid,createtime}) > 0;
	}

	public boolean delAlarmLogById(String uid) {       
		// Removes all alarm logs for this did, not a single row.
		return db.delete(DATABASE_ALARMLOG_TABLE,  KEY_DID + "=?  ", new String[]{uid}) > 0;
	}
	public Cursor queryAllGroup(){
		String sql = "select * from "+DATABASE_GROUP_TABLE;
		return db.rawQuery(sql, null);
	}
	public Cursor queryAllGroupByName(String groupName){
		String sql = "select * from "+DATABASE_GROUP_TABLE + " where "+GROUPNAME + "=?";
		return db.rawQuery(sql, new String[]{String.valueOf(groupName)});
	}
	

	//Query all alarm logs
	public Cursor queryAllAlarmLog(){
		// id descending puts the most recently inserted log first.
		String sql = "select * from "+DATABASE_ALARMLOG_TABLE+"  order by  "+KEY_ID+" desc";
		return db.rawQuery(sql, null);
			
	}
	
	public Cursor queryAllAlarmLog(String uid){
		// createtime is text, so this order is by string comparison.
		String sql = "select * from "+DATABASE_ALARMLOG_TABLE + " where "+KEY_DID + "=? order by "+KEY_CREATETIME+" desc";
		return db.rawQuery(sql, new String[]{String.valueOf(uid)});
			
	}
	
	public Cursor querylastAlarm(String uid){
		// The first row of the cursor is the most recently inserted log for this did.
		String sql = "select * from "+DATABASE_ALARMLOG_TABLE+" where "+KEY_DID +"=?  order by "+KEY_ID+" desc ";
		return db.rawQuery(sql, new String[]{String.valueOf(uid)});
			
	}
}
