// Stand-in for Megvii MegLive's liveness detector (com.megvii.livenessdetection), which no registry
// serves and which only works under a Megvii licence. Like the licence check it always refuses:
// init() is false, so detect() never confirms a live face.
package com.megvii.livenessdetection;

import android.content.Context;

public class Detector {

    public Detector(Context context) {
    }

    /** Prepares the detector; false when it cannot detect. Here it always is false. */
    public boolean init() {
        return false;
    }

    /**
     * Looks at one NV21 camera frame turned by rotation degrees; gives the best face image and
     * Megvii's delta once a live face is confirmed, null until then.
     */
    public Result detect(byte[] nv21, int width, int height, int rotation) {
        return null;
    }

    public void release() {
    }

    public static class Result {
        /** The best face image, JPEG. */
        public final byte[] image;
        /** Megvii's signed record of the detection, checked by its face compare service. */
        public final String delta;

        public Result(byte[] image, String delta) {
            this.image = image;
            this.delta = delta;
        }
    }
}
