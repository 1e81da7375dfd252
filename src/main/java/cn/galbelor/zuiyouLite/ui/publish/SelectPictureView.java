/*
 * Shows the user's chosen pictures in a three-column grid, with an extra add tile after them while
 * fewer than nine are chosen. setResultItemList copies the caller's list into selectedItems, and
 * the inner PictureAdapter reads that list to decide how many cells there are and what kind each
 * one is. Tapping a picture's icon removes that picture. Tapping a picture or the add tile is
 * passed to the SelectViewClickListener. After each set or removal the whole grid refreshes and
 * onSelectionChanged fires.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melsania.imageloader.ImageLoadBuilder;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class SelectPictureView extends RecyclerView {

    /**
     * Working list of chosen pictures. It stays null until the first setResultItemList call, and
     * both adapter sizing methods treat null the same as empty.
     */
    private List<ResultItem> selectedItems;

    private PictureAdapter adapter;

    private SelectViewClickListener clickListener;

    public SelectPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SelectPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectPictureView(Context context) {
        super(context);
        initView();
    }

    /**
     * Called from every constructor. The item animator is removed so the full notifyDataSetChanged
     * refreshes below redraw without change animations.
     */
    private void initView() {
        adapter = new PictureAdapter();
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        setItemAnimator(null);
        setAdapter(adapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Copies the items into the internal list, so later changes to the caller's list do not reach
     * the grid. A null argument is ignored and keeps the current selection. An empty list clears
     * it and leaves a grid with no cells.
     */
    public void setResultItemList(List<ResultItem> items) {
        if (null == items || adapter == null) {
            return;
        }
        if (selectedItems == null) {
            selectedItems = new LinkedList<>();
        }
        selectedItems.clear();
        selectedItems.addAll(items);
        adapter.notifyDataSetChanged();
        if (null != this.clickListener) {
            this.clickListener.onSelectionChanged();
        }
    }

    /**
     * Returns the internal list itself, not a copy, and null before any list was set. Edits made
     * through it are not drawn until something else refreshes the adapter.
     */
    public List<ResultItem> getResultItemList() {
        return selectedItems;
    }

    /**
     * Called only from the icon tap in PictureViewHolder. List.remove drops the first equal
     * element, so if an item appears twice only one copy goes.
     */
    private void removeItem(ResultItem item) {
        if (null == item || adapter == null || selectedItems == null || selectedItems.isEmpty()) {
            return;
        }

        selectedItems.remove(item);
        adapter.notifyDataSetChanged();

        if (null != this.clickListener) {
            this.clickListener.onSelectionChanged();
        }
    }

    public void setSelectViewClickListener(SelectViewClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holder for the add tile, view type 0. Its click listener is attached in onBindViewHolder,
     * not here.
     */
    class AdditionViewHolder extends ViewHolder {

        AdditionViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holder for one chosen picture, view type 1, holding the image and the small icon that
     * removes it.
     */
    class PictureViewHolder extends ViewHolder {

        private ImageView pictureView;

        private ImageView iconView;

        PictureViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.picture_item_image);
            iconView = itemView.findViewById(R.id.picture_item_icon);
        }

        /**
         * Loads the file at item.path resized to 260x260, with 4dp rounded corners and a grey
         * placeholder. The icon listener captures this item, so rebinding a recycled holder points
         * it at the new item.
         */
        void bind(final ResultItem item) {
            ImageLoadBuilder.from(getContext())
                    .setResize(260, 260)
                    .setImageUri(Uri.fromFile(new File(item.path)))
                    .setCornerRadius(DensityUtil.dpToPx(4.0F))
                    .setPlaceholder(new ColorDrawable(Color.parseColor("#808080")))
                    .into(pictureView);

            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(item);
                }
            });
        }
    }

    /**
     * Cells are the pictures in list order, then one add tile at index size while fewer than nine
     * are chosen. For example, 4 pictures give 5 cells: positions 0 to 3 are pictures and 4 is the
     * add tile. Nine or more pictures give exactly 9 picture cells and no add tile. An empty list
     * gives no cells at all.
     */
    private class PictureAdapter extends RecyclerView.Adapter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder;
            // Type 0 inflates the add tile. Every other type inflates a picture cell.
            switch (viewType) {
                case 0:
                    holder = new AdditionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_addition_item, parent, false));
                    break;
                default:
                    holder = new PictureViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_picture_item, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Listeners are set again on every bind because a recycled holder still carries the
            // listener from its previous position.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onAddClick();
                            }
                        }
                    });
                    break;
                case 1:
                    // Type 1 is returned only for positions below the list size, or below 9 when
                    // capped, so this index stays in range.
                    final ResultItem item = selectedItems.get(position);
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onItemClick(item);
                            }
                        }
                    });
                    ((PictureViewHolder) holder).bind(item);

                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null or empty list maps to the add tile type, although getItemCount reports no
            // cells in that case.
            if (selectedItems == null || selectedItems.isEmpty()) {
                return 0;
            }
            // At nine or more, every shown position is a picture.
            if (selectedItems.size() >= 9) {
                return 1;
            } else {
                if (position == selectedItems.size()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public int getItemCount() {
            // Capped at nine cells. Below that, the one extra cell is the add tile, for example 3
            // items give 4.
            if (selectedItems == null || selectedItems.isEmpty()) {
                return 0;
            } else {
                if (selectedItems.size() >= 9) {
                    return 9;
                } else {
                    return selectedItems.size() + 1;
                }
            }
        }
    }

    /**
     * Callbacks to the host: onSelectionChanged after each set or removal, onItemClick with the
     * tapped picture, and onAddClick from the add tile.
     */
    interface SelectViewClickListener {

        void onSelectionChanged();

        void onItemClick(ResultItem item);

        void onAddClick();
    }

}
