/*
 * Wraps the system WifiManager for one Activity to scan, save, join, forget and inspect Wi-Fi
 * networks. The constructor takes one snapshot of the current connection, which every getter reads
 * until refreshConnectionInfo replaces it. scanWifi fills the cached scan results and
 * saved-network list that scanResultsToString, enableNetworkAt and the two list getters depend on.
 * createWifiConfiguration and createOpenConfiguration turn an SSID and password into a
 * WifiConfiguration, and connect joins a network on a separate thread through ConnectTask.
 * createWifiLock must run before acquireWifiLock or releaseWifiLock.
 */
package com.sylato.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WifiAdmin
{

	// 定义WifiManager对象
	private WifiManager wifiManager;
	// 定义WifiInfo对象
	private WifiInfo wifiInfo;
	// 扫描出的网络连接列表
	private List<ScanResult> scanResults;
	// 网络连接列表
	private List<WifiConfiguration> configuredNetworks;
	// 定义一个WifiLock
	private WifiManager.WifiLock wifiLock;

	/**
	 * Result codes returned by getConnectionStatus.
	 */
	public static final int STATUS_CONNECTED = 1;

	public static final int STATUS_FAILED = 2;

	public static final int STATUS_CONNECTING = 3;

	private static final String LOG_TAG = "WifiAdmin";

	private Context context;

	// 构造器
	public WifiAdmin(Activity c)
	{
		// The connection info is read only here and in refreshConnectionInfo. When Wi-Fi is on and
		// the SSID text contains "unknown", the constructor asks PermissionUtil to check
		// permission 6 for the activity.
		context = c;
		// 取得WifiManager对象
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// 取得WifiInfo对象
		this.wifiInfo = this.wifiManager.getConnectionInfo();
		if (wifiManager != null && wifiManager.isWifiEnabled() && wifiInfo != null
				&& wifiInfo.getSSID() != null)
		{
			if (wifiInfo.getSSID().contains("unknown"))
			{
				PermissionUtil.checkPermission((Activity) context, 6);
			}
		}
		Log.v(LOG_TAG, "getIpAddress = " + this.wifiInfo.getIpAddress());
	}

	public enum CipherType
	{
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	/**
	 * Walks from the last character to the first; any character outside 0-9, a-f and A-F fails,
	 * and an empty string passes.
	 */
	private static boolean isHexString(String s)
	{
		for (int i = s.length() - 1; i >= 0; i--)
		{
			final char c = s.charAt(i);
			if (!((('0' <= c) && (c <= '9')) || (('a' <= c) && (c <= 'f')) || (('A' <= c) && (c <= 'F'))))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * At four bits per hex digit, 10 digits give a 40-bit key and 26 give 104 bits; any other
	 * length is rejected before the hex check.
	 */
	private static boolean isValidWepKey(String wepKey)
	{
		final int len = wepKey.length();

		// WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
		if (!(len == 10 || len == 26 || len == 58))
		{
			return false;
		}

		return isHexString(wepKey);
	}

	/**
	 * Started by connect. It turns Wi-Fi on, waits until the radio leaves the ENABLING state,
	 * replaces any saved network with the same SSID by a freshly built one, and asks the system to
	 * join it; the outcome is only logged.
	 */
	class ConnectTask implements Runnable  //独立线程去连接wifi
	{

		private String ssid;
		private String password;
		private CipherType cipherType;

		public ConnectTask(String ssid, String password, CipherType cipherType)
		{
			this.ssid = ssid;
			this.password = password;
			this.cipherType = cipherType;
		}

		@Override
		public void run()
		{
			//打开wifi ,如果程序与该wifi已经存在连接信息，则自动连接上
			enableWifi();
			// Polls every 100 ms; interrupts are ignored, so only a state change other than
			// ENABLING ends the wait.
			while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ie)
				{
				}  
			}

			WifiConfiguration wifiConfig = createWifiConfiguration(ssid, password,
					cipherType);
			if (wifiConfig == null)
			{
				Log.d(LOG_TAG, "wifiConfig is null!");
				return;
			}
			// Removing the saved entry first makes the new credentials replace the old ones
			// instead of being stored beside them.
			WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
			if (tempConfig != null)
			{
				// 移除此wifi网络连接
				wifiManager.removeNetwork(tempConfig.networkId);
			}
			int netID = wifiManager.addNetwork(wifiConfig);
			// Passing true tells the system to connect to this network now and disables the other
			// saved networks.
			boolean enabled = wifiManager.enableNetwork(netID, true);
			boolean connected = wifiManager.reconnect();
			Log.i("nm", connected + "connected======enabled===" + enabled);
		}

	}

	/**
	 * Uses reflection to reach ConnectivityManager's internal mService object and call its
	 * non-public setMobileDataEnabled(boolean). Each reflection failure is printed and swallowed,
	 * so the call then has no effect.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled)
	{
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class conMgrClass = null; // ConnectivityManager类
		Field iConMgrField = null; // ConnectivityManager类中的字段
		Object iConMgr = null; // IConnectivityManager类的引用
		Class iConMgrClass = null; // IConnectivityManager类
		Method setMobileDataEnabledMethod = null; // setMobileDataEnabled方法

		try
		{
			// 取得ConnectivityManager类
			conMgrClass = Class.forName(conMgr.getClass().getName());
			// 取得ConnectivityManager类中的对象mService
			iConMgrField = conMgrClass.getDeclaredField("mService");
			// 设置mService可访问
			iConMgrField.setAccessible(true);
			// 取得mService的实例化类IConnectivityManager
			iConMgr = iConMgrField.get(conMgr);
			// 取得IConnectivityManager类
			iConMgrClass = Class.forName(iConMgr.getClass().getName());
			// 取得IConnectivityManager类中的setMobileDataEnabled(boolean)方法
			setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			// 设置setMobileDataEnabled方法可访问
			setMobileDataEnabledMethod.setAccessible(true);
			// 调用setMobileDataEnabled方法
			setMobileDataEnabledMethod.invoke(iConMgr, enabled);

		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Saved SSIDs are stored inside double quotes, so the name is quoted before comparing: Home
	 * matches "Home". Returns the first match, or null when the saved list is unavailable or has
	 * no match.
	 */
	public WifiConfiguration findConfiguredNetwork(String ssid)
	{
		List<WifiConfiguration> existingConfigs = wifiManager
				.getConfiguredNetworks();
		if (existingConfigs == null)
		{
			return null;
		}
		for (WifiConfiguration existingConfig : existingConfigs)
		{
			if (existingConfig.SSID.equals("\"" + ssid + "\""))
			{
				return existingConfig;
			}
		}
		return null;
	}

	/**
	 * Starts from empty bit sets and adds only what the chosen type needs; WIFICIPHER_INVALID gets
	 * nothing but the quoted SSID.
	 */
	private WifiConfiguration createWifiConfiguration(String SSID,
			String password, CipherType Type)
	{
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.SSID = "\"" + SSID + "\"";

		if (Type == CipherType.WIFICIPHER_NOPASS)
		{
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			Log.i("nm", "WIFICIPHER_NOPASS==============");
		}
		if (Type == CipherType.WIFICIPHER_WEP)
		{
			// An empty password leaves no WEP key set. A valid hex key is stored as is; any other
			// text is quoted, e.g. abcde becomes "abcde", so the framework reads it as an ASCII
			// key.
			if (!TextUtils.isEmpty(password))
			{
				if (isValidWepKey(password))
				{
					config.wepKeys[0] = password;
				}
				else
				{
					config.wepKeys[0] = "\"" + password + "\"";
				}
			}
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (Type == CipherType.WIFICIPHER_WPA)
		{
			// The passphrase is quoted the same way. Both TKIP and CCMP are allowed for group and
			// pairwise ciphers, and hiddenSSID makes the system probe for the name even when the
			// access point does not broadcast it.
			config.preSharedKey = "\"" + password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	/**
	 * Maps the Wi-Fi NetworkInfo detailed state. CONNECTING and OBTAINING_IPADDR give
	 * STATUS_CONNECTING, CONNECTED gives STATUS_CONNECTED, and any other state, such as
	 * DISCONNECTED or IDLE, gives STATUS_FAILED.
	 */
	public int getConnectionStatus(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Log.v(LOG_TAG, "isConnectedOrConnecting = "
				+ wifiNetworkInfo.isConnectedOrConnecting());
		Log.d(LOG_TAG, "wifiNetworkInfo.getDetailedState() = "
				+ wifiNetworkInfo.getDetailedState());
		if ((wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR || wifiNetworkInfo
				.getDetailedState() == NetworkInfo.DetailedState.CONNECTING))
		{
			return STATUS_CONNECTING;
		}
		else if ((wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED))
		{
			return STATUS_CONNECTED;
		}
		else
		{
			Log.d(LOG_TAG,
					"getDetailedState() == " + wifiNetworkInfo.getDetailedState());
			return STATUS_FAILED;
		}
	}

	// 检查当前WIFI状态
	public Boolean isWifiEnabled()
	{
		return this.wifiManager.isWifiEnabled();
	}

	// 将扫描结果转换成字符串
	public StringBuilder scanResultsToString()
	{
		// Needs scanResults from an earlier scanWifi. Entries are numbered from 1, e.g. Index_1:
		// followed by the ScanResult text and a newline.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < scanResults.size(); i++)
		{
			sb.append("Index_" + (new Integer(i + 1)).toString() + ":");
			// 将ScanResult信息转换成一个字符串包
			// 其中把包括：BSSID、SSID、capabilities、frequency、level
			sb.append(scanResults.get(i).toString())
					.append("\n");
		}
		return sb;
	}

	/**
	 * Returns true when Wi-Fi is already on; otherwise it returns the result of setWifiEnabled.
	 * The radio can still be ENABLING after that, which is why ConnectTask waits.
	 */
	public boolean enableWifi()
	{
		boolean result = true;
		if (!this.wifiManager.isWifiEnabled())
			result = this.wifiManager.setWifiEnabled(true);// 打开wifi
		return result;
	}

	/**
	 * Needs createWifiLock first; the isHeld check means release is never called on a lock that is
	 * not held.
	 */
	public void releaseWifiLock()
	{
		if (this.wifiLock.isHeld())
			this.wifiLock.release();// 释放wifiLock
		return;
	}

	// wifi扫描
	public void scanWifi()
	{
		// The stored context is the Activity from the constructor. startScan only starts a scan,
		// so getScanResults returns the latest results the system holds, which can come from an
		// earlier scan. If getConfiguredNetworks throws, configuredNetworks keeps its previous
		// value.
		if (context != null)
		{
			if (PermissionUtil.checkPermission((Activity) context, 6))
			{
				this.wifiManager.startScan(); 
				this.scanResults = this.wifiManager.getScanResults(); //不要频繁的调用该函数 
				try
				{
					this.configuredNetworks = this.wifiManager
							.getConfiguredNetworks();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void scanWifi(Activity activity)
	{
		// Same as scanWifi(), but checks the permission against the given activity instead of the
		// stored one.
		if (PermissionUtil.checkPermission(activity, 6))
		{
			this.wifiManager.startScan(); 
			this.scanResults = this.wifiManager.getScanResults(); //不要频繁的调用该函数 
			try
			{
				this.configuredNetworks = this.wifiManager
						.getConfiguredNetworks();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	public void acquireWifiLock()
	{
		// Needs createWifiLock first; while held, the lock keeps the Wi-Fi radio active.
		this.wifiLock.acquire();
	}

	public void addAndEnableNetwork(WifiConfiguration config)
	{
		int networkId = this.wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure, so only a real network id is enabled.
		if (networkId >= 0)
			this.wifiManager.enableNetwork(networkId, true);
	}

	public void connectOpenNetwork(String ssid)
	{
		// createOpenConfiguration also deletes any saved network with this SSID before the new one
		// is added.
		addAndEnableNetwork(createOpenConfiguration(ssid));
	}

	public int getWifiState()
	{
		return this.wifiManager.getWifiState();
	}

	public void disableWifi()//断开wifi，让手机使用移动网络
	{
		if (this.wifiManager.isWifiEnabled())
		{
			this.wifiManager.setWifiEnabled(false);//关闭wifi
		}
	}

	public void connect(String ssid, String password, CipherType cipherType)
	{
		// Returns at once; callers learn the outcome through getConnectionStatus.
		new Thread(new ConnectTask(ssid, password, cipherType)).start();
	}

	// 连接指定索引的wifi
	public void enableNetworkAt(int index)
	{
		// Indexes configuredNetworks as filled by the last scanWifi; an index at or past the end
		// is ignored.
		if (index >= configuredNetworks.size())
			return;
		this.wifiManager.enableNetwork(configuredNetworks.get(index).networkId,
				true);
	}

	public void createWifiLock()
	{
		// The lock is stored for acquireWifiLock and releaseWifiLock; calling this again replaces
		// the stored lock.
		this.wifiLock = this.wifiManager.createWifiLock("Test");
	}

	/**
	 * Besides building the configuration, this deletes any saved network with the same SSID. The
	 * result uses key management NONE, so no password is sent, has priority 40, and starts
	 * DISABLED until addAndEnableNetwork enables it.
	 */
	public WifiConfiguration createOpenConfiguration(String ssid)
	{
		Log.v(LOG_TAG, "SSID = " + ssid);
		// 先查看是否存在此网络
		WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
		if (tempConfig != null)
		{
			// 移除此wifi网络连接
			this.wifiManager.removeNetwork(tempConfig.networkId);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.status = WifiConfiguration.Status.DISABLED;
		config.priority = 40;
		config.allowedKeyManagement
				.set(WifiConfiguration.KeyMgmt.NONE);
		config.allowedProtocols
				.set(WifiConfiguration.Protocol.RSN);
		config.allowedProtocols
				.set(WifiConfiguration.Protocol.WPA);
		config.allowedAuthAlgorithms.clear();
		config.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.TKIP);
		config.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.WEP40);
		config.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.WEP104);
		config.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.CCMP);
		config.allowedGroupCiphers
				.set(WifiConfiguration.GroupCipher.TKIP);
		config.SSID = ("\"" + ssid + "\"");
		return config;
	}

	// 忘记与已经保存的配置信息
	public void forgetNetwork(String SSID)
	{
		// The network is disabled and the link dropped before its saved entry is removed.
		WifiConfiguration tempConfig = findConfiguredNetwork(SSID);
		if (tempConfig != null)
		{
			disconnectNetwork(tempConfig.networkId);
			this.wifiManager.removeNetwork(tempConfig.networkId);
		}
	}

	public void disconnectNetwork(int networkId)
	{
		this.wifiManager.disableNetwork(networkId);
		this.wifiManager.disconnect();
	}

	public String getBssid()
	{
		// Getters read the constructor's snapshot or the last refreshConnectionInfo; without a
		// snapshot they return the text NULL or 0.
		if (this.wifiInfo == null)
			return "NULL";
		return this.wifiInfo.getBSSID();
	}

	public List<WifiConfiguration> getConfiguredNetworks()
	{
		// Stays null until a scanWifi call succeeds in reading the saved networks.
		return this.configuredNetworks;
	}

	public int getIpAddressOrZero()
	{
		int ipAddress = 0;
		if (this.wifiInfo == null)
			return ipAddress;
		ipAddress = this.wifiInfo.getIpAddress();
		return ipAddress;
	}

	public int getIpAddress()
	{
		if (this.wifiInfo != null)
			return this.wifiInfo.getIpAddress();
		else
			return 0;
	}

	// 按前三段地址拼出广播地址
	public String getBroadcastAddress()
	{
		// Setting lan.broadcast.host: where LAN searches go instead (e.g. 127.0.0.1).
		String host = System.getProperty("lan.broadcast.host");
		if (host != null)
		{
			return host;
		}
		if (this.wifiInfo != null)
		{
			int ipAddress = getIpAddress();

			return ((ipAddress & 0xFF) & 0xFF)
					+ "."
					+ (((ipAddress >> 8) & 0xFF) & 0xFF)
					+ "."
					+ (((ipAddress >> 16) & 0xFF) & 0xFF)
					+ ".255";
		}
		else
		{
			// Without a connection snapshot, the limited broadcast address is used instead.
			return "255.255.255.255";
		}

	}

	public String getMacAddress()
	{

		if (this.wifiInfo == null)
			return "NULL";
		else
			return this.wifiInfo.getMacAddress();
	}

	public int getNetworkId()
	{
		if (this.wifiInfo == null)
			return 0;
		return this.wifiInfo.getNetworkId();
	}

	public String getSsid()
	{
		if (this.wifiInfo == null)
			return "NULL";
		// Removes the quotes around the SSID text: "Home" becomes Home.
		return this.wifiInfo.getSSID().replace("\"", "");
	}

	/** Reads the joined network again, after the phone changed networks. */
	public void refreshConnectionInfo()
	{
		this.wifiInfo = this.wifiManager.getConnectionInfo();
	}

	public WifiInfo getWifiInfo()
	{
		return this.wifiInfo;
	}

	public List<ScanResult> getScanResults()
	{
		// Null until scanWifi has run with the permission granted.
		return this.scanResults;
	}

}
