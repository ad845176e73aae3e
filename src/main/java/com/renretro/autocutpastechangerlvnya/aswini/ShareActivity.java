/*
 * Shows the finished edited image and offers actions on it: returning to the menu, opening the
 * creations list, moving to the exit screen, rating, and sharing. onCreate reads the image from
 * the static Glob fields, displays it, and wires each button. Sharing compresses that bitmap to a
 * JPEG, writes it to a fixed file on external storage, and passes a FileProvider Uri to the system
 * chooser. Both Back and the home button go through onBackPressed, which returns to MenuScreen.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.ExitAppwall;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.MenuScreen;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends AppCompatActivity {

    private String TAG = "Shareactiity";
    ImageButton share;

    static int id;
    Bitmap finalBitmap;

    ImageView home, album,rate,next;

    private ImageView ivFinalImage;
    private String strSavedImage;

    TextView appname;

    private int progressStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        // The Mobile Ads SDK is initialized before the native ad is requested on the lines below.
        MobileAds.initialize(this, "ADMOB_APP_ID_PLACEHOLDER");

        MyClassUtils utils = new MyClassUtils();
        utils.nativeAdMobCalled(ShareActivity.this, "ADMOB_NATIVE_AD_UNIT_ID_PLACEHOLDER", R.id.big_banner, R.layout.native_medium_banner, false);
        Typeface custom_font2 = Typeface.createFromAsset(getAssets(), "cinzel-decorative-bold.ttf");
        appname = findViewById(R.id.appname);
        // A TextView has to be selected before marquee ellipsizing will scroll its text.
        appname.setSelected(true);
        appname.setTypeface(custom_font2);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        strSavedImage = Glob._url;

        // Glob.saveBitmap must hold a bitmap before this activity starts, because the share
        // handler compresses finalBitmap directly.
        finalBitmap = Glob.saveBitmap;

        share = findViewById(R.id.share);

        home = findViewById(R.id.home);
        album = findViewById(R.id.album);
        rate = findViewById(R.id.rate);
        next = findViewById(R.id.next);

        ivFinalImage = findViewById(R.id.ivFinalImage);
        ivFinalImage.setImageBitmap(finalBitmap);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home reuses the back path, so it finishes this screen and opens MenuScreen.
                onBackPressed();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP together with SINGLE_TOP brings an existing MyCreationActivity in the
                // task to the front and closes the activities above it, instead of stacking a
                // second copy.
                startActivity(new Intent(getApplicationContext(), MyCreationActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same flags as the album button, but targets ExitAppwall.
                startActivity(new Intent(getApplicationContext(), ExitAppwall.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting, and the whole encoding is built in
                // memory, so a large bitmap also needs room for its encoded bytes.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                // The file name is fixed, so each share overwrites the previous temp.jpg rather
                // than adding a new file; createNewFile returns false when the file exists, and
                // the stream then truncates it.
                File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.jpg");

                try {
                    f.createNewFile();
                    // try-with-resources closes the stream even when the write throws, and the
                    // IOException then reaches the catch below.
                    try (FileOutputStream fo = new FileOutputStream(f)) {
                        fo.write(bytes.toByteArray());
                    }
                } catch (IOException e) {
                    // A failed write shares nothing, so no stale or missing file is sent.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image could not be prepared for sharing", Toast.LENGTH_LONG).show();
                    return;
                }

                // A content Uri from the app's FileProvider, for the file just written; a file Uri
                // would throw on Android 7 and newer.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".fileprovider", f));
                // Without this grant, the receiving app could not read the content Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The caption travels with the image, and its store link is built from the runtime
                // package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "This image is edited by using this app \t" + getResources().getString(R.string.app_name) + "\n https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                try {
                    // If no activity can handle the chooser, a toast is shown instead of the
                    // exception ending the app.
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                } catch (ActivityNotFoundException activityNotFoundException) {
                    Toast.makeText(getApplicationContext(), "Please Connect To Internet", Toast.LENGTH_LONG).show();
                }

            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyClassUtils utils = new MyClassUtils();
                utils.rateMe(ShareActivity.this);

            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; the MenuScreen launch then reuses any existing
        // instance in the task because of CLEAR_TOP with SINGLE_TOP.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MenuScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

}
