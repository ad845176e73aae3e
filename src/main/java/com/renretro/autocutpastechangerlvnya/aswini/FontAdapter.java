/*
 * Binds an array of asset font paths to rows whose label is the file's base name drawn in that
 * same font. The adapter keeps no selection. A tap only reports the row position together with the
 * fixed kind, so one listener can serve several lists and tell them apart.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/**
 * Font list: each item shows a font's file name, without its extension, drawn in that font.
 * A tap passes the item's position and the kind given here to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private Context context;
    private String[] list;
    private RecyclerViewClickListener listener;
    private int kind;

    public FontAdapter(Context context, String[] assetPaths, RecyclerViewClickListener listener, int kind) {
        this.context = context;
        this.list = assetPaths;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The regex drops the last dot and everything after it, so fonts/Roboto-Bold.ttf shows as
        // Roboto-Bold; a name with no dot is kept whole.
        holder.name.setText(new File(list[position]).getName().replaceFirst("\\.[^.]*$", ""));
        // A new Typeface is loaded from the assets on every bind, so each path must name a font
        // file present in assets.
        holder.name.setTypeface(Typeface.createFromAsset(context.getAssets(), list[position]));
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCenterImageChange(position, kind);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.font_name);
        }
    }
}
