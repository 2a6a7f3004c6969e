package com.example.nxtmal_deliveryboy.Image_Setting;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageConverter {

    // The picked logo as JPEG bytes in Base64, the form the registration sends as base64Str.
    // A null bitmap (the shrink failed) gives "", which the signup buttons treat as no logo.
    public static String imageToStringConverter(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] imageByte = baos.toByteArray();
        return Base64.encodeToString(imageByte, Base64.NO_WRAP);
    }
}
