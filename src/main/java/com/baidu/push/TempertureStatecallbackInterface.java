package com.baidu.push;

/**
 * Listener relayed by TempertureStateCallback_Manager.
 */
public interface TempertureStatecallbackInterface {
    void TP_param_MiniTemp_Sensitivity(String uid, int isEnable, int sensitivity);

    void TP_param_setStatecallback(String uid, int result);

    void TP_param_switchStatecallback(String uid, int result, int temp_enable, int temp_value, int temp_time, int huma_enable, int huma_value, int huma_time);

    void TP_param_switchStatecallback(String uid, int result, int temp_enable, int temp_value, int temp_time, int temp_span, int temp_times, int huma_enable, int huma_value, int huma_time);
}
