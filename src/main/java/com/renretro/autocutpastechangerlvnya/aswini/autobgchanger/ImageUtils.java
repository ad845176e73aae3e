package com.renretro.autocutpastechangerlvnya.aswini.autobgchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for the cut screens: decoding a picked image at a given size, tiling a
 * background and masking a photo with a cut-out.
 */
public class ImageUtils {

    /**
     * Decodes the image, sampled down by powers of two while it stays at least size, then scales
     * it so its longer side is size.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int size) throws IOException {
        BitmapFactory.Options dims = getBitmapDims(uri, context);
        int longer = Math.max(dims.outWidth, dims.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
        in.close();
        float scale = (float) size / Math.max(decoded.getWidth(), decoded.getHeight());
        return Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * scale),
                Math.round(decoded.getHeight() * scale), true);
    }

    /** Reads only the image's bounds into outWidth and outHeight. */
    public static BitmapFactory.Options getBitmapDims(Uri uri, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        return options;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A w x h bitmap filled with the drawable repeated from the top-left corner. */
    public static Bitmap getTiledBitmap(Context context, int resId, int w, int h) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, w, h, paint);
        return bitmap;
    }

    /** The original's pixels kept by the mask's alpha; both must be the same size. */
    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) {
        Bitmap bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(original, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return bitmap;
    }
}
