/*
 * Stand-in for linchaolong's ImagePicker (the library is not served): startChooser starts the system image
 * chooser (ACTION_GET_CONTENT, image/*) and onActivityResult hands the picked Uri to the callback. Cropping
 * is not done: with cropping on, the callback configures the builder (settings taken as given) and gets the
 * picked Uri back as the cropped one.
 */
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linchaolong.android.imagepicker.cropper.CropImage;

public class ImagePicker {

    /** CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE of the library. */
    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    private String title;
    private boolean cropImage;
    private Callback callback;

    public abstract static class Callback {
        public abstract void onPickImage(Uri imageUri);

        public abstract void onCropImage(Uri imageUri);

        public abstract void cropConfig(CropImage.ActivityBuilder builder);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), PICK_IMAGE_REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || callback == null) {
            return;
        }
        Uri uri = data.getData();
        callback.onPickImage(uri);
        if (cropImage) {
            callback.cropConfig(new CropImage.ActivityBuilder());
            callback.onCropImage(uri);
        }
    }
}
