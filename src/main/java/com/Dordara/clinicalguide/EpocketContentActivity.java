/*
 * Activity that shows a fixed web page in a WebView under a title bar whose back button closes the
 * screen. Its create, resume and pause callbacks go through BaseEpActivity's onStatic* methods
 * instead of calling the platform super methods directly.
 */
package com.Dordara.clinicalguide;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Dordara.BaseEpActivity;
import com.Dordara.R;

public class EpocketContentActivity extends BaseEpActivity
{
    
    private WebView showContent;
    private TextView title;
    private ImageButton back;
    private static final String url = "http://content.example/epocket/operation/collectdatas/app.html";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onStaticCreate(savedInstanceState, this);
        setContentView(R.layout.activity_epocket_content);
        // initView must run first, because iniyData uses the views it finds.
        initView();
        iniyData();
    }
    
    private void iniyData()
    {
        back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        title.setText("丰富医口袋内容");
        WebSettings settings = showContent.getSettings();
        // JavaScript is turned on so the page's scripts can run.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // SINGLE_COLUMN lays the page content out in one column that fits the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with SINGLE_COLUMN this starts the page zoomed out so its full width is
        // visible.
        settings.setLoadWithOverviewMode(true);
        showContent.loadUrl(url);
    }
    
    private void initView()
    {
        back = (ImageButton)findViewById(R.id.content_label_back);
        title = (TextView)findViewById(R.id.content_label_title);
        showContent = (WebView)findViewById(R.id.show_epocket_content);
    }
    
    @Override
    protected void onResume()
    {
        super.onStaticResume(this, 0, null);
    }
    
    @Override
    protected void onPause()
    {
        super.onStaticPause(this, 0, null);
    }
}
