/*
 * Reports whether a device id belongs to a supported model and picks its display name, both by
 * substring tests on the id. isSupportedModel and getCameraName test the same seven codes, so a
 * new model has to be added to both.
 */
package com.sylato.util;

import com.sylato.WTWAT_UbiaApplication;
import com.dordenex.NVRIPC.R;

public class CameraModels {
    public static boolean isSupportedModel(String uuid) {
        boolean supported = false;

        // contains matches anywhere in the id, so a longer code that holds one of these, such as
        // C150, also counts as supported; a null uuid throws.
        if (uuid.contains("SAS1") || //Smart Lock
                uuid.contains("C15") ||
                uuid.contains("C14") ||
                uuid.contains("C13") ||
                uuid.contains("C12") ||
                uuid.contains("C31") ||
                uuid.contains("C32")) {
            supported = true;
        }
        return supported;
    }

    public static String getCameraName(String uuid) {
        // This default is kept when the id matches none of the codes below.
        String name = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi);
        // Build flags are tested before the id and win over it: on either of these builds every
        // device gets the same fixed name.
        if (DeviceModelGroups.isCustomBrandBuild()) {
            name = "Acmecam";
        } else if (DeviceModelGroups.isRd4000Build()) {
            name = "RD4000";
        } else {
            if (uuid.contains("SAS1")) {
                name = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengMenSuo);
            } else if (uuid.contains("C15") || uuid.contains("C14") || uuid.contains("C13") || uuid.contains("C12")) {
                name = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengMenLing);
            } else if (uuid.contains("C31")) {
                name = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi);
            } else if (uuid.contains("C32")) {
                name = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi);
            }
        }
        return name;
    }
}
