package com.sylato.base;

import androidx.fragment.app.Fragment;

import com.sylato.util.ActivityHelper;

/** Base of the app's fragments. */
public class BaseFragment extends Fragment {
    private ActivityHelper helper;

    /** The screen helper (toasts, dialogs, Wi-Fi state), made on first use. */
    public ActivityHelper getDialogHelper() {
        if (helper == null) {
            helper = new ActivityHelper(getActivity());
        }
        return helper;
    }

    public ActivityHelper getToastHelper() {
        return getDialogHelper();
    }
}
