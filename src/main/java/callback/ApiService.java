package callback;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The cloud calls of CloudApi. Each posts a JSON body (appid, secret and the call's fields) and
 * answers {"errcode": 0, "datas": ...}.
 */
public interface ApiService {
    String PREFIX = "velbevo/api/velbevo/";

    @POST(PREFIX + "app/check.php")
    Observable<JsonObject> fetchVerifyStatus(@Body RequestBody body);

    @POST(PREFIX + "app/token.php")
    Observable<JsonObject> fetchToken(@Body RequestBody body);

    @POST(PREFIX + "user/sendcode.php")
    Observable<JsonObject> requestVerifyCode(@Body RequestBody body);

    @POST(PREFIX + "user/register.php")
    Observable<JsonObject> registerAccount(@Body RequestBody body);

    @POST(PREFIX + "user/login.php")
    Observable<JsonObject> resetPasswordByMobile(@Body RequestBody body);

    @POST(PREFIX + "user/resetpwd.php")
    Observable<JsonObject> resetPasswordByCode(@Body RequestBody body);

    @POST(PREFIX + "user/resetemailpwd.php")
    Observable<JsonObject> resetEmailPassword(@Body RequestBody body);

    @POST(PREFIX + "user/logout.php")
    Observable<JsonObject> logout(@Body RequestBody body);

    @POST(PREFIX + "user/nickname.php")
    Observable<JsonObject> updateNickname(@Body RequestBody body);

    @POST(PREFIX + "user/bindemail.php")
    Observable<JsonObject> bindEmail(@Body RequestBody body);

    @POST(PREFIX + "user/bindcompany.php")
    Observable<JsonObject> bindCompany(@Body RequestBody body);

    @POST(PREFIX + "device/list.php")
    Observable<JsonObject> fetchDeviceList(@Body RequestBody body);

    @POST(PREFIX + "device/detail.php")
    Observable<JsonObject> fetchDeviceDetail(@Body RequestBody body);

    @POST(PREFIX + "device/add.php")
    Observable<JsonObject> addDevice(@Body RequestBody body);

    @POST(PREFIX + "device/delete.php")
    Observable<JsonObject> deleteDevice(@Body RequestBody body);

    @POST(PREFIX + "device/unbind.php")
    Observable<JsonObject> unbindDevice(@Body RequestBody body);

    @POST(PREFIX + "device/password.php")
    Observable<JsonObject> updateDevicePassword(@Body RequestBody body);

    @POST(PREFIX + "device/settings.php")
    Observable<JsonObject> updateDeviceSettings(@Body RequestBody body);

    @POST(PREFIX + "device/agreepush.php")
    Observable<JsonObject> setAgreePush(@Body RequestBody body);

    @POST(PREFIX + "user/attention.php")
    Observable<JsonObject> fetchAttention(@Body RequestBody body);

    @POST(PREFIX + "event/list.php")
    Observable<JsonObject> fetchEvents(@Body RequestBody body);

    @POST(PREFIX + "event/devicelist.php")
    Observable<JsonObject> fetchEventList(@Body RequestBody body);

    @POST(PREFIX + "event/devicepage.php")
    Observable<JsonObject> fetchEventPage(@Body RequestBody body);

    @POST(PREFIX + "event/deviceevents.php")
    Observable<JsonObject> fetchDeviceEvents(@Body RequestBody body);

    @POST(PREFIX + "event/bytime.php")
    Observable<JsonObject> fetchEventsByTime(@Body RequestBody body);

    @POST(PREFIX + "event/unread.php")
    Observable<JsonObject> fetchUnreadCount(@Body RequestBody body);

    @POST(PREFIX + "event/flags.php")
    Observable<JsonObject> fetchNewEventFlags(@Body RequestBody body);

    @POST(PREFIX + "event/delete.php")
    Observable<JsonObject> deleteEvent(@Body RequestBody body);

    @POST(PREFIX + "share/share.php")
    Observable<JsonObject> shareDevice(@Body RequestBody body);

    @POST(PREFIX + "share/receive.php")
    Observable<JsonObject> receiveShare(@Body RequestBody body);

    @POST(PREFIX + "share/delete.php")
    Observable<JsonObject> deleteShare(@Body RequestBody body);

    @POST(PREFIX + "share/deletebyid.php")
    Observable<JsonObject> deleteShareById(@Body RequestBody body);

    @POST(PREFIX + "share/list.php")
    Observable<JsonObject> fetchShareList(@Body RequestBody body);

    @POST(PREFIX + "share/records.php")
    Observable<JsonObject> fetchShareRecords(@Body RequestBody body);

    @POST(PREFIX + "share/unshare.php")
    Observable<JsonObject> unshareDevice(@Body RequestBody body);
}
