/*
 * Stores cameras and their related records in a local SQLite database through one shared open
 * helper. It also clears per-device preference entries in ProfileStore whenever a device is added
 * or removed. getInstance must run before any instance method, because it creates the static
 * helper every method uses to open the database. Device rows are keyed by dev_uid: the add methods
 * upper-case it, while several update methods match the UID exactly as given. Most methods open
 * the writable database, make one insert, update or delete, and close it again, and the helper
 * builds or upgrades the schema on first open.
 */
package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.AppLog;
import com.sylato.util.ProfileStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

public class DatabaseManager {

	public static final String TABLE_DEVICE = "device";
	public static final String TABLE_SEARCH_HISTORY = "search_history";
	public static final String TABLE_SNAPSHOT = "snapshot";
	public static final String TABLE_REMOVE_LIST = "remove_list";

	public static int n_mainActivity_Status = 0;
	/*********************** GCM Notification **********************************************/

	public static final String s_GCM_sender = "YOUR_GCM_SENDER_ID";
	public static final String s_GCM_PHP_URL = "http://push.iotcplatform.com/apns/apns.php";
	public static final String s_GCM_SYNC_PHP_URL = "http://push.iotcplatform.com/apns/sync.php";
	public static final String s_Package_name = "com.tutk.p2pcamlive.2(Android)";
	public static String s_GCM_token;
	public static String s_GCM_IMEI = "";

	/**
	 * Shared by every instance method and null until getInstance first runs, so instance methods
	 * must only be reached through getInstance.
	 */
	private static DatabaseHelper mDbHelper;	

	public static DatabaseManager manager;

	/**
	 * Synchronized on the class, so two threads cannot both see a null manager and build two
	 * helpers; the helper is built from the application instance, not from a caller's context.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (manager == null) {
			synchronized (DatabaseManager.class) {
				manager = new DatabaseManager();
				mDbHelper = new DatabaseHelper(WTWAT_UbiaApplication.getApplicationInstance());
			}
		}
		return manager;
	}
	public static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "UBIAcamViewer.db";
		/**
		 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as
		 * oldVersion; onUpgrade acts only for old versions 1 to 24.
		 */
		private static final int    DB_VERSION = 25;
		
		/**
		 * A fresh install gets every column from this statement, so each column onUpgrade adds
		 * must also appear here, or new and upgraded databases would differ. IF NOT EXISTS lets
		 * onOpen run it on every open. dev_uid has no unique constraint, so adding the same UID
		 * twice gives two rows, and each update by UID touches both.
		 */
		private static final String CREATE_TABLE_DEVICE = 
				"CREATE TABLE  IF NOT EXISTS " + TABLE_DEVICE +  "("
				+ "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ "dev_nickname\t\t\tNVARCHAR(30) NULL, "
				+ "dev_uid\t\t\t\tVARCHAR(40) NULL   ,"
				+ " dev_name\t\t\t\tVARCHAR(30) NULL,"
				+ " dev_pwd\t\t\t\tVARCHAR(30) NULL,"
				+ " view_acc\t\t\t\tVARCHAR(30) NULL,"
				+ " view_pwd\t\t\t\tVARCHAR(30) NULL,"
				+ " event_notification \tINTEGER,"
				+ " ask_format_sdcard\t\tINTEGER,"
				+ "camera_channel\t\t\tINTEGER,"
				+ " snapshot\t\t\t\tBLOB,"
				+ "camera_public\t\t\tINTEGER,"
				+ "is_harassment\t\t\tINTEGER,"
				+ " maxChannel\t\t\tINTEGER,"
				+ "fgSupportApMode\t\t\tINTEGER,"
				+ "onePageShowNvrSum\t\t\tINTEGER,"
				+ "is_nvrhost\t\t\tINTEGER,"
				+ " putmode\t\t\tINTEGER,"
				+ " vrmode\t\t\tINTEGER,"
				+ " capability100\t\t\tINTEGER,"
				+ " capability106\t\t\tINTEGER,"
				+ "manager\t\tINTEGER,"
				+ "hotDotName\t\t\t\tVARCHAR(30),"
				+ "hotDotPassWord\t\t\t\tVARCHAR(30),"
				+ "addDeviceWay\t\t\t\tVARCHAR(30));";
		
