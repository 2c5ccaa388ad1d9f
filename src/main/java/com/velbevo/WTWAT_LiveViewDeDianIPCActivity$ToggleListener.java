package com.velbevo;

import android.view.View;

class WTWAT_LiveViewDeDianIPCActivity$ToggleListener implements View.OnClickListener {
    final WTWAT_LiveViewDeDianIPCActivity activity;

    WTWAT_LiveViewDeDianIPCActivity$ToggleListener(WTWAT_LiveViewDeDianIPCActivity activity) {
        this.activity = activity;
    }

    /**
     * Each click inverts toggleState, then applyToggleState runs with the new value; two clicks
     * restore the original.
     */
    @Override
    public void onClick(View v) {
        this.activity.toggleState = !this.activity.toggleState;
        this.activity.applyToggleState();
    }
}
