/*
 * Stand-in for linchaolong's CropImageView (obfuscated names kept): only the two option enums the app reads,
 * b = CropShape and c = Guidelines.
 */
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    public enum b {
        RECTANGLE
    }

    public enum c {
        OFF
    }
}
