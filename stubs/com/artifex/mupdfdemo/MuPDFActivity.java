/*
 * Stand-in for the MuPDF viewer (com.artifex.mupdfdemo), a PDF renderer that no registry serves.
 * It renders nothing: it is a plain screen that shows the title and the path of the PDF it was
 * opened with (the intent's data), so that the guide and literature PDF jobs have a screen to
 * reach. SendMailVO carries the "send by mail" details that the real viewer offered.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.Serializable;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        String title = getIntent().getStringExtra("item_title");
        textView.setText((title == null ? "" : title + "\n")
                + (getIntent().getData() == null ? "" : getIntent().getData().toString()));
        setContentView(textView);
    }

    public static class SendMailVO implements Serializable {

        private String attectFilePath;
        private String subject;
        private String content;

        public void setAttectFilePath(String attectFilePath) {
            this.attectFilePath = attectFilePath;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
