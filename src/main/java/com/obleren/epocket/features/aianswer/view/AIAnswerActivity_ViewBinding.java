/*
 * Connects an AIAnswerActivity to the views in its layout and later disconnects them. The
 * constructor looks up each view by its resource id under a root view and stores it in the
 * matching activity field. unbind clears the same fields and drops the target reference. The two
 * methods must cover the same set of fields, so a field added to one needs adding to the other.
 */
package com.obleren.epocket.features.aianswer.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;

public class AIAnswerActivity_ViewBinding implements Unbinder {
  private AIAnswerActivity target;

  public AIAnswerActivity_ViewBinding(AIAnswerActivity target) {
    // Uses the window's decor view as the search root, so the activity must have set its content
    // view before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public AIAnswerActivity_ViewBinding(AIAnswerActivity target, View source) {
    this.target = target;

    // ButterKnife's required-view lookups throw if the id is absent under the root or the view is
    // not of the requested class; the quoted field name appears in that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", EPocketSwipeRefreshLayout.class);
    target.recyclerViewMessages = Utils.findRequiredViewAsType(source, R.id.recycler_view_messages, "field 'recyclerViewMessages'", RecyclerView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.recyclerViewImages = Utils.findRequiredViewAsType(source, R.id.recycler_view_images, "field 'recyclerViewImages'", RecyclerView.class);
    // Plain findRequiredView returns a View with no type check; it is used for fields that need no
    // specific view class.
    target.layoutInputBar = Utils.findRequiredView(source, R.id.layout_input_bar, "field 'layoutInputBar'");
    target.layoutInputNormal = Utils.findRequiredView(source, R.id.layout_input_normal, "field 'layoutInputNormal'");
    target.layoutInputLoading = Utils.findRequiredView(source, R.id.layout_input_loading, "field 'layoutInputLoading'");
    target.ivLoading = Utils.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'");
    target.ivLoadingRing = Utils.findRequiredViewAsType(source, R.id.iv_loading_ring, "field 'ivLoadingRing'", ImageView.class);
    target.layoutInputCollapsed = Utils.findRequiredView(source, R.id.layout_input_collapsed, "field 'layoutInputCollapsed'");
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.ivCollapsedAdd = Utils.findRequiredViewAsType(source, R.id.iv_collapsed_add, "field 'ivCollapsedAdd'", ImageView.class);
    target.ivCollapsedCamera = Utils.findRequiredViewAsType(source, R.id.iv_collapsed_camera, "field 'ivCollapsedCamera'", ImageView.class);
    target.ivScrollToBottom = Utils.findRequiredViewAsType(source, R.id.iv_scroll_to_bottom, "field 'ivScrollToBottom'", ImageView.class);
    target.layoutHistoryLoading = Utils.findRequiredView(source, R.id.layout_history_loading, "field 'layoutHistoryLoading'");
    target.aiWelcomeView = Utils.findRequiredViewAsType(source, R.id.ai_welcome_view, "field 'aiWelcomeView'", AIWelcomeView.class);
  }

  @Override
  public void unbind() {
    AIAnswerActivity target = this.target;
    // A second unbind call fails here, because the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerViewMessages = null;
    target.etInput = null;
    target.tvSend = null;
    target.recyclerViewImages = null;
    target.layoutInputBar = null;
    target.layoutInputNormal = null;
    target.layoutInputLoading = null;
    target.ivLoading = null;
    target.ivLoadingRing = null;
    target.layoutInputCollapsed = null;
    target.ivCamera = null;
    target.ivAdd = null;
    target.ivCollapsedAdd = null;
    target.ivCollapsedCamera = null;
    target.ivScrollToBottom = null;
    target.layoutHistoryLoading = null;
    target.aiWelcomeView = null;
  }
}
