/*
 * Turns the server's specialty JSON array into NewSpecialClassVO groups, each holding its
 * NewSpecialClassItemVO children, through one shared instance.
 */
package com.TeldeRex.SpecialClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析专科列表：[{"id","medialName","isChecked","specialties":[{"id","name","isChecked"}]}]
 */
public class SpecialClassUtil {

    private static final SpecialClassUtil instance = new SpecialClassUtil();

    public static SpecialClassUtil getInstance() {
        return instance;
    }

    public List<NewSpecialClassVO> getNewSpecialClassList(JSONArray jsons) {
        List<NewSpecialClassVO> list = new ArrayList<NewSpecialClassVO>();
        // A null array gives an empty list, and entries that are not JSON objects are skipped,
        // both here and for the children.
        for (int i = 0; jsons != null && i < jsons.length(); i++) {
            JSONObject jo = jsons.optJSONObject(i);
            if (jo == null) continue;
            NewSpecialClassVO vo = new NewSpecialClassVO();
            // The opt getters fill missing or mistyped fields with org.json defaults instead of
            // throwing, so one bad field never drops a whole group.
            vo.setId(jo.optInt("id"));
            vo.setMedialName(jo.optString("medialName"));
            vo.setChecked(jo.optBoolean("isChecked"));
            // A group without a specialties array keeps an empty child list.
            JSONArray items = jo.optJSONArray("specialties");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                if (item == null) continue;
                NewSpecialClassItemVO itemVO = new NewSpecialClassItemVO();
                itemVO.setId(item.optInt("id"));
                itemVO.setName(item.optString("name"));
                itemVO.setChecked(item.optBoolean("isChecked"));
                vo.getSpecialties().add(itemVO);
            }
            list.add(vo);
        }
        return list;
    }
}
