/*
 * Lists the creations folder on external storage, newest first, and shows the files as square
 * Glide thumbnails in a grid. A tap puts the file's path and a decoded bitmap into Glob, which
 * hands them to ShareActivity, and then opens ShareActivity.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The images saved under Glob.folder_name, newest first. A tap opens ShareActivity with it.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        File[] found = new File(Environment.getExternalStorageDirectory(), Glob.folder_name).listFiles();
        // listFiles gives null when the folder is missing or unreadable; the empty list then
        // leaves the grid empty.
        final List<File> files = found == null ? Collections.<File>emptyList() : Arrays.asList(found);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped against the usual order, so a later modification time
                // sorts first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(getContext());
                    // The height equals the grid's column width, so each cell is square, and
                    // centre crop fills it without distortion.
                    image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((GridView) parent).getColumnWidth()));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // A recycled cell arrives as convertView and only needs its image reloaded; sizing
                // happens once when the cell is created.
                Glide.with(getContext()).load(getItem(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same sorted list backs the grid and this lookup, so the position names the
                // tapped thumbnail.
                Glob._url = files.get(position).getAbsolutePath();
                Glob.saveBitmap = BitmapFactory.decodeFile(Glob._url);
                startActivity(new Intent(MyCreationActivity.this, ShareActivity.class));
            }
        });
    }
}
