/*
 * Loads the picked image from the Intent's data Uri through ImageUtils, passing the screen width,
 * and works on a mutable ARGB copy. Each finger drag draws lines that clear pixels to transparent,
 * so the tile behind shows through. Touches are first mapped from view to bitmap coordinates. The
 * static fields carry the Uri, the erased bitmap and the tile choice to other screens. Done passes
 * the same bitmap object, not a copy.
 */
package com.renretro.autocutpastechangerlvnya.aswini.autobgchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renretro.autocutpastechangerlvnya.aswini.R;

/**
 * The cut step: the picked photo over a tiled background, where a finger drag erases a round
 * brush's path. Done hands the erased bitmap to FeatherActivity.
 */
public class EditEraserActivity extends Activity {
    public static Uri selectedImageUri;
    public static Bitmap bitmapEdited;
    /** 1 to 6: tbg, tbg1 .. tbg5, the same tiles FeatherActivity shows. */
    public static int curBgType = 1;

    private static final int[] TILES = {R.drawable.tbg, R.drawable.tbg1, R.drawable.tbg2,
            R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5};

    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] last = new float[2];
    private ImageView bgImg;
    private DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_eraser);
        selectedImageUri = getIntent().getData();
        metrics = getResources().getDisplayMetrics();
        try {
            bitmap = ImageUtils.getResampleImageBitmap(selectedImageUri, this, metrics.widthPixels)
                    .copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.import_error), Toast.LENGTH_LONG).show();
            finish();
            // On any load failure the screen closes after the toast; the return keeps the rest of
            // onCreate from running without a bitmap.
            return;
        }
        canvas = new Canvas(bitmap);
        // CLEAR makes covered pixels fully transparent whatever the paint colour; round caps keep
        // stroke ends and joins between segments smooth.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);

        bgImg = findViewById(R.id.eraser_bg);
        showBackground();
        final ImageView photo = findViewById(R.id.eraser_img);
        photo.setImageBitmap(bitmap);
        photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // View coordinates to bitmap coordinates through the inverse of the image matrix.
                Matrix toBitmap = new Matrix();
                photo.getImageMatrix().invert(toBitmap);
                float[] point = {event.getX(), event.getY()};
                toBitmap.mapPoints(point);
                // Only moves draw; a down just records its point, so each stroke starts where the
                // finger lands instead of joining the previous stroke.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The 30 dp brush goes through the same inverse matrix, so it keeps its
                    // on-screen width at any image scale: with the image shown at half size, the
                    // width in bitmap pixels doubles.
                    eraser.setStrokeWidth(toBitmap.mapRadius(ImageUtils.dpToPx(EditEraserActivity.this, 30)));
                    canvas.drawLine(last[0], last[1], point[0], point[1], eraser);
                    photo.invalidate();
                }
                last[0] = point[0];
                last[1] = point[1];
                return true;
            }
        });

        findViewById(R.id.btn_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 1 to 6 and back: 3 becomes 4, and 6 becomes 1.
                curBgType = curBgType % 6 + 1;
                showBackground();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapEdited = bitmap;
                startActivity(new Intent(EditEraserActivity.this, FeatherActivity.class));
            }
        });
    }

    private void showBackground() {
        // curBgType is 1-based, hence the minus one; the tiled bitmap is built to the full screen
        // size.
        bgImg.setImageBitmap(ImageUtils.getTiledBitmap(this, TILES[curBgType - 1],
                metrics.widthPixels, metrics.heightPixels));
    }
}
