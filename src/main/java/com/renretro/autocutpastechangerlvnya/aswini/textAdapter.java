/*
 * Shows circular color swatches, one for each hex color string in the array. A tapped swatch
 * reports its parsed color together with the adapter's type value to a RecyclerViewClickListener,
 * so one listener can serve adapters built with different type values. Strings are parsed at both
 * bind and tap time, so every entry must be readable by Color.parseColor.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class textAdapter extends RecyclerView.Adapter<textAdapter.ViewHolder> {
    RecyclerViewClickListener listener;

    String[] list;
    private Context context;
    ImageView img_set;
    private int type;

    /**
     * type is stored as given and is only echoed back through onCenterImageChange.
     */
    public textAdapter(Context context, String[] textcolorlist, RecyclerViewClickListener listener, int type) {
        this.context = context;
        this.list = textcolorlist;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public textAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.font_colotrs, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(textAdapter.ViewHolder holder, final int position) {

        // set the views.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.color.setBackgroundDrawable(new ColorCircleDrawable(Color.parseColor(list[position])));

        } else {
            holder.color.setBackground(new ColorCircleDrawable(Color.parseColor(list[position])));
        }

        holder.color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string is parsed again at tap time, so the listener gets the same int that
                // colored the swatch.
                listener.onCenterImageChange(Color.parseColor(list[position]), type);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    /**
     * Only the font_color ImageView is looked up; it serves as both the swatch and the click
     * target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView color;
        TextView tv_android;
        public ViewHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            color = itemView.findViewById(R.id.font_color);

        }
    }
}
