/*
 * Both lookups are linear scans. Departments are read once from the raw resource and cached in the
 * shared instance. Positions are fetched from resources again on every call.
 */
package com.TeldeRex.Util;

import android.content.Context;

import com.Dordara.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.base.model.DepartmentBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料的选项：科室（res/raw/department，id/pid/name 两级）与职称（数组 user_position，id 为序号加 1，0 为未填）
 */
public class UserManagerUtil {

    private static UserManagerUtil instance;
    private List<DepartmentBean> departments;

    public static synchronized UserManagerUtil getInstance() {
        if (instance == null) {
            instance = new UserManagerUtil();
        }
        return instance;
    }

    private synchronized List<DepartmentBean> departments(Context context) {
        // Locked and loaded once. If reading or parsing fails, the list stays empty and is not
        // read again, so every later lookup finds nothing.
        if (departments == null) {
            departments = new ArrayList<DepartmentBean>();
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.department), "UTF-8")) {
                List<DepartmentBean> list = new Gson().fromJson(reader, new TypeToken<List<DepartmentBean>>() {
                }.getType());
                if (list != null) {
                    departments.addAll(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return departments;
    }

    private DepartmentBean byId(Context context, int id) {
        for (DepartmentBean d : departments(context)) {
            if (d.getId() == id) {
                return d;
            }
        }
        return null;
    }

    /** 一级科室名称 */
    public Object[] getHospitalSpeciality(Context context) {
        // Parent id 0 selects the top-level departments.
        return getHospitalSpeciality(context, 0);
    }

    /** 某科室下的小专业名称 */
    public Object[] getHospitalSpeciality(Context context, int parentId) {
        List<String> names = new ArrayList<String>();
        for (DepartmentBean d : departments(context)) {
            if (d.getPid() == parentId) {
                names.add(d.getName());
            }
        }
        // Names keep the file's order; the array is empty when no department has this parent.
        return names.toArray();
    }

    public boolean isChildItem(Context context, int id) {
        DepartmentBean d = byId(context, id);
        // An unknown id counts as not a child.
        return d != null && d.getPid() != 0;
    }

    public boolean hasChildItem(Context context, int id) {
        for (DepartmentBean d : departments(context)) {
            // Id 0 always gives false, so top-level entries are not reported as children of
            // anything.
            if (d.getPid() == id && id != 0) {
                return true;
            }
        }
        return false;
    }

    public int getParentItem(Context context, int id) {
        DepartmentBean d = byId(context, id);
        // Gives 0 both for unknown ids and for top-level departments.
        return d == null ? 0 : d.getPid();
    }

    public String getHospitalSpecialityNameByID(Context context, int id) {
        DepartmentBean d = byId(context, id);
        return d == null ? null : d.getName();
    }

    public String getParentHospitalName(Context context, int id) {
        // For a top-level or unknown id the parent lookup gives 0, so the result is null unless
        // some department has id 0.
        return getHospitalSpecialityNameByID(context, getParentItem(context, id));
    }

    /** 名称对应的科室 id，没有时为 0 */
    public int getHospitalSpecialityIdByName(Context context, String name) {
        for (DepartmentBean d : departments(context)) {
            // Returns the first department with that exact name, so a name that appears in two
            // groups resolves to the earlier entry.
            if (d.getName().equals(name)) {
                return d.getId();
            }
        }
        return 0;
    }

    public Object[] getUserPosition(Context context) {
        return context.getResources().getStringArray(R.array.user_position);
    }

    public String getUserPositionByID(Context context, int id) {
        String[] positions = context.getResources().getStringArray(R.array.user_position);
        // For example, id 1 gives the first entry, while id 0 or any id past the end of the array
        // gives null.
        return id > 0 && id <= positions.length ? positions[id - 1] : null;
    }

    public int getUserPositionId(Context context, String name) {
        String[] positions = context.getResources().getStringArray(R.array.user_position);
        for (int i = 0; i < positions.length; i++) {
            if (positions[i].equals(name)) {
                // The inverse of getUserPositionByID: a name found at index 2 gives 3, and an
                // unmatched name gives 0.
                return i + 1;
            }
        }
        return 0;
    }
}
