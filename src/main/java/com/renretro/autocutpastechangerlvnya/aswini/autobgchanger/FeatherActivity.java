/*
 * Shows the cut-out photo from EditEraserActivity over a tiled backdrop, lets the user feather its
 * edges with a seek bar and saves the result in one of three ways. Static fields carry the working
 * bitmaps: bitmap is the current cut-out, bitmapBlurd is a snapshot of the on-screen view, and
 * orgBit is the resampled source photo that supplies pixels for the feathering pass. The save
 * dialog either writes the snapshot straight to a PNG, or captures a logo strip and opens a second
 * dialog that picks a resolution. In that second path, saveBitmap runs on a worker thread and
 * calls savePNGImage or saveJPGImage, which re-mask the full source photo at the chosen size. Each
 * of those calls itself again at 90 % of the size until saveDone or normalOptionEnabled stops it.
 */
package com.renretro.autocutpastechangerlvnya.aswini.autobgchanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.autocutpastechangerlvnya.aswini.Glob;
import com.renretro.autocutpastechangerlvnya.aswini.MyClassUtils;
import com.renretro.autocutpastechangerlvnya.aswini.R;
import com.renretro.autocutpastechangerlvnya.aswini.ShareActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FeatherActivity extends Activity implements View.OnClickListener {
    /**
     * Source photo resampled to the edited bitmap's width in onCreate; processBlurEffect rescales
     * it to the cut-out's size and uses it as the pixel source for the feathered edge, and
     * onDestroy recycles it.
     */
    private Bitmap  orgBit;
    private RelativeLayout main_rel;
    private ImageView tbg_img,main_img;
    private SeekBar seekBar;

    /**
     * gotoShare picks between a toast and opening AddBackgroundAct after a resolution save; inPNG
     * picks the file type and save method, and stays false once the JPG path has been taken.
     */
    private boolean gotoShare = true,inPNG = true;

    /**
     * Bitmap of logo_ll captured by the JPG button and drawn into the bottom-right corner of the
     * JPEG; saveJPGImage recycles it after writing, so it is captured again on each JPG choice.
     */
    private Bitmap logo =null;
    LinearLayout logo_ll;
    /**
     * Holds the screen width after onCreate, then the longer side requested by the latest
     * resolution save.
     */
    public static int dimension;
    private String filename;
    /**
     * Each resolution option can be used once per opening of the save dialog; showSaveOptDialog
     * sets all three back to true. saveDone becomes true only after a file has been fully written.
     */
    private boolean maxOptionEnabled,highOptionEnabled,normalOptionEnabled,saveDone = false;
    TextView appname;
    /**
     * Size in pixels of the tiled background, set in onCreate.
     */
    private int width, height;

    /**
     * Cut-out currently shown in main_img: either the edited bitmap or its blurred version from
     * the seek bar. The save methods replace it with a full-size result and then restore it in
     * their finally blocks.
     */
    public static Bitmap bitmap;
    /**
     * Snapshot of main_img as drawn on screen, taken each time the save dialog opens; the quick
     * PNG saves write this and ShareActivity receives it through Glob.
     */
    public static Bitmap bitmapBlurd;

     /**
      * Last file written by savePNG.
      */
     File file;

    /**
     * Needs EditEraserActivity.bitmapEdited and selectedImageUri to be set. If reading them
     * throws, the exception is only printed and the screen still opens with whatever bitmap
     * already holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feather);

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        MyClassUtils myClassUtils = new MyClassUtils();
        myClassUtils.nativeAdMobCalled(FeatherActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                R.id.big_banner, R.layout.native_medium_banner, false);




        // When the interstitial is closed, its listener opens AddBackgroundAct. This is the same
        // screen the add-background button opens directly when no ad has loaded, so both routes
        // end in the same place.
        interstitialAd = new InterstitialAd(FeatherActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.adMobFull1));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                startActivity(new Intent(getApplicationContext(), AddBackgroundAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

            }
        });


        Typeface custom_font = Typeface.createFromAsset(getAssets(), "cinzel-decorative-bold.ttf");
        appname=findViewById(R.id.headertext);
        appname.setSelected(true);
        appname.setTypeface(custom_font);

        tbg_img = findViewById(R.id.tbg_img);
        main_img = findViewById(R.id.main_img);

        main_rel=findViewById(R.id.main_rel);
        logo_ll= findViewById(R.id.logo_ll);
        // orgBit is resampled to bitmapEdited's width, so processBlurEffect can later scale it to
        // the cut-out's exact size.
        try {
            orgBit = ImageUtils.getResampleImageBitmap(EditEraserActivity.selectedImageUri, FeatherActivity.this, EditEraserActivity.bitmapEdited.getWidth());
            bitmap = EditEraserActivity.bitmapEdited;
        } catch (Exception e) {
            e.printStackTrace();
        }


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The tiled background area leaves 105 dp of the screen height out.
        int screenHeight = metrics.heightPixels;
        width = metrics.widthPixels;
        // For example, if dpToPx returns 315 for 105 dp, a 1920-pixel-tall screen leaves a
        // 1605-pixel-tall tiled area.
        height = screenHeight - ImageUtils.dpToPx(this, 105);
        dimension = width;

        // curBgType chooses the tile drawable: values 2 to 6 map to tbg1 to tbg5, and 1 or any
        // other value keeps tbg.
        int bgRes = R.drawable.tbg;
        if (EditEraserActivity.curBgType == 1) {
            // default background
        }else if (EditEraserActivity.curBgType == 2) {
            bgRes = R.drawable.tbg1;
        }else if (EditEraserActivity.curBgType == 3) {
            bgRes = R.drawable.tbg2;
        }else if (EditEraserActivity.curBgType == 4) {
            bgRes = R.drawable.tbg3;
        }else if (EditEraserActivity.curBgType == 5) {
            bgRes = R.drawable.tbg4;
        }else if (EditEraserActivity.curBgType == 6) {
            bgRes = R.drawable.tbg5;
        }


        // Copied into a final local so the posted Runnable can read it.
        final int finalBgRes = bgRes;

        // Runs after main_rel is laid out. Any Throwable while tiling or setting the image, such
        // as an out-of-memory error, shows the import error toast and closes the screen.
        main_rel.post(new Runnable() {
            public void run() {
                try {
                    tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(FeatherActivity.this,
                            finalBgRes, width, height));
                    main_img.setImageBitmap(bitmap);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_error), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });

        main_img.setOnTouchListener(new MultiTouchListener().enableRotation(true));


        // Blur begins at 0, so the plain edited cut-out shows first. The listener only reacts when
        // the user lets go of the thumb.
        seekBar = findViewById(R.id.seekbar);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new BlurSeekBarListener());

    }

    /**
     * Only the back and save button ids are handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.btn_back:
            finish();
            break;
        case R.id.save_image_btn:
            showSaveOptDialog();
            break;



    }
    }
    /**
     * Each opening resets the three resolution options and gotoShare before the dialog is built,
     * so options used in an earlier round become available again.
     */
    private void showSaveOptDialog() {
        maxOptionEnabled=true;
        highOptionEnabled=true;
        normalOptionEnabled=true;
        gotoShare=true;

        // The drawing cache is turned on only for the copy. createBitmap keeps the pixels after
        // the cache is turned off again.
        main_img.setDrawingCacheEnabled(true);
        bitmapBlurd = Bitmap.createBitmap(main_img.getDrawingCache());
        main_img.setDrawingCacheEnabled(false);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_save);
        TextView addBgBtn = dialog.findViewById(R.id.btn_add_bg);
        // The file is written before any navigation; if savePNG fails, the user stays on this
        // screen with the dialog closed.
        addBgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!savePNG(bitmapBlurd)) {
                    return;
                }
                if (interstitialAd.isLoaded()&&interstitialAd!=null){
                    interstitialAd.show();

                }
                else {
                    startActivity(new Intent(getApplicationContext(), AddBackgroundAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }

            }
        });
        TextView savePng = dialog.findViewById(R.id.btn_save_png);
        savePng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!savePNG(bitmapBlurd)) {
                    return;
                }
                // ShareActivity reads the saved image from Glob.saveBitmap, so it is set before
                // the activity starts.
                Glob.saveBitmap = bitmapBlurd;
                startActivity(new Intent(getApplicationContext(), ShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;

        TextView savejpg = dialog.findViewById(R.id.btn_save_jpg);
        savejpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logo_ll is made visible only while its drawing cache is copied, then hidden
                // again, so it never stays on screen.
                logo_ll.setVisibility(View.VISIBLE);
                logo_ll.setDrawingCacheEnabled(true);
                logo=Bitmap.createBitmap(logo_ll.getDrawingCache());
                logo_ll.setDrawingCacheEnabled(false);
                logo_ll.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                showResolutionOptDialog();
                // Set after the dialog is shown but before any of its buttons can be clicked, so
                // saveBitmap sees the JPG choice.
                inPNG = false;
            }
        });

        dialog.show();
    }
    /**
     * Writes the PNG under Auto_Cut_Out at the external storage root, named by the current time in
     * milliseconds. It then registers the file with MediaStore, using its path and modification
     * time. Returns false, after telling the user, when the file can't be written; a failed
     * registration only leaves it out of the gallery.
     */
    private boolean savePNG(Bitmap bmToSave) {

        // The folder sits at the external storage root, unlike saveBitmap, which writes under
        // DCIM.
        String root = Environment.getExternalStorageDirectory().toString();
        File folderToSave = new File(root+"/Auto_Cut_Out");
        if(!folderToSave.exists())
        {
            folderToSave.mkdir();
        }
        // The millisecond timestamp keeps names distinct between saves made in different
        // milliseconds.
        String imgname = "Image"+System.currentTimeMillis()+".png";

        file = new File(folderToSave, imgname);
        // try-with-resources closes the stream again after the explicit close; closing twice is
        // allowed for a FileOutputStream.
        try (OutputStream fOut = new FileOutputStream(file)) {
            bmToSave.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            Toast.makeText(getApplicationContext(), "Image saved", Toast.LENGTH_SHORT).show();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            // Registers the file by its path so the gallery lists it, then notifies observers of
            // its file URI.
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://"+ file.getPath()), null);

        }
        catch(IOException e) {
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
            return false;
        }
        catch(Exception e) {
        }
        // Reached after a successful write, and also when a later step throws something other than
        // IOException, since that catch is empty.
        return true;
    }
    /**
     * Reuses the save layout and relabels its three buttons as resolution choices, sized from the
     * source image's bounds as read by getBitmapDims. If anything throws here, it is only printed
     * and no dialog appears.
     */
    private void showResolutionOptDialog() {
        try {

            BitmapFactory.Options bitmapOption = ImageUtils.getBitmapDims(EditEraserActivity.selectedImageUri, FeatherActivity.this);
            final int bmpMaxWidth = bitmapOption.outWidth;
            final int bmpMaxHeight  = bitmapOption.outHeight;
            // The high option is 60 % of the source: 3000 x 2000 becomes 1800 x 1200.
            final int bmpMidWidth = (int) (bitmapOption.outWidth * 0.6f);
            final int bmpMidHeight = (int) (bitmapOption.outHeight * 0.6f);
            // The max option uses the source's full width and height.
            final int bmpMinWidth = bitmapOption.outWidth;
            final int bmpMinHeight = bitmapOption.outHeight;
            final Dialog dialog = new Dialog(FeatherActivity.this, android.R.style.Theme_Translucent);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setCancelable(true);

            dialog.setContentView(R.layout.layout_save);

            TextView btn1 = dialog.findViewById(R.id.btn_add_bg);
            btn1.setText(getResources().getString(R.string.max_resol)+"\n"+bmpMinWidth+" x "+bmpMinHeight);

            // An option that has already been used gets no click listener and is greyed out, so it
            // cannot be chosen again until showSaveOptDialog resets it.
            if(maxOptionEnabled) {
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The longer side becomes the requested size, e.g. 3000 x 2000 gives
                        // saveBitmap(3000); a square image uses its height.
                        if(bmpMinWidth <= bmpMinHeight) {
                            saveBitmap(bmpMinHeight);
                        }else {
                            saveBitmap(bmpMinWidth);
                        }
                        // The flag is cleared only after saveBitmap has started its thread, so
                        // that thread may read the old value.
                        maxOptionEnabled=false;
                    }
                });
                btn1.setBackgroundColor(Color.parseColor("#a70915"));
                btn1.setTextColor(Color.WHITE);
            }else {
                btn1.setBackgroundColor(Color.GRAY);
                btn1.setTextColor(Color.parseColor("#3c000000"));
            }
            TextView btn2 = dialog.findViewById(R.id.btn_save_png);
            btn2.setText(getResources().getString(R.string.high_resol)+"\n"+bmpMidWidth+" x "+bmpMidHeight);

            if(highOptionEnabled) {
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(bmpMidWidth <= bmpMidHeight) {
                            saveBitmap(bmpMidHeight);
                        }else {
                            saveBitmap(bmpMidWidth);
                        }
                        highOptionEnabled=false;
                    }
                });
                btn2.setBackgroundColor(Color.parseColor("#a70915"));
                btn2.setTextColor(Color.WHITE);
            }else {
                btn2.setBackgroundColor(Color.GRAY);
                btn2.setTextColor(Color.parseColor("#3c000000"));
            }
            TextView btn3 = dialog.findViewById(R.id.btn_save_jpg);
            btn3.setText(getResources().getString(R.string.normal_resol));

            // The normal option saves at the high option's mid dimensions, with the longer side
            // chosen the same way.
            if(normalOptionEnabled) {
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(bmpMidWidth <= bmpMidHeight) {
                            saveBitmap(bmpMidHeight);
                        }else {
                            saveBitmap(bmpMidWidth);
                        }
                        normalOptionEnabled=false;
                    }
                });
                btn3.setBackgroundColor(Color.parseColor("#a70915"));
                btn3.setTextColor(Color.WHITE);
            }else {
                btn3.setBackgroundColor(Color.GRAY);
                btn3.setTextColor(Color.parseColor("#3c000000"));
            }

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Created and loaded in onCreate; the add-background button shows it only when isLoaded
     * reports true.
     */
    InterstitialAd interstitialAd;
    /**
     * reqWidth is the longer side chosen by a resolution button. The file work runs on a new
     * thread, and saveDone is cleared first so the retry checks in the save methods start fresh.
     */
    private void saveBitmap(final int reqWidth){
        // dimension is set here and again inside savePNGImage, so it also tracks each smaller
        // retry size.
        FeatherActivity.dimension = reqWidth;
        saveDone=false;
        Thread thread = new Thread(new Runnable(){
            public void run(){
                try {
                    // Saves go under DCIM/Auto Photo Cut Paste; mkdirs also creates any missing
                    // parent folders.
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Auto Photo Cut Paste");
                    if (dir.exists() || dir.mkdirs()) {
                        String fileIName = "Photo_"+System.currentTimeMillis();
                        if(inPNG) {
                            fileIName = fileIName+".png";
                        }else {
                            fileIName = fileIName+".jpg";
                        }
                        // filename is assigned only on the worker thread.
                        filename = dir.getPath() + File.separator + fileIName;
                        File file = new File(filename);
                        if(inPNG) {
                            savePNGImage(file, reqWidth);
                        }else {
                            saveJPGImage(file, reqWidth);
                        }
                        // gotoShare decides whether the user gets a toast with the path or is sent
                        // to AddBackgroundAct.
                        if(gotoShare) {
                            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                        }else {
                            startActivity(new Intent(FeatherActivity.this, AddBackgroundAct.class));
                        }
                    } else {
                        Log.d("", "Can't create directory to save image.");
                        Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }catch(Throwable e){
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        // This branch runs on the calling thread right after start(), without waiting for the
        // write.
        if(gotoShare) {
            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
        }else {
            startActivity(new Intent(FeatherActivity.this, AddBackgroundAct.class));
        }

    }
    /**
     * Builds the full-size PNG by masking a freshly resampled source photo with the scaled
     * cut-out. Out-of-memory errors and other failures are only logged, and the finally block then
     * decides whether to try again smaller.
     */
    private void savePNGImage(File file, int reqWidth) throws Throwable {
        FeatherActivity.dimension = reqWidth;
        Log.i("texting", "In savePNGImage " + reqWidth );
        Bitmap bitmap_resampled = null;
        try {

                // reqWidth is passed to getResampleImageBitmap as the target size; the scaled
                // cut-out follows whatever size it returns.
                bitmap_resampled = ImageUtils.getResampleImageBitmap(EditEraserActivity.selectedImageUri, FeatherActivity.this, reqWidth);
                // The current cut-out, plain or blurred, is stretched to the resampled size so the
                // mask lines up with it pixel for pixel.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap_resampled.getWidth(),
                        bitmap_resampled.getHeight(), true);
                // bitmapmasking receives the resampled photo and the cut-out; its result becomes
                // bitmap and is the image that gets written.
                bitmap = ImageUtils.bitmapmasking(bitmap_resampled, bitmap);
                bitmap_resampled.recycle();
                bitmap_resampled = null;
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                out = null;
                // saveDone is set only after the stream is closed, so a failure during compress or
                // write leaves it false and allows a retry.
                saveDone = true;
                // The media-scanner broadcast makes the new file appear in gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            Log.i("texting", "In OutOfMemoryError " + ex.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            try {
                Log.i("texting", "In Finally");
                if(bitmap_resampled != null) {
                    bitmap_resampled.recycle();
                    bitmap_resampled = null;
                }
                // Restores bitmap to screen size after it was replaced by the full-size image. A
                // non-zero seek value rebuilds it with processBlurEffect, which may return null on
                // failure.
                if(seekBar.getProgress()==0) {
                    bitmap = EditEraserActivity.bitmapEdited;
                }else{
                    bitmap = processBlurEffect(EditEraserActivity.bitmapEdited, seekBar.getProgress());
                }
                // Retries stop while normalOptionEnabled is still true, or once saveDone shows
                // the write finished. Otherwise the call repeats at 90 % of the width, for
                // example 2000, then 1800, then 1620.
                if(normalOptionEnabled) {
                    return;
                }
                if(saveDone) {
                    return;
                }
                // retry at a smaller size after a failed save
                savePNGImage(file, (int) (reqWidth*0.9f));
            } catch(OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch(Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Flattens the masked image onto white for JPEG and stamps the logo; logo must have been
     * captured by the JPG button first. Errors are handled like in savePNGImage, including the 90
     * % retry.
     */
    private void saveJPGImage(File file, int reqWidth) {
        Log.i("texting", "In saveJPGImage " + reqWidth );
        Bitmap bmpText = null;
        Bitmap bitmap_resampled = null;
        try {
            bitmap_resampled = ImageUtils.getResampleImageBitmap(EditEraserActivity.selectedImageUri, FeatherActivity.this, reqWidth);
            float imageWidth = bitmap_resampled.getWidth();
            float imageHeight = bitmap_resampled.getHeight();

            // rwr and rhr are the logo's aspect ratios, used to shrink it to fit the image.
            float wr = logo.getWidth();
            float hr = logo.getHeight();
            float rwr = wr/hr;
            float rhr = hr/wr;

            // The mask is built from a scaled copy here, so the bitmap field stays unchanged in
            // this path.
            Bitmap bitmap_masking = Bitmap.createScaledBitmap(bitmap, bitmap_resampled.getWidth(),
                    bitmap_resampled.getHeight(), true);
            bitmap_masking = ImageUtils.bitmapmasking(bitmap_resampled, bitmap_masking);
            bitmap_resampled.recycle();
            bitmap_resampled = null;
            // A logo wider than the image is scaled to the image width: a 400 x 100 logo on a
            // 300-wide image becomes 300 x 75. If only its height is too big, it is fitted to the
            // image height instead.
            if (wr > imageWidth) {
                int width = (int) imageWidth;
                int height = (int) (rhr * imageWidth);
                logo = Bitmap.createScaledBitmap(logo, width, height, false);
            } else if (hr > imageHeight) {
                int width = (int) (rwr * imageHeight);
                int height = (int) imageHeight;
                logo = Bitmap.createScaledBitmap(logo, width, height, false);
            }

            // The overlay uses the masked bitmap's config and size, so the logo offsets below use
            // the same coordinates.
            Bitmap bmOverlay = Bitmap.createBitmap(bitmap_masking.getWidth(), bitmap_masking.getHeight(), bitmap_masking.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            // JPEG has no alpha, so transparent areas of the cut-out are painted white instead of
            // becoming black.
            canvas.drawColor(0xFFFFFFFF);
            canvas.drawBitmap(bitmap_masking, 0, 0, null);

            // logo in the bottom-right corner
            canvas.drawBitmap(logo, imageWidth - logo.getWidth(), imageHeight - logo.getHeight(), null);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            out = null;
            bmOverlay.recycle();
            bmOverlay = null;
            // The logo is recycled once it has been drawn; the next JPG save captures it again.
            logo.recycle();
            saveDone = true;
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

        } catch(OutOfMemoryError ex) {
            ex.printStackTrace();
            Log.i("texting", "In OutOfMemoryError " + ex.getMessage());
        } catch(Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                Log.i("texting", "In Finally");
                if (bitmap_resampled != null) {
                    bitmap_resampled.recycle();
                    bitmap_resampled = null;
                }

                // bmpText is filled with the edited or blurred cut-out before the retry checks.
                if(seekBar.getProgress() == 0) {
                    bmpText = EditEraserActivity.bitmapEdited;
                }else {
                    bmpText = processBlurEffect(EditEraserActivity.bitmapEdited, seekBar.getProgress());
                }
                if(normalOptionEnabled) {
                    return;
                }
                if(saveDone) {
                    return;
                }
                // retry at a smaller size after a failed save
                saveJPGImage(file, (int) (reqWidth*0.9f));
            } catch(OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch(Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Preview blur used by the seek bar. It draws the grey, blurred alpha of the cut-out with a
     * NORMAL and then an OUTER mask, and finally draws the cut-out itself with an INNER blur, so
     * its edge fades into a soft halo. radius is the seek progress.
     */
    private Bitmap processingBitmap_Blur(Bitmap bmp2, int radius){
        int width = bmp2.getWidth();
        int height = bmp2.getHeight();
        Paint mColor = new Paint();
        Bitmap bmResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmResult);
        Bitmap alpha = bmp2.extractAlpha();
        mColor.setAntiAlias(true);
        mColor.setColor(Color.GRAY);

        // BlurMaskFilter needs a radius above 0; the seek listener only calls this when progress
        // is not zero.
        mColor.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0, 0, mColor);

        mColor.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
        canvas.drawBitmap(alpha, 0, 0, mColor);

        mColor.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER));
        canvas.drawBitmap(bmp2, 0, 0, mColor);

        return bmResult;
    }

    /**
     * Feathers the cut-out by taking orgBit's pixels inside the grown blurred mask and then
     * keeping them only where the shrunk mask has alpha. SRC_IN scales each source pixel by the
     * alpha already in the canvas. Returns null if anything throws.
     */
    private  Bitmap processBlurEffect(Bitmap processedBitmap,int seekProgress){
        try{
            Bitmap inc = Bitmap.createBitmap(processedBitmap.getWidth(), processedBitmap.getHeight(), processedBitmap.getConfig());
            // orgBit is replaced by a copy scaled to the cut-out, so every later call starts from
            // an image of matching size.
            orgBit = Bitmap.createScaledBitmap(orgBit, processedBitmap.getWidth(), processedBitmap.getHeight(), false);

            Bitmap[] sc=getBlurAlpha(processedBitmap,seekProgress);//0=normal,1=inc

            // calculate inner mask
            Canvas canvas = new Canvas();
            canvas.setBitmap(inc);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The first pass limits orgBit to the grown mask, giving inc.
            canvas.drawBitmap(sc[1], 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(orgBit, 0, 0, paint);


            Bitmap bitmap = Bitmap.createBitmap(processedBitmap.getWidth(), processedBitmap.getHeight(), processedBitmap.getConfig());
            Canvas canvas1 = new Canvas();
            canvas1.setBitmap(bitmap);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            // The second pass keeps inc only under the shrunk mask, so the soft edge of the shrunk
            // mask sets the final fade.
            canvas1.drawBitmap(sc[0], 0, 0, paint1);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas1.drawBitmap(inc, 0, 0, paint1);

            // Both masks are recycled after use because each call allocates new ones.
            sc[0].recycle();
            sc[1].recycle();
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blurs the alpha of bitmap2 by radius into a mask, then returns two versions of it: index 0
     * shrunk inward and index 1 grown outward, both at the original size.
     */
    public  Bitmap[] getBlurAlpha(Bitmap bitmap2,int radius){

        Bitmap mask = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(),  bitmap2.getConfig());
        Bitmap alpha = bitmap2.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(mask);
        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0, 0, paint3);
        return new Bitmap[]{getresizedAlpha(mask,radius),getresizedAlphaInc(mask,radius)};
    }

    /**
     * Scales the mask down by 2r in each direction and centres it, which pulls its edge inward by
     * about r. For example, 500 x 400 with r = 10 becomes 480 x 380 drawn at (10, 10). Each side
     * must be longer than 2r, because createScaledBitmap rejects sizes of zero or less.
     */
    public  Bitmap getresizedAlpha(Bitmap mask,int r){
        Bitmap sbitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),  mask.getConfig());
        Bitmap resized = Bitmap.createScaledBitmap(mask, (mask.getWidth()-(2*r)), (mask.getHeight()-(2*r)), true);
        Canvas canvas1 = new Canvas();
        canvas1.setBitmap(sbitmap);
        canvas1.drawBitmap(resized, r, r, null);
        return sbitmap;
    }

    /**
     * Scales the mask up by 2r and draws it at (-r, -r), so it is cropped back to the original
     * size with its edge pushed outward. For example, 500 x 400 with r = 10 becomes 520 x 420.
     */
    public  Bitmap getresizedAlphaInc(Bitmap mask,int r){
        Bitmap sbitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),  mask.getConfig());
        Bitmap resized = Bitmap.createScaledBitmap(mask, (mask.getWidth()+(2*r)), (mask.getHeight()+(2*r)), true);
        Canvas canvas1 = new Canvas();
        canvas1.setBitmap(sbitmap);
        canvas1.drawBitmap(resized, -r, -r, null);
        return sbitmap;
    }


    /**
     * Updates the preview only in onStopTrackingTouch, so blur is not recomputed while the thumb
     * is being dragged.
     */
    class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Progress 0 brings back the unblurred edited bitmap; any other value blurs that same
            // source again, so blur does not build up over repeated changes.
            if(seekBar.getProgress()==0) {
                bitmap = EditEraserActivity.bitmapEdited;
                main_img.setImageBitmap(bitmap);
            }else{
                bitmap = processingBitmap_Blur(EditEraserActivity.bitmapEdited, seekBar.getProgress());
                main_img.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Frees the bitmaps owned only by this screen; the static bitmap and bitmapBlurd fields are
     * left untouched.
     */
    @Override
    protected void onDestroy() {
        if(orgBit != null) {
            orgBit.recycle();
            orgBit = null;
        }
        if(logo != null) {
            logo.recycle();
            logo = null;
        }
        super.onDestroy();
    }
}
