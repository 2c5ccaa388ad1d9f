package com.velbevo;

import android.view.View;

class WTWAT_LiveViewStuCamIPCActivity$AltToggleListener implements View.OnClickListener {
    final WTWAT_LiveViewStuCamIPCActivity activity;

    WTWAT_LiveViewStuCamIPCActivity$AltToggleListener(WTWAT_LiveViewStuCamIPCActivity activity) {
        this.activity = activity;
    }

    /**
     * Same flip-then-apply as ToggleListener, so both listeners share one toggleState and each
     * click inverts it.
     */
    @Override
    public void onClick(View v) {
        this.activity.toggleState = !this.activity.toggleState;
        this.activity.applyToggleState();
    }
}
