/*
 * Lets the user compose a picture from three layers and save it as a JPEG. The first layer is a
 * background, which can be one of 13 drawables, an image picked from the gallery, or nothing. The
 * second is a movable foreground cutout, which starts as FeatherActivity.bitmapBlurd and can be
 * replaced by a PNG from the Auto_Cut_Out folder. The third is a StickerView holding emoji and
 * text stickers. The caption panel keeps its choices in fields and in Containers until
 * addTextSticker reads them. Saving captures editArea, writes it to disk, registers it with
 * MediaStore and then opens ShareActivity.
 */
package com.renretro.autocutpastechangerlvnya.aswini.autobgchanger;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renretro.autocutpastechangerlvnya.aswini.EmojisOnClick;
import com.renretro.autocutpastechangerlvnya.aswini.FontAdapter;
import com.renretro.autocutpastechangerlvnya.aswini.Glob;
import com.renretro.autocutpastechangerlvnya.aswini.R;
import com.renretro.autocutpastechangerlvnya.aswini.RecyclerViewClickListener;
import com.renretro.autocutpastechangerlvnya.aswini.ShareActivity;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.BitmapStickerIcon;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.DeleteIconEvent;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.DrawableSticker;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.FlipHorizontallyEvent;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.Sticker;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.StickerView;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.TextSticker;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.ZoomIconEvent;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.MenuScreen;
import com.renretro.autocutpastechangerlvnya.aswini.emojisAdapter;
import com.renretro.autocutpastechangerlvnya.aswini.textAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * Serves as the listener for three sources. onClick handles the background buttons,
 * onEmojisClickListner handles the emoji grid, and onCenterImageChange receives picks from the
 * font and color lists shown in font_recycle.
 */
