/*
 * Form for adding or editing a lock entry that belongs to one camera. onCreate reads the entry
 * being edited (null means add mode) and the camera, then loads the camera's stored list, starting
 * empty when nothing is stored. The add button checks the fields and names, then shows a
 * confirmation popup. Only the popup's confirm button saves: it drops the edited entry, appends
 * the new one, writes the list back, returns result 9 and closes. The name and password fields
 * carry the typed values from the first click to the second.
 */
package com.sylato;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.FingerLockInfo;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectFileStore;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_AddFingerLockActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEdit;
	private EditText pwdEdit;
	private EditText usernameEdit;
	private EditText phoneEdit;
	private TextView titleText;
	private TextView addButton;
	private PopupWindow popupWindow;

	private ImageView backButton;
	/**
	 * Filled from the trimmed inputs on the add click, then read when the popup confirm is
	 * pressed.
	 */
	private String lockName = "";
	private String lockUsername = "";
	private String lockPhone = "";
	private String lockPassword = "";
	/**
	 * Null in add mode. When set, the title and button read "update" and the entry is replaced on
	 * save.
	 */
	private FingerLockInfo lockBean;
	private List<FingerLockInfo> lockList;
	/**
	 * Key under which ObjectFileStore reads and writes this camera's lock list.
	 */
	private CameraDevice deviceInfo;
	private LinearLayout rootLayout;

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		if (lockBean != null)
			titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_GengXinZhiNengSuo));
		else
			titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaZhiNengSuo));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		rootLayout = (LinearLayout) findViewById(R.id.root_ll2);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.finger_lock_name_et);
		pwdEdit = (EditText) findViewById(R.id.finger_lock_pwd_et);
		addButton = (TextView) findViewById(R.id.add_finger_lock_bt);
		usernameEdit = (EditText) findViewById(R.id.finger_lock_username_et);
		phoneEdit = (EditText) findViewById(R.id.finger_lock_phone_et);
		addButton.setOnClickListener(this);
		if (lockBean != null)
			addButton.setText(R.string.MyCameraFcammaxmaxproStringMix_GengXin);
	}

	/**
	 * Stops with a toast if any stored entry, other than the one being edited, has a getUserName()
	 * equal to the given value. Otherwise it
	 * only shows the popup, and saving happens when the popup button is pressed.
	 */
	public void checkNameAndAdd(String username) {
		for (FingerLockInfo bean : lockList) {
			// Editing keeps the entry's own name allowed. For example, while editing "Door",
			// typing "Door" matches the stored "Door" but also equals lockBean's name, so no toast
			// appears.
			if (username.equals(bean.getUserName())
					&& (lockBean == null || !username.equals(lockBean.getUserName()))) {
				MessageUtil.showToast(this,R.string.MyCameraFcammaxmaxproStringMix_NiYiTianJiaGaiSuoMC, 0);
				return;
			}
		}
		showSuccessPopup();
	}

	public void showSuccessPopup() {
		// The popup fills the whole screen, and its own control row is hidden so only the message
		// and one button are shown.
		View popupView = getLayoutInflater().inflate(R.layout.wtwlayout_dialog_system_private, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		RelativeLayout controlLayout= (RelativeLayout) popupView
				.findViewById(R.id.control_rel);
		TextView importantText = (TextView) popupView
				.findViewById(R.id.private_important_tv);
		TextView contentText = (TextView) popupView
				.findViewById(R.id.content_tv);
		TextView selectText = (TextView) popupView
				.findViewById(R.id.priavte_set_tv);
		importantText.setText(R.string.MyCameraFcammaxmaxproStringMix_TiShi);
		if (lockBean != null)
			contentText.setText(R.string.MyCameraFcammaxmaxproStringMix_GengXinChengGong);
		else
			contentText.setText(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
		selectText.setVisibility(View.VISIBLE);
		selectText.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
		controlLayout.setVisibility(View.GONE);
		// The popup button has id priavte_set_tv, so its click lands in this activity's onClick,
		// which does the saving.
		selectText.setOnClickListener(this);
		// Tapping the background area only closes the popup, and nothing is saved.
		popupView.findViewById(R.id.tran).setOnClickListener(
                new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.add_finger_lock_bt) {
			lockName = nameEdit.getText().toString().trim();
			lockPassword = pwdEdit.getText().toString().trim();
			lockUsername = usernameEdit.getText().toString().trim();
			lockPhone = phoneEdit.getText().toString().trim();
			if (StringUtils.isEmpty(lockName)) {
				MessageUtil.showToast(this,R.string.MyCameraFcammaxmaxproStringMix_QingShuRuSuoMingCheng, 0);
				return;
			}
			// The length is checked after trimming. For example, "1234567 " becomes 7 characters
			// and is rejected.
			if (StringUtils.isEmpty(lockPassword) || (lockPassword.length() < 8)) {
				MessageUtil.showToast(this,R.string.MyCameraFcammaxmaxproStringMix_QingShuRu8WeiMiY, 0);
				return;
			}
			checkNameAndAdd(lockName);
		} else if (id == R.id.priavte_set_tv) {
			if (popupWindow != null)
				popupWindow.dismiss();
			// The new entry is built from the password and name saved by the add click.
			FingerLockInfo fl = new FingerLockInfo(lockPassword, lockName);
			if (lockBean != null) {
				// In edit mode, entries whose user name equals the edited entry's are removed
				// first, so the new one takes their place.
				for (int i = 0; i < lockList.size(); i++) {
					if (lockList.get(i).getUserName()
							.equals(lockBean.getUserName())) {
						lockList.remove(lockList.get(i));
					}
				}
			}
			lockList.add(fl);
			// The whole list is written back under this camera. The caller is told by result 9.
			ObjectFileStore.writeCachedObjectT(lockList, deviceInfo);
			setResult(9);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_add_finger_lock);
		lockBean = (FingerLockInfo) getIntent().getSerializableExtra(
				"FingerLockBean");
		deviceInfo = (CameraDevice) getIntent().getSerializableExtra(
				"deviceInfo");
		// Unchecked cast of whatever is stored for this camera. A null result is replaced by an
		// empty list so the loops above always have a list.
		lockList = (List<FingerLockInfo>) ObjectFileStore
				.readCachedObjectT(deviceInfo);
		if (lockList == null)
			lockList = new ArrayList<FingerLockInfo>();
		initViews();
	}
}
