/*
 * Connects LiteraturePeriodicalFragment to its layout: the constructor looks up seven view ids in
 * source and stores each in the matching field of target, and unbind sets those fields back to
 * null. findRequiredViewAsType fails if an id is missing or has the wrong type, and the quoted
 * field name appears in that error.
 */
package com.obleren.epocket.features.literature.periodical;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.CategoryHeader;

public class LiteraturePeriodicalFragment_ViewBinding implements Unbinder {
  private LiteraturePeriodicalFragment target;

  public LiteraturePeriodicalFragment_ViewBinding(LiteraturePeriodicalFragment target,
      View source) {
    this.target = target;

    target.specificJournalBtn = Utils.findRequiredViewAsType(source, R.id.specificJournalBtn, "field 'specificJournalBtn'", TextView.class);
    target.generalJournalBtn = Utils.findRequiredViewAsType(source, R.id.generalJournalBtn, "field 'generalJournalBtn'", TextView.class);
    // This id comes from com.obleren.R rather than com.Dordara.R, the same as in the fragment's
    // annotation.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.obleren.R.id.container, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.hotBooksContainer = Utils.findRequiredViewAsType(source, R.id.hot_read_books_container, "field 'hotBooksContainer'", GridLayout.class);
    target.hotBooksHeader = Utils.findRequiredViewAsType(source, R.id.department_hot_header, "field 'hotBooksHeader'", CategoryHeader.class);
    target.subscribedHeader = Utils.findRequiredViewAsType(source, R.id.subscribed_header, "field 'subscribedHeader'", CategoryHeader.class);
    target.subscribedContainer = Utils.findRequiredViewAsType(source, R.id.subscribed_container, "field 'subscribedContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LiteraturePeriodicalFragment target = this.target;
    // Once unbind has run, target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.specificJournalBtn = null;
    target.generalJournalBtn = null;
    target.swipeRefreshLayout = null;
    target.hotBooksContainer = null;
    target.hotBooksHeader = null;
    target.subscribedHeader = null;
    target.subscribedContainer = null;
  }
}
