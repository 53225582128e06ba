/*
 * Feeds a RecyclerView grid in which each item view is itself an ImageView that shows one sticker
 * path through Universal Image Loader. addAll replaces the whole list and redraws it. A tap
 * reports the holder's position, read at click time, to the listener the caller set, if any.
 */
package com.pelvavex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.R;

import java.util.ArrayList;

/** The sticker grid of one category. */
public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.Holder> {
    private final Context context;
    private ArrayList<String> paths = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public StickerGridAdapter(Context context) {
        this.context = context;
    }

    /** Shows a copy of the given file:// paths, so the caller may change and pass its list again. */
    public void addAll(ArrayList<String> list) {
        // Because of the copy, later edits to the caller's list cannot change the count
        // RecyclerView already knows before the next notify.
        paths = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_sticker_grid, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time because holders are reused across rows.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The cast holds only while the item layout's root view is an ImageView; the holder keeps
        // no child views of its own.
        ImageLoader.getInstance().displayImage(paths.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
