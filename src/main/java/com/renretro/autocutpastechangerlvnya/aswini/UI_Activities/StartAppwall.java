/*
 * Entry screen whose start button opens MenuScreen and then closes this screen.
 */
package com.renretro.autocutpastechangerlvnya.aswini.UI_Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renretro.autocutpastechangerlvnya.aswini.R;

/**
 * Launcher: the app's name and a start button that opens MenuScreen.
 */
public class StartAppwall extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_appwall);

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartAppwall.this, MenuScreen.class));
                // Finishing removes this screen from the back stack, so Back from MenuScreen
                // leaves the app instead of coming back to the start button.
                finish();
            }
        });
    }
}
