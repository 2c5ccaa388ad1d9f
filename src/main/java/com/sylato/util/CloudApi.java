/*
 * Talks to a cloud account and device service over JSON POST requests and turns its replies into
 * app objects and listener callbacks. Each request method fills a parameter map, and
 * getRequestBody wraps it with the app id and secret. The ApiService call then runs on the io
 * scheduler, a static parse method reads the reply, and the result reaches a listener field on the
 * Android main thread. Static fields hold the state the calls share: baseUrl, the token and userId
 * stored by parseLogin or parseToken, the verifyCode stored by parseVerifyCode, and errCode from
 * the latest parse. A login or token reply must therefore be parsed before calls that send token
 * and userid, and checkAttentionStatus must succeed before calls that send "code".
 */
package com.sylato.util;

import com.syrevio.util.AESUtils;
import com.google.gson.JsonObject;
import com.haich.api.AlarmCodec;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.AppConstants;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.http.ApiClient;

import callback.ApiService;
import callback.CheckListener;
import callback.CloudDeviceCallback;
import callback.DeviceSettingListener;
import callback.LoginListener;
import callback.OnItemActionListener;
import callback.PasswordResetListener;
import callback.RegisterListener;
import callback.SwitchCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client exists as a single lazily created instance, and getInstance is the only way to obtain
 * it because the constructor is private. The parse methods are static and can run without an
 * instance, but they write the shared static fields.
 */
public class CloudApi {
	/**
	 * Set once by getInstance under the class lock and never reset, so the service, timeouts and
	 * base URL chosen at first use last for the life of the process.
	 */
	private static CloudApi instance;
	/**
	 * Built by the constructor from baseUrl as it stands at that moment. Retrofit keeps that base
	 * URL, so a later setServerUrl call does not move requests to another host.
	 */
	private static Retrofit retrofit;
	/**
	 * Filled by setServerUrl. Besides being the Retrofit base, parseEvents reads it each time it
	 * builds image URLs, so those URLs follow a later change while requests do not.
	 */
	private static String baseUrl;
	/**
	 * Only parseVerifyCode writes verifyCode, which the account calls send as "code". token and
	 * userId come from parseLogin (token also from parseToken) and go out with most device and
	 * event calls. Until they are set they are null, and Android's JSONObject.put drops a key
	 * whose value is null, so the request simply lacks that field.
	 */
	public static String verifyCode, token, userId;
	/**
	 * getRequestBody writes these into every request body as "appid" and "secret", before the
	 * call's own parameters.
	 */
	public static String appId = "YOUR_APP_ID", appSecret = "YOUR_APP_SECRET";
	/**
	 * parseLogin updates this from "uname" when the reply has it; a reply without it leaves the
	 * earlier name.
	 */
	private static String userName;
	/**
	 * A copy of token that only parseToken keeps in step; parseLogin changes token but not this
	 * field.
	 */
	public static String sessionToken = "";
	/**
	 * Holds the "errcode" of the latest reply read by a parser that reads one; parseShareList and
	 * parseDeviceShareList check "errmsg" instead and leave it alone. Replies are parsed on both
	 * io and main threads into this one shared field, so a value read later may belong to another
	 * reply.
	 */
	public static int errCode;
	/**
	 * The same number of seconds applies to connect, read and write; a call that stalls longer
	 * fails and reaches its observer's onError.
	 */
	private static final int timeoutSeconds = 20;

	/**
	 * Callback targets, each set by its own setter and read when a reply arrives. Every use is
	 * null-checked, so with no listener set the result is dropped. One listener can serve several
	 * calls: recordListener gets event lists, counts, unread flags and the logout and deleteDevice
	 * results, while deviceListener gets device lists and details, add, password, status, settings
	 * and share-record results.
	 */
	RegisterListener registerListener;
	LoginListener loginListener;
	CheckListener checkListener;
	CloudDeviceCallback deviceListener;
	ApiService apiService;
	DeviceSettingListener shareListener;
	PasswordResetListener resetListener;
	OnItemActionListener recordListener;
	SwitchCallback tokenListener;

	/**
	 * setServerUrl runs first because Retrofit.Builder.baseUrl needs a non-null URL; building
	 * while baseUrl is still null would throw, and no instance would be created.
	 */
	private CloudApi() {
		setServerUrl();
		// One OkHttp client with a 20 second limit on each phase of a call.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
				.readTimeout(timeoutSeconds, TimeUnit.SECONDS)
				.writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
				.build();
		// The Gson converter turns each reply body into the JsonObject that the observers receive.
		// The RxJava2 adapter makes ApiService methods return Observables, which send nothing
		// until subscribed.
		retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();
		// Bound once to the Retrofit above; every request method in the class goes through this
		// service.
		apiService = retrofit.create(ApiService.class);
	}

