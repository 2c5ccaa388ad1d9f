package com.sylato.base;

/**
 * app.constants.AppConstants with the account and hotspot keys that the com.sylato screens use.
 */
public class AppConstants extends app.constants.AppConstants {
    /**
     * The saved account: key of the stored "user SEP password SEP TRUE|FALSE" value and the
     * separator inside it. The login page writes it under SEPARATOR and the splash reads it
     * under SAVED_ACCOUNT, so both names hold one value (split takes it as a regex: no
     * special characters).
     */
    public static final String SAVED_ACCOUNT = "_SAVED_ACCOUNT_";
    public static final String SEPARATOR = SAVED_ACCOUNT;
    /** Key of the JSON list of accounts used before ({"data": [...]}). */
    public static final String ACCOUNT_LIST_KEY = "ACCOUNT_LIST";
    /** The device hotspot chosen for AP setup ("IPC_" + its id). */
    public static String apSsid = "";
    /** The hotspot name shown for the phone-hotspot setup way. */
    public static final String ITEM_CODE_28 = "IPC_HOTSPOT";
    /** The push-message endpoint; CloudApi.setServerUrl sets it. */
    public static String serverPushUrl = "";
}
