/*
 * Shares a recorded video clip: the path comes from the "filePath" extra or from a video picker,
 * and a non-empty title is required before sharing. On share it builds a TaskQueue.ShareTask from
 * the clip's folder name and file time, queues it and starts ShareTaskService to process it.
 * filePath is the state shared by the picker result, the share check and onCreate.
 */
package com.sylato;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.service.ShareTaskService;
import com.sylato.service.TaskQueue;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.io.File;

public class WTWAT_ShareActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code tying the picker result to the video chosen in onClick.
	 */
	private static final int REQUEST_PICK_FILE = 99;
	private EditText titleEdit;
	private EditText descriptionEdit;
	private Button selectFileButton;
	private TextView fileNameView;
	private Button shareButton;
	
	private String filePath;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_PICK_FILE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				filePath = null;
				// Content URIs are resolved to a file path through the MediaStore DATA column;
				// other URIs use their path directly.
				if (uri != null && "content".equals(uri.getScheme())) {
					Cursor cursor = this.getContentResolver().query(uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
					// A missing cursor, an empty cursor or a null column leaves filePath null.
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								filePath = cursor.getString(0);
							}
						} finally {
							cursor.close();
						}
					}
				} else {
					filePath = uri.getPath();
				}
				AppLog.logWithCaller("filePath", filePath);
				// Only the file name is shown; an unresolved path shows an empty label.
				fileNameView.setText(filePath != null ? new File(filePath).getName() : "");
				
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
        case R.id.btnSelectFile: // 选择文件对话框
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("video/*");
			startActivityForResult(intent, REQUEST_PICK_FILE);
			break;
		case R.id.btnShare:
			// The title is checked first, then the file, so an empty title wins when both are
			// missing.
			if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
				
				getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBiaoTi);
				return;
			}
			if (filePath == null) {
				getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingXianXuanZeLuXiang);
				return;
			}
			// Disabling the button keeps a second tap from queueing the same clip again.
			shareButton.setEnabled(false);
			
			getHelper();
			new ProgressOverlay2(this);
			// The clip lies in its camera's folder (cameraDir + uid + "/"); the share service
			// takes it from the task queue.
			File clip = new File(filePath);
			TaskQueue.ShareTask task = new TaskQueue.ShareTask();
			// The path needs a parent folder: for ".../ABC123/clip.mp4" the uid is "ABC123", and a
			// bare file name has no parent.
			task.deviceUid = clip.getParentFile().getName();
			// Start and end are both the file's last-modified time; File.lastModified() gives 0 if
			// the file does not exist.
			task.startTime = clip.lastModified();
			task.endTime = clip.lastModified();
			TaskQueue.enqueue(task);
			startService(new Intent(this, ShareTaskService.class));
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_share);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_FenXiang);
		
		Intent startIntent = getIntent();
		// With a path passed in, the file picker is hidden and the title defaults to the file
		// name.
		filePath = startIntent.getStringExtra("filePath");
		
		titleEdit = (EditText) findViewById(R.id.edtShareTitle);
		descriptionEdit = (EditText) findViewById(R.id.edtShareDescription);
		selectFileButton = (Button) findViewById(R.id.btnSelectFile);
		selectFileButton.setOnClickListener(this);
		fileNameView = (TextView) findViewById(R.id.tvShareFileName);
		shareButton = (Button) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(this);
		
		if (filePath != null) {
			findViewById(R.id.selectShareFileLayout).setVisibility(View.GONE);
			titleEdit.setText(new File(filePath).getName());
		}
	}
	
}
