/*
 * super(root) registers the row's view with RecyclerView; binding is untyped, so any binding class
 * fits.
 */
package common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** 列表的一行：行的绑定对象（各页面自行强转）与其根视图。 */
public class BaseCollection extends RecyclerView.ViewHolder {
    public final Object binding;

    public BaseCollection(Object binding, View root) {
        super(root);
        this.binding = binding;
    }
}
