/*
 * Collects integer IDs that tag app features and products, plus getProductName, which maps some of
 * them to a display title. The IDs are plain constants, and ProductID_IndexMe and ProductID_Login
 * share the value 201, so code that switches on the value cannot tell those two apart.
 */
package com.Dordara.DBUtil.Bean;

/**
 * APP App功能/产品ID(功能/产品标识)
 */
public class FunctionProductID {

    /**产品ID(发现首页)*/
    public static final int ProductID_IndexSearch = 200;//首页搜索

    /**产品ID(我的首页)*/
    public static final int ProductID_IndexMe = 201;//我的首页

    /**产品ID(登录)*/
    public static final int ProductID_Login = 201;//登录

    /**产品ID(圈子首页)*/
    public static final int PRODUCT_ID_DISCUSSION_CIRCLE = 13;//圈子

    @Deprecated
    /**产品ID(检索结果查看金标版内容-特殊标识位金星)*/
    public static final int productID_JinXing = 100;

    /**产品ID(全部)*/
    public static final int productID_all = -1;

    /**检验手册*/
    public static final int productID_3 = 3;

    /**药典*/
    public static final int productID_5 = 5;

    /**临床指南*/
    public static final int productID_6 = 6;

    /**计量工具*/
    public static final int productID_7 = 7;

    /**医学图书*/
    public static final int productID_9 = 9;

    /**病例库*/
    public static final int productID_10 = 10;

    /**
     * Neither 11 nor 12 has a case in getProductName, so it returns null for both.
     */
    public static final int productID_11 = 11;

    public static final int productID_12 = 12;
    /**临床常用计算公式*/
    public static final int productID_15 = 15;
    /**比邻课程*/
    public static final int PRODUCT_ID_COURSE = 16;
    /**比邻病例*/
    public static final int PRODUCT_ID_DISEASE = 17;
    /**比邻期刊*/
    public static final int PRODUCT_ID_JOURNAL = 18;

    /**指南/图书/病例库-全部搜索*/
    public static final int productID_4 = 4;

    /**一周阅读列表 */
    public static final int PRODUCTID_WEEK_READ_LIST = 301;
    /**本周新收录图书/指南/病例 */
    public static final int PRODUCTID_WEEK_COLLECT_LIST = 302;
    /**本月新上线图书/指南/病例列表 */
    public static final int PRODUCTID_MONTH_NEW_ONLINE_READ_LIST = 303;

    /**---------------功能/产品标识ID根据不同的值显示不同的title---------------*/
    public static String getProductName(int productID){
        // Starts as null and stays null for any ID without a case, such as 4, 15, 16, 200 or 201.
        String bqTitle = null;
        switch (productID){
            // Case labels are literals, not the constants. -1 is the value of productID_all, and
            // the others match productID_3, _5, _6, _7, _9 and _10, so changing a constant does
            // not change this mapping.
            case -1:
                bqTitle = "指南/图书/病例库-全部搜索";
                break;
            case 3:
                bqTitle = "检验手册";
                break;
            case 5:
                bqTitle = "药典";
                break;
            case 6:
                bqTitle = "临床指南";
                break;
            case 7:
                bqTitle = "计量工具";
                break;
            case 9:
                bqTitle = "医学图书";
                break;
            case 10:
                bqTitle = "病例库";
                break;
        }
        return bqTitle;
    }
}
