/*
 * Runs a console check of the page-skip weight calculation. It builds nine records that all start
 * from "aaa", with "aaa" three times, "bbb" once and "ccc" five times as the second code. It
 * passes them to the DAO singleton and prints each result row.
 */
package com.CyviLia.Service;

import com.CyviLia.VO.StaticPageViewSkipVO;
import com.CyviLia.sqlite.StaticPageViewDAO;

import java.util.ArrayList;
import java.util.List;

/**
 *统计 页面 跳转权重 分析工具类
 */
public class StaticCaculatePageViewSkipUtil {
	public static void main(String[] args) {
		List<StaticPageViewSkipVO> data=new ArrayList<StaticPageViewSkipVO>();
		StaticPageViewSkipVO vo=new StaticPageViewSkipVO("aaa","aaa");
		data.add(vo);
		StaticPageViewSkipVO vo1=new StaticPageViewSkipVO("aaa","bbb");
		data.add(vo1);
		StaticPageViewSkipVO vo2=new StaticPageViewSkipVO("aaa","ccc");
		data.add(vo2);
		StaticPageViewSkipVO vo3=new StaticPageViewSkipVO("aaa","aaa");
		data.add(vo3);
		StaticPageViewSkipVO vo4=new StaticPageViewSkipVO("aaa","aaa");
		data.add(vo4);
		StaticPageViewSkipVO vo5=new StaticPageViewSkipVO("aaa","ccc");
		data.add(vo5);
		StaticPageViewSkipVO vo6=new StaticPageViewSkipVO("aaa","ccc");
		data.add(vo6);
		StaticPageViewSkipVO vo7=new StaticPageViewSkipVO("aaa","ccc");
		data.add(vo7);
		StaticPageViewSkipVO vo8=new StaticPageViewSkipVO("aaa","ccc");
		data.add(vo8);
		
		StaticPageViewDAO dao=StaticPageViewDAO.getInstance();
		// Each returned row's count and weight come from the DAO.
		List<StaticPageViewSkipVO> temp = dao.calculatePageViewSkipWeight(data);
		for (StaticPageViewSkipVO staticPageViewSkipVO : temp) {
			// Prints the next view code, "::", the count, the literal "sdf" and the weight, joined
			// with no spaces.
			System.out.println(staticPageViewSkipVO.getNextViewCode()+"::"+staticPageViewSkipVO.getCount()+"sdf"+staticPageViewSkipVO.getWeight());
		}
	}
}
