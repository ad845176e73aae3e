/*
 * Runs the main menu: its buttons slide into place on creation and again on each resume, and two
 * native ads and two interstitials load at start. The cut button shows interstitial 1 if it is
 * loaded; when the ad closes, or if none was ready, it checks storage permission and opens the
 * gallery picker. The paste button follows the same pattern with interstitial 2 before it opens
 * AddBackgroundAct. A picked or captured image's Uri reaches EditEraserActivity through
 * onActivityResult, using the static selectedImageUri, which is also saved in the instance state.
 * Camera shots are written to a temp file in a hidden DCIM folder, and that folder's files are
 * deleted on destroy.
 */
package com.renretro.autocutpastechangerlvnya.aswini.UI_Activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renretro.autocutpastechangerlvnya.aswini.MyClassUtils;
import com.renretro.autocutpastechangerlvnya.aswini.MyCreationActivity;
import com.renretro.autocutpastechangerlvnya.aswini.R;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.AddBackgroundAct;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.EditEraserActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MenuScreen extends AppCompatActivity {

	/**
	 * Request codes 907 and 906 tell gallery and camera results apart in onActivityResult; they
	 * only need to differ from each other.
	 */
	private static final int SELECT_PICTURE_FROM_GALLERY = 907;
	public static Bitmap bitmap;
	public static int selected;
    /**
     * Static, so a value written before the camera starts is still set when its result arrives. It
     * is also kept in the instance state, for when the process is killed while the camera is open.
     */
    public static Uri selectedImageUri;
    private static final int SELECT_PICTURE_FROM_CAMERA = 906;

	private Typeface createFromAsset;
	private static final String MyPREFERENCES = "MyPrefs";
	public static final int Permission = 0;

	ImageView btn_cut;
	ImageView btn_paste;
	ImageView btn_mypic;
	ImageView previews;
	ObjectAnimator anim11, anim12;
	ObjectAnimator anim21, anim22;
	ObjectAnimator anim31, anim32;
	ObjectAnimator anim41, anim42;
	ObjectAnimator anim5, anim6;
	ImageView rate, share;
	/**
	 * Target file for the camera; every capture uses the same temp.jpg path.
	 */
	private File tempImageFile;
	InterstitialAd interstitialAd_1, interstitialAd_2;
	TextView text1,text12,text13,text14,appname;



	/**
	 * Loads a fresh ad into interstitial 1 after the previous one closes, so the next cut tap can
	 * have one ready.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		interstitialAd_1.loadAd(adRequest);
	}

	/**
	 * Same as requestNewInterstitial, but for interstitial 2 and the paste button.
	 */
	private void requestNewInterstitial2() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		interstitialAd_2.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			selectedImageUri = savedInstanceState.getParcelable("selectedImageUri");
		}
		setContentView(R.layout.activity_menu_screen);


        // The SDK is initialized before any of the ad loads below.
        MobileAds.initialize(MenuScreen.this, "ca-app-pub-0000000000000000~0000000000");

        // Fills the two banner slots with native ads, each from its own ad unit, using the medium
        // layout.
        new MyClassUtils().nativeAdMobCalled(MenuScreen.this,"ca-app-pub-0000000000000000/1111111111",R.id.big_banner1,R.layout.native_medium_banner,false);
		new MyClassUtils().nativeAdMobCalled(MenuScreen.this,"ca-app-pub-0000000000000000/2222222222",R.id.big_banner2,R.layout.native_medium_banner,false);
		interstitialAd_1 = new InterstitialAd(this);
		interstitialAd_1.setAdUnitId(getResources().getString(R.string.adMobFull1));
		interstitialAd_1.loadAd(new AdRequest.Builder().build());
		// This listener moves the cut flow forward: closing the ad reloads it and then runs the
		// storage check and gallery picker, so the tap handler only has to show the ad.
		interstitialAd_1.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				permissionCheckStorage();
			}
		});

		interstitialAd_2 = new InterstitialAd(MenuScreen.this);
		interstitialAd_2.setAdUnitId(getResources().getString(R.string.adMobFull2));
		interstitialAd_2.loadAd(new AdRequest.Builder().build());
		// Closing this ad reloads it and opens AddBackgroundAct with fromMain set to true, the
		// same intent the paste tap builds when no ad is ready.
		interstitialAd_2.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial2();
				Intent paste = new Intent(MenuScreen.this, AddBackgroundAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				paste.putExtra("fromMain",true);
				startActivity(paste);
			}
		});

		Typeface typeface = Typeface.createFromAsset(getAssets(), "cinzel-decorative-bold.ttf");
		appname = findViewById(R.id.appname);
		// The selected state lets the title scroll if its layout uses marquee ellipsizing.
		appname.setSelected(true);
		appname.setTypeface(typeface);

		btn_cut = findViewById(R.id.btn_cut);
		btn_paste = findViewById(R.id.btn_paste);
		btn_mypic = findViewById(R.id.btn_mypic);
		previews = findViewById(R.id.previews);
		rate = findViewById(R.id.rate);
		share = findViewById(R.id.share);

		// Asks for camera and both storage permissions up front. The granted handler is empty, so
		// each later action still runs its own permission check before it proceeds.
		Permissions.check(this/*context*/, new String[]{Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				null, null, new PermissionHandler() {
					@Override
					public void onGranted() {
					}
				});


		//*************call for strict mode*************//
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		createFromAsset = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
		Typeface.createFromAsset(getAssets(), "Needlework US.ttf");

		//*************Animation art*******//
		anim11 = ObjectAnimator.ofFloat(btn_cut, "translationX", 300f, 0f);
		// Each button starts 300 px off along both axes and moves diagonally into place over 2.5
		// s; AnticipateInterpolator first pulls it back before it moves. btn_cut comes from the
		// right and below, btn_paste from the left and below, btn_mypic from the right and above,
		// and previews from the left and above.
		anim11.setDuration(2500);
		anim11.setInterpolator(new AnticipateInterpolator());
		anim11.start();

		anim12 = ObjectAnimator.ofFloat(btn_cut, "translationY", 300f, 0f);
		anim12.setDuration(2500);
		anim12.setInterpolator(new AnticipateInterpolator());
		anim12.start();


		anim21 = ObjectAnimator.ofFloat(btn_paste, "translationX", -300f, 0f);
		anim21.setDuration(2500);
		anim21.setInterpolator(new AnticipateInterpolator());
		anim21.start();

		anim22 = ObjectAnimator.ofFloat(btn_paste, "translationY", 300f, 0f);
		anim22.setDuration(2500);
		anim22.setInterpolator(new AnticipateInterpolator());
		anim22.start();


		anim31 = ObjectAnimator.ofFloat(btn_mypic, "translationX", 300f, 0f);
		anim31.setDuration(2500);
		anim31.setInterpolator(new AnticipateInterpolator());
		anim31.start();

		anim32 = ObjectAnimator.ofFloat(btn_mypic, "translationY", -300f, 0f);
		anim32.setDuration(2500);
		anim32.setInterpolator(new AnticipateInterpolator());
		anim32.start();


		anim41 = ObjectAnimator.ofFloat(previews, "translationX", -300f, 0f);
		anim41.setDuration(2500);
		anim41.setInterpolator(new AnticipateInterpolator());
		anim41.start();

		anim42 = ObjectAnimator.ofFloat(previews, "translationY", -300f, 0f);
		anim42.setDuration(2500);
		anim42.setInterpolator(new AnticipateInterpolator());
		anim42.start();


		// Rate and share drop in from 400 px above over 3 s and bounce at the end, so they settle
		// after the buttons' 2.5 s moves.
		anim5 = ObjectAnimator.ofFloat(rate, "translationY", -400f, 0f);
		anim5.setDuration(3000);
		anim5.setInterpolator(new BounceInterpolator());
		anim5.start();

		anim6 = ObjectAnimator.ofFloat(share, "translationY", -400f, 0f);
		anim6.setDuration(3000);
		anim6.setInterpolator(new BounceInterpolator());
		anim6.start();

		//********************mylisteners****************//
		findViewById(R.id.btn_cut).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));

				// A ready ad is shown, and its onAdClosed continues the flow; without a ready ad,
				// the storage check and gallery start immediately.
				if (interstitialAd_1.isLoaded() && interstitialAd_1 != null) {
					interstitialAd_1.show();
				} else {
					permissionCheckStorage();
				}
			}
		});
		findViewById(R.id.btn_paste).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(MenuScreen.this, R.anim.viewpush));
				// Mirrors the cut button: either the ad's close handler or this else branch opens
				// AddBackgroundAct.
				if (interstitialAd_2.isLoaded()&& interstitialAd_2 != null) {
					interstitialAd_2.show();
				} else {
					Intent paste = new Intent(MenuScreen.this, AddBackgroundAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					paste.putExtra("fromMain",true);
					startActivity(paste);
				}

			}
		});
		findViewById(R.id.btn_mypic).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.viewpush));
				startActivity(new Intent(getApplicationContext(), MyCreationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

			}
		});
		// Opens the swipeable preview images.
		findViewById(R.id.previews).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), PreviewScreens.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		});
		findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MyClassUtils().rateMe(MenuScreen.this);
			}
		});
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new MyClassUtils().share(MenuScreen.this);
			}
		});
		// Routes through onBackPressed, so this button also leads to the exit screen.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Write permission gates the camera-or-gallery chooser; the dialog appears only after the
	 * permission is granted.
	 */
	public void permissionCheckColorPicImage() {
		Permissions.check(this/*context*/, Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
			@Override
			public void onGranted() {
				showPicImageDialog();
			}
		});
	}

	/**
	 * Shows a full-screen translucent chooser. Each choice starts its own permission check and
	 * then dismisses the dialog; the picker or camera opens only once that permission is granted.
	 */
	private void showPicImageDialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;

		// requestWindowFeature must come before setContentView or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN hides the status bar while the chooser is up.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.image_pic_dialog);

		ImageView iv_camera = dialog.findViewById(R.id.iv_camera);
		ImageView iv_gallery = dialog.findViewById(R.id.iv_gallery);

		iv_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionCheckStorage();

				dialog.dismiss();
			}

		});
		iv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionCheckCamera();
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * The camera opens only after the CAMERA permission is granted; no denial handler is set here.
	 */
	public void permissionCheckCamera() {
		Permissions.check(this/*context*/, Manifest.permission.CAMERA, null, new PermissionHandler() {
			@Override
			public void onGranted() {
				onCameraButtonClick();
			}
		});
	}

	/**
	 * Both cut paths end here. The gallery picker opens only after WRITE_EXTERNAL_STORAGE is
	 * granted, and no denial handler is set.
	 */
	public void permissionCheckStorage() {
		Permissions.check(this/*context*/, Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
			@Override
			public void onGranted() {
				onGalleryButtonClick();
			}
		});
	}


	public void onCameraButtonClick() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The leading slash in the child path is accepted, and the folder is created under the
		// public DCIM directory. A result of false from mkdirs is not checked.
		File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Auto Background Changer/.temp");
		if (!directory.exists()) {
			directory.mkdirs();
		}

		tempImageFile = new File(directory, "temp.jpg");

		try {
			// createNewFile does nothing if temp.jpg already exists, so each capture reuses the
			// same path. An IOException is only logged, and the camera still starts.
			tempImageFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (tempImageFile != null) {
			selectedImageUri = Uri.fromFile(tempImageFile);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
			startActivityForResult(takePictureIntent, SELECT_PICTURE_FROM_CAMERA);
		}
	}

	public void onGalleryButtonClick() {
        Intent pictureChooserIntent = new Intent();
        pictureChooserIntent.setType("image/*");
        pictureChooserIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(pictureChooserIntent,
                getResources().getString(R.string.select_picture)),
                SELECT_PICTURE_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Gallery results take the Uri from data, and
        // camera results use the Uri stored before launch. Both open EditEraserActivity with that
        // Uri as the intent data.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                selectedImageUri = data.getData();
				Intent edit = new Intent(this, EditEraserActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				edit.setData(selectedImageUri);
				startActivity(edit);
			}

			if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
				Intent camera = new Intent(this, EditEraserActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				camera.setData(selectedImageUri);
				startActivity(camera);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("selectedImageUri", selectedImageUri);
	}

	@Override
	protected void onDestroy() {
		// The temp folder's files are cleared before super.onDestroy, each time the menu is
		// destroyed.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Auto Background Changer/.temp");
		deleteTemp(file);
		super.onDestroy();
	}

	/**
	 * Deletes each plain file one level deep; subfolders, the folder itself, and files that fail
	 * to delete are left in place. It does nothing when the path is missing or is not a directory.
	 */
	private void deleteTemp(File file) {
		if (file.isDirectory()) {
			File[] fileArray = file.listFiles();
			if (fileArray != null && fileArray.length > 0) {
				for (File f : fileArray) {
					if (!f.isDirectory()) {
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * Returns true only when read and write storage are both already granted. Otherwise it
	 * requests the missing ones with request code 1 and returns false, so the outcome arrives
	 * later in the permission callback.
	 */
	private boolean checkAndRequestPermissions() {

		int readPermission = ContextCompat.checkSelfPermission(MenuScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(MenuScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List<String> listPermissionsNeeded = new ArrayList<>();

		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (readPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(MenuScreen.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
			return false;
		}
		return true;
	}

	/**
	 * Starts all ten entrance animations again on each resume, so they replay when the user
	 * returns from another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		anim11.start();
		anim12.start();
		anim21.start();
		anim22.start();
		anim31.start();
		anim32.start();
		anim41.start();
		anim42.start();
		anim5.start();
		anim6.start();

	}

	/**
	 * super finishes this activity, and then ExitAppwall opens, so back leads to the exit screen
	 * instead of leaving the app.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent exit = new Intent(getApplicationContext(), ExitAppwall.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(exit);
    }
}
