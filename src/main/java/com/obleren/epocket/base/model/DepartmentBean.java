package com.obleren.epocket.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A department (or a catalogue entry shown as one): pid is the parent's id, -1 for a top entry.
 */
public class DepartmentBean implements Serializable {

    private int id;
    private int pid;
    private String name;
    private String imageUrl;
    private List<DepartmentBean> childList = new ArrayList<>();

    public DepartmentBean() {
    }

    public DepartmentBean(int id, int pid, String name) {
        this(id, pid, name, null);
    }

    public DepartmentBean(int id, int pid, String name, String imageUrl) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<DepartmentBean> getChildList() {
        if (childList == null) {
            childList = new ArrayList<>();
        }
        return childList;
    }

    public void setChildList(List<DepartmentBean> childList) {
        this.childList = childList;
    }

    /** A department is the same one when its id and parent are: a stored copy matches the listed one. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DepartmentBean)) {
            return false;
        }
        DepartmentBean other = (DepartmentBean) o;
        return id == other.id && pid == other.pid;
    }

    @Override
    public int hashCode() {
        return 31 * id + pid;
    }
}
