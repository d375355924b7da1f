/*
 * Stand-in for linchaolong's CropImageView: only the two option enums the app reads, CropShape and Guidelines.
 */
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    public enum CropShape {
        RECTANGLE
    }

    public enum Guidelines {
        OFF
    }
}
