// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served here): only the
// crop guidelines setting that callers pass to CropImage.activity(); this stand-in draws none.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
