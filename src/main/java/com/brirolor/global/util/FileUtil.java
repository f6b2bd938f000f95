package com.brirolor.global.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /** Longest side a picture is scaled down to before upload. */
    private static final int SMALL_SIZE = 800;

    /**
     * The app's external cache directory, or its files directory when no external storage is
     * mounted; both lie under the FileProvider's paths.
     */
    public static File getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * Decodes the picture at filePath scaled down to about SMALL_SIZE on its longest side and
     * writes it as JPEG into the cache directory, under "small_" and its own name.
     */
    public static File getSmallBitmap(Context context, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (inSampleSize * 2) >= SMALL_SIZE) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        File file = new File(getCachePath(context), "small_" + new File(filePath).getName());
        if (bitmap == null) {
            return new File(filePath);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return new File(filePath);
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
