/*
 * Looks up each view the recommendation activity needs by id from a root view, checks its type and
 * stores it in the activity's package-visible fields, and unbind() later clears those same fields.
 * The one-argument constructor searches from the window's decor view, so it only works once the
 * activity's content layout has been set. Every lookup is required: ButterKnife's
 * Utils.findRequiredViewAsType throws when an id is absent from the layout or its view has another
 * type, so a layout change that drops or retypes one of these views fails here, at bind time.
 */
package com.obleren.epocket.features.book.recommendation;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.nex3z.flowlayout.FlowLayout;
import com.obleren.epocket.widget.CategoryHeader;

public class BookRecommendationActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind() sets it to null, which is how a second unbind is detected.
   */
  private BookRecommendationActivity target;

  @UiThread
  public BookRecommendationActivity_ViewBinding(BookRecommendationActivity target) {
    // The decor view sits at the top of the window's hierarchy, so every id in the content layout
    // can be found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookRecommendationActivity_ViewBinding(BookRecommendationActivity target, View source) {
    this.target = target;

    // The quoted string names the target field and only appears in the exception message when the
    // view is missing or has the wrong type.
    target.myBooksHeader = Utils.findRequiredViewAsType(source, R.id.my_book_header, "field 'myBooksHeader'", CategoryHeader.class);
    target.myBooksContainer = Utils.findRequiredViewAsType(source, R.id.my_book_container, "field 'myBooksContainer'", LinearLayout.class);
    target.departmentContainer = Utils.findRequiredViewAsType(source, R.id.department_container, "field 'departmentContainer'", FlowLayout.class);
    // This id comes from the com.obleren R class, not from the app's own R.
    target.container = Utils.findRequiredViewAsType(source, com.obleren.R.id.container, "field 'container'", SwipeRefreshLayout.class);
    target.departmentHeader = Utils.findRequiredViewAsType(source, R.id.department_header, "field 'departmentHeader'", CategoryHeader.class);
    target.hotBooksContainer = Utils.findRequiredViewAsType(source, R.id.hot_read_books_container, "field 'hotBooksContainer'", GridLayout.class);
    target.hotBooksHeader = Utils.findRequiredViewAsType(source, R.id.department_hot_header, "field 'hotBooksHeader'", CategoryHeader.class);
    target.newBooksHeader = Utils.findRequiredViewAsType(source, R.id.new_books_header, "field 'newBooksHeader'", CategoryHeader.class);
    target.moreBooksContainer = Utils.findRequiredViewAsType(source, R.id.more_books_container, "field 'moreBooksContainer'", LinearLayout.class);
    target.moreBooksHeader = Utils.findRequiredViewAsType(source, R.id.more_books_header, "field 'moreBooksHeader'", CategoryHeader.class);
    target.newBooksContainer = Utils.findRequiredViewAsType(source, R.id.new_books_container, "field 'newBooksContainer'", LinearLayout.class);
    target.bookTypesHeader = Utils.findRequiredViewAsType(source, R.id.book_types_header, "field 'bookTypesHeader'", CategoryHeader.class);
    target.bookTypesContainer = Utils.findRequiredViewAsType(source, R.id.book_types_container, "field 'bookTypesContainer'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookRecommendationActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped before the fields are cleared, so the check above
    // fires on any later call.
    this.target = null;

    // Clears every field set in the constructor so the activity holds no view references after
    // unbinding; a view added above needs a matching line here.
    target.myBooksHeader = null;
    target.myBooksContainer = null;
    target.departmentContainer = null;
    target.container = null;
    target.departmentHeader = null;
    target.hotBooksContainer = null;
    target.hotBooksHeader = null;
    target.newBooksHeader = null;
    target.moreBooksContainer = null;
    target.moreBooksHeader = null;
    target.newBooksContainer = null;
    target.bookTypesHeader = null;
    target.bookTypesContainer = null;
  }
}
