// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served here): the crop
// screen, as a small working replacement. It asks for an image (ACTION_GET_CONTENT, image/*),
// crops the picked image to its centre square, writes that as a PNG into the app's cache and
// returns RESULT_OK with the file Uri (CropImage.EXTRA_RESULT_URI); a failure returns
// CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the exception
// (CropImage.EXTRA_RESULT_ERROR); no image picked returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    static final String EXTRA_GUIDELINES = "guidelines";
    /** Request code of the image pick started on create. */
    public static final int PICK_IMAGE_REQUEST_CODE = 6210;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays empty, and EXTRA_GUIDELINES is never read; the library's crop screen
        // instead shows a CropImageView where the user moves and resizes the crop window, with
        // guidelines drawn as the option asks.
        setContentView(new FrameLayout(this));
        setResult(RESULT_CANCELED);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                finishWithError(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || picked == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            Uri cropped = cropCentreSquare(picked);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, cropped));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private Uri cropCentreSquare(Uri source) throws IOException {
        Bitmap bitmap;
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }
        // The centre square is taken without any user input, where the library crops to the window
        // the user set.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap,
                (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!square.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw new IOException("Cannot write " + out);
            }
        } finally {
            stream.close();
        }
        return Uri.fromFile(out);
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        finish();
    }
}
