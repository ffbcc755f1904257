/*
 * Backs a three-column RecyclerView grid with one Cell per device: the cell whose controlToken
 * matches the main device, plus slave cells. build() binds the adapter and RecyclerView; until
 * then adapter and boundRecyclerView are null, so rebuild, setMainCellBackground and updateSlave
 * only change data without refreshing. rebuild() regenerates cells and onBindHolder draws them.
 * onFramesReady, updateSlave and setMainCellBackground later change only images. Each holder's
 * root view tag identifies the device it shows, so late bitmap deliveries reach only the cell
 * still showing that device. The main cell's cached bitmap is shown only while its owner token
 * equals the current main device's controlToken.
 */
package com.vallenix.cloudphone.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.databinding.ItemMultiSlaveItemBinding;
import com.vallenix.cloudphone.entity.Device;
import com.vallenix.cloudphone.entity.SlaveDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import common.BaseCollection;
import common.HolderAdapter;
import common.TaskCallback;

/**
 * 主窗口分屏区的适配器。
 *
 *  - 主机位：只显示与当前主控 token 对得上的背景图。
 *  - 从机位：显示 SlaveDevice 上的 Bitmap。
 */

public class SlaveFrameAdapter implements HolderAdapter {

    /**
     * Main cells report only onClick; slave cells report onClick and onLongClick. Each passes the
     * cell's Device, which rebuild never leaves null.
     */
    public interface Callback {
        void onClick(Device device);

        void onLongClick(Device device);
    }

    /**
     * Index in this list equals adapter position; every position-based lookup here reads from it.
     */
    private final ArrayList<Cell> cells = new ArrayList<>();
    private final Context context;
    private final Callback callback;
    /**
     * Built in build(); while null, refreshes and item notifications are skipped.
     */
    private TaskCallback adapter;
    private RecyclerView boundRecyclerView;
    /** 单格宽度（像素），由外层计算并注入 */
    private int cellWidth = 0;
    private Bitmap mainCellBitmap = null;
    /**
     * Owner of mainCellBitmap; setMainCellBackground keeps it null whenever the bitmap is null.
     */
    private String mainCellBitmapToken = null;

    public SlaveFrameAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Pushes the main-cell background straight into visible holders instead of waiting for a
     * rebind. The instanceof check passes for the GridLayoutManager installed by build, since it
     * extends LinearLayoutManager.
     */
    private void applyMainCellBackgroundNow() {
        RecyclerView rv = boundRecyclerView;
        if (rv == null) return;
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) return;
        LinearLayoutManager llm = (LinearLayoutManager) lm;

        int first = llm.findFirstVisibleItemPosition();
        int last = llm.findLastVisibleItemPosition();
        // Visible positions are -1 (RecyclerView.NO_POSITION) when nothing is laid out, so nothing
        // runs.
        if (first < 0 || last < first) return;

