/*
 * Connects a RecyclerView to a HolderAdapter by forwarding the row count, holder creation and
 * binding to it; refresh rebinds every row.
 */
package common;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** 通用 RecyclerView 适配器，行的创建与绑定交给 HolderAdapter；refresh 整表刷新。 */
public class TaskCallback extends RecyclerView.Adapter<BaseCollection> {
    private final HolderAdapter list;

    public TaskCallback(HolderAdapter list) {
        this.list = list;
    }

    @Override
    public BaseCollection onCreateViewHolder(ViewGroup parent, int viewType) {
        // Parent and view type are ignored, so every row gets the same kind of holder.
        return list.onCreateHolder();
    }

    @Override
    public void onBindViewHolder(BaseCollection holder, int position) {
        list.onBindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.getListSize();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
