// Stand-in for the WeBank face verification SDK's result listener (com.webank.facelight.listerners,
// names spelled as in the SDK), an outside service that no registry serves.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
