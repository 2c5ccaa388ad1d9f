/*
 * Shows the cameras held in DeviceListFragment's static cameraList in two interchangeable lists: a
 * plain ListView with status, thumbnail and a move-up button per row, and a DragSortListView used
 * while sort mode is on. The sort button flips sortMode, swaps which list is visible and calls
 * refreshData, which reloads the shared list from the database and pushes it into both adapters;
 * onResume does the same once the views exist. The move-up button rewrites two database rows,
 * swaps their dbIds and swaps their places in the shared list. Tapping a row opens the device
 * settings screen with that device's fields in a Bundle.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.sylato.base.MainActivityFragment;
import com.sylato.adapter.CameraListAdapter;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WTWAT_DeviceConfigFragment extends MainActivityFragment 
	implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Holds the object handed out by getInstance; being static, it stays set after the first call.
	 */
	public static WTWAT_DeviceConfigFragment instance = null;

	private ImageView backButton;
	private TextView titleView;
	private ImageView addImage;
    private TextView sortButton;

	private ListView listView;
  
    private PhotoDeviceAdapter cameraAdapter;

 	/**
 	 * True while the drag list is shown instead of the plain list; set back to false each time the
 	 * view is created.
 	 */
 	private boolean sortMode;
 	private DragSortListView dragListView;
 	private CameraListAdapter dragAdapter;
 	private DataBaseHelper dbHelper;

	   /**
	    * Called by the drag list when a dragged row is released; from and to are row indices, and
	    * nothing happens when the row is dropped where it started.
	    */
	   private DragSortListView.DropListener dropListener =
	            new DragSortListView.DropListener() {
	                @Override
	                public void drop(int from, int to) {
	                    if (from != to) {
	                        CameraDevice item = (CameraDevice) dragAdapter.getItem(to);
	                        CameraDevice toitem = (CameraDevice) dragAdapter.getItem(from);
	                        
	                        // The device picked up at index from is removed from the drag adapter
	                        // by its uid and re-added at index to.
	                        dragAdapter.removeCamera(toitem.uid);
	                        dragAdapter.addCamera(toitem,to);
	                        
	                        // Keeps devices in the same order as the drag adapter after each drop.
	                        devices.clear();
	                        devices.addAll(dragAdapter.getCameras());

	                    		// Reloads the shared list from the database, then hands the drag
	                    		// adapter its own current list again.
	                    		DeviceListFragment.loadDevicesFromDatabase();
	                    		dragAdapter.setCameras(dragAdapter.getCameras());
	                    }
	                }
	            };
	private DragSortListView.DragScrollProfile scrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float slope, long position) {
            // Above a slope of 0.8 the speed jumps to the row count times 1000, so with 5 rows it
            // is 5000; below that it grows linearly, so a slope of 0.5 gives 5.
            return (slope > 0.8f) ? dragAdapter.getCount() / 0.001f : 10.0f * slope;
        }
    };
	private com.mobeta.android.dslv.DragSortController floatManager;
	private LinearLayout noConnectTips;
	
	/**
     * 获取单例
     */
    public static WTWAT_DeviceConfigFragment getInstance()
    {
    	Log.i("IOTCamera", "====into  eventDeviceFragment camera====");
    	// Created on the first call and reused on every later one, so state such as sortMode
    	// carries over between uses.
    	if (instance == null)
    	{
    		instance = new WTWAT_DeviceConfigFragment();
    	}
    	return instance;
    }
    
    /**
     * 初始化Fragment视图的UI控件及事件
     * @param view Fragment视图
     */
    private void initViews(View view)
    {
    	// initViews runs before the list lookups in onCreateView, and updateEmptyState relies on
    	// noConnectTips having been found here.
    	noConnectTips = (LinearLayout) view.findViewById(R.id.ll_no_connect_tips);
        backButton = (ImageView) view.findViewById(R.id.back);
		titleView = (TextView) view.findViewById(R.id.title);
		addImage = (ImageView) view.findViewById(R.id.right_image2);
		titleView.setText(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiXuanZe));
        backButton.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_top_menu_press);
        backButton.setVisibility(View.VISIBLE);
		addImage.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_connect_add_press);
		
		// The left container and both title-bar controls report to onClick, which tells them apart
		// by view id.
		view.findViewById(R.id.left_ll).setOnClickListener(this);
		addImage.setOnClickListener(this);
		
        sortButton = (TextView) view.findViewById(R.id.right2_tv);
        sortButton.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiXu));  
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setOnClickListener(this);
    }
    
    /**
     * Shows the tips panel in place of the plain list when the shared list is empty; it reads the
     * shared list rather than either adapter.
     */
    private void updateEmptyState() {
    	if(DeviceListFragment.cameraList.size() > 0){
    		noConnectTips.setVisibility(View.GONE);
    		listView.setVisibility(View.VISIBLE);
    	}else{
    		noConnectTips.setVisibility(View.VISIBLE);
    		listView.setVisibility(View.GONE);
    	}
    }
    
	   /**
	    * Drags start only from the view with id drag_handle inside a row, not from the whole row.
	    */
	   public com.mobeta.android.dslv.DragSortController createFloatManager(DragSortListView list) {
           com.mobeta.android.dslv.DragSortController manager = new com.mobeta.android.dslv.DragSortController(list);
           manager.setDragHandleId(R.id.drag_handle);

           return manager;
   }
	  
	   
	   /**
	    * The shared list is reloaded first so both adapters get the same fresh contents;
	    * replaceDevices copies it into the plain adapter's own list.
	    */
	   public void refreshData(){
		   DeviceListFragment.loadDevicesFromDatabase();
	 		dragAdapter.setCameras(DeviceListFragment.cameraList);
    		cameraAdapter.replaceDevices(DeviceListFragment.cameraList);
	   }
    /**
     * 系统返回按键的响应函数
     * @param keyCode 按键码
     * @param event 按键事件对象
     */
	public boolean onBackKey(int keyCode, KeyEvent event) {
		// Only the back key toggles the drawer, but true is returned for every key, so the press
		// is always reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.toggleMainDrawer();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The left container opens or closes the main drawer rather than leaving the screen.
		if (id == R.id.left_ll) {
				super.toggleMainDrawer();
		} else if (id == R.id.right_image2) {
				startActivity(new Intent(getActivity(), WTWAT_AddDeviceFirstChooseActivity.class));
		} else if (id == R.id.right2_tv) {
			    // Each press flips the mode; in both directions the list that becomes visible is
			    // refreshed, and the button label shows the action the next press will take.
			    sortMode = !sortMode;
			    if(sortMode){
			    	  listView.setVisibility(View.GONE);
			    	  dragListView.setVisibility(View.VISIBLE);
                      sortButton.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WanCheng));
                      refreshData();
			    }else{
			    	  listView.setVisibility(View.VISIBLE);
			    	  dragListView.setVisibility(View.GONE);
	                  sortButton.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiXu));  
	                  refreshData();
			    }
		}
	}
	   /**
	    * Kept in step with the drag adapter's order by the drop listener.
	    */
	   private List<CameraDevice> devices = new ArrayList<CameraDevice>();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_CaiDan);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root parameters are not applied from the
		// container.
		View view = View.inflate(this.getActivity(), R.layout.wtwlayout_list, null);
		initViews(view);
		
		listView = (ListView)view.findViewById(R.id.list);
     
		// The plain adapter copies the shared list at this point; later changes reach it only
		// through replaceDevices or the move-up swap.
		cameraAdapter = new PhotoDeviceAdapter(this.getActivity(),DeviceListFragment.cameraList);
		listView.setAdapter(cameraAdapter);
		listView.setOnItemClickListener(this);
		
        // 获取数据库对象
        dbHelper = DataBaseHelper.getInstance(getActivity());
		
		// The drag adapter is built on the same shared list.
		dragAdapter = new CameraListAdapter(this.getActivity(),DeviceListFragment.cameraList);
    
		dragListView = (DragSortListView)view.findViewById(R.id.camera_list_rise);
        dragListView.setAdapter(dragAdapter);

        // Each new view starts in normal mode with the plain list in use.
        sortMode = false;

        dragListView.setDropListener(dropListener);
        dragListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dragListView.setDragScrollProfile(scrollProfile);
        
        // The same controller acts as the float view manager and as the touch listener, so touches
        // on the drag handle are what begin a drag.
        floatManager = createFloatManager(dragListView);

        dragListView.setFloatViewManager(floatManager);

        dragListView.setOnTouchListener(floatManager);

     	// Must come after listView is assigned above, since it sets that view's visibility.
     	updateEmptyState();
 	  
		return view;
	}

    /**
     * Backs the plain list with its own copy of the devices, so adding to or clearing the shared
     * list does not change what it shows until it is refilled.
     */
    private class PhotoDeviceAdapter extends BaseAdapter  {
        private List<CameraDevice> items = new ArrayList<CameraDevice>();
        private Context context;

        private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
        protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        /**
		 * 构造函数
		 *
		 * @param context activity对象
		 * @param listdevs  设备列表
		 */
		public PhotoDeviceAdapter(Context context, List<CameraDevice> listdevs) {
			this.context = context;
		    items.addAll(listdevs);
		   
		    // The default home picture is used as stub, for an empty URI and on load failure.
		    displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.showStubImage(R.drawable.wtwsrcimage_home_pics_defualt)
			.showImageForEmptyUri(R.drawable.wtwsrcimage_home_pics_defualt)
			.showImageOnFail(R.drawable.wtwsrcimage_home_pics_defualt)
			.build();
		}
		
		/**
		 * Replaces the whole copy and redraws the list; the given list itself is not kept.
		 */
		public void replaceDevices(List<CameraDevice> newDevices) {
            items.clear();
            items.addAll(newDevices);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index, so it changes whenever rows are reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final CameraDevice deviceInfo = items.get(position);
            // Views and the up-button listener are set up only when a row view is first inflated;
            // recycled views reuse both.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_photo_device_list_item, null);
                holder.primaryText = (TextView) convertView.findViewById(R.id.cuepointListItemPrimary);
                holder.secondaryText = (TextView) convertView.findViewById(R.id.cuepointListItemSecondary);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.cuepointListItemThumbnail);
                holder.thirdText = (TextView) convertView.findViewById(R.id.cuepointListItemThird);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.camera_status_iv);
                holder.upButton = (ImageView) convertView.findViewById(R.id.cameraup);
                holder.infoButton = (ImageView) convertView.findViewById(R.id.camera_info);
                
                convertView.setTag(holder);
                // The up button is hidden, and its tag holds the row index, which the click
                // listener reads instead of capturing position.
                holder.upButton.setVisibility(View.GONE);
                holder.upButton.setTag(position);
        		AppLog.logVerbose("cameraup","ClickdeviceInfo position ="+position);
                final View deviceInfoButton = holder.upButton;
                if (deviceInfoButton != null) {
                	deviceInfoButton.setOnClickListener(new View.OnClickListener() {
                        
         		        @Override
         		        public void onClick(View v)
         		        {
				         			ImageView imageView = (ImageView)v;
				         			Integer deviceIndex = (Integer)imageView.getTag();
				         			CameraDevice ClickdeviceInfo = null;
				         			ClickdeviceInfo = items.get(deviceIndex);
				
         		        			// The top row has no row above it, so a click on index 0 does
         		        			// nothing.
         		        			if(deviceIndex > 0)
         		        			{
		         		        			CameraDevice UpClickdeviceInfo = null;
		         		        			UpClickdeviceInfo = items.get(deviceIndex-1);
		         		        			AppLog.logVerbose("cameraup","ClickdeviceInfo = "+ClickdeviceInfo.uid+"  clickposition="+deviceIndex+"  UpClickdeviceInfo.DBID="+UpClickdeviceInfo.dbId+"  ClickdeviceInfo.DBID="+ClickdeviceInfo.dbId);
		
		         		        		    ///将position前面的数据库
		         		        			DatabaseManager.getInstance().updateDeviceInfoByDBID(
		         		        					UpClickdeviceInfo.dbId,ClickdeviceInfo.uid,ClickdeviceInfo.name, "","",
		         		        					ClickdeviceInfo.account,ClickdeviceInfo.password, ClickdeviceInfo.eventNotification, ClickdeviceInfo.channel, ClickdeviceInfo.isPublic);
		         		        			
		         		        			DatabaseManager.getInstance().updateDeviceInfoByDBID(
		         		        					ClickdeviceInfo.dbId,UpClickdeviceInfo.uid, UpClickdeviceInfo.name, "", "",
		         		        					UpClickdeviceInfo.account, UpClickdeviceInfo.password, UpClickdeviceInfo.eventNotification, UpClickdeviceInfo.channel, UpClickdeviceInfo.isPublic);
		         		        			//交换dbid
		         		        			long tempdbid = ClickdeviceInfo.dbId;
		         		        			ClickdeviceInfo.dbId = UpClickdeviceInfo.dbId;
		         		        			UpClickdeviceInfo.dbId = tempdbid;
		         		        			//集合交换位置
		         		        			Collections.swap(DeviceListFragment.cameraList, deviceIndex-1, deviceIndex);
		         		        			Collections.swap(items, deviceIndex-1, deviceIndex);
		         		        			cameraAdapter.notifyDataSetChanged();
         		        			}
         		        	
         		        }

                    });
                }
                else
                {
                	AppLog.logVerbose("cameraup","ClickdeviceInfo null ");
                }
            }
            else {
                // A recycled view may now show a different row, so the tag is reset to this
                // position before the listener can read it.
                holder = (ViewHolder)convertView.getTag();
                holder.upButton.setTag(position);
        		AppLog.logVerbose("cameraup","holder null ");
            }
            
            holder.primaryText.setText(deviceInfo.name);
            holder.secondaryText.setText(deviceInfo.subtitle);              
            /* 状态 */
            String tt = deviceInfo.statusText;
            // The first pass picks the icon and label by comparing statusText with the localized
            // online and offline strings; any other text is shown as is with the icon hidden.
            if(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian).equals(tt)){
            	holder.statusIcon.setVisibility(View.VISIBLE);
            	holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            	holder.thirdText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian));
            	holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
            }else if(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian).equals(tt)){
            	   holder.statusIcon.setVisibility(View.VISIBLE);
               	holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_setting_list_offline_icon);
            	holder.thirdText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian));
            }else{
            	holder.statusIcon.setVisibility(View.GONE);
            	holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_setting_list_offline_icon);
            	holder.thirdText.setText(deviceInfo.statusText);
            }
            
            
            // Offline devices and devices without a thumbnail get the default picture.
            if ((deviceInfo.getThumbnail() != null) && deviceInfo.online) {
              
            	holder.thumbnail.setImageBitmap(deviceInfo.getThumbnail());
            }
            else {
            	holder.thumbnail.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
            }
            
            //链接状态
            if(deviceInfo.online){
            	holder.statusIcon.setVisibility(View.VISIBLE);
            	holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            	holder.thirdText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian));
            	holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
            }else{
            	// Codes 8 and 9 get their own labels; for other codes a session drop is shown as
            	// offline and a connection in progress as connecting, and otherwise the statusText
            	// result stays.
            	int sc = deviceInfo.statusCode;
            	if(sc == 8){//8-密码错误
            		
            		holder.statusIcon.setVisibility(View.VISIBLE);
                   	holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                   	holder.thirdText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_CuoWuMiMa));
                   	holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
            		
            	}else if(sc == 9){//人数已满
            		
            		holder.statusIcon.setVisibility(View.VISIBLE);
                   	holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                   	holder.thirdText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_RenShuYiMan));
                   	holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
            		
            	}else{
            		if(deviceInfo.wasOnline&&!deviceInfo.hasSession){
            			
            			holder.statusIcon.setVisibility(View.VISIBLE);
                       	holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                    	holder.thirdText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian));
                    	 holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
                	
            		}else if(deviceInfo.connecting){
            			
            			holder.statusIcon.setVisibility(View.VISIBLE);
                       	holder.statusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                    	holder.thirdText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
                    	 holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
            		}
            	}
           
            }

            return convertView;
        }
        

		class ViewHolder {
			public TextView secondaryText;
	         public TextView primaryText;
	         public TextView thirdText;
	         public ImageView thumbnail;
	         public ImageView upButton;
	         public ImageView infoButton;
	         public ImageView statusIcon;
	     }  
		
    }
    
  
    @Override
	public void onResume() {
		super.onResume();
		
		// cameraAdapter is null until onCreateView has run, so the refresh is skipped if the
		// fragment resumes with no views.
		if(cameraAdapter!=null)
		{
			refreshData();
			cameraAdapter.notifyDataSetChanged();
		}
	}

	/**
     * 列表项点击时的回调函数
     * @param parent 被点击的父视图
     * @param view 被点击的视图
     * @param position 被点击的数据项目的索引
     * @param id 被点击的数据项目的ID
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// position comes from the plain list but indexes the shared list, so a position past its
		// end is ignored.
		if(position >= DeviceListFragment.cameraList.size()){return;}
		CameraDevice cameraDevice = DeviceListFragment.cameraList.get(position);
		
		Bundle bundle = new Bundle();
		// lastPosition is reset to 0 on the device before its settings screen opens.
		cameraDevice.lastPosition = 0;
        bundle.putString("dev_uuid", cameraDevice.uuid);
		bundle.putString("dev_uid", cameraDevice.uid);
		bundle.putString("dev_nickName", cameraDevice.name);
		bundle.putString("view_acc", cameraDevice.account);
		bundle.putString("view_pwd", cameraDevice.password);
		bundle.putInt("camera_channel", cameraDevice.channel);
		bundle.putLong("db_id",cameraDevice.dbId);
		// The boolean is sent as 1 or 0 because it is stored with putInt.
		bundle.putInt("camera_public", cameraDevice.isPublic ? 1 : 0);
	
		Intent intent = new Intent(getActivity(), WTWAT_DeviceSettingActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
		
}
