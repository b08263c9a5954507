// Stand-in for the Tencent ad SDK (banner listener).
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError e);

    void onADReceive();

    void onADClosed();
}
