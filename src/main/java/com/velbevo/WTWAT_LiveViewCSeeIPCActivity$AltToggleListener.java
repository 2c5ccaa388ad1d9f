package com.velbevo;

import android.view.View;

class WTWAT_LiveViewCSeeIPCActivity$AltToggleListener implements View.OnClickListener {
    final WTWAT_LiveViewCSeeIPCActivity activity;

    WTWAT_LiveViewCSeeIPCActivity$AltToggleListener(WTWAT_LiveViewCSeeIPCActivity activity) {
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
