/*
 * Shows a four-box PIN entry with a twelve-key on-screen keypad taken from an inflated layout.
 * setupKeyboard fills keyItems and wires taps: digit keys fill the next empty box and the delete
 * key clears the last filled one. inputIndex marks the last filled box. A watcher on the fourth
 * box assembles password and calls FinishInputListener when that box receives a digit, and reset
 * clears the boxes and index and rebuilds the keypad.
 */
package com.sylato.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordView extends RelativeLayout implements View.OnClickListener {

    /** 键盘的按钮数字范围 */
    private ArrayList<Map<String, String>> keyItems;
    /** 输入密码的4个输入框 */
    private TextView passwordBoxes[];
    /** 键盘 */
    private GridView keyboardGrid;
    /** 密码输入位置 */
    private int inputIndex = -1;
    /** 输入的密码 */
    private String password;
    Context context;
    public PasswordView(Context context) {
        this(context, null);
    }

    /**
     * 设置键盘
     */
    private void setupKeyboard() {
        // Positions 0-8 hold digits 1-9, position 9 an empty placeholder, 10 the digit 0 and 11
        // the delete key X. keyItems must be empty first, or the keypad grows past twelve keys.
        for (int i = 1; i < 13; i++) {
            Map<String, String> item = new HashMap<String, String>();

            if (i < 10) {
                item.put("name", String.valueOf(i));
            } else if (i == 10) {
                item.put("name", "");
            } else if (i == 12) {
                item.put("name", "X");
            } else if (i == 11) {
                item.put("name", String.valueOf(0));
            }
            keyItems.add(item);
        }
        keyboardGrid.setAdapter(keyAdapter);
        keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 9 is ignored and 11 deletes. inputIndex is -1 with no digits and
                // otherwise indexes the last filled box. Delete clears that box and steps back,
                // for example from 1 to 0 after two digits, and does nothing at -1.
                if (position >= 11 || position == 9) {
                    if (position == 11) {
                        if (inputIndex - 1 >= -1) {
                            passwordBoxes[inputIndex--].setText("");
                        }
                    }
                } else {
                    // A digit goes into the next box only while fewer than four are filled, so a
                    // fifth tap is dropped.
                    if (inputIndex >= -1 && inputIndex < 3) {
                        passwordBoxes[++inputIndex].setText(keyItems.get(position)
                                .get("name"));
                    }

                }
            }

        });
    }

    /**
     * Null until the first completed entry or a reset, and empty right after reset.
     */
    public String getStrPassword() {
        return password;
    }

    public void reset() {
        inputIndex = -1;
        // Clearing first stops setupKeyboard from appending a second set of twelve keys. Emptying
        // the fourth box gives the watcher length 0, so no completion fires.
        keyItems.clear();
        for (int i = 0; i < passwordBoxes.length; i++) {
            passwordBoxes[i].setText("");
        }
        password = "";
        setupKeyboard();
    }

    public void setOnFinishInput(final FinishInputListener listener) {
        // Each call adds another watcher, so calling this twice fires both listeners.
        passwordBoxes[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Fires only when the fourth box becomes exactly one character, i.e. when the
                // fourth digit is typed; deleting it does not fire. Example: taps 1, 2, 3, 4
                // produce password "1234".
                if (length == 1) {
                    password = "";
                    for (int i = 0; i < 4; i++) {
                        password += passwordBoxes[i].getText().toString().trim();
                    }
                    listener.onInputComplete();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Inflated without a parent and added at the end as this layout's child.
        View view = inflate(context, R.layout.wtwlayout_activity_privacy_pwd, null);
        keyItems = new ArrayList<Map<String, String>>();
        passwordBoxes = new TextView[4];

        passwordBoxes[0] = (TextView ) view
                .findViewById(R.id.tv_pass1);
        passwordBoxes[1] = (TextView) view
                .findViewById(R.id.tv_pass2);
        passwordBoxes[2] = (TextView) view
                .findViewById(R.id.tv_pass3);
        passwordBoxes[3] = (TextView) view
                .findViewById(R.id.tv_pass4);
        keyboardGrid = (GridView) view.findViewById(R.id.gv_keybord);
        View viewLine=view.findViewById(R.id.view_line);
        viewLine.setVisibility(GONE);
        setupKeyboard();
        addView(view);
    }

    public final class KeyViewHolder {

        public TextView keyText;
        public ImageView delImage;
        public RelativeLayout delLayout ;

    }

    /**
     * Field initialisers run before the constructor body, so the adapter exists when the
     * constructor calls setupKeyboard. context is only used later, when rows are created.
     */
    BaseAdapter keyAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return keyItems.size();
        }

        @Override
        public Object getItem(int position) {
            return keyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            KeyViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.wtwlayout_item_number, null);
                holder = new KeyViewHolder();
                holder.keyText = (TextView) convertView
                        .findViewById(R.id.btn_keys);
                holder.delImage = (ImageView) convertView.findViewById(R.id.del_img) ;
                holder.delLayout = (RelativeLayout) convertView.findViewById(R.id.del_img_ll) ;
                convertView.setTag(holder);
            } else {
                holder = (KeyViewHolder) convertView.getTag();
            }
            holder.keyText.setText(keyItems.get(position).get("name"));
            // Recycled rows keep their previous state, so each branch sets the visibility of both
            // the text and the delete layout. Position 9 is a disabled blank key, and 11 shows the
            // delete layout instead of text.
            if(position == 9){
                holder.keyText.setBackgroundResource(R.drawable.wtwsrcimage_selector_key_del);
                holder.keyText.setEnabled(false);
                holder.delLayout.setVisibility(GONE);
                holder.keyText.setVisibility(VISIBLE);
            }else if(position == 11){
                holder.delLayout.setBackgroundResource(R.drawable.wtwsrcimage_selector_key_del);
                holder.delLayout.setVisibility(VISIBLE);
                holder.keyText.setVisibility(GONE);

            }else {
                holder.delLayout.setVisibility(GONE);
                holder.keyText.setVisibility(VISIBLE);

            }
            return convertView;
        }
    };
    public interface FinishInputListener
    {
        void onInputComplete();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
