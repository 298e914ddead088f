/*
 * Static converters that turn three kinds of database category beans into ProductCatalogVO rows
 * for the catalog list. Each stamps a fixed product id (3, 5 or 7) and starts every row collapsed.
 * Each returns a new list in input order; an empty input gives an empty list, and a null input
 * throws when the loop starts.
 */
package com.Dordara.ProductTabBarCatalog;

import com.Dordara.DBUtil.Bean.CalculatorCategoryBean;
import com.Dordara.DBUtil.Bean.DrugCategoryBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class ProductUtil {

    /**
     * Copies id, parent id, name and the next-level flag into each row; level and the new flag are
     * not set here.
     */
    public static List<ProductCatalogVO> getTestCategoryToProductCatalog(List<TestCategoryBean> testCategoryBeans) {
        List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
        for (TestCategoryBean testCategoryBean : testCategoryBeans) {
            ProductCatalogVO productCatalogVO = new ProductCatalogVO();
            productCatalogVO.setId(testCategoryBean.getID());
            productCatalogVO.setParentid(testCategoryBean.getParentID());
            productCatalogVO.setCatalogName(testCategoryBean.getName());
            productCatalogVO.setProductid(3);
            productCatalogVO.setExpanded(false);
            productCatalogVO.setHasChild(testCategoryBean.isExistNextLevel());
            list.add(productCatalogVO);
        }
        return list;
    }

    /**
     * Besides id, parent id, name and the next-level flag, this also copies level, the new flag
     * and the publish date from each bean.
     */
    public static List<ProductCatalogVO> getDrugCategoryToProductCatalog(List<DrugCategoryBean> drugCategoryBeans) {
        List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
        for (DrugCategoryBean drugCategoryBean : drugCategoryBeans) {
            ProductCatalogVO productCatalogVO = new ProductCatalogVO();
            productCatalogVO.setId(drugCategoryBean.getID());
            productCatalogVO.setParentid(drugCategoryBean.getParentID());
            productCatalogVO.setCatalogName(drugCategoryBean.getName());
            productCatalogVO.setCataloglevel(drugCategoryBean.getCataloglevel());
            productCatalogVO.setExpanded(false);
            productCatalogVO.setHasChild(drugCategoryBean.isExistNextLevel());
            productCatalogVO.setNew(drugCategoryBean.isNew());
            productCatalogVO.setProductid(5);
            productCatalogVO.setPubDate(drugCategoryBean.getPubDate());
            list.add(productCatalogVO);
        }
        return list;
    }

    /**
     * Copies the same fields as the test converter, but stamps product id 7.
     */
    public static List<ProductCatalogVO> getCalculatorCategoryToProductCatalog(List<CalculatorCategoryBean> calculatorCategoryBeans) {
        List<ProductCatalogVO> list = new ArrayList<ProductCatalogVO>();
        for (CalculatorCategoryBean bean : calculatorCategoryBeans) {
            ProductCatalogVO vo = new ProductCatalogVO();
            vo.setId(bean.getID());
            vo.setParentid(bean.getParentID());
            vo.setCatalogName(bean.getName());
            vo.setProductid(7);
            vo.setExpanded(false);
            vo.setHasChild(bean.isExistNextLevel());
            list.add(vo);
        }
        return list;
    }

}
