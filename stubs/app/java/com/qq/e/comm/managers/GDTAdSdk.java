// Stand-in for the Tencent ad SDK (GDTAdSdk): there is no SDK, so start always fails.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    //没有SDK，直接回调失败
    public static void start(OnStartListener listener) {
        listener.onStartFailed(new Exception("stand-in"));
    }
}
