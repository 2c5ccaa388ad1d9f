/*
 * Shows an AlertDialog listing items, each with a title, an optional icon and an integer id, and
 * reports the tapped item's id to a listener. Callers add items through addItem or addTextItem
 * into a single adapter, then call createDialog, which binds that adapter to a new dialog. A tap
 * looks up the item by its position and passes only its id to the listener, if one is set. Cancel
 * and dismiss events of every created dialog come back to this object.
 */
package com.sylato.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

import java.util.ArrayList;

public class ItemPickerDialog
  implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{
  private static final int DEFAULT_HEIGHT_DP = 85;
  private static final int DEFAULT_PADDING_DP = 14;
  private Activity activity;
  private DialogItemAdapter adapter = null;
  private ItemSelectListener itemSelectListener = null;

  /**
   * One adapter is created per picker and reused by every dialog that createDialog builds.
   */
  public ItemPickerDialog(Activity a, int i) {
    this.activity = a;  
    adapter = new DialogItemAdapter(this.activity);
  }

  private void notifyCancelled()
  {
  }

  /**
   * An iconRid of -1 means the item has no icon.
   */
  public void addItem(Resources r, int titleRid, int iconRid, int itemId)
  {
	  adapter.addItem(new DialogItem(r, titleRid, iconRid, itemId));
	  
  }

  public void addTextItem(Resources r, CharSequence title, int iconRid, int itemId) {
    adapter.addItem(new DialogItem(r, title, iconRid, itemId));
  }

  public void clearItems() {
    adapter.clearItems();
  }

  /**
   * Each call builds a fresh dialog over the same adapter, so all dialogs share the items added so
   * far.
   */
  public Dialog createDialog(String title) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle(title);
    builder.setAdapter(this.adapter, new DialogInterface.OnClickListener()
    {
      
      public void onClick(DialogInterface dialog, int which)
      {
        // which is the row position, so the item comes from the adapter's list in the order it was
        // added.
        ItemPickerDialog.DialogItem item = (ItemPickerDialog.DialogItem)adapter.getItem(which);
        if (itemSelectListener != null)
          itemSelectListener.onItemSelected(item.id);
      }
    });
    builder.setInverseBackgroundForced(true);
    Dialog dialog = builder.create();
    // The theme is applied to the dialog's context after the dialog is built.
    dialog.getContext().setTheme(android.R.style.Theme_Holo_Light_Dialog);
    dialog.setOnCancelListener(this);
    dialog.setOnDismissListener(this);
    return dialog;
  }

  public void setItemSelectListener(ItemSelectListener l) {
    this.itemSelectListener = l;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    notifyCancelled();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
  }

  /**
   * Title and icon are resolved from resources when the item is built, once per added item.
   */
  protected class DialogItem
  {
    public final Drawable icon;
    public final int id;
    public final CharSequence title;

    public DialogItem(Resources r, int titleRid, int iconRid, int id)
    {
      this.title = r.getString(titleRid);
      // The -1 sentinel yields a null icon, which getView passes on to clear the row's image.
      if (iconRid != -1)
        this.icon = r.getDrawable(iconRid);
      else {
        this.icon = null;
      }
      this.id = id;
    }

    public DialogItem(Resources r, CharSequence title, int iconRid, int id) {
      this.title = title;
      if (iconRid != -1)
        this.icon = r.getDrawable(iconRid);
      else
        this.icon = null;
      this.id = id;
    }
  }

  protected class DialogItemAdapter extends BaseAdapter
  {
    private Context context = null;
    private ArrayList items = new ArrayList();

    public DialogItemAdapter(Context c) {
      this.context = c;
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP; for example, 14 dp at density 2.0 gives 28 px.
     */
    private float dpToPx(Resources r, int dp)
    {
      return TypedValue.applyDimension(1, dp, r.getDisplayMetrics());
    }

    public void addItem(ItemPickerDialog.DialogItem i) {
      this.items.add(i);
    }

    public void clearItems() {
      this.items.clear();
    }

    public int getCount() {
      return this.items.size();
    }

    public Object getItem(int position) {
      return this.items.get(position);
    }

    /**
     * Returns the caller-chosen id, not the position.
     */
    public long getItemId(int position) {
      return ((ItemPickerDialog.DialogItem)getItem(position)).id;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      ItemPickerDialog.DialogItem i = (ItemPickerDialog.DialogItem)getItem(position);
      ItemPickerDialog.ViewHolder holder;
      View view = convertView;
      // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
      // the tag.
      if (null == view)
      {
    	holder =new ItemPickerDialog.ViewHolder();
        view = LayoutInflater.from(this.context).inflate(R.layout.wtwlayout_item_device_setting, null);
        holder.icon = ((android.widget.ImageView)view.findViewById(R.id.left_img));
        holder.label = ((android.widget.TextView)view.findViewById(R.id.set_tv));
        view.setTag(holder);
      } else {
        holder = (ItemPickerDialog.ViewHolder)convertView.getTag();
      }

      // Both fields are set on every bind so a recycled row never keeps an earlier item's icon or
      // title.
      holder.icon.setImageDrawable(i.icon);
      holder.label.setText(i.title);
      return view;
    }
  }

  public class ViewHolder
  {
    ImageView icon;
    TextView label;

    public ViewHolder()
    {
    }
  }

  /**
   * Receives the id of the tapped item, as given to addItem or addTextItem.
   */
  public static abstract interface ItemSelectListener
  {
    public abstract void onItemSelected(int itemId);
  }
}
