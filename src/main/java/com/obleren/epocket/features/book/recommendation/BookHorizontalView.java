/*
 * Shows one book as a row with a cover and three text fields by inflating a layout into itself and
 * filling the parts through setters. Each constructor chains to the three-argument one, which
 * saves the context, then inflates and binds the child views, so the setters can run as soon as
 * construction returns. The static factory builds the view and calls the four setters in turn. The
 * text setters share one helper that hides a field when its text is null or empty.
 */
package com.obleren.epocket.features.book.recommendation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.obleren.epocket.features.image.ImageLoaderUtils;

/**
 * a book horizontalView
 * shows the cover, the bookName, the author and the publisher
 */
public class BookHorizontalView extends RelativeLayout{

    @BindView(R.id.cover_image)
    ImageView coverImage;

    @BindView(R.id.book_name)
    TextView bookName;

    @BindView(R.id.author)
    TextView author;

    @BindView(R.id.publisher)
    TextView publisher;

    /**
     * Kept for initView, so it must be assigned before initView runs in the constructor.
     */
    private Context context;

    /**
     * The setters are called only after the constructor has bound the child fields; before binding
     * those fields are null.
     */
    public static  BookHorizontalView create(
            Context context,String coverUrl,String bookName,String author,String publisher
    ){
        BookHorizontalView bookHorizontalView = new BookHorizontalView(context);
        bookHorizontalView.setCoverImage( coverUrl);
        bookHorizontalView.setBookName(bookName);
        bookHorizontalView.setAuthor(author);
        bookHorizontalView.setPublisher(publisher);
        return bookHorizontalView;
    }

    public BookHorizontalView(Context context) {
        this(context,null);
    }

    public BookHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here, with a null attribute set and a default style attribute
     * of 0.
     */
    public BookHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
       // Passing this as the parent attaches the layout's children directly to this
       // RelativeLayout, and inflate then returns this view itself as root.
       View  root = LayoutInflater.from(context).inflate( R.layout.book_horizontal_layout,this );
        // Fills the four annotated fields from the inflated children; every setter depends on this
        // step.
        ButterKnife.bind(this, root);
    }

    public void setCoverImage(String coverUrl){
        ImageLoaderUtils.displayImageForIv( coverImage ,coverUrl);
    }

    public void setBookName(String bookNameString){
        setText( bookName, bookNameString );
    }

    // hides the view when the text is empty
    private void setText(TextView view, String text) {
        // Null or zero-length text hides the field with GONE, so it takes no space; a later
        // non-empty value makes it VISIBLE again.
        if(TextUtils.isEmpty(text)){
            view.setVisibility( GONE );
            return;
        }
        view.setVisibility( VISIBLE );
        view.setText( text );
    }

    public void setAuthor(String authorString){
        setText( author, authorString );
    }

    public void setPublisher(String publisherString){
        setText( publisher, publisherString );
    }

    public void setClickListener(OnClickListener listener){
        setOnClickListener(listener);
    }
}
