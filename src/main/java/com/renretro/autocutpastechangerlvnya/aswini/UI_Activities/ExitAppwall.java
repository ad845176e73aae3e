/*
 * Shows an exit screen that, when the device is online, hosts the shared appwall view held in
 * AppwallUtils.exit, and slides a button row in after a one-second delay. A stored "onetime" flag
 * makes the first visit also open StartAppwall, and the flag is cleared before that happens. The
 * exit button opens a thanks dialog with a native ad, and that dialog's yes option finishes the
 * activity; the home button opens AboutApp. The back key is ignored, so the user can leave only
 * through these buttons. deleteCache and deleteDir are static helpers that delete the app's cache
 * directory recursively.
 */
package com.renretro.autocutpastechangerlvnya.aswini.UI_Activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renretro.autocutpastechangerlvnya.aswini.AppwallUtils;
import com.renretro.autocutpastechangerlvnya.aswini.MyClassUtils;
import com.renretro.autocutpastechangerlvnya.aswini.NativeBannerIntegrations;
import com.renretro.autocutpastechangerlvnya.aswini.R;
import com.google.android.gms.ads.MobileAds;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;

import java.io.File;

public class ExitAppwall extends AppCompatActivity {

    /**
     * Holds the shared appwall view; it is looked up only when online, so it stays null on an
     * offline start.
     */
    LinearLayout layout_ad;
    Button exit_id,home_id;
    SharedPreferences pref;
    /**
     * Row that is hidden until the delayed slide-in makes it visible.
     */
    LinearLayout ll_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_appwall);

        exit_id =  findViewById(R.id.exit_id);
        home_id = findViewById(R.id.home_id);
        ll_id = findViewById(R.id.ll_id);

        // The appwall is attached only when AppStatus reports a connection.
        if (AppStatus.getInstance(this).isOnline()) {
            pref = PreferenceManager.getDefaultSharedPreferences(this);
            layout_ad = findViewById(R.id.recyclerView_layout);

            // addView throws if the shared view already has a parent; the catch swallows that, and
            // the screen then opens without the appwall.
            try {
                if (AppwallUtils.exit != null) {
                    layout_ad.addView(AppwallUtils.exit);
                }
            } catch (Exception ignored) {
            }
        }

        // Runs only while the flag is true, and the flag is set to false first, so later creations
        // skip this branch. CLEAR_TOP with SINGLE_TOP reuses a StartAppwall already in the task
        // instead of stacking a new one.
        if (new MyClassUtils().sharedPrefepenceReturningBoolean(this, "onetime")) {

            new MyClassUtils().sharedPrefepenceAceptingBoolean(this, "onetime", false);
                Intent i = new Intent(getApplicationContext(), StartAppwall.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
        }

        // After 1000 ms, ll_id moves at constant speed from 150 px below its place to 1 px below
        // over one second. It becomes visible in the same step, so it first appears at the 150 px
        // offset.
        new Handler().postDelayed(new Runnable() {

                              @Override
                              public void run() {

                                  ObjectAnimator anim = ObjectAnimator.ofFloat(ll_id, "translationY", 150, 1);
                                  anim.setDuration(1000);
                                  anim.setInterpolator(new LinearInterpolator());
                                  anim.start();
                                  ll_id.setVisibility(View.VISIBLE);

                              }
                          },1000);


        // Exit does not finish directly; it finishes only through the dialog's yes option.
        exit_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thanksDialog();
            }
        });

        home_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), AboutApp.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });

    }

    /**
     * Empty override, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Errors from the walk are printed and otherwise dropped, so the caller gets no signal of
     * failure.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because delete() on a directory succeeds only when the directory is
     * empty. For example, for dir holding a.txt and sub/b.txt, b.txt goes before sub, and both
     * a.txt and sub go before dir. It returns false at the first child that fails and leaves the
     * remaining entries in place. It also returns false for null or for a path that is neither a
     * file nor a directory.
     */
    public static boolean deleteDir(File dir ) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        }else if(dir!= null && dir.isFile()) {
            return dir.delete();
        }else {
            return false;
        }
    }

    /**
     * The dialog is shown first and then filled in: the native ad is loaded into R.id.adView
     * through NativeBannerIntegrations, the message gets the app name, and both option texts use
     * the teen.ttf face.
     */
    private void thanksDialog() {
        Dialog thanks_dialog = new Dialog(this);
        thanks_dialog.setContentView(R.layout.dialog);
        thanks_dialog.show();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "teen.ttf");

        MobileAds.initialize(ExitAppwall.this, "ca-app-pub-0000000000000000~0000000000");
        new NativeBannerIntegrations().nativeAdMobCalledForDailog(thanks_dialog,this,"ca-app-pub-0000000000000000/1111111111",R.id.adView,R.layout.native_big_banner1,true);

        TextView exit_msg = thanks_dialog.findViewById(R.id.exit_msg);
        TextView txt1  = thanks_dialog.findViewById(R.id.txt1);
        exit_msg.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        txt1.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        // The app name comes from resources and is wrapped in hearts on both sides.
        exit_msg.setText("♥ For using " + getString(R.string.app_name) + " ♥");


        TextView yes = thanks_dialog.findViewById(R.id.yes);
        yes.setTypeface(typeface);
        // The dialog is dismissed before finish() so its window is closed before the activity's
        // window goes away.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanks_dialog.dismiss();
                finish();
            }
        });
        TextView rate = thanks_dialog.findViewById(R.id.rate);
        rate.setTypeface(typeface);
        // Rate starts the rating flow through MyClassUtils and closes the dialog, but it leaves
        // this screen open.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyClassUtils().rateMe(ExitAppwall.this);
                thanks_dialog.dismiss();
            }
        });
    }


    /**
     * Detaches the shared view so that it has no parent the next time an exit screen adds it. The
     * catch covers the case where layout_ad was never assigned because the screen opened offline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (AppwallUtils.exit != null) {
                layout_ad.removeAllViews();
            }
        } catch (Exception ignored) {
        }
    }
}
