/*
 * Holds a fragment activity that sets no layout and only runs the base onCreate.
 */
package com.sylato;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class WTWAT_CameraPhotoListActivity extends FragmentActivity {
    private static final int REQUEST_CODE_PHOTO = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
