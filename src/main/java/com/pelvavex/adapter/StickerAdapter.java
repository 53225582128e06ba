/*
 * Feeds a RecyclerView with one row per category, each showing a thumbnail, a label and a back
 * image that marks the selected row. The caller hands in parallel thumbnail and label lists
 * through addAll, sets row_index and sets a click listener. A tap only reports the row's position;
 * the adapter never changes row_index itself, so the caller decides the selection. Rows read
 * row_index only when bound, so a new selection shows after the caller notifies the adapter.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;

/** The category strip: a thumbnail and a label a category. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {
    private final Context context;
    private ArrayList<String> thumbs = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;
    /** The selected row. */
    public int row_index;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public StickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the lists themselves: a thumbnail is a file:// path or the name of a drawable. Later
     * changes to the lists show after notifyDataSetChanged().
     */
    public void addAll(ArrayList<String> thumbs, ArrayList<String> labels) {
        this.thumbs = thumbs;
        this.labels = labels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_sticker_category, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reads the position at click time rather than at creation, because one holder
                    // is rebound to many rows.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // thumbs must hold at least as many entries as labels, since the row count comes from
        // labels.
        String thumb = thumbs.get(position);
        ImageLoader.getInstance().displayImage(thumb.startsWith("file://") ? thumb
                : "drawable://" + context.getResources().getIdentifier(thumb, "drawable", context.getPackageName()), holder.img);
        holder.back.setVisibility(position == row_index ? View.VISIBLE : View.GONE);
        holder.label.setText(labels.get(position));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img, back;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.sticker_img_category);
            back = itemView.findViewById(R.id.sticker_img_category_back);
            label = itemView.findViewById(R.id.sticker_txt_category_1);
        }
    }
}
