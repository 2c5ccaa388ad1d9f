package com.velbevo;

import com.sylato.bean.ListItem;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

class WTWAT_LiveViewCSeeIPCActivity$StreamRequestTask$Sender$SoundIconUpdater implements Runnable {
    final WTWAT_LiveViewCSeeIPCActivity$StreamRequestTask$Sender sender;

    WTWAT_LiveViewCSeeIPCActivity$StreamRequestTask$Sender$SoundIconUpdater(WTWAT_LiveViewCSeeIPCActivity$StreamRequestTask$Sender sender) {
        this.sender = sender;
    }

    /**
     * Runs on the UI thread and does nothing unless sound is enabled; audio starts before the menu
     * icon changes.
     */
    @Override
    public void run() {
        if (this.sender.loop.activity.soundEnabled) {
            this.sender.loop.activity.startAudio();
            if (DeviceModelGroups.isModelGroupD()) {
                ListItem item;
                // The sound item sits at index 2 when the menu is shifted, else 0; an item that is
                // not editable is left as it is.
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
}
