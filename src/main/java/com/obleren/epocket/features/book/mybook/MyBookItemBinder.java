/*
 * Renders one MyBookBean as a cell of the bookshelf grid: cover, title, selection tick, download
 * progress and a VIP-expired hint. Each bind reads edit mode and VIP validity from the presenter
 * at that moment. The presenter must therefore re-notify the adapter after changing either one
 * before cells update. Taps on the cell or the progress ring, and long presses, go to the
 * presenter with the bound item, so the presenter owns selection and edit-mode logic.
 */
package com.obleren.epocket.features.book.mybook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.book.download.BookDownloadCircleProgressBar;
import com.obleren.epocket.features.image.ImageLoaderUtils;

import me.drakeet.multitype.ItemViewBinder;

public class MyBookItemBinder extends ItemViewBinder<MyBookBean, MyBookItemBinder.ViewHolder> {
	private MyBookContract.Presenter presenter;
	private Activity activity;

	public MyBookItemBinder(MyBookContract.Presenter presenter, Activity activity) {
		this.presenter = presenter;
		this.activity = activity;
	}

	@NonNull
	@Override
	protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View view = inflater.inflate(R.layout.my_book_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyBookBean item) {
		holder.bindView(item);
	}

	/**
	 * An inner, non-static class, so bindView can reach the enclosing binder's presenter.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.image_my_book)
		ImageView bookCover;
		@BindView(R.id.pb_book_download)
		BookDownloadCircleProgressBar bookDownloadProgressBar;
		@BindView(R.id.my_book_download_cover)
		RelativeLayout itemCover;
		@BindView(R.id.my_book_title)
		TextView bookTitle;
		@BindView(R.id.iv_selected)
		ImageView selectedStatus;
		@BindView(R.id.panel_book_view)
		RelativeLayout container;
		@BindView(R.id.vip_expire_hint)
		TextView vipExpireHint;

		private final Context context;

		ViewHolder(View view) {
			super(view);
			context = view.getContext();
			ButterKnife.bind(this, view);
		}

		public void bindView(final MyBookBean item) {
			ImageLoaderUtils.displayImageForIv(bookCover, item.getCoverImage());
			itemCover.setVisibility(item.isDownloadComplete() ? View.GONE : View.VISIBLE);
			bookTitle.setText(item.getCnTitle());
			// The tick drawable follows item.isSelected(), but the tick is shown only while the
			// presenter reports edit mode.
			selectedStatus.setImageDrawable(context.getResources().getDrawable(item.isSelected() ? R.drawable.choice_p : R.drawable.choice_n));
			selectedStatus.setVisibility(presenter.isInEditMode() ? View.VISIBLE : View.GONE);
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.notifyBookClicked(v, item);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// Returning true consumes the long press, so no ordinary click fires after it.
			container.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					presenter.switchToEditMode(item);
					return true;
				}
			});
			// Holders are recycled, so the ring is made visible again on every bind in case an
			// earlier bind called forceHide on it.
			bookDownloadProgressBar.setVisibility(View.VISIBLE);
			bookDownloadProgressBar.setBoughtBookInfo(item);
			bookDownloadProgressBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.notifyBookClicked(v, item);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Resetting the hint on every bind stops a recycled row from keeping it. For
			// chargeType 1 with no valid VIP, the overlay is forced visible even when the download
			// is complete. For example, a downloaded book gets its overlay set to GONE above, then
			// back to VISIBLE here.
			vipExpireHint.setVisibility(View.GONE);
			if (item.getChargeType() == 1 && !presenter.isVipValid()) {
				vipExpireHint.setVisibility(View.VISIBLE);
				itemCover.setVisibility(View.VISIBLE);
				bookDownloadProgressBar.forceHide();
			}
		}
	}
}
