/*
 * Fills a list of upload tasks, one row per UploadTask showing the file name, device name and a
 * size/progress line. getView registers a progress callback on each task, and the callback posts
 * to the main looper through AppData.uiHandler. There applyProgress updates the row only if the
 * row still shows the same task.
 */
package com.vallenix.cloudphone.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.databinding.ItemUploadTaskItemBinding;
import com.vallenix.cloudphone.entity.UploadTask;

import java.util.ArrayList;

public class UploadTaskAdapter extends BaseAdapter {
    private final Context context;
    public ArrayList<UploadTask> itemList;

    public UploadTaskAdapter(
            Context context, ArrayList<UploadTask> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    private void applyProgress(int progress, ItemUploadTaskItemBinding binding, UploadTask uploadTask) {
        // Skipped once the row shows another task.
        if (binding.progressBar.getTag() != uploadTask) return;
        // Values above 100 mean finished, 0 to 100 mean in progress, and negatives mean failed.
        if (progress > 100) {
            binding.progressBar.setVisibility(View.GONE);
            binding.sizeProcess.setText(uploadTask.fileSize + "M");
            binding.icon.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.ok)));
        } else if (progress >= 0) {
            // The bar lags the reported value by 10 but never drops below 1: progress 50 shows 40,
            // progress 5 shows 1.
            binding.progressBar.setProgress(Math.max(progress - 10, 1));
            // The text shows the uploaded share of fileSize over fileSize; at progress 50 the
            // first part is half of fileSize.
            binding.sizeProcess.setText(uploadTask.fileSize * progress / 100 + "/" + uploadTask.fileSize + "M");
        } else {
            binding.progressBar.setVisibility(View.GONE);
            binding.icon.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.alert)));
        }
    }

    private void postProgress(
            int progress, ItemUploadTaskItemBinding binding, UploadTask task) {
        // Posting keeps every view change on the main looper, regardless of which thread reports
        // progress.
        AppData.uiHandler.post(() -> applyProgress(progress, binding, task));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ItemUploadTaskItemBinding binding =
                    ItemUploadTaskItemBinding.inflate(LayoutInflater.from(context));
            convertView = binding.getRoot();
            convertView.setTag(binding);
        }
        ItemUploadTaskItemBinding binding = (ItemUploadTaskItemBinding) convertView.getTag();
        UploadTask task = this.itemList.get(position);
        binding.sizeProcess.setText("0/" + task.fileSize + "M");
        binding.fileName.setText(task.fileName);
        binding.deviceName.setText(task.deviceName);
        // A recycled row may still be hidden or tinted from a finished or failed task, so both are
        // reset here.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.icon.setImageTintList(null);
        // The tag marks which task owns the row; applyProgress compares against it by identity.
        binding.progressBar.setTag(task);
        task.setOnProcess(progress -> postProgress(progress, binding, task));
        return convertView;
    }


    @Override
    public int getCount() {
        return this.itemList.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only notifies the list view; itemList is not replaced, so changes must go into that public
     * list before calling.
     */
    public void update() {
        notifyDataSetChanged();
    }
}