	/**
	 * Returns true only when "errcode" is 0 and datas.status equals "Attentiond", compared
	 * case-sensitively. A missing status compares as "" and gives false, and a non-zero errcode
	 * gives false. A reply that is not JSON, or lacks errcode or datas, throws JSONException,
	 * which also gives false. Example: {"errcode":0,"datas":{"status":"Attentiond"}} returns true
	 * and sets errCode to 0.
	 */
	public static boolean parseAttentioned(String content) {
		boolean isSuccess = true;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				String status = "";
				if (data.has("status")) {
					status = data.getString("status");
				}
				isSuccess = "Attentiond".equals(status);
			} else {
				isSuccess = false;
			}
		} catch (JSONException ex) {
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * On errcode 0, copies datas.code into the static verifyCode, which later account calls send
	 * as "code". A non-zero errcode or a missing code returns false and leaves the earlier
	 * verifyCode in place.
	 */
	public static boolean parseVerifyCode(String content) {
		boolean isSuccess = true;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				verifyCode = data.getString("code");
			} else {
				isSuccess = false;
			}
		} catch (JSONException ex) {
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Turns an event page reply into AlarmRecords. Returns null when errcode is non-zero, when
	 * datas or the Event array is absent, or when any JSON read fails; an empty Event array gives
	 * an empty list. The string noReadCount is parsed once and copied onto every record of the
	 * page.
	 */
	public static List<AlarmRecord> parseEvents(String content) {
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				if (result.has("datas")) {
					JSONObject data = result.getJSONObject("datas");
					int unreadCount = 0;
					if (data.has("noReadCount")) {
						unreadCount = Integer.parseInt(data.getString("noReadCount"));
					}
					if (data.has("Event")) {
						JSONArray eventArray = data.getJSONArray("Event");
						List<AlarmRecord> recordList = new ArrayList<>();
						for (int index = 0; index < eventArray.length(); index++) {
							// The cast throws ClassCastException if an Event entry is not a JSON
							// object; the JSONException catch below does not take that case.
							JSONObject eventObj = (JSONObject) eventArray.get(index);
							// Each of these keys is required. One missing field in any entry
							// throws JSONException, and the whole page comes back null rather than
							// as a partial list.
							String cpuId = eventObj.getString("cpuid");
							String typeStr = eventObj.getString("type");
							String imgPath = eventObj.getString("info");
							String updateTime = eventObj.getString("time_utc");
							String typeName = eventObj.getString("typeName");
							String idStr = eventObj.getString("id");
							int readFlag = eventObj.getInt("isRead");
							// Any positive flag counts as true, and 0 or a negative value as
							// false; an isRead of 2 gives read true. isNvr follows the same rule.
							boolean isRead = readFlag > 0;
							int nvrFlag = eventObj.getInt("isNvr");
							boolean isNvr = nvrFlag > 0;
							int channel = eventObj.getInt("ch");
							int nDArea = eventObj.getInt("nDArea");

							AlarmRecord record = new AlarmRecord();
							record.isNvr = isNvr;
							record.unreadCount = unreadCount;
							record.channel = channel;
							record.read = isRead;
							// Integer.parseInt and Long.parseLong throw NumberFormatException on
							// non-numeric text. The catch below handles only JSONException, so
							// such an entry ends the parse with an exception that reaches the
							// caller.
							record.alarmType = Integer.parseInt(typeStr);
							record.rawTime = Long.parseLong(updateTime);
							record.reserved = Long.parseLong(idStr);
							record.label = cpuId;
							record.detectArea = nDArea;
							// The image path is appended to the current baseUrl with "/velbevo"
							// between them; an info of "/a.jpg" gives baseUrl followed by
							// "/velbevo/a.jpg".
							String imgUrl = baseUrl + "/velbevo" + imgPath;
							record.extraInfo = imgUrl;
							// NVR events are described from the alarm code, others from the event type
							if (record.isNvr) {
								// Passes alarmType, channel and nDArea into
								// AlarmCodec.buildAlarmCode with every other argument 0, and
								// stores the encoded result as the display text.
								record.typeName = AlarmCodec.encodeAlarmCode(AlarmCodec.buildAlarmCode(
										0,
										record.alarmType,
										record.channel,
										nDArea,
										0, 0, 0, 0));
							} else {
								// Looks up the description from the numeric type through
								// CommonUtil with the application context, so appContext must be
								// set before non-NVR events are parsed.
								String desc = CommonUtil.getTypeName(WTWAT_UbiaApplication.appContext, record.alarmType, "");
								record.typeName = desc;
							}
							recordList.add(record);
						}
						return recordList;
					}
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same reply shape as parseAttentioned, but succeeds only on status "success"; most write
	 * calls judge their replies with it. Example: {"errcode":0,"datas":{}} returns false because
	 * the missing status compares as "".
	 */
	public static boolean parseSuccess(String content) {
		boolean isSuccess = true;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				String status = "";
				if (data.has("status")) {
					status = data.getString("status");
				}
				isSuccess = "success".equals(status);
			} else {
				isSuccess = false;
			}
		} catch (JSONException ex) {
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Reads one device from the object under datas.data, which, unlike the list reply, is plain
	 * JSON and not encrypted. Returns null when errcode is non-zero, datas is missing or any field
	 * is absent. Example: type "1" with share "1" gives an NVR marked shared, with isOwner and
	 * isAuthorized both false; share "0" makes both true.
	 */
	public static CameraDevice parseDeviceDetail(String content) {
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				if (result.has("datas")) {
					JSONObject data = result.getJSONObject("datas");
					String key = data.getString("key");
					JSONObject info = data.getJSONObject("data");
					String deviceId = info.getString("cpuid");
					String deviceName = info.getString("cname");
					String devicePwd = info.getString("cpasswd");
					String deviceType = info.getString("type");
					String shareFlag = info.getString("share");

					CameraDevice device = new CameraDevice(deviceId, deviceName, devicePwd, "admin", "1".equals(deviceType), true);
					// These assignments fix the final values regardless of what the constructor
					// derived from the same arguments, and the account is always "admin".
					device.uid = deviceId;
					device.name = deviceName;
					device.account = "admin";
					device.isNvr = "1".equals(deviceType);
					device.isShared = "1".equals(shareFlag);
					device.isOwner = device.isAuthorized = !device.isShared;
					return device;
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Never returns null: a non-zero errcode, an empty array or a failed parse all give a list,
	 * possibly empty. If a JSONException is thrown partway through, the devices read before it are
	 * still returned.
	 */
	public static List<CameraDevice> parseDeviceList(String content) {
		List<CameraDevice> deviceList = new ArrayList<>();
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				String key = data.getString("key");
				String encryptedData = data.getString("data");
				// datas.data is ciphertext. AESUtils decrypts it with the server-sent datas.key
				// passed as both the second and the third argument, and the plain text must be a
				// JSON array of device objects.
				String decryptedData = AESUtils.decrypt(encryptedData, key, key);
				JSONArray dataArray = new JSONArray(decryptedData);
				if (dataArray.length() > 0) {
					for (int index = 0; index < dataArray.length(); index++) {
						JSONObject deviceObj = (JSONObject) dataArray.get(index);
						String deviceId = deviceObj.getString("cpuid");
						String deviceName = deviceObj.getString("cname");
						String devicePwd = deviceObj.getString("cpasswd");
						// type is the kind that the add sent (1 a recorder); a device shared with the
						// account is marked by "share", as in its detail.
						int typeInt = deviceObj.getInt("type");
						boolean isShared = "1".equals(deviceObj.optString("share"));
						CameraDevice device = new CameraDevice(deviceId, deviceName, devicePwd, "admin", typeInt == 1, true);
						device.isNvr = typeInt == 1;
						device.isShared = isShared;
						device.isOwner = device.isAuthorized = !isShared;
						deviceList.add(device);
					}
					return deviceList;
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return deviceList;
	}

	/**
	 * Stores token, uid and uname from datas, each only when present, so a missing key keeps the
	 * value from an earlier login. Success needs userId to be non-empty and to parse to 0 or more:
	 * "7" gives true, "-1" gives false, and a non-numeric uid throws NumberFormatException out of
	 * this method.
	 */
	public static boolean parseLogin(String content) {
		boolean isSuccess = true;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				if (data.has("token")) {
					token = data.getString("token");
				}
				if (data.has("uid")) {
					userId = data.getString("uid");
				}
				if (data.has("uname")) {
					userName = data.getString("uname");
				}
				int uid = 0;
				if (!StringUtils.isEmpty(userId)) {
					uid = Integer.parseInt(userId);
					isSuccess = uid >= 0;
				} else {
					isSuccess = false;
				}
			} else {
				isSuccess = false;
			}
		} catch (JSONException ex) {
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * For each Event entry, finds the cached device with that cpuid through DeviceListFragment and
	 * sets hasUnread to whether noReadCount is above 0; entries with no cached device are skipped.
	 * An exception partway leaves the earlier devices already updated and returns false. When
	 * fetchNewEventFlags calls it, this runs on an io thread, so the cached devices change off the
	 * main thread.
	 */
	public static boolean parseUnreadFlags(String content) {
		boolean isSuccess = true;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				JSONArray eventArray = data.getJSONArray("Event");
				for (int index = 0; index < eventArray.length(); index++) {
					JSONObject eventObj = eventArray.getJSONObject(index);
					String cpuId = eventObj.getString("cpuid");
					int readCount = Integer.parseInt(eventObj.getString("noReadCount"));
					CameraDevice device = DeviceListFragment.findDeviceInCache(cpuId);
					if (device != null) {
						if (readCount > 0) {
							device.hasUnread = true;
						} else {
							device.hasUnread = false;
						}
					}
				}
			} else {
				isSuccess = false;
			}
		} catch (JSONException ex) {
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns datas.noReadCount as an int. A non-zero errcode, a missing datas or a JSON failure
	 * all return 0, so a caller cannot tell them apart from a real count of zero.
	 */
	public static int parseUnreadCount(String content) {
		int unreadCount = 0;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				if (result.has("datas")) {
					JSONObject data = result.getJSONObject("datas");
					String countStr = data.getString("noReadCount");
					unreadCount = Integer.parseInt(countStr);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return unreadCount;
	}

	/**
	 * Unlike parseSuccess, datas.status is required here; its absence throws JSONException and
	 * yields false, the same result by another path.
	 */
	public static boolean parseRegisterResult(String content) {
		boolean isSuccess = true;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				String status = data.getString("status");
				isSuccess = "success".equals(status);
			} else {
				isSuccess = false;
			}
		} catch (JSONException ex) {
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Judges success by "errmsg" being "success", not by errcode, so errCode keeps its previous
	 * value. datas must be an array whose first element is the array of shares; an empty datas
	 * array makes get(0) throw, and the method returns null. Each share maps uname, deviceid,
	 * status and the two time strings onto a RecordFile.
	 */
	public static List<RecordFile> parseShareList(String content) {
		try {
			JSONObject result = new JSONObject(content);
			String status = result.getString("errmsg");
			if ("success".equals(status)) {
				if (result.has("datas")) {
					JSONArray dataArray = result.getJSONArray("datas");
					JSONArray shareArray = (JSONArray) dataArray.get(0);
					List<RecordFile> fileList = new ArrayList<>();
					for (int index = 0; index < shareArray.length(); index++) {
						JSONObject shareObj = (JSONObject) shareArray.get(index);
						RecordFile file = new RecordFile();
						// This local userName hides the static field of the same name, so parsing
						// shares never changes the stored login name.
						String userName = shareObj.getString("uname");
						String deviceId = shareObj.getString("deviceid");
						String statusStr = shareObj.getString("status");
						int statusInt = Integer.parseInt(statusStr);
						Long createTime = Long.valueOf(shareObj.getString("create_time"));
						Long updateTime = Long.valueOf(shareObj.getString("updatetime"));
						file.name = userName;
						file.deviceId = deviceId;
						file.status = statusInt;
						file.createTime = createTime;
						file.updateTime = updateTime;
						fileList.add(file);
					}
					return fileList;
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same envelope as parseShareList, but reads the fuller per-device share records.
	 * Numeric fields arrive as strings and go through Integer.parseInt or Long.valueOf, so an
	 * empty or non-numeric one throws NumberFormatException out of the method.
	 */
	public static List<RecordFile> parseDeviceShareList(String content) {
		try {
			JSONObject result = new JSONObject(content);
			String status = result.getString("errmsg");
			if ("success".equals(status)) {
				if (result.has("datas")) {
					JSONArray dataArray = result.getJSONArray("datas");
					JSONArray shareArray = (JSONArray) dataArray.get(0);
					List<RecordFile> fileList = new ArrayList<>();
					for (int index = 0; index < shareArray.length(); index++) {
						JSONObject shareObj = (JSONObject) shareArray.get(index);
						RecordFile file = new RecordFile();
						int id = Integer.parseInt(shareObj.getString("id"));
						int uid = Integer.parseInt(shareObj.getString("userid"));
						String deviceId = shareObj.getString("cpuid");
						Long updateTime = Long.valueOf(shareObj.getString("updatetime"));
						String deviceName = shareObj.getString("cname");
						// Name, password and restatus are copied only when non-empty, leaving
						// RecordFile's own values otherwise; caccount is always copied.
						if (!StringUtils.isEmpty(deviceName)) {
							file.name = deviceName;
						}
						String deviceAccount = shareObj.getString("caccount");
						file.account = deviceAccount;
						String devicePwd = shareObj.getString("cpasswd");
						if (!StringUtils.isEmpty(devicePwd)) {
							file.password = devicePwd;
						}
						int deviceType = Integer.parseInt(shareObj.getString("type"));
						int shareFlag = Integer.parseInt(shareObj.getString("share"));
						int shareStatus = Integer.parseInt(shareObj.getString("flag"));
						Long lastLoginTime = Long.valueOf(shareObj.getString("lastlogintime"));
						int categoryId = Integer.parseInt(shareObj.getString("cid"));
						file.id = id;
						file.userId = uid;
						file.deviceId = deviceId;
						file.updateTime = updateTime;
						file.cid = categoryId;
						file.type = deviceType;
						file.share = shareFlag;
						file.flag = shareStatus;
						file.lastLoginTime = lastLoginTime;
						if (!StringUtils.isEmpty(shareObj.getString("restatus"))) {
							file.status = Integer.parseInt(shareObj.getString("restatus"));
						}
						fileList.add(file);
					}
					return fileList;
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * On errcode 0, stores datas.token in both token and sessionToken. It returns errCode, so if
	 * the reply fails to parse before errcode is read, the value returned is the one left by an
	 * earlier parse.
	 */
	public static int parseToken(String content) {
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				token = data.getString("token");
				sessionToken = token;
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return errCode;
	}

	/**
	 * Starts false and becomes true only on errcode 0 with datas.id present and at least 0.
	 * Example: {"errcode":0,"datas":{"id":"12"}} gives true, while a missing id gives false
	 * without an exception.
	 */
	public static boolean parseIdResult(String content) {
		boolean isSuccess = false;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				int id = 0;
				if (result.has("datas")) {
					JSONObject data = result.getJSONObject("datas");
					if (data.has("id")) {
						String idStr = data.getString("id");
						id = Integer.parseInt(idStr);
						isSuccess = id >= 0;
					}
				}
			} else {
				isSuccess = false;
			}
		} catch (JSONException ex) {
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Same check as parseSuccess, but the expected status is "agreePush".
	 */
	public static boolean parseAgreePush(String content) {
		boolean isSuccess = true;
		try {
			JSONObject result = new JSONObject(content);
			errCode = result.getInt("errcode");
			if (errCode == 0) {
				JSONObject data = result.getJSONObject("datas");
				String status = "";
				if (data.has("status")) {
					status = data.getString("status");
				}
				isSuccess = "agreePush".equals(status);
			} else {
				isSuccess = false;
			}
		} catch (JSONException ex) {
			isSuccess = false;
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Chooses the base URL and the matching push endpoint by device model group; every branch sets
	 * both, so they point at the same server. Only the first run, from the constructor, affects
	 * where Retrofit sends requests.
	 */
	public static void setServerUrl() {
		if (DeviceModelGroups.isModelGroupM()) {
			baseUrl = "https://primary.example";
			AppConstants.serverPushUrl = "http://primary.example/velbevo/api/velbevo/device/pushmsg.php";
		} else {
			baseUrl = "https://secondary.example";
			AppConstants.serverPushUrl = "http://secondary.example/velbevo/api/velbevo/device/pushmsg.php";
		}
		// The cloud.url setting points the app at another server, such as the stand-in on 127.0.0.1.
		String url = System.getProperty(ApiClient.CLOUD_URL_PROPERTY);
		// When the property is present it replaces both values. The URL is used as given, so a
		// trailing "/" in it produces a doubled slash in the push URL.
		if (url != null) {
			baseUrl = url;
			AppConstants.serverPushUrl = url + "/velbevo/api/velbevo/device/pushmsg.php";
		}
	}

	/**
	 * The first call builds the client, which also runs setServerUrl, and later calls return the
	 * same object. The null check and the creation share one lock on the class, so two threads
	 * racing on the first call cannot build two clients.
	 */
	public static CloudApi getInstance() {
		synchronized (CloudApi.class) {
			if (instance == null) {
				instance = new CloudApi();
				return instance;
			}
		}
		return instance;
	}

	/**
	 * Posts token and userid, decodes the reply with parseDeviceList on the io thread and hands
	 * the list to the main thread. With isRx false the list goes to deviceListener; with isRx true
	 * it goes straight to the DeviceListFragment instance to connect the devices. A parsed reply
	 * always yields a list, possibly empty, and transport errors end in the empty onError with no
	 * callback.
	 */
	public void fetchDevices(boolean isRx) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			// The try covers only exceptions raised while setting up the chain; failures during
			// the request arrive later in onError.
			try {
				apiService.fetchDeviceList(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<List<CameraDevice>>>() {
							@Override
							public ObservableSource<List<CameraDevice>> apply(JsonObject jsonResult) throws Exception {
								List<CameraDevice> deviceList = parseDeviceList(jsonResult.toString());
								return Observable.just(deviceList);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<List<CameraDevice>>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(List<CameraDevice> deviceList) {
								if (!isRx) {
									if (deviceListener != null) {
										deviceListener.onDeviceListChanged(deviceList);
									}
								} else {
									DeviceListFragment.getInstance().connectDevices(deviceList);
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sends the stored verifyCode with the phone number, and the reply is not read. Only
	 * parseVerifyCode sets verifyCode, so unless checkAttentionStatus has succeeded first, the
	 * "code" key is absent.
	 */
	public void sendVerifyCode(String phoneNumber) {
		Map<String, Object> params = new HashMap<>();
		params.put("code", verifyCode);
		params.put("mobile", phoneNumber);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.requestVerifyCode(body)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<JsonObject>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(JsonObject jsonResult) {
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Posts the user, token and upper-cased device id to the agree-push endpoint. parseAgreePush
	 * checks the reply and the result goes to shareListener; a network failure gives no callback.
	 */
	public void fetchDeviceFlag(String deviceId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.setAgreePush(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseAgreePush(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (shareListener != null) {
									shareListener.onAgreePushResult(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * parseLogin reads the reply, so a success also overwrites token, userId and userName with
	 * whatever the reply carries. The outcome goes to loginListener, and a network failure reports
	 * false.
	 */
	public void resetPassword(String phoneNumber, String newPwd) {
		Map<String, Object> params = new HashMap<>();
		params.put("code", verifyCode);
		params.put("mobile", phoneNumber);
		params.put("passwd", newPwd);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.resetPasswordByMobile(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseLogin(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (loginListener != null) {
									loginListener.onLoginResult(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (loginListener != null) {
									loginListener.onLoginResult(false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * userid comes from the share record, not from the signed-in user, and parseShareList reads
	 * the reply on the main thread.
	 */
	public void deleteShare(RecordFile file) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", file.userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.deleteShare(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							List<RecordFile> shareList = parseShareList(jsonResult.toString());
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Sends uid and company without a token. parseToken reads the reply, so an errcode of 0 also
	 * replaces token and sessionToken with datas.token.
	 */
	public void bindCompany(String uid, String company) {
		Map<String, Object> params = new HashMap<>();
		params.put("uid", uid);
		params.put("company", company);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.bindCompany(body)
					.subscribeOn(Schedulers.io())
					.flatMap(new Function<JsonObject, ObservableSource<Integer>>() {
						@Override
						public ObservableSource<Integer> apply(JsonObject jsonResult) throws Exception {
							int errCode = parseToken(jsonResult.toString());
							return Observable.just(errCode);
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Integer>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(Integer errCode) {
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Sends the stored verifyCode as "code" and the SMS code the user typed as "vfcode", along
	 * with the new account fields. parseRegisterResult decides success for registerListener, and a
	 * network failure reports false.
	 */
	public void registerAccount(String phoneNumber, String nickName, String email, String pwd, String smsCode) {
		Map<String, Object> params = new HashMap<>();
		params.put("code", verifyCode);
		params.put("mobile", phoneNumber);
		params.put("nickname", nickName);
		params.put("email", email);
		params.put("passwd", pwd);
		params.put("vfcode", smsCode);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.registerAccount(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseRegisterResult(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (registerListener != null) {
									registerListener.onRegisterResult(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (registerListener != null) {
									registerListener.onRegisterResult(false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Posts token and userid. parseSuccess reads the reply and the result goes to
	 * recordListener.onMarkAllRead; network failures give no callback.
	 */
	public void logout() {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.logout(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseSuccess(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (recordListener != null) {
									recordListener.onMarkAllRead(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The event id goes in as a number, unlike the page fields in the event queries, which are
	 * sent as strings. The reply is not read.
	 */
	public void deleteEvent(String deviceId, long eventId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("userid", userId);
		params.put("id", eventId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.deleteEvent(body)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<JsonObject>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(JsonObject jsonResult) {
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setResetListener(PasswordResetListener listener) {
		resetListener = listener;
	}

	/**
	 * Sends the record's userId and deviceId, with its status as "sharestatus", and parseSuccess
	 * reads the reply on the main thread.
	 */
	public void shareDevice(RecordFile file) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", file.userId);
		params.put("sharestatus", file.status);
		params.put("deviceid", file.deviceId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.shareDevice(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							boolean isSuccess = parseSuccess(jsonResult.toString());
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	public void setDeviceListener(CloudDeviceCallback listener) {
		deviceListener = listener;
	}

	/**
	 * Sends the device with its upper-cased id, password, name and numeric type; parseDeviceList
	 * later reads type 1 as an NVR. onAddResult receives deviceId as the caller passed it, not
	 * upper-cased, so a listener comparing it to listed ids may see a case difference.
	 */
	public void addDevice(final String deviceId, final String devicePwd, String deviceName, int type) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("userid", userId);
		params.put("cname", deviceName);
		params.put("cpasswd", devicePwd);
		params.put("type", type);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.addDevice(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseSuccess(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (deviceListener != null) {
									deviceListener.onAddResult(deviceId, isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (deviceListener != null) {
									deviceListener.onAddResult(deviceId, false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setCheckListener(CheckListener listener) {
		checkListener = listener;
	}

	/**
	 * Sends the record's userId in text form as "userid" and the signed-in userId as "shareid";
	 * the record's status becomes "receivestatus".
	 */
	public void receiveShare(RecordFile file) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", file.userId + "");
		params.put("shareid", userId);
		params.put("receivestatus", file.status);
		params.put("deviceid", file.deviceId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.receiveShare(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							boolean isSuccess = parseSuccess(jsonResult.toString());
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	public void setTokenListener(SwitchCallback listener) {
		tokenListener = listener;
	}

	/**
	 * parseAttentioned reads the reply and the result goes to shareListener.onAttentionResult;
	 * network failures give no callback.
	 */
	public void fetchAttention() {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.fetchAttention(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseAttentioned(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (shareListener != null) {
									shareListener.onAttentionResult(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}

	/**
	 * newPwd is final so the observer can echo it back in onPasswordResult, both on success and on
	 * network failure.
	 */
	public void updateDevicePassword(final String deviceId, final String newPwd) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("cpasswd", newPwd);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.updateDevicePassword(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseSuccess(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (deviceListener != null) {
									deviceListener.onPasswordResult(newPwd, isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (deviceListener != null) {
									deviceListener.onPasswordResult(newPwd, false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setRecordListener(OnItemActionListener listener) {
		recordListener = listener;
	}

	/**
	 * Unlike resetPassword, this sends the SMS code as "vfcode" and the password as "newpasswd",
	 * and reports through resetListener; a network failure reports false.
	 */
	public void resetPasswordByCode(String phoneNumber, String smsCode, String newPwd) {
		Map<String, Object> params = new HashMap<>();
		params.put("code", verifyCode);
		params.put("mobile", phoneNumber);
		params.put("vfcode", smsCode);
		params.put("newpasswd", newPwd);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.resetPasswordByCode(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseSuccess(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (resetListener != null) {
									resetListener.onResetResult(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (resetListener != null) {
									resetListener.onResetResult(false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setRegisterListener(RegisterListener listener) {
		registerListener = listener;
	}

	/**
	 * Sends the new nickname with token and userid, and parseSuccess reads the reply on the main
	 * thread.
	 */
	public void updateNickname(String nickName) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("nickname", nickName);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.updateNickname(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							boolean isSuccess = parseSuccess(jsonResult.toString());
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	public void setShareListener(DeviceSettingListener listener) {
		shareListener = listener;
	}

	/**
	 * Sends the stored verifyCode with the phone and email. parseIdResult judges the reply by
	 * looking for a non-negative datas.id, not a status.
	 */
	public void bindEmail(String phoneNumber, String email) {
		Map<String, Object> params = new HashMap<>();
		params.put("code", verifyCode);
		params.put("mobile", phoneNumber);
		params.put("email", email);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.bindEmail(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							boolean isSuccess = parseIdResult(jsonResult.toString());
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * parseSuccess decides the outcome, which goes to recordListener.onMarkAllRead; network
	 * failures give no callback.
	 */
	public void deleteDevice(String deviceId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("userid", userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.deleteDevice(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseSuccess(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (recordListener != null) {
									recordListener.onMarkAllRead(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The outcome goes to deviceListener.onStatusChanged with deviceId as passed, and a network
	 * failure reports false.
	 */
	public void unbindDevice(final String deviceId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.unbindDevice(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseSuccess(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (deviceListener != null) {
									deviceListener.onStatusChanged(deviceId, isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (deviceListener != null) {
									deviceListener.onStatusChanged(deviceId, false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Posts the same parameters as fetchShareRecords to the unshare endpoint, and parseSuccess
	 * reads the reply on the main thread.
	 */
	public void unshareDevice(String deviceId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("receiveaccount", "000");
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.unshareDevice(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							boolean isSuccess = parseSuccess(jsonResult.toString());
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Identifies the share by its numeric record id together with the signed-in user, and
	 * parseSuccess reads the reply.
	 */
	public void deleteShareById(long recordId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("id", recordId);
		params.put("userid", userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.deleteShareById(body)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<JsonObject>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(JsonObject jsonResult) {
								boolean isSuccess = parseSuccess(jsonResult.toString());
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Uses the record's userId rather than the signed-in one, and parseShareList reads the reply
	 * on the main thread.
	 */
	public void fetchShareList(RecordFile file) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", file.userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.fetchShareList(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							List<RecordFile> shareList = parseShareList(jsonResult.toString());
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Sends the setting name as "fields" and its value as "datas", both as given. parseSuccess
	 * decides the outcome, which goes to deviceListener.onLoginResult; a network failure reports
	 * false.
	 */
	public void updateDeviceSettings(String deviceId, String settingKey, String settingValue) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("fields", settingKey);
		params.put("datas", settingValue);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.updateDeviceSettings(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseSuccess(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (deviceListener != null) {
									deviceListener.onLoginResult(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (deviceListener != null) {
									deviceListener.onLoginResult(false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sends the stored verifyCode with the phone, email and password, and parseSuccess reads the
	 * reply on the main thread.
	 */
	public void resetEmailPassword(String phoneNumber, String email, String pwd) {
		Map<String, Object> params = new HashMap<>();
		params.put("code", verifyCode);
		params.put("mobile", phoneNumber);
		params.put("email", email);
		params.put("passwd", pwd);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.resetEmailPassword(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							boolean isSuccess = parseSuccess(jsonResult.toString());
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Page size and index are sent as strings; pageSize 20 and pageIndex 1 give "PageSize":"20"
	 * and "Page":"1". If parseEvents returns null, Observable.just(null) throws inside flatMap,
	 * the chain ends in onError and the listener receives null. A parsed page, even an empty one,
	 * goes through onNext.
	 */
	public void fetchEvents(int pageSize, int pageIndex) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("PageSize", pageSize + "");
		params.put("Page", pageIndex + "");
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.fetchEvents(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<List<AlarmRecord>>>() {
							@Override
							public ObservableSource<List<AlarmRecord>> apply(JsonObject jsonResult) throws Exception {
								List<AlarmRecord> recordList = parseEvents(jsonResult.toString());
								return Observable.just(recordList);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<List<AlarmRecord>>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(List<AlarmRecord> result) {
								if (recordListener != null) {
									recordListener.onEventLogsLoaded(result);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (recordListener != null) {
									recordListener.onEventLogsLoaded(null);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * parseUnreadCount gives 0 on any failed parse, so the listener then sees 0. The listener is
	 * called with null as its first argument, and network failures give no callback.
	 */
	public void fetchUnreadCount() {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.fetchUnreadCount(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Integer>>() {
							@Override
							public ObservableSource<Integer> apply(JsonObject jsonResult) throws Exception {
								int count = parseUnreadCount(jsonResult.toString());
								return Observable.just(count);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Integer>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Integer count) {
								if (recordListener != null) {
									recordListener.onUnreadCount(null, count);
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Calls getRequestBody with null, so the body carries only appid and secret. A reply with
	 * errcode 0 stores datas.code in verifyCode, the value that every later "code" parameter uses.
	 * checkListener gets the outcome, and a network failure reports false.
	 */
	public void checkAttentionStatus() {
		RequestBody body = getRequestBody(null);
		if (body != null) {
			try {
				apiService.fetchVerifyStatus(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseVerifyCode(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (checkListener != null) {
									checkListener.onCheckResult(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (checkListener != null) {
									checkListener.onCheckResult(false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Parses on the main thread and passes the device to onDeviceChanged even when
	 * parseDeviceDetail returned null for a failed reply.
	 */
	public void fetchDeviceDetail(String deviceId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.fetchDeviceDetail(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							CameraDevice device = parseDeviceDetail(jsonResult.toString());
							if (deviceListener != null) {
								deviceListener.onDeviceChanged(device);
							}
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Parses in onNext on the main thread and passes the result straight on, so a failed reply
	 * reaches onEventLogsLoaded as null; network failures give no callback.
	 */
	public void fetchEventPage(String deviceId, int pageSize, int pageIndex) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("PageSize", pageSize + "");
		params.put("Page", pageIndex + "");
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.fetchEventPage(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							List<AlarmRecord> recordList = parseEvents(jsonResult.toString());
							if (recordListener != null) {
								recordListener.onEventLogsLoaded(recordList);
							}
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Sends the same request fields as fetchEventPage, but parsing runs on the io thread. A null
	 * parse goes through onError, so the listener still gets null, as it does on a network
	 * failure.
	 */
	public void fetchEventList(String deviceId, int pageSize, int pageIndex) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("PageSize", pageSize + "");
		params.put("Page", pageIndex + "");
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.fetchEventList(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<List<AlarmRecord>>>() {
							@Override
							public ObservableSource<List<AlarmRecord>> apply(JsonObject jsonResult) throws Exception {
								List<AlarmRecord> recordList = parseEvents(jsonResult.toString());
								return Observable.just(recordList);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<List<AlarmRecord>>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(List<AlarmRecord> result) {
								if (recordListener != null) {
									recordListener.onEventLogsLoaded(result);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (recordListener != null) {
									recordListener.onEventLogsLoaded(null);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * parseUnreadFlags updates the cached devices on the io thread before onSnapshotReceived fires
	 * on the main thread, so the listener can read the new hasUnread values. A network failure
	 * reports false.
	 */
	public void fetchNewEventFlags() {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.fetchNewEventFlags(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<Boolean>>() {
							@Override
							public ObservableSource<Boolean> apply(JsonObject jsonResult) throws Exception {
								boolean isSuccess = parseUnreadFlags(jsonResult.toString());
								return Observable.just(isSuccess);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean isSuccess) {
								if (recordListener != null) {
									recordListener.onSnapshotReceived(isSuccess);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (recordListener != null) {
									recordListener.onSnapshotReceived(false);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Builds the JSON body with appid and secret first, then each map entry in HashMap iteration
	 * order, so a map key named appid or secret replaces the credential. Null or empty params give
	 * a body with only the two credentials. Returns null only when JSONObject.put throws, for
	 * example on a NaN or infinite number, and every caller then skips its request.
	 */
	public RequestBody getRequestBody(Map<String, Object> params) {
		JSONObject data = new JSONObject();
		// only the parameter names are logged, values may hold tokens and passwords
		AppLog.logCaller("getRequestBody:" + (params != null ? params.keySet() : null));
		try {
			data.put("appid", appId);
			data.put("secret", appSecret);
			if (params != null && params.size() > 0) {
				for (String key : params.keySet()) {
					data.put(key, params.get(key));
				}
			}
			// The body is the object's compact JSON text, sent with a UTF-8 JSON media type.
			return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses the share records on the main thread and passes the list, or null for a failed reply,
	 * to onSearchListChanged.
	 */
	public void fetchShareRecords(String deviceId) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("userid", userId);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("receiveaccount", "000");
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.fetchShareRecords(body)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<JsonObject>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JsonObject jsonResult) {
							List<RecordFile> shareList = parseDeviceShareList(jsonResult.toString());
							if (deviceListener != null) {
								deviceListener.onSearchListChanged(shareList);
							}
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * Parses on the main thread and passes the list, or null, to onAlarmListLoaded; network
	 * failures give no callback.
	 */
	public void fetchDeviceEvents(String deviceId, int pageSize, int pageIndex) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("userid", userId);
		params.put("PageSize", pageSize + "");
		params.put("Page", pageIndex + "");
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.fetchDeviceEvents(body)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<JsonObject>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(JsonObject jsonResult) {
								List<AlarmRecord> recordList = parseEvents(jsonResult.toString());
								if (recordListener != null) {
									recordListener.onAlarmListLoaded(recordList);
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void clearEvents(String deviceId) {
	}

	/**
	 * Start and end are sent as decimal strings. parseEvents runs on the io thread, and the page
	 * goes to onRecordsLoaded, which gets null on a failed parse or a network failure.
	 */
	public void fetchEventsByTime(String deviceId, long startTime, long endTime) {
		Map<String, Object> params = new HashMap<>();
		params.put("token", token);
		params.put("cpuid", deviceId.toUpperCase());
		params.put("userid", userId);
		params.put("startTime", startTime + "");
		params.put("endTime", endTime + "");
		RequestBody body = getRequestBody(params);
		if (body != null) {
			try {
				apiService.fetchEventsByTime(body)
						.subscribeOn(Schedulers.io())
						.flatMap(new Function<JsonObject, ObservableSource<List<AlarmRecord>>>() {
							@Override
							public ObservableSource<List<AlarmRecord>> apply(JsonObject jsonResult) throws Exception {
								List<AlarmRecord> recordList = parseEvents(jsonResult.toString());
								return Observable.just(recordList);
							}
						})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<List<AlarmRecord>>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(List<AlarmRecord> result) {
								if (recordListener != null) {
									recordListener.onRecordsLoaded(result);
								}
							}

							@Override
							public void onError(Throwable e) {
								if (recordListener != null) {
									recordListener.onRecordsLoaded(null);
								}
							}

							@Override
							public void onComplete() {
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sends the stored verifyCode and userId. parseToken stores the new token, and the errcode it
	 * returns goes to tokenListener, where 0 means the token was stored. A network failure reports
	 * -1.
	 */
	public void fetchToken() {
		Map<String, Object> params = new HashMap<>();
		params.put("code", verifyCode);
		params.put("userid", userId);
		RequestBody body = getRequestBody(params);
		if (body != null) {
			apiService.fetchToken(body)
					.subscribeOn(Schedulers.io())
					.flatMap(new Function<JsonObject, ObservableSource<Integer>>() {
						@Override
						public ObservableSource<Integer> apply(JsonObject jsonResult) throws Exception {
							int errCode = parseToken(jsonResult.toString());
							return Observable.just(errCode);
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Integer>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(Integer errCode) {
							if (tokenListener != null) {
								tokenListener.onTokenResult(errCode);
							}
						}

						@Override
						public void onError(Throwable e) {
							if (tokenListener != null) {
								tokenListener.onTokenResult(-1);
							}
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}
}
