/*
 * Click listener that opens a confirm dialog on the adapter's activity, with its title and text
 * taken from two string resources. It passes a RemoveDeviceCallback built from itself, and on
 * confirm that callback reads the adapter and devices fields held here.
 */
package com.velbevo;

import android.view.View;

import com.sylato.util.DialogHelper;
import com.dordenex.NVRIPC.R;

import java.util.List;

class RemoveDeviceClickListener implements View.OnClickListener {
    final WTWAT_BlueToothMusicActivity.GroupSelectAdapter adapter;
    final List devices;
    RemoveDeviceClickListener(WTWAT_BlueToothMusicActivity.GroupSelectAdapter adapter, List list) {
        this.adapter = adapter;
        devices=list;
    }

    @Override
    public void onClick(View view) {

        DialogHelper.getInstance().showConfirmDialog(adapter.activity,"" + adapter.activity.getText(R.string.MyCameraFcammaxmaxproStringMix_TiShi), "" + adapter.activity.getText(R.string.MyCameraFcammaxmaxproStringMix_YouSheBeiBuZaiXSFJXFS), new RemoveDeviceCallback(this));

    }
}