		private static final String DROP_TABLE_DEVICE 			= "drop table if exists " + TABLE_DEVICE + ";";
		
		private static final String CREATE_TABLE_SEARCH_HISTORY = 
				"CREATE TABLE " + TABLE_SEARCH_HISTORY + "(" + 
				"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"dev_uid\t\t\tVARCHAR(20) NULL, "+
				"search_event_type\tINTEGER, " + 
				"search_start_time\tINTEGER, " + 
				"search_stop_time\tINTEGER);";
		

		
		private static final String CREATE_TABLE_VERSION_MANAGER = 
				"create table versionmanager (VersionLaunch\t\t\t\tINTEGER, " +
				"VersionProduct\t\t\t\tINTEGER);";
		private static final String DROP_TABLE_SEARCH_HISTORY 	= "drop table if exists " + TABLE_SEARCH_HISTORY + ";";

		private static final String CREATE_TABLE_SNAPSHOT = 
				"CREATE TABLE " + TABLE_SNAPSHOT + "(" +
				"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"dev_uid\t\t\tVARCHAR(20) NULL, "+
				"file_path\t\t\tVARCHAR(80), " +
				"time\t\t\t\tINTEGER);";
		private static final String DROP_TABLE_SNAPSHOT 		= "drop table if exists " + TABLE_SNAPSHOT + ";";		
		
