package com.drarorel.usercenter.models.user;

import java.util.List;

/**
 * The company of a company user: its name, the user's title and departments.
 */
public class Company {
    private String companyName;
    private Item title;
    private List<Item> departments;

    public String getCompanyName() {
        return companyName;
    }

    public Item getTitle() {
        return title;
    }

    public List<Item> getDepartments() {
        return departments;
    }

    /**
     * A named entry: a title or a department.
     */
    public static class Item {
        private String name;

        public String getName() {
            return name;
        }
    }
}
