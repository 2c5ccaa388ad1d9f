/*
 * Shows one list row per date group of TimedEntry items. setData copies a date-keyed TreeMap into
 * groups, and getCount, getItem and getView all read it by key rank, so row position p is the p-th
 * smallest key. Each row labels its date as today, yesterday or a weekday name, and writes the
 * month and day in Chinese or English. It also shows the group's size and loads a thumbnail from
 * the group's last entry through Glide or Universal Image Loader. The today and yesterday strings
 * are fixed when the adapter is built.
 */
package kankan.wheel.widget.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.AlbumFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil;
import com.dordenex.NVRIPC.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

public class DateImageAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Keys are date strings kept in ascending string order by the TreeMap; the shown code never
	 * sets this to null, since setData ignores null input.
	 */
	private TreeMap<String, ArrayList<TimedEntry>> groups = new TreeMap<String, ArrayList<TimedEntry>>();
	
	private String weekdayNamesCn[] = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private String weekdayNamesEn[] = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	private String monthNamesCn[] = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
	private String monthNamesEn[] = { "Jan. ", "Feb.","Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec." };

	/**
	 * Both are in yyyy-MM-dd form and are set once in the constructor, so an adapter kept past
	 * midnight still labels rows by the old day.
	 */
	private String today;
	private String yesterday;
	private int todayYear, todayMonth, todayDay;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	
	@SuppressLint("SimpleDateFormat")
	public DateImageAdapter(Context context) {
		this.context = context;
        Date date = new Date();
        Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        today = formatter.format(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Subtracting through Calendar crosses month and year edges, so the first of a month
        // yields the last day of the month before.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = formatter.format(cal.getTime());
        todayMonth = DateUtil.getMonth(today);
        todayDay = DateUtil.getDayOfMonth(today);
        todayYear = Integer.parseInt(today.substring(0,4));
		
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.showStubImage(R.drawable.wtwsrcimage_home_pics_defualt)
		.showImageForEmptyUri(R.drawable.wtwsrcimage_home_pics_defualt)
		.showImageOnFail(R.drawable.wtwsrcimage_home_pics_defualt)
		.cacheInMemory()
		.build();
	}
	
	/**
	 * Null is ignored and keeps the current groups; otherwise the map is copied, so later changes
	 * to the caller's map do not change the rows, though the entry lists are shared with it.
	 */
	public void setData(TreeMap<String, ArrayList<TimedEntry>> data){
		if(data!=null){
			groups.clear();
			groups = new TreeMap<String, ArrayList<TimedEntry>>(data);
			this.notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount() {
		if(groups == null)
			return 0;
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		if(groups == null)
			return null;
		// Copies the key set into a list on every call to find the position-th key, so each lookup
		// costs time linear in the number of groups.
		return groups.get(new ArrayList<String>(groups.keySet()).get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate( R.layout.wtwlayout_item_dataimg_live, null, false);
			holder.imageView = ((ImageView) view.findViewById(R.id.image_live_iv));
			holder.yearView = ((TextView) view.findViewById(R.id.tv_img_year));
			holder.weekdayView = (TextView) view.findViewById(R.id.tv_img_weekday);
			holder.countView = (TextView) view.findViewById(R.id.photo_num_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		
		if(groups!=null){
			ArrayList<String> dates = new ArrayList<String>();
			dates.addAll(groups.keySet());
			// Keys must begin with a four-digit year, or parseInt below throws
			// NumberFormatException.
			String date = dates.get(position);
			int year = Integer.parseInt(date.substring(0,4));
			int month = DateUtil.getMonth(date);
			int day = DateUtil.getDayOfMonth(date);
			
			// Matches by exact string equality, so only keys in the same yyyy-MM-dd form as today
			// and yesterday get those labels.
			if(date.equals(today)){
				holder.weekdayView.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_JinTian));
			}else if(date.equals(yesterday)){
				holder.weekdayView.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZuoTian));
			}else{
				int week = DateUtil.getDayOfWeek(date);
				if(WTWAT_UbiaApplication.isChineseLanguage()){
					// The name arrays start at Monday, so a week value of 1 maps to Monday and 7
					// to Sunday.
					holder.weekdayView.setText(weekdayNamesCn[week-1]);
				}else{
					holder.weekdayView.setText(weekdayNamesEn[week-1]);
				}
			}
			
			if(WTWAT_UbiaApplication.isChineseLanguage()){
				holder.yearView.setText(monthNamesCn[month] + day + context.getString(R.string.MyCameraFcammaxmaxproStringMix_Ri));
			}else{
				holder.yearView.setText(monthNamesEn[month] + day);
			}
			
			// Non-empty groups set the thumbnail and count; empty ones show the default image. The last entry of the list
			// supplies the thumbnail, and the count is the size of the whole group.
			ArrayList<TimedEntry> timedEntryList = groups.get(dates.get(position));
			if(timedEntryList.size()>0){
				TimedEntry timedEntry = timedEntryList.get(timedEntryList.size()-1);
				// The selected flag picks the loader: Glide loads extra with a fifth-size
				// thumbnail first, otherwise Universal Image Loader loads name with the shared
				// default-image options.
				if (timedEntry.selected) {
					Glide.with(context).asBitmap().load(timedEntry.extra).thumbnail(0.2f).placeholder(R.drawable.wtwsrcimage_home_pics_defualt).error(R.drawable.wtwsrcimage_home_pics_defualt).into(holder.imageView);
					holder.countView.setText("" + timedEntryList.size());
				} else{
					AppLog.logCaller("imageInfo.uri:"+timedEntry.name);
					imageLoader.displayImage(timedEntry.name, holder.imageView, displayOptions);
					holder.countView.setText("" + timedEntryList.size());
				}
				
			}else{
				// A recycled view may still have a pending load from either loader; cancelling
				// both keeps an earlier row's image from landing on this empty row.
				imageLoader.cancelDisplayTask(holder.imageView);
				Glide.with(context).clear(holder.imageView);
				holder.imageView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
				holder.countView.setText("0");
			}
		}
		
		return view;
	}

	private class ViewHolder {
		TextView yearView;
		TextView weekdayView;
		TextView countView;
		ImageView imageView;
	}
	
	

	/**
	 * Loads a 320x180 mini video thumbnail off the UI thread and sets it on the UI thread;
	 * setTarget must be called before the result arrives, or the bitmap is dropped.
	 */
	public class ThumbnailTask extends AsyncTask<String, Integer, Bitmap>   {
		  
		  private ImageView target;
		
	        @Override  
	        protected Bitmap doInBackground(String... id) {  
	         return AlbumFragment.getVideoThumbnail(id[0],   
	                 320, 180, MediaStore.Images.Thumbnails.MINI_KIND);
	        }  
	  
	        @Override
	        protected void onPostExecute(Bitmap img) {  
	        	if(target != null){
	        		System.out.println("设置图片");
	            	target.setImageBitmap(img);
	        	}
	        }

			public void setTarget(ImageView target) {
				this.target = target;
			}  
	    }  

}
