package com.Dordara.Score;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 积分使用说明列表：每条一个标题和说明
 */
public class ScoreUseInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<ScoreInfoVO> list;

    public ScoreUseInfoAdapter(Context context, List<ScoreInfoVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView instanceof LinearLayout) {
            layout = (LinearLayout) convertView;
        } else {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new TextView(context));
            layout.addView(new TextView(context));
        }
        ScoreInfoVO vo = list.get(position);
        ((TextView) layout.getChildAt(0)).setText(vo.getTitle());
        ((TextView) layout.getChildAt(1)).setText(vo.getDescription());
        return layout;
    }
}
