/*
 * Stand-in for linchaolong's CropImage (obfuscated names kept): only its ActivityBuilder, here a_2, whose
 * settings a(boolean) = setMultiTouchEnabled, a(CropImageView.c) = setGuidelines and
 * a(CropImageView.b) = setCropShape are taken as given (no crop screen is run).
 */
package com.linchaolong.android.imagepicker.cropper;

public class CropImage {

    public static class a_2 {

        public a_2 a(boolean multiTouchEnabled) {
            return this;
        }

        public a_2 a(CropImageView.c guidelines) {
            return this;
        }

        public a_2 a(CropImageView.b cropShape) {
            return this;
        }
    }
}
