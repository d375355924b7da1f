/*
 * Stand-in for linchaolong's CropImage: only its ActivityBuilder, whose settings (setMultiTouchEnabled,
 * setGuidelines, setCropShape) are taken as given (no crop screen is run).
 */
package com.linchaolong.android.imagepicker.cropper;

public class CropImage {

    public static class ActivityBuilder {

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }
    }
}
