package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

/**
 * Stand-in for the VKontakte SDK 1.x: an image to upload.
 */
public class VKUploadImage {
    public final Bitmap mImageData;
    public final VKImageParameters mParameters;

    public VKUploadImage(Bitmap data, VKImageParameters parameters) {
        mImageData = data;
        mParameters = parameters;
    }
}
