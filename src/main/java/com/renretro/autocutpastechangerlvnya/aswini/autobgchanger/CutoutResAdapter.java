/*
 * Feeds a list of image Uris to a RecyclerView, and each row loads its image with Glide. The list
 * is held, not copied, so changes to it show once the adapter is notified. Taps go to the listener
 * passed to setListner, which must be set before any row is tapped.
 */
package com.renretro.autocutpastechangerlvnya.aswini.autobgchanger;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renretro.autocutpastechangerlvnya.aswini.R;

import java.util.List;

/**
 * Thumbnails of the saved cut-outs. A tap passes the item's position and Uri to the listener.
 */
public class CutoutResAdapter extends RecyclerView.Adapter<CutoutResAdapter.ViewHolder> {
    private Context context;
    private List<Uri> uris;
    private OnItemClickListener listner;

    public interface OnItemClickListener {
        void onImageClick(int position, Uri uri);
    }

    public CutoutResAdapter(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    public void setListner(OnItemClickListener listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cutout_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Glide loads asynchronously, and a rebind of the holder replaces the earlier request for
        // the recycled ImageView.
        Glide.with(context).load(uris.get(position)).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time and reads the Uri from the list again
                // when the tap happens.
                listner.onImageClick(position, uris.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cutout_img);
        }
    }
}
