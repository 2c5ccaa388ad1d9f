/*
 * Wraps a Context so database files live under the app's download directory in /.ubia/home/db/
 * instead of the default private path. getDatabasePath builds and creates the file, and both
 * openOrCreateDatabase overloads open it through getDatabaseFile, which turns a failed creation
 * into an exception.
 */
package com.sylato.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import com.sylato.WTWAT_UbiaApplication;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper{
	public DatabaseContext(Context base)
	{
		super(base);
	}
	
	public File getDatabasePath(String name)
	{
        // sd卡位置 /.ubia/home/db/
		String dbDir = WTWAT_UbiaApplication.downloadDir + "/.ubia/home/db/";
        String dbPath = dbDir + name;
        boolean isFileCreateSuccess = false;
        // The directory is made first because createNewFile fails with an IOException when the
        // parent does not exist.
        File dirFile = new File(dbDir);
        if(!dirFile.exists())
        	dirFile.mkdirs();
        File dbFile = new File(dbPath);
        if(!dbFile.exists())
        {
        	try {
				isFileCreateSuccess = dbFile.createNewFile();//创建文件
			} catch (IOException e) {
				e.printStackTrace();  
			} 
        }
        else
        	isFileCreateSuccess = true;
        
        // Null means the file neither existed nor could be created, including when createNewFile
        // threw.
        if(isFileCreateSuccess)
        	return dbFile;
        else
        	return null;
	}
	
	@Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
		// mode and factory are ignored; the file opens with no cursor factory.
		return SQLiteDatabase. openOrCreateDatabase(getDatabaseFile(name),null);
    }
	
	private File getDatabaseFile(String name)
	{
		File dbFile = getDatabasePath(name);
		if(dbFile == null)
			throw new SQLiteCantOpenDatabaseException("Cannot create database file: " + name);
		return dbFile;
	}
	
	@Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
		// errorHandler is not passed on, and mode and factory are ignored here too.
		return SQLiteDatabase. openOrCreateDatabase(getDatabaseFile(name),null);
    }
}
