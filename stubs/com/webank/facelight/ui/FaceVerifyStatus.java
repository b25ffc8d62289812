// Stand-in for the WeBank face verification SDK's FaceVerifyStatus (com.webank.facelight.ui), an
// outside service that no registry serves: only the liveness mode the app picks.
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    public enum Mode {
        REFLECTION
    }
}
