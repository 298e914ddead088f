/*
 * Dialog whose content is one ListView. getListView creates the list only once, so an adapter set
 * before show() is on the same list that setContentLayoutView adds. Flag 0 gives the left/right
 * button row.
 */
package com.AlvaTor.Dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 内容为一个列表的对话框，不带按钮
 */
public class ListItemDialog extends AbsBaseDialog {

    private ListView listView;

    public ListItemDialog(Context context) {
        super(context, 0);
    }

    @Override
    protected void setContentLayoutView(LinearLayout layout) {
        layout.addView(getListView());
    }

    public ListView getListView() {
        if (listView == null) {
            listView = new ListView(getContext());
        }
        return listView;
    }
}
