package com.velbevo;

import android.view.View;

class WTWAT_LiveViewDeDianIPCActivity$AltToggleListener implements View.OnClickListener {
    final WTWAT_LiveViewDeDianIPCActivity activity;

    WTWAT_LiveViewDeDianIPCActivity$AltToggleListener(WTWAT_LiveViewDeDianIPCActivity activity) {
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
