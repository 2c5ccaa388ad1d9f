/*
 * Represents one device user, built either from strings by the app or from a 68-byte device
 * record. The two byte constructors differ only in layout: one reads a 64-byte name and no key,
 * the other a 32-byte name and a 32-byte key. Both take enabled, manager, list index and login
 * count from the last four bytes. Most constructors log when logEnabled is true, masking the key
 * with asterisks except in the 64-byte-name constructor, where userKey is never assigned and
 * prints as null.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;

import java.io.Serializable;

public class UserInfo2 implements Serializable {
    public static boolean logEnabled = true; // 打印log开关
	/**
	 * Raw buffers that only the byte constructors fill; nameBytes is 64 bytes long and keyBytes
	 * 32.
	 */
	private byte[] nameBytes = new byte[64];
	private byte[] keyBytes = new byte[32];
	
	private String userName;
	private String userKey;
	private int manager;
	private int valid;
	private int enabled;
	private int listIndex;
    private int loginNums;
	
	/**
	 * Record size: 64 bytes of name, or name plus key, followed by four single-byte fields at
	 * offsets 64 to 67.
	 */
	public static final int USER_INFO_SIZE = 68;
	
	private static final long serialVersionUID = 1L;

	public int getListIndex() {
		return listIndex;
	}

	public int getEnabled() {
		return enabled;
	}
	public int getManager(){
		return this.manager;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getUserName() {
		return userName;
	}

    /**
     * Here enable is stored in valid and action in enabled.
     */
    public UserInfo2(String username , String userkey , int enable , int action , int manager){
    	this.userName = username;
    	this.userKey = userkey;
    	this.valid = enable;
    	this.enabled = action;
    	this.manager = manager;

        if (logEnabled) {
            // The key is shown as asterisks, or null when absent; listIndex is still 0 at this
            // point.
            AppLog.logWithCaller(getClass().getSimpleName(), "初始化用户信息：cUserInfo: " +
                    " saveInListIndex =" + listIndex +
                    "  cUserName=" + userName +
                    "  cUserKey:" + (userKey == null ? null : "******") + "   bValid:" + valid + "  bEnable:" + enabled + "  bManager:" + manager);
        }
    }

    /**
     * Unlike the five-argument form, enable goes to enabled and action to loginNums; valid and
     * manager stay 0, and nothing is logged.
     */
    public UserInfo2(String username , String userkey , int enable , int action){
    	this.userName = username;
    	this.userKey = userkey;
    	this.enabled = enable;
    	this.loginNums = action;

    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setLoginNums(int loginNums) {
        this.loginNums = loginNums;
    }

    public int getLoginNums() {
        return loginNums;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getValid() {
        return valid;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserInfo2(String username , String userkey){
    	this.userName = username;
    	this.userKey = userkey;


        if (logEnabled) {
            AppLog.logWithCaller(getClass().getSimpleName(), "初始化用户信息：cUserInfo: " +
                    " saveInListIndex =" + listIndex +
                    "  cUserName=" + userName +
                    "  cUserKey:" + (userKey == null ? null : "******") + "   bValid:" + valid + "  bEnable:" + enabled + "  bManager:" + manager);
        }
		}

    public UserInfo2(byte data[]) {
        // Shorter input returns early, leaving the name and key null and every int at 0.
        if (data.length < USER_INFO_SIZE)
            return;

        // Copies 64 bytes of name; this layout has no key, so userKey stays null.
        System.arraycopy(data, 0, this.nameBytes, 0, 64);
        
        
        // If the conversion throws, the exception is printed and userName stays null while the
        // remaining fields are still read.
        try {
            this.userName = StringUtils.bytesToString(this.nameBytes);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // USER_INFO_SIZE - 4 through - 1 are offsets 64 to 67; each byte is sign-extended, so 0xFF
        // reads as -1.
        this.enabled = data[USER_INFO_SIZE - 4];
        
        this.manager = data[USER_INFO_SIZE - 3];
        this.listIndex = data[USER_INFO_SIZE - 2];

        this.loginNums = data[USER_INFO_SIZE - 1];
        
        if (logEnabled) {
            AppLog.logWithCaller(getClass().getSimpleName(), "字节构造用户：cUserInfo: " +
                    " saveInListIndex =" + listIndex +
                    "  cUserName=" + userName +
                    "  cUserKey:" + userKey +
                    "  bEnable:" + enabled + "  bManager:" + manager + "  bLoginNums = " + loginNums);
        }
    }
    
    public UserInfo2(byte data[] , boolean isNew) {
        if (data.length < USER_INFO_SIZE)
            return;

        // The first 32 bytes fill the front of nameBytes, whose last 32 bytes stay zero, and the
        // next 32 fill keyBytes.
        System.arraycopy(data, 0, this.nameBytes, 0, 32);
        System.arraycopy(data, 32, this.keyBytes, 0, 32);
        
        // If the name conversion throws, the key conversion is skipped as well, so both stay null.
        try {
            this.userName = StringUtils.bytesToString(this.nameBytes);
            this.userKey = StringUtils.bytesToString(this.keyBytes);
        } catch (Exception e) {
        	e.printStackTrace();
        }
         
        this.enabled = data[USER_INFO_SIZE - 4];
        this.manager = data[USER_INFO_SIZE - 3];
        this.listIndex = data[USER_INFO_SIZE - 2];
        this.loginNums = data[USER_INFO_SIZE - 1];
        
        if (logEnabled) {
            AppLog.logWithCaller(getClass().getSimpleName(), "字节构造用户：cUserInfo: " +
                    " saveInListIndex =" + listIndex +
                    "  cUserName=" + userName +
                    "  cUserKey:" + (userKey == null ? null : "******") +
                    "  bEnable:" + enabled + "  bManager:" + manager + "  bLoginNums = " + loginNums);
        }
    }
}
