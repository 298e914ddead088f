/*
 * Fills the seven annotated view fields of a MyBookItemBinder row holder from its inflated row
 * layout, throwing if any id is missing or has the wrong type. unbind nulls them all and throws if
 * called a second time. Unlike the fragment binding it attaches no click listeners, because the
 * holder sets its own in bindView.
 */
package com.obleren.epocket.features.book.mybook;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.features.book.download.BookDownloadCircleProgressBar;

public class MyBookItemBinder$ViewHolder_ViewBinding implements Unbinder {
  private MyBookItemBinder.ViewHolder target;

  @UiThread
  public MyBookItemBinder$ViewHolder_ViewBinding(MyBookItemBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.bookCover = Utils.findRequiredViewAsType(source, R.id.image_my_book, "field 'bookCover'", ImageView.class);
    target.bookDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_book_download, "field 'bookDownloadProgressBar'", BookDownloadCircleProgressBar.class);
    target.itemCover = Utils.findRequiredViewAsType(source, R.id.my_book_download_cover, "field 'itemCover'", RelativeLayout.class);
    target.selectedStatus = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'selectedStatus'", ImageView.class);
    target.bookTitle = Utils.findRequiredViewAsType(source, R.id.my_book_title, "field 'bookTitle'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.panel_book_view, "field 'container'", RelativeLayout.class);
    target.vipExpireHint = Utils.findRequiredViewAsType(source, R.id.vip_expire_hint, "field 'vipExpireHint'", TextView.class);
  }

  @Override
  public void unbind() {
    MyBookItemBinder.ViewHolder target = this.target;
    // Clearing this.target first makes unbind single-use; the fields are then nulled through the
    // local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookCover = null;
    target.bookDownloadProgressBar = null;
    target.itemCover = null;
    target.selectedStatus = null;
    target.bookTitle = null;
    target.container = null;
    target.vipExpireHint = null;
  }
}
