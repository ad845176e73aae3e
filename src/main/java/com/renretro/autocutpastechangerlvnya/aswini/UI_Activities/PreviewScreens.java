/*
 * Shows three preview images one at a time and pages through them on swipe. The touch-down x is
 * stored, and on release a leftward move goes forward while anything else goes back, with a "No
 * more Images" toast at either end. Back returns to MenuScreen.
 */
package com.renretro.autocutpastechangerlvnya.aswini.UI_Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renretro.autocutpastechangerlvnya.aswini.R;

public class PreviewScreens extends AppCompatActivity {
	int[] previews = {R.drawable.preview1,R.drawable.preview2,R.drawable.preview3};
	/**
	 * Last valid index, 2 for three images; index stays between 0 and this.
	 */
	int lastIndex = previews.length - 1;
	/**
	 * Set on ACTION_DOWN and read on ACTION_UP; a release at the same x counts as a backward
	 * swipe.
	 */
	float downX;
	int index = 0;
	ImageSwitcher imageSwitcher;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_screens);

		imageView = findViewById(R.id.img);
		imageSwitcher = findViewById(R.id.poswi);
		imageView.setBackgroundResource(previews[index]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				// Example: down at 500 and up at 200 gives downX > currentX, so index moves from 0
				// to 1. Each step is guarded, so index stays within 0..lastIndex.
				if (downX > currentX) {
					if (index < lastIndex) {
						imageSwitcher.showNext();
						index++;
						imageView.setBackgroundResource(previews[index]);
					} else {
						Toast.makeText(this.getApplicationContext(),
								"No more Images", Toast.LENGTH_LONG)
								.show();
					}

				} else if (index > 0) {
						imageSwitcher.showPrevious();
						index--;
						imageView.setBackgroundResource(previews[index]);
				} else {
					Toast.makeText(this.getApplicationContext(),
							"No more Images", Toast.LENGTH_LONG).show();
				}

				break;

			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				break;
		}
		return false;
	}

	/**
	 * super finishes this screen, and the menu is then reopened, with an existing instance reused
	 * through CLEAR_TOP and SINGLE_TOP.
	 */
	@Override
	public void onBackPressed() {

        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MenuScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
