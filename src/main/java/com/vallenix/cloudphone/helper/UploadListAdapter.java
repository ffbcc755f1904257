/*
 * Shows a RecyclerView list of selectable items, each a Pair whose first value is a Drawable icon
 * and whose second is a Pair of two strings. A row displays the icon and the second inner string;
 * tapping it passes the first inner string to the callback set with setOnSelect. update swaps in a
 * new list and redraws every row.
 */
package com.vallenix.cloudphone.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.databinding.ItemUploadItemBinding;
import com.vallenix.cloudphone.entity.RoundViewOutlineProvider;

import java.util.ArrayList;

public class UploadListAdapter extends RecyclerView.Adapter<Holder> {

    private final Context context;
    private MyInterface.MyFunctionString onSelect;
    /**
     * Raw list: any element that is not a Pair<Drawable, Pair<String, String>> fails with
     * ClassCastException in onBindViewHolder.
     */
    private ArrayList itemList;

    public UploadListAdapter(Context context, ArrayList itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemUploadItemBinding binding = ItemUploadItemBinding.inflate(LayoutInflater.from(this.context));
        // setClipToOutline makes the icon draw only inside the outline supplied by
        // RoundViewOutlineProvider.
        binding.icon.setOutlineProvider(new RoundViewOutlineProvider(context.getResources().getDimension(R.dimen.cron)));
        binding.icon.setClipToOutline(true);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Pair<Drawable, Pair<String, String>> pair = (Pair<Drawable, Pair<String, String>>) this.itemList.get(position);
        holder.itemUploadItemBinding.icon.setImageDrawable(pair.first);
        holder.itemUploadItemBinding.text.setText(pair.second.second);
        // The click listener captures this position's pair, so a recycled row that is bound again
        // reports its new item.
        holder.itemUploadItemBinding.getRoot().setOnClickListener(v -> selectItem(pair, v));
    }

    private void selectItem(Pair pair, View v) {
        // Taps made before setOnSelect is called are ignored.
        if (this.onSelect == null) {
            return;
        }
        this.onSelect.run((String) ((Pair) pair.second).first);
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    public void setOnSelect(MyInterface.MyFunctionString onSelect) {
        this.onSelect = onSelect;
    }

    public void update(ArrayList itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemUploadItemBinding itemUploadItemBinding;

        public Holder(ItemUploadItemBinding itemUploadItemBinding) {
            super(itemUploadItemBinding.getRoot());
            this.itemUploadItemBinding = itemUploadItemBinding;
        }
    }
}
