/*
 * Shows the user's picked images as a horizontal strip with a remove icon on each thumbnail.
 * setResultItemList copies the picks into an internal list and makes the view visible.
 * ImageAdapter binds each entry by loading its file path as a rounded thumbnail. Tapping a
 * thumbnail reports it through onItemClick. Its remove icon deletes the entry, refreshes the
 * strip, reports onListChanged and hides the view once nothing is left.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.melsania.imageloader.ImageLoadBuilder;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommentSelectImg extends FrameLayout {

	/**
	 * Backing list for the adapter; it is filled by copying elements, so the caller's list object
	 * itself is not kept.
	 */
	private List<ResultItem> resultItems;

	private ImageAdapter adapter;

	private SelectViewClickListener selectListener;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stops the parent from intercepting this gesture, so an enclosing scrolling container
		// does not take over horizontal swipes on the strip.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	public CommentSelectImg(@NonNull Context context) {
		super(context);
		init();
	}

	public CommentSelectImg(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentSelectImg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_select_img, this);
		resultItems = new LinkedList<>();
		adapter = new ImageAdapter();
		RecyclerView imageList = (RecyclerView) findViewById(R.id.select_image_list);
		// With no item animator, notifyDataSetChanged redraws the strip without change animations.
		imageList.setItemAnimator(null);
		imageList.setAdapter(adapter);
		imageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		// View type 0 is the adapter's only type, since getItemViewType is not overridden; the
		// pool keeps up to 10 spare holders of it.
		imageList.getRecycledViewPool().setMaxRecycledViews(0, 10);
	}

	private void removeItem(ResultItem item) {
		// Does nothing for a null item or an already empty list, so no listener call is made for a
		// no-op.
		if (item != null && adapter != null && resultItems != null && !resultItems.isEmpty()) {
			resultItems.remove(item);
			adapter.notifyDataSetChanged();
			if (selectListener != null) {
				selectListener.onListChanged();
			}
			// Hides the strip after the last image is removed; setResultItemList with a non-empty
			// list makes it visible again.
			if (resultItems.isEmpty()) {
				setVisibility(GONE);
			}
		}
	}

	public void setSelectViewClickListener(SelectViewClickListener selectViewClickListener) {
		selectListener = selectViewClickListener;
	}

	private class ImageAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ImageViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_select_image_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// item is final so each click listener refers to the entry bound at this position at
			// bind time.
			final ResultItem item = resultItems.get(position);
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectListener != null) {
						selectListener.onItemClick(item);
					}
				}
			});
			((ImageViewHolder) holder).bind(item);
		}

		@Override
		public int getItemCount() {
			return resultItems == null ? 0 : resultItems.size();
		}

		private class ImageViewHolder extends RecyclerView.ViewHolder {

			private ImageViewHolder(View itemView) {
				super(itemView);
				imageView = (ImageView) itemView.findViewById(R.id.picture_item_image);
				removeIcon = (ImageView) itemView.findViewById(R.id.picture_item_icon);
			}

			private ImageView imageView;
			private ImageView removeIcon;

			void bind(final ResultItem item) {
				ImageLoadBuilder.from(getContext())
						.setResize(260, 260)
						.setImageUri(Uri.fromFile(new File(item.path)))
						.setCornerRadius(DensityUtil.dpToPx(4.0F))
						.setPlaceholder(new ColorDrawable(Color.parseColor("#808080")))
						.into(imageView);
				removeIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the entry this holder was bound to, not whatever sits at its
						// position later.
						removeItem(item);
					}
				});
			}
		}
	}

	public void setResultItemList(List<ResultItem> selectItems) {

		// Null or empty input only hides the view; the existing items, the adapter and the
		// listener are left untouched.
		if (selectItems == null || adapter == null || selectItems.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		if (resultItems == null) {
			resultItems = new LinkedList<>();
		}
		resultItems.clear();
		resultItems.addAll(selectItems);
		adapter.notifyDataSetChanged();
		if (selectListener != null) {
			selectListener.onListChanged();
		}
	}

	public List<ResultItem> getResultItemList() {
		// Returns the live internal list, not a copy, so a caller's changes also alter what the
		// adapter shows on its next refresh.
		return resultItems == null ? new ArrayList<ResultItem>() : resultItems;
	}

	public void clearItems() {
		// Unlike removeItem, this neither calls onListChanged nor hides the view.
		if (resultItems != null && !resultItems.isEmpty()) {
			resultItems.clear();
			adapter.notifyDataSetChanged();
		}
	}

	public interface SelectViewClickListener {

		void onListChanged();

		void onItemClick(ResultItem item);
	}
}
