package com.selmebex.maker.invoicemaker.invoicegenerator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns pictures into what the database and the preview keep: PNG bytes for the BLOB columns,
 * Base64 text for the signature column, and files for the preview's img tags.
 */
public class BitmapConversions {

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Null when there are no bytes or they are not a picture.
     */
    public static Bitmap getImage(byte[] image) {
        if (image == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static String BitMapToString(Bitmap bitmap) {
        return Base64.encodeToString(getBytes(bitmap), Base64.DEFAULT);
    }

    /**
     * Null for a null, empty or undecodable string, so "" reads as no signature.
     */
    public static Bitmap StringToBitMap(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return getImage(Base64.decode(encoded, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Draws any drawable, a vector one included, into a bitmap of its own size.
     */
    public static Bitmap VectorDrawableToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Uri BitmapToUriLogo(Context context, Bitmap bitmap) {
        return writeToFile(context, bitmap, "logo");
    }

    public static Uri BitmapToUriSignature(Context context, Bitmap bitmap) {
        return writeToFile(context, bitmap, "signature");
    }

    /**
     * Each call writes a new file, so several pictures on one page stay apart. Null if it cannot
     * be written.
     */
    private static Uri writeToFile(Context context, Bitmap bitmap, String prefix) {
        try {
            File file = File.createTempFile(prefix, ".png", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(getBytes(bitmap));
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
