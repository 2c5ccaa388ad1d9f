/*
 * Looks up one scanned device uid on the local network and through an online check, then opens the
 * matching add-device screen. onCreate gives this.handler to a LanSearcher and posts message 1111
 * after one second. The handler treats message 17 as a LAN hit and keeps hits in lanResults
 * without duplicates, and message 1111 runs SearchTask in the background. When SearchTask
 * finishes, or its 10-second timer fires first, startConfigIfFound opens the config screen if the
 * uid was seen on the LAN or reported online; otherwise the offline add screen opens.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.LanSearcher;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.WTWAT_VelbevoDeviceAddWithOfflineActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class WTWAT_VelbevoSearchDeviceInfoActivity extends BaseActivity implements View.OnClickListener {
   private SearchResultHandler handler;
   private LanSearcher lanSearcher;
   /**
    * Written on the main thread by the handler and read from the Timer thread on the timeout path;
    * a copy-on-write list lets those loops iterate a snapshot without
    * ConcurrentModificationException.
    */
   private List<LanSearchResult> lanResults = new CopyOnWriteArrayList<>();
   private RelativeLayout titleFather;
   private View titleLine;
   private ImageView backButton;
   private TextView titleText;
   /**
    * These four intent extras are read in onCreate and forwarded unchanged to every screen this
    * activity opens; -1 and false are the defaults when an extra is absent.
    */
   private String scanResult;
   private int addType;
   private boolean hasAdd;
   private int enterConfigWay;
   /**
    * Result of the last online check, written by SearchTask on its worker thread.
    */
   private boolean deviceOnline;
   private WTWAT_VelbevoSearchDeviceInfoActivity.SearchTask searchTask;
   /**
    * Created in onCreate and onResume before the task can run; stopSearch cancels it and sets it
    * to null, so each search round needs a new one.
    */
   private Timer timer;
   /**
    * Volatile because the TimerTask reads it on the Timer thread; it is true from pause, stop or
    * destroy until an onResume that restarts the search.
    */
   private volatile boolean stopped;
   private boolean childReturned;
   private static final int SEARCH_TIMEOUT_MS = 10000;
   /**
    * Handler what value for a LAN hit, whose obj is a LanSearchResult.
    */
   private static final int MSG_DEVICE_FOUND = 17;
   private static final int SEARCH_DELAY_MS = 2000;

   private class SearchTask extends AsyncTask<Void, Void, Boolean> {
      /**
       * Set at the end of doInBackground; the timeout checks it so that a finished online check is
       * neither cancelled nor overridden.
       */
      private volatile boolean searchDone;

      /**
       * Arms a one-shot 10000 ms task on the shared timer. If the activity is still live and the
       * check has not finished, it cancels the task and decides from LAN hits alone (isOnline
       * false): a LAN match opens the config screen, otherwise the offline add screen opens, both
       * with request 1113. If the activity was destroyed or stopped, it cancels the task and
       * finishes instead.
       */
      private void scheduleTimeout() {
         WTWAT_VelbevoSearchDeviceInfoActivity.this.timer.schedule(new TimerTask() {
            public void run() {
               if (!WTWAT_VelbevoSearchDeviceInfoActivity.this.isDestroyed() && !WTWAT_VelbevoSearchDeviceInfoActivity.this.stopped) {
                  if (!WTWAT_VelbevoSearchDeviceInfoActivity.SearchTask.this.searchDone) {
                     // cancel(true) interrupts the worker thread, and AsyncTask then calls
                     // onCancelled instead of onPostExecute, so only this path picks the next
                     // screen.
                     WTWAT_VelbevoSearchDeviceInfoActivity.SearchTask.this.cancel(true);
                     if (!WTWAT_VelbevoSearchDeviceInfoActivity.this.startConfigIfFound(false)) {
                        Intent intent = new Intent(WTWAT_VelbevoSearchDeviceInfoActivity.this, WTWAT_VelbevoDeviceAddWithOfflineActivity.class);
                        intent.putExtra("ADDTYPE_CONFIG_STR", WTWAT_VelbevoSearchDeviceInfoActivity.this.addType);
                        intent.putExtra("SCANRESULT_STR", WTWAT_VelbevoSearchDeviceInfoActivity.this.scanResult);
                        intent.putExtra("hasAdd", WTWAT_VelbevoSearchDeviceInfoActivity.this.hasAdd);
                        intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", WTWAT_VelbevoSearchDeviceInfoActivity.this.enterConfigWay);
                        WTWAT_VelbevoSearchDeviceInfoActivity.this.startActivityForResult(intent, 1113);
                     }

                     AppLog.logCaller("MyAyncTask cancelSelfWhenTimeOut 查询设备超时");
                  }

               } else {
                  WTWAT_VelbevoSearchDeviceInfoActivity.SearchTask.this.cancel(true);
                  WTWAT_VelbevoSearchDeviceInfoActivity.this.finish();
               }
            }
         }, 10000L);
      }

      /**
       * Runs on the AsyncTask worker thread; the timeout is armed first, so it counts from the
       * start of the blocking online check, whose result is stored and returned.
       */
      protected Boolean doInBackground(Void... args) {
         AppLog.logCaller("MyAyncTask doInBackground 查询设备 ");
         this.scheduleTimeout();
         WTWAT_VelbevoSearchDeviceInfoActivity.this.deviceOnline = DeviceChecker.isDeviceOnline(WTWAT_VelbevoSearchDeviceInfoActivity.this.scanResult);
         // Set before returning, so a timeout that fires afterwards does nothing and leaves the
         // choice to onPostExecute.
         this.searchDone = true;
         return WTWAT_VelbevoSearchDeviceInfoActivity.this.deviceOnline;
      }

      /**
       * Runs on the main thread with the online result. startConfigIfFound is called before the
       * liveness check, so a LAN hit or online result opens the config screen in any state; the
       * check only chooses between the offline screen and finishing. Example: an offline uid that
       * was seen on the LAN gives foundInLan true, and no offline screen opens.
       */
      protected void onPostExecute(Boolean result) {
         super.onPostExecute(result);
         AppLog.logCaller("MyAyncTask onPostExecute  ");
         boolean foundInLan = WTWAT_VelbevoSearchDeviceInfoActivity.this.startConfigIfFound(result);
         if (!WTWAT_VelbevoSearchDeviceInfoActivity.this.isDestroyed() && !WTWAT_VelbevoSearchDeviceInfoActivity.this.stopped) {
            if (!foundInLan) {
               Intent intent = new Intent(WTWAT_VelbevoSearchDeviceInfoActivity.this, WTWAT_VelbevoDeviceAddWithOfflineActivity.class);
               intent.putExtra("ADDTYPE_CONFIG_STR", WTWAT_VelbevoSearchDeviceInfoActivity.this.addType);
               intent.putExtra("SCANRESULT_STR", WTWAT_VelbevoSearchDeviceInfoActivity.this.scanResult);
               intent.putExtra("hasAdd", WTWAT_VelbevoSearchDeviceInfoActivity.this.hasAdd);
               intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", WTWAT_VelbevoSearchDeviceInfoActivity.this.enterConfigWay);
               WTWAT_VelbevoSearchDeviceInfoActivity.this.startActivityForResult(intent, 1113);
            }

         } else {
            this.cancel(true);
            WTWAT_VelbevoSearchDeviceInfoActivity.this.finish();
         }
      }

   }

   /**
    * Teardown shared by pause, stop, destroy and a forwarded result; a second call does nothing.
    * Cancelling the timer also drops a pending timeout. A task that has already finished stays
    * referenced, and an unfinished one is cancelled and dropped.
    */
   private void stopSearch() {
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }

      if (this.searchTask != null && this.searchTask.getStatus() != AsyncTask.Status.FINISHED) {
         this.searchTask.cancel(true);
         this.searchTask = null;
      }

   }

   /**
    * Checks the static DeviceListFragment.connectedDevices list, not the database, for a uid equal
    * to the given one ignoring case; the handler writes a history row only when this returns
    * false.
    */
   private boolean isInSearchHistory(String uid) {
      for(int j = 0; j < DeviceListFragment.connectedDevices.size(); ++j) {
         if (DeviceListFragment.connectedDevices.get(j).uid.equalsIgnoreCase(uid)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Called from the main thread and from the Timer thread. It scans every LAN hit, even after a
    * match. When scanResult matches one ignoring case, or isOnline is true, it starts the config
    * screen with request 1113 and returns true; otherwise it returns false and starts nothing.
    * Example: scanResult "ab12" matches a hit with uid "AB12"; with no hit and isOnline false it
    * returns false, and the caller opens the offline screen.
    */
   public boolean startConfigIfFound(boolean isOnline) {
      boolean findInLan = false;

      for (LanSearchResult lanSearchResult : this.lanResults) {
         if (lanSearchResult.uid.equalsIgnoreCase(this.scanResult)) {
            findInLan = true;
         }
      }

      if (findInLan || isOnline) {
         Intent intent = new Intent(this, WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
         intent.putExtra("ADDTYPE_CONFIG_STR", this.addType);
         intent.putExtra("SCANRESULT_STR", this.scanResult);
         intent.putExtra("hasAdd", this.hasAdd);
         intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", this.enterConfigWay);
         this.startActivityForResult(intent, 1113);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Case-insensitive uid lookup that the handler uses to keep lanResults free of duplicates.
    */
   boolean isInLanResults(String uid) {
      for (LanSearchResult lanSearchResult : this.lanResults) {
         if (lanSearchResult.uid.equalsIgnoreCase(uid)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Must run after setContentView; the title bar is recoloured only outside model group D, and
    * the left_ll area works as the back control handled in onClick.
    */
   public void initViews() {
      this.titleFather = (RelativeLayout)this.findViewById(R.id.title_father);
      if (!DeviceModelGroups.isModelGroupD()) {
         this.titleFather.setBackgroundColor(this.getResources().getColor(R.color.ap_titile_color));
      }

      this.titleLine = this.findViewById(R.id.title_line);
      this.titleLine.setVisibility(View.GONE);
      this.backButton = (ImageView)this.findViewById(R.id.back);
      this.titleText = (TextView)this.findViewById(R.id.title);
      this.titleText.setText(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheBei));
      this.backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
      this.backButton.setVisibility(View.VISIBLE);
      this.findViewById(R.id.left_ll).setOnClickListener(this);
   }

   /**
    * Each call replaces lanSearcher with a new instance that reports to this.handler, so the
    * handler must already exist; onPause and onDestroy close the searcher.
    */
   public void startLanSearch() {
      this.lanSearcher = new LanSearcher(24220);
      this.lanSearcher.startSearchWithHandler(this.handler, this);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A screen that the search opened has returned, so onResume does not search again.
      this.childReturned = true;
      // Only a 1114 result for request 1113 is passed to the caller, with its data, and then this
      // screen closes; any other result leaves it open and starts no new search.
      if (requestCode == 1113 && resultCode == 1114) {
         this.setResult(resultCode, data);
         this.stopSearch();
         this.finish();
      }

   }

   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.left_ll) {
         this.finish();
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.wtwlayout_velbevo_search_device_info_acitvity);
      this.addType = this.getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
      this.scanResult = this.getIntent().getStringExtra("SCANRESULT_STR");
      this.hasAdd = this.getIntent().getBooleanExtra("hasAdd", false);
      this.enterConfigWay = this.getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
      // The handler is created before startLanSearch, which needs it to report hits.
      this.handler = new WTWAT_VelbevoSearchDeviceInfoActivity.SearchResultHandler();
      this.startLanSearch();
      this.initViews();
      // Message 1111 runs searchTask one second later. The timer and the task below exist before
      // it can be delivered, because the main thread handles the message only after onCreate
      // returns.
      this.handler.sendEmptyMessageDelayed(1111, 1000L);
      this.timer = new Timer();
      this.searchTask = new WTWAT_VelbevoSearchDeviceInfoActivity.SearchTask();
      this.stopped = false;
   }

   protected void onDestroy() {
      super.onDestroy();
      // Removing a pending 1111 stops a queued execute from starting the task after teardown.
      this.handler.removeMessages(1111);
      this.lanSearcher.close();
      this.stopped = true;
      this.stopSearch();
   }

   /**
    * Same teardown as onDestroy; closing the searcher here is what lets onResume start a fresh
    * one.
    */
   protected void onPause() {
      super.onPause();
      this.handler.removeMessages(1111);
      this.lanSearcher.close();
      this.stopped = true;
      this.stopSearch();
   }

   /**
    * Starts a full new round (searcher, timer, task, and 1111 after one second) only if the search
    * was stopped and no child screen has returned. The first onResume after onCreate sees stopped
    * false and does nothing.
    */
   protected void onResume() {
      super.onResume();
      if (this.stopped && !this.childReturned) {
         this.stopped = false;
         this.startLanSearch();
         this.timer = new Timer();
         this.searchTask = new WTWAT_VelbevoSearchDeviceInfoActivity.SearchTask();
         this.handler.sendEmptyMessageDelayed(1111, 1000L);
      }
   }

   /**
    * Marks the search stopped and cancels the timer and task, but leaves the searcher and pending
    * messages to onPause and onDestroy.
    */
   protected void onStop() {
      super.onStop();
      this.stopped = true;
      this.stopSearch();
   }

   /**
    * Runs on the main thread: message 17 carries a LAN hit, and 1111 executes the current
    * searchTask. An AsyncTask can be executed only once, so each 1111 needs the fresh task that
    * onCreate or onResume creates.
    */
   class SearchResultHandler extends Handler {
      public void handleMessage(Message msg) {
         switch(msg.what) {
         case MSG_DEVICE_FOUND:
            Object obj = msg.obj;
            if (obj != null) {
               LanSearchResult mLanSearchResult = (LanSearchResult)obj;
               AppLog.logWithCaller("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.uid + "==============");
               mLanSearchResult.enabled = DeviceListFragment.isUidInList(mLanSearchResult.uid);
               mLanSearchResult.supportsTls = mLanSearchResult.getCapSound() == 1;
               // Hits are dropped if their uid is already stored, ignoring case. A history row
               // with arguments 3, 0 and 0 is written only for uids that are not among the
               // connected devices.
               if (!WTWAT_VelbevoSearchDeviceInfoActivity.this.isInLanResults(mLanSearchResult.uid)) {
                  WTWAT_VelbevoSearchDeviceInfoActivity.this.lanResults.add(mLanSearchResult);
               }

               if (!WTWAT_VelbevoSearchDeviceInfoActivity.this.isInSearchHistory(mLanSearchResult.uid)) {
                  DatabaseManager.getInstance().addSearchHistory(mLanSearchResult.uid, 3, 0L, 0L);
               }
            }
            // falls through to the common handling below
         default:
            // A message 17 also reaches this point through the fall-through, but only 1111 starts
            // the task.
            if (msg.what == 1111) {
               WTWAT_VelbevoSearchDeviceInfoActivity.this.searchTask.execute(new Void[0]);
            }

            super.handleMessage(msg);
         }
      }
   }
}
