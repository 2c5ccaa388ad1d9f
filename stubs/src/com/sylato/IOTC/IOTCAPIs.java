// Stand-in for the P2P SDK's session calls used outside the app's session class; hands on to the UBICAPIs stand-in.
package com.sylato.IOTC;

import com.my.IOTC.UBICAPIs;

public class IOTCAPIs {
    public static int UBIC_Get_SessionID() {
        return UBICAPIs.IOTC_Get_SessionID();
    }

    public static int UBIC_Connect_ByUID_Parallel(String uid, int sid) {
        return UBICAPIs.IOTC_Connect_ByUID_Parallel(uid, sid);
    }

    public static void UBIC_Session_Close(int sid) {
        UBICAPIs.IOTC_Session_Close(sid);
    }
}
