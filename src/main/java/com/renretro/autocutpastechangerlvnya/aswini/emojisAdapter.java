/*
 * Backs an AdapterView of emoji images taken from an int array of drawable resources. Glide loads
 * each one into a circular thumbnail, and a tap hands that array value to the EmojisOnClick
 * callback. Count and items come straight from the array, so its length decides how many cells
 * appear.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class emojisAdapter extends BaseAdapter {
    private Context mContext;
    private int[] emojis;
    private EmojisOnClick emojisOnClick;

    // Constructor
    public emojisAdapter(Context c, int[] emojis, EmojisOnClick emojisOnClick) {
        mContext = c;
        this.emojis = emojis;
        this.emojisOnClick = emojisOnClick;
    }

    public int getCount() {
        return emojis.length;
    }

    public Object getItem(int position) {
        return emojis[position];
    }

    /**
     * Every row reports id 0, so callers must identify items by position, not by id.
     */
    public long getItemId(int position) {
        return 0;
    }

    // inflate a new item view for each emoji referenced by the Adapter
    public View getView(final int position, View row, ViewGroup parent) {
        final ImageView imageView;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any recycled row from the AdapterView is discarded here, so convertView reuse never
        // happens and each call creates a fresh view and listener.
        row = inflater.inflate(R.layout.emojis, parent, false);
        imageView = row.findViewById(R.id.emoji);

        // Images stay in Glide's disk cache but skip the memory cache; centerCrop fills the view
        // first, and circleCrop then trims the result to a circle.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .centerCrop()
                .circleCrop();

        Glide.with(mContext).load(emojis[position]).apply(requestOptions).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the int value stored in the array, not the position.
                emojisOnClick.onEmojisClickListner(emojis[position]);
            }
        });

        return row;
    }
}
