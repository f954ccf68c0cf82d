// Stand-in for Huawei scan kit's OnResultCallback (a device SDK, not served): gets the codes a RemoteView finds.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
