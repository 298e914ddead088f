/*
 * Shows a title built from the clicked keyword and hosts ClinicalGuideLabelResultFragment, passing
 * it the keyword as "key_word" and the guide id as "id". The back control just finishes the
 * screen.
 */
package com.Dordara.clinicalguide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Dordara.BaseEpActivity;
import com.Dordara.R;

/**
 * 标签结果页：显示词条含有所点标签的其他指南（extras "keyWord"、"id"：当前指南）
 */
public class ShowOfLabelActivity extends BaseEpActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onStaticCreate(savedInstanceState, this);
        setContentView(R.layout.activity_show_of_label);
        String keyWord = getIntent().getStringExtra("keyWord");
        ((TextView) findViewById(R.id.content_label_title)).setText(getString(R.string.show_of_label_title, keyWord));
        findViewById(R.id.content_label_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The fragment is added only on the first creation; after recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null)
        {
            Bundle arguments = new Bundle();
            arguments.putSerializable("key_word", keyWord);
            // A missing "id" extra reaches the fragment as 0.
            arguments.putInt("id", getIntent().getIntExtra("id", 0));
            ClinicalGuideLabelResultFragment fragment = new ClinicalGuideLabelResultFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.label_result_container, fragment).commit();
        }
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
