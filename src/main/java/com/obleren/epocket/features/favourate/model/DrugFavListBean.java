/*
 * The outer class holds no data itself; it only scopes the nested DrugFavBean, a plain bean with
 * getters and setters for id, name, property and type. Because DrugFavBean is static, it can be
 * created without an outer instance.
 */
package com.obleren.epocket.features.favourate.model;

/**
 * The drugs in a folder.
 */
public class DrugFavListBean {

    /**
     * One drug in a folder: its id, name, maker and kind.
     */
    public static class DrugFavBean {
        /**
         * Stays 0 until setId is called.
         */
        private int id;
        private String drugName;
        private String property;
        private String type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
