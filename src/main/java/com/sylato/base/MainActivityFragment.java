/*
 * Fragment base whose helpers forward a title change or a drawer toggle to the host activity,
 * doing nothing when the fragment is detached or hosted by anything other than WTWAT_MainActivity.
 */
package com.sylato.base;

import android.os.Bundle;

import com.sylato.WTWAT_MainActivity;

public class MainActivityFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setActivityTitle(int rid) {
        if(getActivity() == null) {
            return;
        }
        if(getActivity() instanceof WTWAT_MainActivity) {
            ((WTWAT_MainActivity)getActivity()).setTitle(rid);
        }
    }

    public void toggleMainDrawer() {
        if(getActivity() == null) {
            return;
        }
        if(getActivity() instanceof WTWAT_MainActivity) {
            ((WTWAT_MainActivity)getActivity()).toggle();
        }
    }

}
