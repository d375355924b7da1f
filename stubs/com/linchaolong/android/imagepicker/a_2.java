/*
 * Stand-in for linchaolong's ImagePicker (obfuscated names kept as the app calls them; the library is not
 * served): a(String) = setTitle, a(boolean) = setCropImage, a(Activity, a_3) = startChooser,
 * a(Activity, int, int, Intent) = onActivityResult. Starts the system image chooser (ACTION_GET_CONTENT,
 * image/*) and hands the picked Uri to the callback. Cropping is not done: with cropping on, the callback
 * configures the builder (settings taken as given) and gets the picked Uri back as the cropped one.
 */
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linchaolong.android.imagepicker.cropper.CropImage;

public class a_2 {

    /** CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE of the library. */
    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    private String title;
    private boolean cropImage;
    private a_3 callback;

    /** ImagePicker.Callback: a(Uri) = onPickImage, b(Uri) = onCropImage, a(CropImage.a_2) = cropConfig. */
    public abstract static class a_3 {
        public abstract void a(Uri imageUri);

        public abstract void b(Uri imageUri);

        public abstract void a(CropImage.a_2 builder);
    }

    public void a(String title) {
        this.title = title;
    }

    public void a(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void a(Activity activity, a_3 callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), PICK_IMAGE_REQUEST_CODE);
    }

    public void a(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || callback == null) {
            return;
        }
        Uri uri = data.getData();
        callback.a(uri);
        if (cropImage) {
            callback.a(new CropImage.a_2());
            callback.b(uri);
        }
    }
}
