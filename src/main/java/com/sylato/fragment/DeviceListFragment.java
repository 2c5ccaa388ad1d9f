package com.sylato.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device list of the main screen and the app's device cache. Devices come from the local
 * database, or from the cloud account while one is logged in; each is handed to the device layer
 * to connect, its row shows the online state, and a tap opens the screen for its kind.
 */
public class DeviceListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The device cache. The other names are the same list.
     */
    public static final List<CameraDevice> cameraList = Collections.synchronizedList(new ArrayList<CameraDevice>());
    public static final List<CameraDevice> CameraList = cameraList;
    public static final List<CameraDevice> deviceList = cameraList;
    public static final List<CameraDevice> connectedDevices = cameraList;
    public static final List<CameraDevice> searchHistoryList = cameraList;

    public static DeviceListFragment instance;
    /**
     * Cleared by the main screens so that the next resume reloads the devices.
     */
    public static boolean firstLoad = false;
    public static boolean isFormatting;
    public static boolean isLanSearching;

    /**
     * Holds the new password of the last password change, read by PasswordChangeTask.
     */
    public String currentUid;
    public Handler cleanupHandler = new Handler(Looper.getMainLooper());

    private ListView listView;
    private TextView emptyView;
    private DeviceListAdapter adapter;
    private boolean loadingFinished;
    private boolean resumed;

    /**
     * Redraws the rows once a second while the list is shown, so each row follows its device's
     * online state as the device layer reports it.
     */
    private final Runnable stateRefresher = new Runnable() {
        @Override
        public void run() {
            refreshStates();
            updateAdapter();
            if (resumed) {
                cleanupHandler.postDelayed(this, 1000);
            }
        }
    };

    public static DeviceListFragment getInstance() {
        if (instance == null) {
            instance = new DeviceListFragment();
        }
        return instance;
    }

    /**
     * True when the top activity of this app's task has the given simple class name.
     */
    public static boolean isTopActivity(String className) {
        try {
            ActivityManager am = (ActivityManager) WTWAT_UbiaApplication.getApplicationInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
                return false;
            }
            String top = tasks.get(0).topActivity.getClassName();
            return top.equals(className) || top.endsWith("." + className);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isForeground(String className) {
        return isTopActivity(className);
    }

    public static boolean isViewTopActivity() {
        return isTopActivity(WTWAT_MainActivity.class.getSimpleName());
    }

    /**
     * Case-insensitive lookup in the device cache; null when the uid is not there.
     */
    public static CameraDevice findDeviceInCache(String uid) {
        if (uid == null) {
            return null;
        }
        synchronized (cameraList) {
            for (CameraDevice device : cameraList) {
                if (uid.equalsIgnoreCase(device.uid)) {
                    return device;
                }
            }
        }
        return null;
    }

    public static CameraDevice findDevice(String uid) {
        return findDeviceInCache(uid);
    }

    public static CameraDevice findDeviceByUid(String uid) {
        return findDeviceInCache(uid);
    }

    public static CameraDevice getDeviceByUid(String uid) {
        return findDeviceInCache(uid);
    }

    public static CameraDevice getDevice(String uid) {
        return findDeviceInCache(uid);
    }

    public static CameraDevice getCamera(String uid) {
        return findDeviceInCache(uid);
    }

    public static boolean isUidInList(String uid) {
        return findDeviceInCache(uid) != null;
    }

    public static boolean getDeviceInfo(String uid) {
        return isUidInList(uid);
    }

    public static boolean isConnectedDevice(String uid) {
        return isUidInList(uid);
    }

    /**
     * A uid of fewer than 20 characters is of the old form that the device must be given anew.
     */
    public static boolean isBlockedName(String uid) {
        return uid != null && uid.length() <= 19;
    }

    public static boolean canUpdateUid(String uid) {
        return isBlockedName(uid);
    }

    /**
     * The devices are those of the cloud account while one is logged in.
     */
    public static boolean isCloudEnabled() {
        return CloudApi.token != null && CloudApi.token.length() > 0;
    }

    public static boolean isCloudMode() {
        return isCloudEnabled();
    }

    public static boolean isCloudLogin() {
        return isCloudEnabled();
    }

    public static boolean isCloudDevice() {
        return isCloudEnabled();
    }

    public static boolean isCloudAccount() {
        return isCloudEnabled();
    }

    public static void setFormatting(boolean formatting) {
        isFormatting = formatting;
    }

    /**
     * Set while a storage card is being formatted.
     */
    public static void setSuppressRefresh(boolean suppress) {
        isFormatting = suppress;
    }

    /**
     * Replaces the cached device with the same uid, or appends the device.
     */
    public static void addOrUpdateDevice(CameraDevice device) {
        if (device == null || device.uid == null) {
            return;
        }
        if (device.alias == null) {
            device.alias = device.uuid = device.uid;
        }
        synchronized (cameraList) {
            for (int i = 0; i < cameraList.size(); i++) {
                if (device.uid.equalsIgnoreCase(cameraList.get(i).uid)) {
                    cameraList.set(i, device);
                    return;
                }
            }
            cameraList.add(device);
        }
    }

    /**
     * Fills the cache from the device table. Devices already cached keep their objects, so their
     * sessions and states stay.
     */
    public static void loadDevicesFromDatabase() {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = db.query(DatabaseManager.TABLE_DEVICE, new String[]{"_id", "dev_nickname", "dev_uid",
                        "view_acc", "view_pwd", "camera_channel", "is_nvrhost", "event_notification"},
                null, null, null, null, "_id LIMIT 500");
        while (cursor.moveToNext()) {
            String uid = cursor.getString(2);
            if (uid == null || findDeviceInCache(uid) != null) {
                continue;
            }
            // As the capture screen reads the table: the nickname is the name, the uid the display name.
            CameraDevice item = new CameraDevice(cursor.getLong(0), uid, cursor.getString(1), uid,
                    cursor.getString(3), cursor.getString(4), "", cursor.getInt(7), cursor.getInt(5), null);
            // Recorders are stored with is_nvrhost 0, cameras with 1; the device type is the event
            // notification, as the other readers of the table pass it.
            item.isNvr = cursor.getInt(6) == 0;
            item.storedKind = cursor.getInt(6);
            // The screens hand alias on as dev_uuid and find the device by it and the uid.
            item.alias = item.uuid = uid;
            item.account = item.account;
            cameraList.add(item);
        }
        cursor.close();
    }

    public Context getStringHelper() {
        Activity activity = getActivity();
        return activity != null ? activity : WTWAT_UbiaApplication.getApplicationInstance();
    }

    public void setLoadingFinished(boolean finished) {
        loadingFinished = finished;
    }

    /**
     * Loads the devices (the cloud account's, or the local database's) and connects them.
     */
    public void refreshDevices() {
        if (isCloudEnabled()) {
            CloudApi.getInstance().fetchDevices(true);
        } else {
            loadDevicesFromDatabase();
            connectDevices(new ArrayList<CameraDevice>(cameraList));
        }
    }

    /**
     * Caches the given devices and hands each to the device layer.
     */
    public void connectDevices(List<CameraDevice> devices) {
        if (devices == null) {
            return;
        }
        for (CameraDevice device : devices) {
            if (device.account == null) {
                device.account = device.account;
            }
            addOrUpdateDevice(device);
            connectDevice(findDeviceInCache(device.uid));
        }
        loadingFinished = true;
        updateAdapter();
    }

    void connectDevice(final CameraDevice device) {
        if (device == null) {
            return;
        }
        if (device.isNvr) {
            CameraSessionManager.getInstance().addCamera(device.name, device.uid, device.account, device.password, "");
        } else {
            IotcDeviceManager.getInstance().addCamera(device.name, device.uid, device.account, device.password);
        }
    }

    /**
     * Connects the device again; run off the UI thread by the row listeners.
     */
    public void reconnectDevice(CameraDevice device) {
        if (device == null) {
            return;
        }
        device.connecting = true;
        connectDevice(device);
    }

    /**
     * Reads each device's connection state from its session: 2 connected, 0 connecting, 10
     * waiting for the login, 8 wrong password, others offline.
     */
    static void refreshStates() {
        synchronized (cameraList) {
            for (CameraDevice device : cameraList) {
                IotcSession session = device.isNvr ? CameraSessionManager.getInstance().findCamera(device.uid)
                        : IotcDeviceManager.getInstance().findSession(device.uid);
                if (session != null) {
                    applyState(device, session.getStatus());
                }
            }
        }
    }

    static void applyState(CameraDevice device, int status) {
        // mode and connState are the state the doorbell screens read (2 connected, 0 connecting, 12 asleep).
        device.connectState = device.mode = device.connState = status;
        device.online = status == 2;
        device.connecting = status == 0 || status == 10;
        device.offline = !device.online && !device.connecting;
        device.statusText = statusText(WTWAT_UbiaApplication.getApplicationInstance(), device);
    }

    static String statusText(Context context, CameraDevice device) {
        if (device.online) {
            return context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian);
        } else if (device.connecting) {
            return context.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong);
        } else if (device.connectState == 8) {
            return context.getString(R.string.MyCameraFcammaxmaxproStringMix_CuoWuMiMa);
        }
        return context.getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
    }

    public void removeDeviceByUid(String uid) {
        CameraDevice device = findDeviceInCache(uid);
        if (device != null) {
            cameraList.remove(device);
        }
        updateAdapter();
    }

    public void removeCamera(String uid) {
        removeDeviceByUid(uid);
    }

    public void updateDeviceUid(String uid, String newUid) {
        CameraDevice device = findDeviceInCache(uid);
        if (device != null) {
            device.uid = newUid;
        }
        updateAdapter();
    }

    public void updateAdapter() {
        if (adapter == null) {
            return;
        }
        ExecutorHelper.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setDevices(cameraList);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(cameraList.isEmpty() && loadingFinished ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wtwlayout_fragment_devicelist, container, false);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_WoDeSheXiangJi);
        v.findViewById(R.id.left_ll).setOnClickListener(this);
        v.findViewById(R.id.right_image2).setOnClickListener(this);
        v.findViewById(R.id.my_demonstration_point).setOnClickListener(this);
        v.findViewById(R.id.my_haichlogo_point).setOnClickListener(this);
        v.findViewById(R.id.my_album).setOnClickListener(this);
        v.findViewById(R.id.my_appstore).setOnClickListener(this);
        v.findViewById(R.id.my_mine).setOnClickListener(this);
        v.findViewById(R.id.my_device).setSelected(true);
        // The log tab is shown for the same versions as on the other tabs.
        if (DeviceModelGroups.isModelGroupA()) {
            v.findViewById(R.id.my_haichlogo_point).setVisibility(View.VISIBLE);
        }
        listView = (ListView) v.findViewById(R.id.device_lv);
        emptyView = (TextView) v.findViewById(R.id.empty_tv);
        adapter = new DeviceListAdapter(this, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list in front is the one the device layer updates.
        instance = this;
        resumed = true;
        // Loaded on the first show, and again after an add screen has changed the devices (the
        // add screens raise callbacks, the capture and login screens deviceListChanged, the
        // configure and AP screens isCloudSyncing).
        if (!firstLoad || WTWAT_UbiaApplication.deviceListChanged || WTWAT_UbiaApplication.callbacks || WTWAT_UbiaApplication.isCloudSyncing) {
            firstLoad = true;
            WTWAT_UbiaApplication.deviceListChanged = WTWAT_UbiaApplication.callbacks = WTWAT_UbiaApplication.isCloudSyncing = false;
            refreshDevices();
        }
        cleanupHandler.post(stateRefresher);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        cleanupHandler.removeCallbacks(stateRefresher);
    }

    private void switchFragment(Fragment fragment, String tag) {
        if (getActivity() instanceof WTWAT_MainActivity) {
            ((WTWAT_MainActivity) getActivity()).switchContent(fragment, tag);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            if (getActivity() instanceof WTWAT_MainActivity) {
                ((WTWAT_MainActivity) getActivity()).toggle();
            }
        } else if (id == R.id.right_image2) {
            startActivity(new Intent().setClassName(getActivity(), "com.sylato.WTWAT_AddDeviceFirstChooseActivity"));
        } else if (id == R.id.my_demonstration_point) {
            switchFragment(tab("ShowDeviceFragment"), "ShowDevice");
        } else if (id == R.id.my_haichlogo_point) {
            switchFragment(tab("HaichLogDeviceFragment"), "HaichLog");
        } else if (id == R.id.my_album) {
            Fragment albumFragment = tab("AlbumFragment");
            Bundle bundle = new Bundle();
            bundle.putInt("key", -1);
            albumFragment.setArguments(bundle);
            switchFragment(albumFragment, "photo");
        } else if (id == R.id.my_appstore) {
            switchFragment(tab("AppStoreFragment"), "AppStore");
        } else if (id == R.id.my_mine) {
            switchFragment(tab("MineFragment"), "Mine");
        }
    }

    /**
     * A new fragment of the tab with this class name in this package.
     */
    private Fragment tab(String name) {
        return getParentFragmentManager().getFragmentFactory()
                .instantiate(getActivity().getClassLoader(), "com.sylato.fragment." + name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openDevice(getActivity(), (CameraDevice) adapter.getItem(position));
    }

    /**
     * Opens the cached device with this uid, as a tap on its row does.
     */
    public void openDevice(String uid) {
        CameraDevice device = findDeviceInCache(uid);
        if (device != null) {
            openDevice(getActivity() != null ? getActivity() : WTWAT_UbiaApplication.getApplicationInstance(), device);
        }
    }

    /**
     * Opens the screen for the device's kind: NVR live view, doorbell home or camera live view.
     * An offline device is connected again instead.
     */
    static void openDevice(Context context, final CameraDevice device) {
        if (!device.online) {
            MessageUtil.showShortToast(context, R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
            device.retryCount = 0;
            ExecutorHelper.instance.execute(new Runnable() {
                @Override
                public void run() {
                    getInstance().reconnectDevice(device);
                }
            });
            return;
        }
        WTWAT_UbiaApplication.lastDeviceId = device.uid;
        Intent intent = new Intent();
        intent.putExtras(deviceExtras(device));
        if (device.isNvr) {
            intent.setClassName(context, "com.velbevo.WTWAT_LiveViewYLianNvrActivity");
        } else if (device.isDoorbell && (DeviceModelGroups.isModelGrouph1() || DeviceModelGroups.isModelGroupd0()
                || "14".equals(WTWAT_UbiaApplication.versionSuffix))) {
            // The variants whose doorbell screens (alert settings, users) the live doorbell home names.
            intent.setClassName(context, "com.velbevo.WTWAT_DoorBellLiveActivity");
        } else if (device.isDoorbell) {
            intent.setClassName(context, "com.velbevo.WTWAT_VelbevoDoorBellActivity");
        } else {
            intent.setClassName(context, "com.velbevo.WTWAT_LiveViewYLianIPCActivity");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the settings screen of the device.
     */
    void openSettings(CameraDevice device) {
        Intent intent = new Intent();
        intent.putExtras(deviceExtras(device));
        intent.setClassName(getActivity(), device.isNvr ? "com.sylato.WTWAT_NvrSettingActivity"
                : "com.sylato.WTWAT_DeviceIpcSettingActivity");
        startActivity(intent);
    }

    static Bundle deviceExtras(CameraDevice device) {
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", device.uid);
        bundle.putString("dev_uuid", device.uid);
        bundle.putString("dev_nickName", device.name);
        bundle.putString("conn_status", device.statusText);
        bundle.putString("view_acc", device.account);
        bundle.putString("view_pwd", device.password);
        bundle.putInt("camera_channel", device.cameraChannel);
        return bundle;
    }

    /**
     * One row per cached device: name, uid, online state, a settings button and a selection
     * check.
     */
    public static class DeviceListAdapter extends BaseAdapter {
        final DeviceListFragment fragment;
        final Context context;
        private final List<CameraDevice> devices = new ArrayList<CameraDevice>();
        private ListView boundList;

        DeviceListAdapter(DeviceListFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
        }

        void setDevices(List<CameraDevice> list) {
            devices.clear();
            synchronized (list) {
                devices.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_devicelist, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.device_name_tv);
                holder.uidView = (TextView) view.findViewById(R.id.device_uid_tv);
                holder.statusView = (TextView) view.findViewById(R.id.device_status_tv);
                holder.selectView = (ImageView) view.findViewById(R.id.device_select_iv);
                holder.settingView = (TextView) view.findViewById(R.id.device_setting_iv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (parent instanceof ListView) {
                boundList = (ListView) parent;
            }
            holder.position = position;
            final CameraDevice device = devices.get(position);
            bind(device, holder);
            holder.statusView.setOnClickListener(new DeviceClickListener(this, device));
            holder.selectView.setOnClickListener(new DeviceToggleListener(this, device, position, holder));
            holder.settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.openSettings(device);
                }
            });
            return view;
        }

        private void bind(CameraDevice device, ViewHolder holder) {
            holder.nameView.setText(device.name);
            holder.uidView.setText(device.uid);
            holder.statusView.setText(device.statusText != null ? device.statusText : statusText(context, device));
            holder.statusView.setSelected(device.online);
            holder.selectView.setSelected(device.selected);
        }

        /**
         * Rebinds the row only when it still shows this position.
         */
        void bindItemIfVisible(int position, ViewHolder holder) {
            if (holder.position != position || position >= devices.size()) {
                return;
            }
            if (boundList != null && (position < boundList.getFirstVisiblePosition()
                    || position > boundList.getLastVisiblePosition())) {
                return;
            }
            bind(devices.get(position), holder);
        }
    }

    public static class ViewHolder {
        TextView nameView;
        TextView uidView;
        TextView statusView;
        ImageView selectView;
        TextView settingView;
        int position;
    }

    /**
     * The type of the alarm screen's device callback slot.
     */
    public interface DeviceCallback {
    }
}
