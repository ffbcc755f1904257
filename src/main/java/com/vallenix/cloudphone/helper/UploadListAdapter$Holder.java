package com.vallenix.cloudphone.helper;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphone.databinding.ItemUploadItemBinding;

class UploadListAdapter$Holder extends RecyclerView.ViewHolder {
    final ItemUploadItemBinding itemUploadItemBinding;

    public UploadListAdapter$Holder(ItemUploadItemBinding itemUploadItemBinding) {
        super(itemUploadItemBinding.getRoot());
        this.itemUploadItemBinding = itemUploadItemBinding;
    }
}