public class AddBackgroundAct extends AppCompatActivity implements View.OnClickListener, EmojisOnClick, RecyclerViewClickListener {
    Button butover1, butover5, butover3, butover4, butover9, butover2, butover7, butover6, butover8, butover10, butover11, butover12, butover13;
    Button txt_rmv, butoverlay, butsave, buttext, gallery_image, paste_cuts;
    TextView butnon;
    ImageView imgoverlayimg, imageView;
    RelativeLayout editArea, cropped_pics;
    Bitmap bp;
    private int REQ_CODE_PICK_IMAGEFILE = 101;
    LinearLayout photoo, backgroundsPanel;
    LinearLayout photoo1;
    File file;
    int duration, framevales;
    /**
     * The order must match the buttons, because button overN uses entry N-1 in onClick; over1
     * gives bg_1 and over13 gives bg_13.
     */
    int[] backgrounds = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13};
    List<ImageView> myview = new ArrayList<ImageView>();
    private Bitmap changeBitmap = null;
    private Bitmap originBitmap = null;
    int textSize = 3;
    File file1;
    int saveProgress, colorMain;
    List<ImageView> myview1 = new ArrayList<ImageView>();
    private Drawable drawable;
    Uri outputFileUri;
    File picturesDir;
    private int GALLERY = 7;
    String imgPath, photoName;
    private String cameraImagePath = "";
    RecyclerView cutout_recyclerview;
    CutoutResAdapter cutoutResAdapter;
    public static List<Bitmap> bmps = new ArrayList<Bitmap>();
    TextView txt_no_image;
    public static int imggInt;
    private StickerView stickerView;
    private RelativeLayout mRelativeEmojis, mContentRootView, mRelativeTexts;
    AutofitTextView final_txt;
    private ImageView mPickText, mAudioPick, mPickEmoji;
    ImageView setText, edTxt_forus;
    EditText edtxt_font, subEditText;
    RecyclerView font_recycle;
    private boolean shadow_show = false;
    ImageView shadow_hid_show, final_color;
    private ImageView font_s, cancel;
    ImageView text_align;
    /**
     * onBackPressed reads these two flags to decide whether Back only closes a panel or leaves the
     * screen. The buttons that open each panel set its flag.
     */
    boolean emojiPanelOpen = false;
    boolean textPanelOpen = false;
    /**
     * Caption alignment code: 0 is centered, 1 is right and 2 is left. The align button cycles it,
     * addTextSticker maps it to a Layout alignment, and textFontHide resets it to 0.
     */
    private int textAlign = 0;
    /**
     * Stays null until loadFont runs. After that each entry holds an asset path with the "fonts/"
     * prefix, and onCenterImageChange with kind 1 indexes into it.
     */
    private String[] listfont;
    boolean deleted = false;
    TextView appname;
    /**
     * onCreate fills these 108 slots by resource name, and the emoji grid shows them.
     */
    int[] emojis = new int[108];
    LinearLayout mHideSeekBar;
    SeekBar mSetAlpha;
    boolean fillad = false;
    /*list of colors*/
    private String[] listColor = {
            "#000000", "#515A5A", "#AAB7B8", "#FFFFFF", "#873600", "#DC7633", "#9C640C",
            "#9A7D0A", "#0E6655", "#1D8348", "#52BE80", "#48C9B0", "#1A5276", "#2980B9", "#5DADE2", "#5B2C6F", "#A569BD",
            "#C39BD3", "#7B241C", "#C0392B", "#E74C3C", "#FA8072", "#F08080"};
    /**
     * The color strings in listColor are handed to textAdapter with kind 2, so a pick comes back
     * through onCenterImageChange as a color int.
     */
    Dialog dialog;
    private String userChoosenTask;
    private static final String TAG = "AddBackgroundAct";
    static Bitmap bitmapnew;
    private boolean loopOnOff = false;
    private boolean TextFont = false;
    static Bitmap scaled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background2);

        Typeface myfont1 = Typeface.createFromAsset(getAssets(), "cinzel-decorative-bold.ttf");
        appname = (TextView) findViewById(R.id.appname);
        appname.setSelected(true);
        appname.setTypeface(myfont1);
        mRelativeEmojis = (RelativeLayout) findViewById(R.id.mRelativeEmojis);
        mSetAlpha = (SeekBar) findViewById(R.id.mSetAlpha);
        mHideSeekBar = (LinearLayout) findViewById(R.id.mHideSeekBar);
        // Slot i gets the id of drawable st_(i+1), so slot 0 holds st_1 and slot 107 holds st_108.
        // getIdentifier returns 0 for a name that does not exist.
        for (int i = 0; i < emojis.length; i++) {
            emojis[i] = getResources().getIdentifier("drawable/st_" + (i + 1), null, getPackageName());
        }
        GridView mEmojisGridView = (GridView) findViewById(R.id.mEmojisGridView);
        // The adapter gets this activity as its EmojisOnClick callback, so a tapped emoji arrives
        // in onEmojisClickListner.
        mEmojisGridView.setAdapter(new emojisAdapter(this, emojis, this));
        /*Caption Texts*/
        mRelativeTexts = (RelativeLayout) findViewById(R.id.mRelativeTexts);
        font_recycle = (RecyclerView) findViewById(R.id.font_recycle);
        setText = (ImageView) findViewById(R.id.setText);
        edtxt_font = (EditText) findViewById(R.id.edtxt_font);
        final_txt = (AutofitTextView) findViewById(R.id.final_txt);
        edtxt_font.setFocusable(true);
        edTxt_forus = (ImageView) findViewById(R.id.edTxt_forus);
        shadow_hid_show = (ImageView) findViewById(R.id.shadow_hid_show);
        text_align = (ImageView) findViewById(R.id.text_align);
        final_color = (ImageView) findViewById(R.id.final_color);
        font_s = (ImageView) findViewById(R.id.txt_fontStyle);
        cancel = (ImageView) findViewById(R.id.cancel);
        // Switches the caption panel back to typing mode. It shows the edit box, hides the font or
        // color list and forces the soft keyboard open.
        edTxt_forus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtxt_font.setVisibility(View.VISIBLE);
                font_recycle.setVisibility(View.GONE);
                edtxt_font.setFocusable(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(edtxt_font.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);
            }
        });
        // Toggles the preview shadow, with shadow_show as the only record of the state. The values
        // used here are radius 1.6, offset 4 by 4, in white. addTextSticker repeats the same
        // values through set3d, so change both places together.
        shadow_hid_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shadow_show) {
                    shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_unpress));
                    shadow_show = false;
                    final_txt.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                } else {
                    shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_press));
                    shadow_show = true;
                    final_txt.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                }
            }
        });

        // Cycles the alignment 0 to 1 to 2 and back to 0. On each step it updates the icon and the
        // preview gravity, so the icon always shows the current setting. addTextSticker maps the
        // same code onto the sticker.
        text_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textAlign == 0) {
                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.right));
                    textAlign = 1;
                    final_txt.setGravity(Gravity.RIGHT);
                } else if (textAlign == 1) {
                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.left));
                    textAlign = 2;
                    final_txt.setGravity(Gravity.LEFT);
                } else if (textAlign == 2) {
                    text_align.setImageDrawable(getResources().getDrawable(R.drawable.center));
                    textAlign = 0;
                    final_txt.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        // Shows the color list in place of the edit box. The vertical layout manager set first is
        // replaced by a horizontal one before the adapter is attached, so the list scrolls
        // sideways. Kind 2 tells onCenterImageChange that each value is a color.
        final_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtxt_font.setVisibility(View.GONE);
                font_recycle.setVisibility(View.VISIBLE);
                hideDefaultKeyboard();
                font_recycle.setHasFixedSize(true);
                font_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                textAdapter mAdapter = new textAdapter(getApplicationContext(), listColor, AddBackgroundAct.this, 2);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                font_recycle.setLayoutManager(layoutManager);
                font_recycle.setAdapter(mAdapter);
            }
        });
        // Shows the font list in place of the edit box. loadFont builds that list again from the
        // assets on every tap.
        font_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtxt_font.setVisibility(View.GONE);
                font_recycle.setVisibility(View.VISIBLE);
                hideDefaultKeyboard();
                loadFont();
            }
        });
        // Copies every keystroke into final_txt. The preview is what addTextSticker reads, so the
        // text that gets added is always the typed text.
        edtxt_font.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final_txt.setText(charSequence);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textFontHide();
            }
        });
        // When the text is empty, this only closes the panel. Otherwise addTextSticker adds the
        // caption, and it also closes the panel through textFontHide.
        setText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtxt_font.getText().toString().equals("")) {
                    hideDefaultKeyboard();
                    textFontHide();
                } else {
                    hideDefaultKeyboard();
                    addTextSticker();
                }

            }
        });
        stickerView = findViewById(R.id.sticker_view);
        // Builds three corner icons for the sticker view and binds them to the delete, zoom and
        // flip handlers.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Shows the opacity slider only for drawable stickers and hides it for text stickers. When
        // the last sticker is deleted, the slider is hidden as well.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
                if (sticker instanceof TextSticker) {
                    hideStickerOpacity();
                } else {
                    showStickerOpacity(sticker);
                }
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                if (stickerView.isNoneSticker()){
                    hideStickerOpacity();
                }
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            // Touching a sticker binds the slider to that sticker through showStickerOpacity, so
            // later slider moves change the touched sticker.
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    hideStickerOpacity();
                } else {
                    showStickerOpacity(sticker);
                }
                Log.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });

        // The "none" button and all 13 background buttons share this activity's onClick, which
        // picks the background by view id.
        butnon = (TextView) findViewById(R.id.over1non);
        butover1 = (Button) findViewById(R.id.over1);
        butover2 = (Button) findViewById(R.id.over2);
        butover3 = (Button) findViewById(R.id.over3);
        butover4 = (Button) findViewById(R.id.over4);
        butover5 = (Button) findViewById(R.id.over5);
        butover6 = (Button) findViewById(R.id.over6);
        butover7 = (Button) findViewById(R.id.over7);
        butover8 = (Button) findViewById(R.id.over8);
        butover9 = (Button) findViewById(R.id.over9);
        butover10 = (Button) findViewById(R.id.over10);
        butover11 = (Button) findViewById(R.id.over11);
        butover12 = (Button) findViewById(R.id.over12);
        butover13 = (Button) findViewById(R.id.over13);
        butnon.setOnClickListener(this);
        butover1.setOnClickListener(this);
        butover2.setOnClickListener(this);
        butover3.setOnClickListener(this);
        butover4.setOnClickListener(this);
        butover5.setOnClickListener(this);
        butover6.setOnClickListener(this);
        butover7.setOnClickListener(this);
        butover8.setOnClickListener(this);
        butover9.setOnClickListener(this);
        butover10.setOnClickListener(this);
        butover11.setOnClickListener(this);
        butover12.setOnClickListener(this);
        butover13.setOnClickListener(this);

        butoverlay = (Button) findViewById(R.id.backgrounds);
        paste_cuts = (Button) findViewById(R.id.paste_cuts);
        gallery_image = (Button) findViewById(R.id.gallery_image);
        buttext = (Button) findViewById(R.id.text);
        butsave = (Button) findViewById(R.id.save);
        imageView = (ImageView) findViewById(R.id.imag);
        imgoverlayimg = (ImageView) findViewById(R.id.bgimg);
        // bg_1 is the background until the user chooses another.
        imgoverlayimg.setBackgroundResource(R.drawable.bg_1);
        editArea = (RelativeLayout) findViewById(R.id.savelayy);
        backgroundsPanel = (LinearLayout) findViewById(R.id.efflinear);
        cropped_pics = (RelativeLayout) findViewById(R.id.cropped_pics);
        txt_no_image = (TextView) findViewById(R.id.txt_no_image);

        // The foreground starts with the bitmap left by FeatherActivity, and the touch listener
        // handles gestures on it.
        imageView.setImageBitmap(FeatherActivity.bitmapBlurd);
        imageView.setOnTouchListener(new MultiTouchListener());

        cutout_recyclerview = findViewById(R.id.cutout_recyclerview);
        cutout_recyclerview.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        cutout_recyclerview.setLayoutManager(llm);
        // The cutout list is read once, when the screen is created. It holds PNGs from
        // Auto_Cut_Out under external storage, newest first.
        final List<Uri> cutouts = loadAllImages(Environment.getExternalStorageDirectory().toString());
        cutoutResAdapter = new CutoutResAdapter(this, cutouts);
        cutout_recyclerview.setAdapter(cutoutResAdapter);
        cutoutResAdapter.setListner(new CutoutClickListener());
        // The toggles below check for INVISIBLE, so the panels must be hidden with INVISIBLE
        // rather than GONE for the first tap to open them.
        backgroundsPanel.setVisibility(View.INVISIBLE);
        cropped_pics.setVisibility(View.INVISIBLE);
        final boolean fromMain = getIntent().getBooleanExtra("fromMain", false);
        // The runnable is posted twice, so the work runs after the view is attached and another
        // message-loop turn has passed. If the launch intent's fromMain flag is set, it simulates
        // a tap on the cutout panel. Otherwise it simulates a tap on the backgrounds panel and
        // swaps in the newest cutout, if there is one.
        imgoverlayimg.post(new Runnable() {
            @Override
            public void run() {
                imgoverlayimg.post(new ClickPanelRunnable());
            }

            class ClickPanelRunnable implements Runnable {
                public void run() {
                    if (fromMain) {
                        findViewById(R.id.cropped_pics).performClick();
                    } else {
                        findViewById(R.id.efflinear).performClick();
                        if (!cutouts.isEmpty()) {
                            addCutoutImage(cutouts.get(0));
                        }
                    }
                }
            }
        });

        // A view keeps only its last click listener. The listener registered further down on
        // R.id.text replaces this empty one, so that is the one that runs.
        buttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Opening the backgrounds panel hides the cutout panel, so at most one of the two is
        // visible after either toggle.
        butoverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backgroundsPanel.getVisibility() == View.INVISIBLE) {
                    backgroundsPanel.setVisibility(View.VISIBLE);
                    cropped_pics.setVisibility(View.INVISIBLE);
                } else {
                    backgroundsPanel.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Shows the empty-list message at startup when the Auto_Cut_Out folder gave no PNGs.
        if (cutoutResAdapter.getItemCount() == 0) {
            txt_no_image.setVisibility(View.VISIBLE);
        } else {
            txt_no_image.setVisibility(View.GONE);
        }

        // Mirrors the backgrounds toggle and refreshes the empty-list message on each tap.
        paste_cuts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cropped_pics.getVisibility() == View.INVISIBLE) {
                    cropped_pics.setVisibility(View.VISIBLE);
                    backgroundsPanel.setVisibility(View.INVISIBLE);
                } else {
                    cropped_pics.setVisibility(View.INVISIBLE);
                }
                if (cutoutResAdapter.getItemCount() == 0) {
                    txt_no_image.setVisibility(View.VISIBLE);
                } else {
                    txt_no_image.setVisibility(View.GONE);
                }
            }
        });

        // Request code 1 sends the result to onActivityResult, which decodes the picked image and
        // uses it as the background layer.
        gallery_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });


        // The save runs synchronously before ShareActivity starts; a failed save stays here. The
        // CLEAR_TOP and SINGLE_TOP flags reuse an existing ShareActivity instance if one is on the
        // stack.
        butsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backgroundsPanel.setVisibility(View.INVISIBLE);
                if (!saveEditedImage()) {
                    return;
                }

                startActivity(new Intent(getApplicationContext(), ShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });

        // Opening the caption panel hides editArea until textFontHide shows it again. The flag
        // lets Back close the panel instead of leaving the screen.
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textPanelOpen = true;
                mRelativeTexts.setVisibility(View.VISIBLE);
                editArea.setVisibility(View.GONE);
            }
        });
        // The panel is closed again either by picking an emoji or by pressing Back.
        findViewById(R.id.stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiPanelOpen = true;
                mRelativeEmojis.setVisibility(View.VISIBLE);
            }
        });
        // Setting even an empty listener makes editArea clickable, so it consumes taps that land
        // on it.
        editArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void hideStickerOpacity() {
        mHideSeekBar.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the slider listener, so only the most recently added or touched drawable
     * sticker reacts to the slider. The slider's position is not set from that sticker's current
     * alpha.
     */
    private void showStickerOpacity(Sticker sticker) {
        mHideSeekBar.setVisibility(View.VISIBLE);
        //Below code is for changing opacity of your imageview
        final Drawable stickerDrawable = sticker.getDrawable();

        //To change your current selected imageview's opacity this code is essential
        mSetAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //This below code is for making current slected imageview opacity according to progress
                stickerDrawable.setAlpha(progress);
                // Writes the drawable back to the sticker, and the invalidate that follows redraws
                // the view.
                sticker.setDrawable(stickerDrawable);
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds the sticker from the preview's text and typeface, the color stored in Containers, and
     * the alignment code. The code maps as 0 to center, 1 to ALIGN_OPPOSITE (right in
     * left-to-right text) and 2 to ALIGN_NORMAL. The sticker gets a shadow only when the toggle is
     * on, and the method ends by resetting the panel.
     */
    private void addTextSticker() {
        TextSticker textSticker = new TextSticker(this);
        String capText = final_txt.getText().toString();
        Typeface textFont = final_txt.getTypeface();
        int colorText = 0;
        // A stored color of 0 counts as "no color chosen" and falls back to the default text
        // color. A picked color whose int value is 0 would fall back the same way.
        if (Containers.getColors() == 0) {
            colorText = getResources().getColor(R.color.prog_sticker_text_color_defult);
        } else {
            colorText = Containers.getColors();
        }

        textSticker.setText(capText);
        textSticker.setTextColor(colorText);
        textSticker.setTypeface(textFont);
        if (textAlign == 0) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (textAlign == 1) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        } else if (textAlign == 2) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        }
        // resizeText runs after the text, typeface and alignment are set, so the size is computed
        // for the final content.
        textSticker.resizeText();
        if (shadow_show) {
            textSticker.set3d(1.6f, 4.0f, 4.0f, Color.WHITE);
        }
        stickerView.addSticker(textSticker);
        textFontHide();
    }

    /**
     * Returns the caption panel to its defaults and shows editArea again. It resets the text,
     * shadow, alignment, color (in both the preview and Containers), typing mode and the panel
     * flag. The preview's typeface is not reset, so the last font chosen carries over to the next
     * caption.
     */
    private void textFontHide() {
        hideDefaultKeyboard();
        editArea.setVisibility(View.VISIBLE);
        mRelativeTexts.setVisibility(View.GONE);
        // Clearing the edit box also clears final_txt, through the TextWatcher's onTextChanged.
        edtxt_font.setText("");
        shadow_show = false;
        final_txt.setShadowLayer(0f, 0.0f, 0.0f, Color.WHITE);
        shadow_hid_show.setImageDrawable(getResources().getDrawable(R.drawable.shadow_unpress));
        text_align.setImageDrawable(getResources().getDrawable(R.drawable.center));
        textAlign = 0;
        font_recycle.setVisibility(View.GONE);
        edtxt_font.setVisibility(View.VISIBLE);
        final_txt.setGravity(Gravity.CENTER_HORIZONTAL);
        final_txt.setTextColor(getResources().getColor(R.color.prog_sticker_text_color_defult));
        Containers.setColors(getResources().getColor(R.color.prog_sticker_text_color_defult));
        TextFont = false;
        textPanelOpen = false;
    }

    /**
     * Lists assets/fonts and prefixes each name with its folder, so that createFromAsset gets a
     * full asset path; for example, "a.ttf" becomes "fonts/a.ttf". list returns a fresh array on
     * each call, so the prefix is never doubled. If listing throws, listfont keeps its earlier
     * value, which is null the first time, and the list is not rebuilt.
     */
    private void loadFont() {
        try {
            listfont = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listfont != null) {
            int l = listfont.length;
            for (int j = 0; j < l; j++) {
                listfont[j] = "fonts" + "/" + listfont[j];
            }
            font_recycle.setHasFixedSize(true);
            font_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            FontAdapter mAdapter = new FontAdapter(getApplicationContext(), listfont, this, 1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            font_recycle.setLayoutManager(layoutManager);
            font_recycle.setAdapter(mAdapter);
        }
    }

    /**
     * Uses the edit box's window token, so it hides the keyboard opened for that box.
     */
    private void hideDefaultKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtxt_font.getWindowToken(), 0);
    }

    public String saveImage() {
        // Locks the sticker view only for the span of the capture and unlocks it right after. The
        // capture here is of mSaveImages, not editArea.
        stickerView.setLocked(true);
        RelativeLayout mSaveImages = (RelativeLayout) findViewById(R.id.mSaveImages);
        mSaveImages.setDrawingCacheEnabled(true);
        Bitmap mBitmap = Bitmap.createBitmap(mSaveImages.getDrawingCache());
        mSaveImages.setDrawingCacheEnabled(false);
        stickerView.setLocked(false);
        return String.valueOf(mBitmap);
    }

    /**
     * Collects non-directory files whose paths end in "png" or "PNG" from <root>/Auto_Cut_Out,
     * keyed by last-modified time. Two files with the same time keep only the one listed last. A
     * missing folder, or no matching files, gives an empty list.
     */
    private List<Uri> loadAllImages(String fromPath) {
        Map<Long, Uri> map = new HashMap<>();
        File dirPath = new File(fromPath, "/Auto_Cut_Out");
        File[] files;
        if (dirPath.isDirectory()) {
            files = dirPath.listFiles();
            if (fromPath != null && files != null && files.length > 0) {
                for (File currentFile : files) {
                    if (!currentFile.isDirectory()) {
                        if (currentFile.getAbsolutePath().endsWith("png") || currentFile.getAbsolutePath().endsWith("PNG")) {
                            map.put(currentFile.lastModified(), Uri.fromFile(currentFile));
                        }
                    }
                }
            }
        }
        if (map.size() == 0) {
            return new ArrayList<>();
        }

        List<Long> treeKeyList = new ArrayList<>(map.keySet());
        // The keys are sorted in ascending order and then read from the end. For example, times
        // 100, 300 and 200 sort to 100, 200, 300 and come out as 300, 200, 100.
        Collections.sort(treeKeyList);

        // newest first
        int count = treeKeyList.size();
        List<Uri> listFiles = new ArrayList<>();
        // The pre-decrement walks from index size-1 down to 0. With three keys it reads indexes 2,
        // 1 and 0.
        while (--count >= 0) {
            listFiles.add(map.get(treeKeyList.get(count)));
        }
        return listFiles;
    }

    /**
     * Decodes the file through the content resolver into the foreground view. If the read fails,
     * the bitmap stays null and the view is cleared.
     */
    private void addCutoutImage(Uri file) {
        Bitmap mainBitmap = null;
        try {
            mainBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(mainBitmap);
    }

    /**
     * over1non makes the background transparent, and overN sets backgrounds[N-1]; for example,
     * over5 sets backgrounds[4], which is bg_5. The gallery result also sets the view's
     * background, so these choices and a gallery image replace each other.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.over1non:
                imgoverlayimg.setBackgroundResource(android.R.color.transparent);

                break;

            case R.id.over1:
                imgoverlayimg.setBackgroundResource(backgrounds[0]);

                break;
            case R.id.over2:
                imgoverlayimg.setBackgroundResource(backgrounds[1]);

                break;
            case R.id.over3:
                imgoverlayimg.setBackgroundResource(backgrounds[2]);

                break;
            case R.id.over4:
                imgoverlayimg.setBackgroundResource(backgrounds[3]);
                break;

            case R.id.over5:
                imgoverlayimg.setBackgroundResource(backgrounds[4]);

                break;
            case R.id.over6:
                imgoverlayimg.setBackgroundResource(backgrounds[5]);
                break;
            case R.id.over7:
                imgoverlayimg.setBackgroundResource(backgrounds[6]);
                break;
            case R.id.over8:
                imgoverlayimg.setBackgroundResource(backgrounds[7]);
                break;
            case R.id.over9:
                imgoverlayimg.setBackgroundResource(backgrounds[8]);
                break;
            case R.id.over10:
                imgoverlayimg.setBackgroundResource(backgrounds[9]);
                break;
            case R.id.over11:
                imgoverlayimg.setBackgroundResource(backgrounds[10]);
                break;
            case R.id.over12:
                imgoverlayimg.setBackgroundResource(backgrounds[11]);
                break;
            case R.id.over13:
                imgoverlayimg.setBackgroundResource(backgrounds[12]);
                break;

            default:
                break;
        }
    }

    /**
     * Holds the last composite made by saveEditedImage, alongside Glob.saveBitmap.
     */
    static Bitmap bitmap;

    /**
     * Captures editArea with the sticker view locked and stores the bitmap in the static bitmap
     * field and in Glob.saveBitmap, where code outside this class can read it. The result is
     * writeJpeg's, and the save button opens ShareActivity only when it is true.
     */
    public boolean saveEditedImage() {
        stickerView.setLocked(true);
        editArea.setDrawingCacheEnabled(true);
        Bitmap mBitmap = Bitmap.createBitmap(editArea.getDrawingCache());
        editArea.setDrawingCacheEnabled(false);
        stickerView.setLocked(false);

        bitmap = mBitmap;
        Glob.saveBitmap = mBitmap;
        return writeJpeg(mBitmap);
    }

    /**
     * Returns false, after telling the user, when the file can't be written; a failed registration
     * only leaves it out of the gallery.
     */
    private boolean writeJpeg(Bitmap image) {

        // The target is <external root>/<Glob.folder_name>. mkdir creates only that last folder,
        // and if it can't be made the FileOutputStream throws, so the method returns false.
        String root = Environment.getExternalStorageDirectory().toString();
        File storagePath = new File(root + "/" + Glob.folder_name);
        if (!storagePath.exists()) {
            storagePath.mkdir();
        }
        // The name carries the time in milliseconds, for example Image12345.jpg, so saves in
        // different milliseconds get different files.
        String photo_name = "Image" + System.currentTimeMillis() + ".jpg";
        file = new File(storagePath, photo_name);
        String strMyImagePath = file.getAbsolutePath();

        try (FileOutputStream fout = new FileOutputStream(file)) {

            // Saves at JPEG quality 90, which drops any transparency in the capture.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
            ContentValues values = new ContentValues();

            // The new row records the file path, and DATE_TAKEN is set from the file's
            // last-modified time in milliseconds. After the insert, a change notice goes out for
            // the file URI.
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Uri uri = Uri.parse("file://" + file.getPath());
            getApplication().getContentResolver().notifyChange(uri, null);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
            return false;
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Offers Gallery, Camera and Cancel. Camera writes to the fixed path Pictures/Image.jpg, so
     * each capture overwrites the last one, and it uses request code 1, the same as the gallery
     * button. Gallery uses request code GALLERY.
     */
    private void selectImage() {
        final CharSequence[] items = {"Gallery", "Camera", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Photo From...");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("Camera")) {
                    userChoosenTask = "Camera";

                    photoName = "Image" + ".jpg";

                    picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    cameraImagePath = picturesDir.getAbsolutePath() + "/" + photoName;
                    file = new File(cameraImagePath);
                    outputFileUri = Uri.fromFile(file);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(cameraIntent, 1);
                } else if (items[which].equals("Gallery")) {
                    userChoosenTask = "Gallery";
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, GALLERY);
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Every RESULT_OK result returns from the first block. For request code 1, the returned image
     * is decoded at full size and wrapped as the background drawable. If decoding fails, the error
     * is logged and the background stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    imgoverlayimg.setBackground(new BitmapDrawable(MediaStore.Images.Media.getBitmap(getApplicationContext().
                            getContentResolver(), data.getData())));
                } catch (IOException e) {
                    Log.i("TAG", "Some exception " + e);
                }
            }
            return;
        }

        if (requestCode == REQ_CODE_PICK_IMAGEFILE
                && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(),
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String decodableImage = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bitmap = BitmapFactory.decodeFile(decodableImage);
                Sticker sticker = new DrawableSticker(new BitmapDrawable(bitmap));
                stickerView.addSticker(sticker, 1);
            }
        }
    }

    /**
     * Closes the emoji panel and adds the chosen emoji as a drawable sticker. mutate gives the
     * drawable its own state, so changing this sticker's alpha does not change other uses of the
     * same resource.
     */
    @Override
    public void onEmojisClickListner(int emoji) {
        mRelativeEmojis.setVisibility(View.GONE);
        stickerView.addSticker(new DrawableSticker(getResources().getDrawable(emoji).mutate()), 1);
        emojiPanelOpen = false;
    }

    /**
     * Kind 2 carries a color int and kind 1 an index into listfont. Any other kind is ignored.
     */
    @Override
    public void onCenterImageChange(int value, int kind) {
        switch (kind) {
            case 2:
                // Stored in Containers too, because addTextSticker reads the color from there
                // rather than from the preview.
                final_txt.setTextColor(value);
                Containers.setColors(value);
                break;
            case 1:
                // Kind 1 relies on loadFont having filled listfont. Its entries already carry the
                // "fonts/" prefix that createFromAsset needs.
                Typeface myfont = Typeface.createFromAsset(getAssets(), listfont[value]);
                final_txt.setTypeface(myfont);
                break;
        }
    }

    /**
     * A tap on a cutout thumbnail replaces the foreground image through addCutoutImage.
     */
    class CutoutClickListener implements CutoutResAdapter.OnItemClickListener {

        @Override
        public void onImageClick(int position, Uri filePath) {
            addCutoutImage(filePath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * With the caption panel open, Back only closes it and stays on this screen. With the emoji
     * panel open, it closes the panel and still leaves. Both leaving paths finish through super
     * and start MenuScreen with CLEAR_TOP and SINGLE_TOP.
     */
    @Override
    public void onBackPressed() {
        if (textPanelOpen) {
            textFontHide();
        } else if (emojiPanelOpen) {
            mRelativeEmojis.setVisibility(View.GONE);
            emojiPanelOpen = false;
            super.onBackPressed();
            startActivity(new Intent(getApplicationContext(), MenuScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

        } else {
            super.onBackPressed();
            startActivity(new Intent(getApplicationContext(), MenuScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
