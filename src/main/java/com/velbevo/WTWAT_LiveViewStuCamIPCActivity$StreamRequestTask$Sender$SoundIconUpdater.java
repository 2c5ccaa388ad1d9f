package com.velbevo;

import com.sylato.bean.ListItem;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

class WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask$Sender$SoundIconUpdater implements Runnable {
    final WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask$Sender sender;

    WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask$Sender$SoundIconUpdater(WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask$Sender sender) {
        this.sender = sender;
    }

    /**
     * Unlike the other live views this never starts audio; it only marks the sound item on, for
     * group D models with sound enabled.
     */
    @Override
    public void run() {
        if (this.sender.loop.activity.soundEnabled && DeviceModelGroups.isModelGroupD()) {
            ListItem item;
            // Index 2 when the menu is shifted, else 0; non-editable items stay unchanged.
            if (this.sender.loop.activity.menuShifted) {
                item = this.sender.loop.activity.menuItems.get(2);
            } else {
                item = this.sender.loop.activity.menuItems.get(0);
            }
            if (item.editable) {
                item.setIndex(R.drawable.wtwsrcimage_keeperlive_homecamera_shengyinon);
                item.checked = true;
                this.sender.loop.activity.menuAdapter.notifyDataSetChanged();
            }
        }
    }
}
