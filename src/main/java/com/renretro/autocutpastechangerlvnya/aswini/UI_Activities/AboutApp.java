/*
 * Reads the installed package's version name from PackageManager and shows it after the word
 * Version on the about layout.
 */
package com.renretro.autocutpastechangerlvnya.aswini.UI_Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renretro.autocutpastechangerlvnya.aswini.R;

/**
 * The app's name and version.
 */
public class AboutApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        try {
            // The lookup names this app's own package; on NameNotFoundException the TextView keeps
            // the text from the layout.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.version)).setText("Version " + version);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