		/**
		 * uid is the primary key, so inserting a UID already in the list makes insertOrThrow throw
		 * a constraint exception.
		 */
		private static final String CREATE_TABLE_REMOVE_LIST = 
				"CREATE TABLE remove_list(" +
				"uid VARCHAR(20) NOT NULL PRIMARY KEY )";
		private static final String DROP_TABLE_REMOVE_LIST 		= "drop table if exists remove_list;";
		
		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
	        db.execSQL(CREATE_TABLE_DEVICE);
	        db.execSQL(CREATE_TABLE_SEARCH_HISTORY);
	        db.execSQL(CREATE_TABLE_SNAPSHOT);
	        db.execSQL(CREATE_TABLE_REMOVE_LIST);
		}
		@Override
		public void onOpen(SQLiteDatabase db) 
		{
	        // Runs after every open and recreates the device table if it is missing; when the
	        // table exists the statement does nothing.
	        super.onOpen(db);
	        db.execSQL(CREATE_TABLE_DEVICE);
	     }
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppLog.log("onUpgrade", " onUpgrade   oldVersion:"+oldVersion+"     newVersion:"+newVersion);
			// Cases fall through on purpose: an older version runs its own steps and then the
			// steps of the newer cases below it until a break. After a break, the shared steps
			// after the switch run as well.
			switch(oldVersion)
			{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Only versions 1 to 6 lack remove_list; they then fall into the 7 to 10 steps.
				db.execSQL(CREATE_TABLE_REMOVE_LIST);
			case 7:
			case 8:
			case 9:
			case 10:
				Cursor mCursor = null;
				try
				{
					// LIMIT 0 returns no rows but still exposes the column names, which is all
					// getColumnIndex needs.
					mCursor = db.rawQuery("SELECT * FROM "+DatabaseManager.TABLE_DEVICE+" LIMIT 0", null);
					int index = mCursor.getColumnIndex("is_harassment");
					// getColumnIndex returns -1 when the column is absent, so is_harassment is
					// added only if missing.
					if(index == -1){ 
						db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD is_harassment INTEGER");
					}
				}catch(Exception e){
					e.printStackTrace();					
				}finally{
					if(mCursor != null && !mCursor.isClosed()){
						mCursor.close();						
					}
				}
				// The finally block has already closed any cursor. Both branches add the same
				// three columns and set onePageShowNvrSum to 4 on every existing row.
				if(mCursor==null || mCursor.isClosed()){
					db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD maxChannel INTEGER");
					db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD fgSupportApMode INTEGER");
					db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD onePageShowNvrSum INTEGER");
					db.execSQL("UPDATE  "+DatabaseManager.TABLE_DEVICE+" set onePageShowNvrSum=4");
				}else {
					mCursor.close();
					db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD maxChannel INTEGER");
					db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD fgSupportApMode INTEGER");
					db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD onePageShowNvrSum INTEGER");
					db.execSQL("UPDATE  "+DatabaseManager.TABLE_DEVICE+" set onePageShowNvrSum=4");
				}
				// break leads into the shared steps after the switch, not out of the method.
				break;
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				// Versions 11 to 16 already have is_harassment but lack these three columns.
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD maxChannel INTEGER");
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD fgSupportApMode INTEGER");
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD onePageShowNvrSum INTEGER");
				db.execSQL("UPDATE  "+DatabaseManager.TABLE_DEVICE+" set onePageShowNvrSum=4");
				break;
			// Example for oldVersion 18: onePageShowNvrSum is added and set to 4, then after the
			// switch is_nvrhost is added as 0, putmode and vrmode are added, and finally the
			// capability, manager and hot-spot columns are added.
			case 17:
			case 18:
			case 19:
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD onePageShowNvrSum INTEGER");
				db.execSQL("UPDATE  "+DatabaseManager.TABLE_DEVICE+" set onePageShowNvrSum=4");
				break;
			// Versions 20 to 22 need nothing here and go straight to the shared steps.
			case 20:
			case 21:
			case 22:
				break;
			// return skips the shared steps after the switch; a version-23 database gets only
			// these four columns.
			case 23:
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD manager INTEGER");
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD hotDotName VARCHAR(30)");
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD hotDotPassWord VARCHAR(30)");
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD addDeviceWay VARCHAR(30)");
				return;
			// A version-24 database already has manager, so only the three remaining columns are
			// added before returning.
			case 24:
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD hotDotName VARCHAR(30)");
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD hotDotPassWord VARCHAR(30)");
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD addDeviceWay VARCHAR(30)");
				return;
			// Versions outside 1 to 24 leave the schema untouched.
			default:
				return;
			} 
			
			// versions 1 to 22 continue with the remaining upgrade steps
			if(oldVersion<=20){
				// For oldVersion 10 this test fails and the else-if holds, so those rows get
				// is_nvrhost = 1. Any other version up to 20 gets 0, and 21 or 22 skip the column
				// here.
				if(oldVersion!=10){
					db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD is_nvrhost INTEGER");
					db.execSQL("UPDATE "+DatabaseManager.TABLE_DEVICE + " set is_nvrhost = 0");
				}else if(oldVersion<=16){
					db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD is_nvrhost INTEGER");
					db.execSQL("UPDATE "+DatabaseManager.TABLE_DEVICE + " set is_nvrhost = 1");
				}
			}
			// Version 22 already has putmode and vrmode, so only versions up to 21 add them.
			if(oldVersion<=21){
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD putmode INTEGER");
				db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD vrmode INTEGER");
			}
			// Every version from 1 to 22 ends with these statements, so the columns named
			// here must not be added again in any case above.
			db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD capability100 INTEGER");
			db.execSQL("UPDATE  "+DatabaseManager.TABLE_DEVICE+" set capability100=0");
			db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD capability106 INTEGER");
			db.execSQL("UPDATE  "+DatabaseManager.TABLE_DEVICE+" set capability106=0");
			db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD manager INTEGER");
			db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD hotDotName VARCHAR(30)");
			db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD hotDotPassWord VARCHAR(30)");
			db.execSQL("ALTER TABLE "+DatabaseManager.TABLE_DEVICE+" ADD addDeviceWay VARCHAR(30)");
	     }
		
	}
	
	
	/**
	 * Keys combine the UID with a fixed text, some with the UID first and some last, so the same
	 * UID string must be passed that was used when they were written.
	 */
	private synchronized void removePreferenceData(String uid)
	{
		ProfileStore.getInstance().remove("IS_LOGIN_SUCCESS"+uid);
		ProfileStore.getInstance().remove("IS_LOGIN_OSSFIRSTTIME_SUCCESS"+uid);
		ProfileStore.getInstance().remove("DEVICE_MODE_STR"+uid);
		ProfileStore.getInstance().remove(uid+"DEVICE_ADVANCE_DATAINFO");
		ProfileStore.getInstance().remove(uid+"DEVICE_ADVANCE_DATA");
		ProfileStore.getInstance().remove("PPPP_STATUS_UNAUTH_COUNT"+uid);
		
		ProfileStore.getInstance().remove(uid+"isLowPowerDevice");
	}
	
	/**
	 * adddevice_time, is_pushoff and pushoff_device_time are accepted but never used.
	 */
	public long addDevice(
			String dev_nickname,
			String dev_uid,
			String dev_name,
			String dev_pwd,
			String view_acc,
			String view_pwd,
			int event_notification,
			int adddevice_time,
			int is_harassment,
			int is_pushoff,
			int pushoff_device_time)
	{
	    SQLiteDatabase db = mDbHelper.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("dev_nickname", dev_nickname);
	    // dev_uid is stored upper-case; lookups that match the UID as given must pass it
	    // upper-case to find this row.
	    values.put("dev_uid", dev_uid.toUpperCase());
	    values.put("dev_name", dev_name);
	    values.put("dev_pwd", dev_pwd);
	    values.put("view_acc", view_acc);
	    values.put("view_pwd", view_pwd);
	    values.put("event_notification", event_notification);
	    // The device table has no columns for adddevice_time, is_pushoff or pushoff_device_time, so they are not stored.
	    values.put("is_harassment", is_harassment);
	    // This variant stores -1 for both capability columns, while the other add methods store 0.
	    values.put("capability100", -1);
	    values.put("capability106", -1);
	    // insertOrThrow throws on failure, so the preference entries are cleared only after the
	    // row exists.
	    long id = db.insertOrThrow(TABLE_DEVICE, null, values);
	    // Clears entries left under the same UID so the new device does not pick them up.
	    removePreferenceData(dev_uid.toUpperCase());
	    return id;
	}
	
	/**
	 * The match is exact and case-sensitive, so dev_uid must be upper-case to match rows the add
	 * methods wrote. Returns how many device rows were deleted, 0 when none match; snapshot rows
	 * are not touched.
	 */
	public synchronized int removeDeviceByUID(final String dev_uid) 
	{
		int ret = 0;
		SQLiteDatabase iot_db = mDbHelper.getWritableDatabase();
		ret = iot_db.delete(TABLE_DEVICE,	"dev_uid = ?",	new String[]{String.valueOf(dev_uid)});
	    iot_db.close();
	    
	    // getWritableDatabase reopens the database closed just above.
	    SQLiteDatabase search_history_db = mDbHelper.getWritableDatabase();
	    search_history_db.delete(TABLE_SEARCH_HISTORY, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
	    search_history_db.close();
	    
	    // The in-memory device list and the preference entries are cleared even when no row was
	    // deleted.
	    DeviceManager.getInstance().removeDevice(dev_uid);
	    removePreferenceData(dev_uid);
    	return ret;
	}
	
	
	public synchronized void removeSnapshotByUID(String dev_uid)
	{
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(TABLE_SNAPSHOT, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
		db.close();
		removePreferenceData(dev_uid);
		if(isSDCardValid())
		{
    		// For UID X123 the file is lastSnapshotDir + "X123/X123.jpg"; isSDCardValid returns
    		// true in every case, so this check always runs.
    		File file = new File(WTWAT_UbiaApplication.lastSnapshotDir + dev_uid + "/" + dev_uid + ".jpg");
    		if(file.exists())
    			file.delete();
		}
	}
	/**
	 * db_id is not used; the row is found by the upper-cased UID, and the same user and password
	 * go into both the device and the viewer pair.
	 */
	public void updateDeviceInfoUser(long db_id, String uid, String user, String pwd)
	{
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
	    ContentValues values = new ContentValues();	    
	    values.put("dev_name", user);
		values.put("dev_pwd", pwd);
		values.put("view_acc", user);
		values.put("view_pwd", pwd);
		db.update("device", values, "dev_uid= ?", new String[]{uid.toUpperCase()});
		db.close();
	}
	/**
	 * dev_uid is matched exactly as given.
	 */
	public synchronized void upDateCameraCapabilityInfo(final String dev_uid,int capability100,int capability106) 
	{		
		if(mDbHelper!=null)
		{
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("capability100", capability100);	
			values.put("capability106", capability106);	
			
			db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
			db.close();
		}else {
			// When the helper is null it is only recreated here, and the values from this call are
			// not stored.
			mDbHelper = new DatabaseHelper(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext());
		}						
	}		
    /**
     * The is_harassment argument is not used; every row added here gets is_harassment = 1.
     */
    public long addDevice(
        final String dev_nickname, 
        final String dev_uid,
        final String dev_name,
        final String dev_pwd,
        final String view_acc,
        final String view_pwd,
        final int event_notification,
        final int camera_channel,
        final int is_harassment,
        final int maxChannel,
        final int fgSupportApMode,
        final int onePageShowNvrSum,
        final int is_nvrhost,
        final int putmode,
        final int vrmode,
        final int manager) 
    {
    	AppLog.d("addDevice", "addDevice  Activity"+DeviceListFragment.isTopActivity("123"));
	    SQLiteDatabase db = mDbHelper.getWritableDatabase();
	    ContentValues values = new ContentValues();

	    values.put("dev_nickname", dev_nickname);
	    values.put("dev_uid", dev_uid.toUpperCase());
	    values.put("dev_name", dev_name);
	    values.put("dev_pwd", dev_pwd);
	    values.put("view_acc", view_acc);
	    values.put("view_pwd", view_pwd);
	    values.put("event_notification", event_notification);
	    values.put("camera_channel", camera_channel);
	    values.put("is_harassment", 1);
	    values.put("maxChannel", maxChannel); 
	    values.put("fgSupportApMode", fgSupportApMode);
	    values.put("onePageShowNvrSum", onePageShowNvrSum);
	    values.put("is_nvrhost", is_nvrhost);
	    values.put("putmode", putmode);
	    values.put("vrmode", vrmode);
	    values.put("capability100", 0);
	    values.put("capability106", 0);
	    values.put("manager", manager);
	    long id = db.insertOrThrow(TABLE_DEVICE, null, values);

	    removePreferenceData(dev_uid.toUpperCase());
	    return id;
	}
    	public void updateDeviceChannelByUID(String dev_uid, int channel) 
    	{
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();


            values.put("camera_channel", channel);
            db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        	db.close();
        }
        
     public void updateDeviceAskFormatSDCardByUID(String dev_uid, boolean askSDCard) 
     {
         SQLiteDatabase db = mDbHelper.getWritableDatabase();
         ContentValues values = new ContentValues();

         // The boolean is stored as 1 or 0, since SQLite has no boolean type.
         values.put("ask_format_sdcard", askSDCard? 1 : 0);
     	 db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
     	 db.close();
     }
        
     /**
      * The row is found by upper-cased UID and dev_uid is written with the same value, so the UID
      * itself does not change; db_id is not used.
      */
     public synchronized void updateDeviceInfoByDBID(long db_id, String dev_uid, String dev_nickname, String dev_name, String dev_pwd,
    		 					String view_acc, String view_pwd, int event_notification, int channel, boolean camera_public1) 
     {
    	 SQLiteDatabase db = mDbHelper.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 values.put("dev_uid", dev_uid.toUpperCase());
    	 values.put("dev_nickname", dev_nickname);
    	 values.put("dev_name", dev_name);
    	 values.put("dev_pwd", dev_pwd);
    	 values.put("view_acc", view_acc);
    	 values.put("view_pwd", view_pwd);
    	 values.put("event_notification", event_notification);
    	 values.put("camera_channel", channel);
    	 values.put("camera_public", camera_public1 ? 1 : 0);
    	 db.update("device", values, "dev_uid = ?", new String[]{dev_uid.toUpperCase()});
    	 db.close();
     }
        
     public synchronized void updateDeviceMaxNsAndApModeByUid(String dev_uid,int maxChannel, int fgSupportApMode) 
     {
         SQLiteDatabase db = mDbHelper.getWritableDatabase();
         ContentValues values = new ContentValues();
         values.put("maxChannel", maxChannel);
         values.put("fgSupportApMode", fgSupportApMode);
         db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
     	 db.close();
     }
        
    /**
     * addWay is an int, but the column is VARCHAR, so SQLite's text affinity stores it as text;
     * comparisons on this column in SQL should use text.
     */
    public synchronized void updateDeviceAddWayByUid(String dev_uid,int addWay,String hotDotName,String hotDotPassWord)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("addDeviceWay", addWay);
        values.put("hotDotName",hotDotName);
        values.put("hotDotPassWord",hotDotPassWord);
        db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        db.close();
    }

     public synchronized void updateDeviceSnapshotByUID(String dev_uid, Bitmap snapshot) 
     {
         SQLiteDatabase db 							= mDbHelper.getWritableDatabase();
         ContentValues values 						= new ContentValues();
         // A null or recycled bitmap yields null, and the snapshot column is then set to NULL.
         byte[] snapshot_byte_array 				= getByteArrayFromBitmap(snapshot);
         values.put("snapshot", snapshot_byte_array);
         db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
        
         db.close();
     }
     
    public void updateDeviceSnapshotByUID(String dev_uid, byte[] snapshot) 
    {
        SQLiteDatabase db 							= mDbHelper.getWritableDatabase();
        ContentValues values 						= new ContentValues();
        values.put("snapshot", snapshot);
        db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
       
        db.close();
    }
       public static Bitmap getBitmapFromByteArray(byte[] bmp) 
       {
           // Sample size 2 halves each dimension, so a 640x480 image decodes to 320x240. A null
           // array fails when the stream is built.
           Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bmp), null, getBitmapOptions(2));
           
           return bitmap;
       }
        public static byte[] getByteArrayFromBitmap(Bitmap bitmap) 
        {
         byte[] data = null;
         if(bitmap != null && bitmap.isRecycled() == false)
         {
             ByteArrayOutputStream baos = new ByteArrayOutputStream();
             // PNG is lossless, so the quality value 0 has no effect on the output.
             bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
             data = baos.toByteArray();
         }
         
         return data;
        }
        public static BitmapFactory.Options getBitmapOptions(int sampleSize)
        {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inPurgeable = true; // inPurgeable is used to free up memory while required
         options.inInputShareable = true; // inInputShareable is needed to make inPurgeable have any effect
         options.inSampleSize = sampleSize; 
         try 
         {
             // getField finds only public fields; where inNativeAlloc does not exist, the
             // exception is printed and the options are returned without it.
             Field innerTempBufferfield = BitmapFactory.Options.class.getField("inNativeAlloc");
             innerTempBufferfield.setBoolean(options, true);
         }
         catch (IllegalArgumentException e) 
         {
             e.printStackTrace();
         } 
         catch (SecurityException e) 
         {
             e.printStackTrace();
         } 
         catch (IllegalAccessException e) 
         {
             e.printStackTrace();
         }
         catch (NoSuchFieldException e) 
         {
             e.printStackTrace();
         }
         
         return options;
        }

         public void updateIsHarassment(String devUid,int is_harassment){
        	 SQLiteDatabase db = mDbHelper.getWritableDatabase();
           try{
     		// If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
     		// change back; the error is only printed.
     		db.beginTransaction();
     		// devUid is matched exactly as given, with no upper-casing.
     		db.execSQL("update "+TABLE_DEVICE+" set is_harassment=? where dev_uid=?",new Object[]{is_harassment,devUid});
     		db.setTransactionSuccessful();
           }catch(Exception e){
     		  e.printStackTrace();
           }finally{
     		  db.endTransaction();
     		  db.close();
           }
         }

   	public long addSnapshot(final String dev_uid, final String file_path, final long time) 
   	{
 	    SQLiteDatabase db 					= mDbHelper.getWritableDatabase(); 	   
 	   ContentValues values = new ContentValues();
 	   // Snapshot UIDs are stored upper-case, so removeSnapshotByUID must receive the upper-case
 	   // form to delete them.
 	   values.put("dev_uid", dev_uid.toUpperCase());
 	   values.put("file_path", file_path);
 	   values.put("time", time);
 	   long id = db.insertOrThrow(TABLE_SNAPSHOT, null, values);
 	   db.close();
 	    return id;
 	}

 	public long addSearchHistory(final String dev_uid, final int event_type, final long start_time, final long stop_time) 
 	{
	    SQLiteDatabase db 					= mDbHelper.getWritableDatabase(); 	   
	   ContentValues values = new ContentValues();
	   // Not upper-cased; removeDeviceByUID deletes these rows only when it receives the same
	   // string.
	   values.put("dev_uid", dev_uid);
	   values.put("search_event_type", event_type);
	   values.put("search_start_time", start_time);
	   values.put("search_stop_time", stop_time);
	   long id = db.insertOrThrow(TABLE_SEARCH_HISTORY, null, values);
	   db.close();
	    return id;
	}
	
	public  long add_remove_list(String dev_uid)
	{
		long id;

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		    
		ContentValues values = new ContentValues();
		values.put("uid", dev_uid);
		// Throws if the UID is already listed, because uid is the primary key.
		id = db.insertOrThrow(
				TABLE_REMOVE_LIST, 
				null, 
				values);
		db.close();
		
		return id;
	}
	
	public void delete_remove_list(String dev_uid)
	{

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		db.delete(TABLE_REMOVE_LIST, "uid = ?", new String[]{String.valueOf(dev_uid)});
		
		db.close();
	}
	
	public synchronized void updateLocalDeviceInfo(final String dev_uid, final String newNickName, final String dev_pwd) {
	    SQLiteDatabase db = mDbHelper.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("dev_nickname", newNickName);
	    values.put("dev_pwd", dev_pwd);
	    values.put("view_pwd", dev_pwd);
	    db.update("device", values, "dev_uid = ?", new String[]{dev_uid.toUpperCase()});
	    db.close();
	}
	
	/**
	 * Only the device table is changed; snapshot, search history and remove list rows keep the old
	 * UID.
	 */
	public synchronized void updateUID(String old_uid, String new_uid) {
	    SQLiteDatabase db = mDbHelper.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("dev_uid", new_uid.toUpperCase());
	    db.update("device", values, "dev_uid = ?", new String[]{old_uid.toUpperCase()});
	}
	public synchronized void updatePutmode(String dev_uid, int mode)
	{		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Returns before any change for a null or empty UID; the database has already been opened
		// at that point.
		if (dev_uid == null || dev_uid.equalsIgnoreCase("")) {
			return;
		}
		
		try
		{
			db.beginTransaction();
			db.execSQL("update "+TABLE_DEVICE+" set putmode=? where dev_uid=?",new Object[]{mode,dev_uid});
			db.setTransactionSuccessful();
		}catch(Exception e){
			  e.printStackTrace();
		}finally{
			  db.endTransaction();
			  db.close();		  
		}
	}

    public synchronized void updateVrmode(String dev_uid, int mode)
    {	    	
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Same guard as updatePutmode: a null or empty UID changes nothing.
        if (dev_uid == null || dev_uid.equalsIgnoreCase("")) {
            return;
        }

        try
        {
            db.beginTransaction();
            db.execSQL("update "+TABLE_DEVICE+" set vrmode=? where dev_uid=?",new Object[]{mode,dev_uid});
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            db.endTransaction();
            db.close();
        }
    }
	private static boolean isSDCardValid()
	{
		return true;
	}

	/**
	 * This variant always stores onePageShowNvrSum = 4, manager = 1 and is_harassment = 1,
	 * whatever the arguments hold; the onePageShowNvrSum and is_harassment arguments are not used.
	 */
	public long addDevice(
			String dev_nickname, 
			String dev_uid,
			String dev_name,
			String dev_pwd,
			String view_acc,
			String view_pwd,
			int event_notification,
			int camera_channel,
			int is_harassment,
			int maxChannel,
			int fgSupportApMode,
			int onePageShowNvrSum,
			int is_nvrhost,
			int putmode,
			int vrmode,
			int addWay,
			String hotDotName ,String hotDotPassWord) 
	{
    	AppLog.d("addDevice", "addDevice  Activity"+DeviceListFragment.isTopActivity("123"));
		
	    SQLiteDatabase db 					= mDbHelper.getWritableDatabase(); 	    
	     
	    ContentValues values = new ContentValues();
	    values.put("dev_nickname", dev_nickname);
	    values.put("dev_uid", dev_uid.toUpperCase());
	    values.put("dev_name", dev_name);
	    values.put("dev_pwd", dev_pwd);
	    values.put("view_acc", view_acc);
	    values.put("view_pwd", view_pwd);
	    values.put("event_notification", event_notification);
	    values.put("camera_channel", camera_channel);
	    values.put("is_harassment", 1);
	    values.put("maxChannel", maxChannel); 
	    values.put("fgSupportApMode", fgSupportApMode);
	    values.put("onePageShowNvrSum", 4);
	    values.put("is_nvrhost", is_nvrhost);
	    values.put("putmode", putmode);
	    values.put("vrmode", vrmode);
	    values.put("manager", 1);
	    
	    values.put("capability100", 0);
	    values.put("capability106", 0);
	    
	    values.put("addDeviceWay", addWay);
	    // Hot-spot name and password are stored only when addWay equals 0xf6, that is 246;
	    // otherwise both columns stay NULL.
	    if (addWay == 0xf6){
	    	values.put("hotDotName", hotDotName);
		    values.put("hotDotPassWord", hotDotPassWord);
	    }
	    long id = db.insertOrThrow(TABLE_DEVICE, null, values);
	    removePreferenceData(dev_uid.toUpperCase());
		return id;
	}
	/**
	 * With no where clause every device row is updated. The return value is the number of rows
	 * changed, not a row id.
	 */
	public long upDataOnePageShowNvrSum(int onePageShowNvrSum) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase(); 	    
		     
	    ContentValues values = new ContentValues();
	    values.put("onePageShowNvrSum", onePageShowNvrSum);
	    long id = db.update(TABLE_DEVICE, values, null, null);
	    db.close();
		return id;
	}
	
	/**
	 * Returns the number of rows changed, so 0 means no row has this exact UID.
	 */
	public synchronized int updateDeviceInfoOnePageNum(int onePageShowNvrSum, String dev_uid) {
		  SQLiteDatabase db = mDbHelper.getWritableDatabase();
		  ContentValues values = new ContentValues();
		  values.put("onePageShowNvrSum", onePageShowNvrSum);
		  int result = db.update("device", values, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});
		  db.close();
		  Log.i("df", result+"===");
		  return result;
	}
	 
	/**
	 * Hands out the helper's shared database; instance methods that call close on their own handle
	 * close this same object.
	 */
	public SQLiteDatabase getReadableDatabase() {
		 return mDbHelper.getReadableDatabase();
	}
	 
	 public DatabaseHelper getmDbHelper() {
			return mDbHelper;
		}	

}
