package com.example.nxtmal_deliveryboy.Image_Setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ShrinkBitmapConverter {
    Context context;

    public ShrinkBitmapConverter(Context context) {
        this.context = context;
    }

    // Decodes the image behind uri no bigger than width x height: a first pass reads only the
    // size, the second decodes with the smallest power-of-two sample size that fits the bounds.
    public Bitmap shrinkBitmap(Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
        } finally {
            in.close();
        }

        int sampleSize = 1;
        while (bmpFactoryOptions.outWidth / sampleSize > width || bmpFactoryOptions.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
        } finally {
            in.close();
        }
    }
}
