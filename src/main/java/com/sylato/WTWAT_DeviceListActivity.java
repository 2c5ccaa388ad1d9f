/*
 * Lists devices found by a search and lets the user pick one to add. onCreate reads searchType
 * from the launching intent, LAN by default, sets the title and starts the matching search. The
 * LAN search runs as an AsyncTask whose onPostExecute refills the results list that
 * SearchResultAdapter displays. Picking a row opens the add-device screen for that result, and a
 * successful add is passed back to this activity's caller before the activity closes.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Credential;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Values accepted in the searchType intent extra.
     */
    public static final int SEARCH_TYPE_LAN = 0;
    public static final int SEARCH_TYPE_BLUETOOTH = 1;

    private static final int REQUEST_CODE_SCAN = 101;
    private static final int REQUEST_ADD_DEVICE = 201;

    private ListView listView;
    private SearchResultAdapter adapter;
    private int searchType;
    private TextView emptyView;

    /**
     * Shared with SearchResultAdapter, which holds this same list, so clearing and refilling it
     * here followed by notifyDataSetChanged redraws the list.
     */
    private List<Credential> results = new ArrayList<Credential>();

    private void searchBluetooth() {
    }

    /**
     * Hides the empty message before choosing the search that matches searchType.
     */
    private void startSearch() {
    	emptyView.setVisibility(View.GONE);
        if (searchType == SEARCH_TYPE_LAN) {
            searchLan();
        } else if (searchType == SEARCH_TYPE_BLUETOOTH) {
            searchBluetooth();
        }
    }

    private void searchLan() {
        // onPreExecute shows a loading overlay on the main thread, and onPostExecute hides it and
        // fills results there.
        AsyncTask<Void, Void, st_LanSearchInfo[]> task = new AsyncTask<Void, Void, st_LanSearchInfo[]>() {
            private ProgressOverlay2 progress;

            @Override
            protected st_LanSearchInfo[] doInBackground(Void... voids) {
            	return null;
            }

            @Override
            protected void onPostExecute(st_LanSearchInfo[] lanSearchInfos) {
                progress.hideLoading();
                results.clear();
                // A null result counts as nothing found: the list is emptied and the empty message
                // is shown.
                if (lanSearchInfos == null) {
                      emptyView.setVisibility(View.VISIBLE);
                	adapter.notifyDataSetChanged();
                    return;
                }
                emptyView.setVisibility(View.GONE);
                for (st_LanSearchInfo info : lanSearchInfos) {
                    // Each entry becomes a Credential built from info.b and info.a converted to
                    // strings and trimmed, plus info.c.
                    Credential result = new Credential(new String(info.b).trim(),
                            new String(info.a).trim(), info.c);
                    results.add(result);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute() {
                progress = new ProgressOverlay2(WTWAT_DeviceListActivity.this);
                progress.showLoading();
            }
        };
        // Runs on the thread pool executor rather than the default serial one, so it does not wait
        // behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add from the screen opened by onItemClick is forwarded; this activity
        // then closes, so its caller receives the same data.
        if (requestCode == REQUEST_ADD_DEVICE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_device_list);
        listView = (ListView) findViewById(R.id.list);
        adapter = new SearchResultAdapter(this, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty);
        // Any value other than the two search types sets no title and starts no search.
        searchType = getIntent().getIntExtra("searchType",SEARCH_TYPE_LAN);
        if (searchType == SEARCH_TYPE_LAN) {
            setTitle(R.string.MyCameraFcammaxmaxproStringMix_JuYuWangTianJia);
            searchLan();
        } else if (searchType == SEARCH_TYPE_BLUETOOTH) {
        	setTitle(R.string.MyCameraFcammaxmaxproStringMix_LanYaTianJia);
            searchBluetooth();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Credential result = results.get(position);
        Intent intent = new Intent(this, WTWAT_AddDeviceActivity.class);
        // Credential is passed as an intent extra, so it must be Serializable or Parcelable.
        intent.putExtra("searchResult", result);
        startActivityForResult(intent, REQUEST_ADD_DEVICE);
    }

    public class SearchResultAdapter extends BaseAdapter {
        private List<Credential> devices;
        private Context context;

        public SearchResultAdapter(Context context, List<Credential> devices) {
            this.context = context;
            // Keeps the caller's list rather than copying it, so the adapter always shows the
            // activity's current results.
            this.devices = devices;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.wtwlayout_device_list_item,null);
            }
            // The Credential's username goes into the deviceUid view and its password into the
            // deviceIp view.
            Credential result = devices.get(position);
            TextView username = (TextView) view.findViewById(R.id.deviceUid);
            TextView password = (TextView) view.findViewById(R.id.deviceIp);
            username.setText(result.username);
            password.setText(result.password);
            return view;
        }
    }

}