        for (int pos = first; pos <= last; pos++) {
            // Layout can still show positions beyond cells right after rebuild shrinks the list.
            if (pos >= cells.size()) continue;
            if (!cells.get(pos).isMain) continue;

            RecyclerView.ViewHolder h = rv.findViewHolderForLayoutPosition(pos);
            if (h == null) continue;

            ImageView thumb = h.itemView.findViewById(R.id.thumb);
            if (thumb == null) continue;

            Device md = cells.get(pos).device;
            String mainToken = md != null ? md.controlToken : null;
            thumb.setImageBitmap(validMainCellBitmap(mainToken));
        }
    }

    /**
     * The tag is "main", "plain" or a slave instanceCode set in onBindHolder. A frame for a device
     * whose holder has since been rebound to another device fails the comparison and is dropped.
     */
    private void applyThumb(View itemView, SlaveDevice sd) {
        if (itemView == null || sd == null) return;
        String tag = (String) itemView.getTag();
        // 只在格子还是同一台设备（按 instanceCode 比对）时才设上去，防复用串台
        if (tag != null && tag.equals(sd.instanceCode)) {
            setThumbBitmap(itemView, sd);
        }
    }

    /**
     * 把当前格子宽度同步到 thumbFrame 和 slaveName。
     */
    private void applyThumbSize(ItemMultiSlaveItemBinding ib) {
        int w = cellWidth;
        // Zero or negative means no width has been set; the views keep their inflated sizes.
        if (w <= 0) return;
        // thumbFrame：高度 = 宽度 × 16/9
        int h = w * 16 / 9;
        ViewGroup.LayoutParams tlp = ib.thumbFrame.getLayoutParams();
        tlp.width = w;
        tlp.height = h;
        ib.thumbFrame.setLayoutParams(tlp);

        ViewGroup.LayoutParams nlp = ib.slaveName.getLayoutParams();
        nlp.width = w;
        ib.slaveName.setLayoutParams(nlp);
    }

    /**
     * Target of the slave-cell click lambda; it reaches the same callback.onClick as relayClick.
     */
    public static void relayClickAlt(SlaveFrameAdapter adapter, Device d, View v) {
        adapter.handleCellClickAlt(d, v);
    }

    private void bringToTop(ViewGroup parent, View child) {
        if (parent == null || child == null) return;
        int cnt = parent.getChildCount();
        if (cnt <= 0) return;
        // Skips bringToFront when the child is already drawn last, which avoids the extra layout
        // request that call makes.
        if (parent.getChildAt(cnt - 1) == child) return;
        child.bringToFront();
    }

    public static void relayClick(SlaveFrameAdapter adapter, Device d, View v) {
        adapter.handleCellClick(d, v);
    }

    private void handleCellClick(Device d, View itemView) {
        if (callback != null) callback.onClick(d);
    }

    private void handleCellClickAlt(Device d, View itemView) {
        if (callback != null) callback.onClick(d);
    }

    private View scrimOf(ItemMultiSlaveItemBinding ib) {
        return ib != null ? ib.mainScrim : null;
    }

    // ── 位图填充辅助 ───────────────────────────────────────────────────────

    /**
     * 从机位：拿 sd.bitmap 放到 thumb；没有可用位图就清空，露出 placeholder
     */
    private void setThumbBitmap(View itemView, SlaveDevice sd) {
        ImageView thumb = itemView.findViewById(R.id.thumb);
        if (thumb == null) return;
        Bitmap bmp = sd.bitmap;
        // Drawing a recycled Bitmap in an ImageView throws, so a recycled one is treated as
        // absent.
        if (bmp != null && !bmp.isRecycled()) {
            thumb.setImageBitmap(bmp);
        } else {
            // 图是 null 或已回收 → 退回空白（placeholder 文案），别显示上次残留
            thumb.setImageBitmap(null);
        }
    }

    /**
     * 校验主机位背景图是否“对得上当前主控 token”；token 变了就不再用旧位图。
     */
    private Bitmap validMainCellBitmap(String currentMainToken) {
        // Returns the cache only for an exact token match: cached "A" with current "A" returns the
        // bitmap; current "B" returns null; a null on either side also returns null, so two null
        // tokens never match.
        if (mainCellBitmap == null || mainCellBitmap.isRecycled()) return null;
        if (currentMainToken == null) return null;
        if (mainCellBitmapToken == null) return null;
        if (!currentMainToken.equals(mainCellBitmapToken)) return null;
        return mainCellBitmap;
    }

    /**
     * Must run before any other refresh path does anything; it fixes the grid at three columns and
     * records the view used by applyMainCellBackgroundNow.
     */
    public void build(RecyclerView recyclerView) {
        adapter = new TaskCallback(this);
        boundRecyclerView = recyclerView;
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 清空当前可见格子里的缩略图。
     */
    public void clearBitmaps(RecyclerView rv) {
        if (rv == null) return;
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) return;
        LinearLayoutManager llm = (LinearLayoutManager) lm;

        int first = llm.findFirstVisibleItemPosition();
        int last = llm.findLastVisibleItemPosition();
        if (first < 0 || last < first) return;

        for (int pos = first; pos <= last; pos++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForLayoutPosition(pos);
            if (h == null) continue;
            ImageView thumb = h.itemView.findViewById(R.id.thumb);
            if (thumb == null) continue;
            thumb.setImageBitmap(null);
        }
    }

    @Override
    public int getListSize() {
        return cells.size();
    }

    /**
     * 当前主控 token 是否有可用的主机位背景图。
     */
    public boolean hasMainCellBackgroundFor(String currentMainToken) {
        // Uses the same token checks as binding, so true means a bind would show the cached
        // bitmap.
        return validMainCellBitmap(currentMainToken) != null;
    }

    @Override
    public void onBindHolder(BaseCollection holder, int position) {
        // Holders are rebound to different cells, so every view property set on one branch is also
        // reset on the other.
        ItemMultiSlaveItemBinding ib = (ItemMultiSlaveItemBinding) holder.binding;
        Cell cell = cells.get(position);
        final Device d = cell.device;

        // tag 保存 instanceCode，用来在位图回调时识别“这格还是不是同一个 device”
        String deviceTag;
        // A slave cell with no matched SlaveDevice gets "plain", which no instanceCode comparison
        // in applyThumb is meant to hit.
        if (cell.isMain) {
            deviceTag = "main";
        } else if (cell.slave != null) {
            deviceTag = cell.slave.instanceCode;
        } else {
            deviceTag = "plain";
        }
        ib.getRoot().setTag(deviceTag);

        ib.slaveName.setText(d != null && d.name != null ? d.name : "");

        applyThumbSize(ib);

        if (cell.isMain) {
            // 主机位：默认不显示位图；只有当缓存背景图 token 与当前 token 对上才显示缓存。
            ib.thumbFrame.setBackgroundResource(R.drawable.thumb_frame_bg);
            ib.placeholder.setText("\u753b\u9762\u5728\u60ac\u6d6e\u7a97\u4e2d");

            String mainToken = d != null ? d.controlToken : null;
            // A null bitmap here clears any image left from the holder's previous cell.
            ib.thumb.setImageBitmap(validMainCellBitmap(mainToken));

            View scrim = scrimOf(ib);
            if (scrim != null) scrim.setVisibility(View.VISIBLE);
            // Main cells raise the placeholder above the thumb; slave cells raise the thumb
            // instead.
            bringToTop(ib.thumbFrame, ib.placeholder);

            // 主机位：点击回调 onClick，不响应长按
            ib.getRoot().setOnClickListener(v ->
                    SlaveFrameAdapter.relayClick(this, d, v));
            // Explicitly cleared because a recycled holder may still carry a slave cell's
            // long-click listener.
            ib.getRoot().setOnLongClickListener(null);
            ib.getRoot().setLongClickable(false);
        } else {
            // 从机位：有图就显示 cell.slave.bitmap；没图时显示“连接中…”
            ib.thumbFrame.setBackgroundResource(R.drawable.thumb_frame_bg);
            ib.placeholder.setText("\u8fde\u63a5\u4e2d\u2026");
            View scrim = scrimOf(ib);
            if (scrim != null) scrim.setVisibility(View.GONE);

            bringToTop(ib.thumbFrame, ib.thumb);

            // Cleared first: applyThumb sets nothing for a cell without a SlaveDevice.
            ib.thumb.setImageBitmap(null);
            applyThumb(ib.getRoot(), cell.slave);


            ib.getRoot().setOnClickListener(v ->
                    SlaveFrameAdapter.relayClickAlt(this, d, v));

            ib.getRoot().setOnLongClickListener(v -> {
                if (callback != null) callback.onLongClick(d);
                // Returning true consumes the long press, so no onClick follows it.
                return true;
            });
        }
    }

    @Override
    public BaseCollection onCreateHolder() {
        // Each call inflates a fresh item binding that the holder keeps for onBindHolder.
        ItemMultiSlaveItemBinding b = ItemMultiSlaveItemBinding.inflate(LayoutInflater.from(context));
        return new BaseCollection(b, b.getRoot());
    }

    /**
     * 帧就绪后，把新位图填到当前可见的从机格子上。
     */
    public void onFramesReady(Collection<SlaveDevice> updated, RecyclerView recyclerView) {
        // Main cells are skipped here. A slave cell whose own SlaveDevice is in updated gets its
        // bitmap directly. Otherwise the holder's tag is compared with each updated device's
        // instanceCode, which catches a holder still showing that device. Updated is scanned once
        // per visible cell, and the first tag match wins.
        if (updated == null || updated.isEmpty() || recyclerView == null) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) return;
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int first = llm.findFirstVisibleItemPosition();
        int last = llm.findLastVisibleItemPosition();
        if (first < 0 || last < first) return;
        for (int pos = first; pos <= last; pos++) {
            RecyclerView.ViewHolder h = recyclerView.findViewHolderForLayoutPosition(pos);
            if (h == null) continue;
            // 主机位不在这里处理
            if (pos >= 0 && pos < cells.size() && cells.get(pos).isMain) continue;
            // 只改图，不走 onBindHolder
            SlaveDevice sd = (pos >= 0 && pos < cells.size())
                    ? cells.get(pos).slave : null;
            if (sd != null && updated.contains(sd)) {
                setThumbBitmap(h.itemView, sd);
            } else if (h.itemView.getTag() instanceof String) {
                String devTag = (String) h.itemView.getTag();
                for (SlaveDevice uSd : updated) {
                    if (devTag.equals(uSd.instanceCode)) {
                        applyThumb(h.itemView, uSd);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 按设备列表重新生成格子：controlToken 与 mainDevice 相同的是主机位，
     * 其余从 allPresent 里找 device 对应的 SlaveDevice；controlToken 为空的设备跳过。
     */
    public void rebuild(List<Device> devices, Device mainDevice,
                        Collection<SlaveDevice> allPresent) {
        // Cleared first, so a null devices list leaves the adapter empty.
        cells.clear();

        // With no main device the token is null, and equals(null) is false, so no cell becomes
        // main.
        String mainToken = mainDevice != null ? mainDevice.controlToken : null;

        if (devices != null) {
            for (Device dev : devices) {
                // Devices without a control token get no cell at all, so positions count only kept
                // devices.
                if (dev == null || dev.controlToken == null || dev.controlToken.isEmpty()) continue;
                Cell cell = new Cell();
                cell.device = dev;

                // Every device sharing the main token becomes a main cell, not only the first.
                boolean isMain = dev.controlToken.equals(mainToken);
                if (isMain) {
                    cell.isMain = true;
                } else {
                    if (allPresent != null) {
                        for (SlaveDevice sd : allPresent) {
                            // Matching is by reference. A SlaveDevice holding a different but
                            // equal Device object leaves slave null, and that cell binds as
                            // "plain" with no image.
                            if (sd != null && sd.device == dev) {
                                cell.slave = sd;
                                break;
                            }
                        }
                    }
                }
                cells.add(cell);
            }
        }
        if (adapter != null) {
            // Full refresh rebinds every cell from the new list.
            adapter.refresh();
        }
    }

    /**
     * 设定单格宽度
     */
    public void setCellWidth(int w) {
        // Does not refresh; the width takes effect at the next bind of each cell.
        this.cellWidth = w;
    }

    // ── 主机位背景 ─────────────────────────────────────────────────────────

    /**
     * 设置主机位背景图及其所属 token；位图为 null 时 token 一并清掉。
     * {@link #validMainCellBitmap} 还会再校一遍 token。
     */
    public void setMainCellBackground(Bitmap bitmap, String ownerToken) {
        this.mainCellBitmap = bitmap;
        this.mainCellBitmapToken = (bitmap != null) ? ownerToken : null;
        // Updates visible main cells at once, then the full refresh covers cells bound later.
        applyMainCellBackgroundNow();
        if (adapter != null) adapter.refresh();
    }

    // ── 增量更新 ───────────────────────────────────────────────────────────

    public void updateSlave(SlaveDevice updated) {
        // No-op before build(), as there is no adapter to notify.
        if (updated == null || adapter == null) return;
        for (int i = 0; i < cells.size(); i++) {
            // Reference match on the first cell holding this SlaveDevice; notifyItemChanged
            // rebinds only that position through onBindHolder.
            if (cells.get(i).slave == updated) {
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    // ── Cell ──────────────────────────────────────────────────────────────

    static class Cell {
        /**
         * Never null for cells built by rebuild.
         */
        Device device;
        /**
         * Null for main cells and for slave cells with no matching SlaveDevice.
         */
        SlaveDevice slave;
        boolean isMain;
    }
}
