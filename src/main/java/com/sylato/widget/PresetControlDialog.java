/*
 * Shows a list of named presets, with a tip in its place when the list is empty, plus an add row
 * for naming a new preset and per-row select and delete actions. The dialog keeps its own copy of
 * the presets, which the caller replaces through setPresets. Adding, selecting and deleting are
 * left to the PresetListener, which receives the typed name or a preset's id. resetAddRow hides
 * the add row and clears its text through a Handler on the main looper.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.ListEntry;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class PresetControlDialog extends Dialog implements View.OnClickListener {
    private ListView presetList;
    private RelativeLayout addRow;
    private EditText nameEdit;
    private TextView addButton;
    private TextView tipText;

    /**
     * Records whether the add row has been revealed, so repeated taps on the add button show it
     * only once; resetAddRow clears it.
     */
    private boolean addRowShown;

    private PresetAdapter adapter;

    /**
     * The adapter reads this list directly, so any change must be followed by
     * notifyDataSetChanged, as setPresets does.
     */
    private List<ListEntry> presets;

    /**
     * Bound to the main looper, so the what==1 message changes views on the UI thread whichever
     * thread resetAddRow is called from.
     */
    Handler handler;

    private PresetListener listener;

    /**
     * Callbacks interface
     */
    public interface PresetListener {
        public void onAdd(String name);
        public void onPresetSelected(int value);
        public void onPresetDelete(int value);
        void onTipClick();
    }

    /**
     * Leaves listener null until setListener is called. Every callback site checks for null, so
     * select, delete, tip and add-name taps do nothing until then.
     */
    public PresetControlDialog(Context context) {
        super(context, R.style.preset_dialog);
        addRowShown = false;
        adapter = new PresetAdapter(getContext());
        presets = new ArrayList<>();

        handler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 is handled: it clears the name field, scrolls to the last preset and
                // hides the add row. These views exist only after onCreate.
                if (msg.what == 1) {
                    nameEdit.setText("");
                    presetList.setSelection(presets.size() - 1);
                    addRow.setVisibility(View.GONE);
                }
            }
        };
    }

    public PresetControlDialog(Context context, PresetListener listener, List<ListEntry> presets) {
        super(context, R.style.preset_dialog);
        this.listener = listener;
        addRowShown = false;
        adapter = new PresetAdapter(getContext());
        this.presets = new ArrayList<>();
        // Copies the entries, so later changes to the caller's list don't reach the dialog; a null
        // list makes addAll throw.
        this.presets.addAll(presets);

        handler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    nameEdit.setText("");
                    presetList.setSelection(PresetControlDialog.this.presets.size() - 1);
                    addRow.setVisibility(View.GONE);
                }
            }
        };
    }

    public void setListener(PresetListener listener) {
        this.listener = listener;
    }

    public void resetAddRow() {
        addRowShown = false;
        handler.sendEmptyMessage(1);
    }

    /**
     * Replaces the contents in place rather than swapping the list, because the adapter and the
     * handler read this.presets. updateEmptyState touches views, so call this only after onCreate.
     */
    public void setPresets(List<ListEntry> newPresets) {
        this.presets.clear();
        this.presets.addAll(newPresets);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_dialog_preset_control_panel);
        // A touch outside does not close the dialog, which leaves the cancel button or the back
        // key.
        this.setCanceledOnTouchOutside(false);
        findViewById(R.id.bn_cancel).setOnClickListener(this);
        findViewById(R.id.bn_add).setOnClickListener(this);
        presetList = (ListView) findViewById(R.id.preset_list);
        tipText = (TextView) findViewById(R.id.preset_info_tip_tv);
        tipText.setOnClickListener(this);
        presetList.setAdapter(adapter);
        addRow = (RelativeLayout) findViewById(R.id.add_row_rl);
        nameEdit = (EditText) findViewById(R.id.et_preset_name);
        addButton = (TextView) findViewById(R.id.add_preset_bt);
        addButton.setOnClickListener(this);

        updateEmptyState();
    }

    /**
     * Exactly one of the list and the tip is visible; an empty list shows the tip.
     */
    private void updateEmptyState() {
        if (presets.size() > 0) {
            presetList.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
        } else {
            presetList.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.bn_cancel) {
            this.dismiss();
        } else if (viewId == R.id.bn_add) {
            // Caps the list at 10 presets. With 10 already present, a long toast is shown and the
            // add row is not opened.
            if (presets.size() >= 10) {
                MessageUtil.showLongToast(getContext(), R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGeShuYiDSX);
                return;
            }

            presetList.setSelection(adapter.getCount() - 1);

            if (!addRowShown) {
                addRowShown = true;
                addRow.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.preset_info_tip_tv) {
            if(listener != null) {
                listener.onTipClick();
            }
        } else {
            // The add-name button acts only when a listener is set. A blank or whitespace-only
            // name shows a toast; any other name is passed to onAdd trimmed. The dialog never adds
            // to its own list here.
            if (viewId == R.id.add_preset_bt && listener != null) {
                String name = nameEdit.getText().toString().trim();
                if (name != null && name.length() > 0) {
                    listener.onAdd(name);
                } else {
                    MessageUtil.showShortToast(getContext(), getContext().getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
                }
            }
        }
    }

    class PresetAdapter extends BaseAdapter {
        private Context context;

        public PresetAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return presets == null ? 0 : presets.size();
        }

        @Override
        public Object getItem(int position) {
            return presets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.wtwlayout_item_preset, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.preset_name_tv);
                holder.deleteText = (TextView) convertView.findViewById(R.id.del_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ListEntry entry = presets.get(position);
            holder.nameText.setText(entry.getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPresetSelected(entry.getId());
                    }
                }
            });

            holder.deleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPresetDelete(entry.getId());
                    }
                }
            });
            return convertView;
        }

        /**
         * Keeps a row's two text views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView nameText;
            TextView deleteText;
        }
    }
}
