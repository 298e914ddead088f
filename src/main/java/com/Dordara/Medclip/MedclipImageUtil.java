/*
 * Finds img tags in HTML text with regular expressions and turns each one into a
 * MedclipImageEntity. getImgStr returns only the images. getContentFromWeb returns the text
 * between images as strings, interleaved with the entities in document order, so callers must
 * check the type of each element.
 */
package com.Dordara.Medclip;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MedclipImageUtil{
	public static List<MedclipImageEntity> getImgStr(String htmlStr) {
		// Breaks adjacent img tags onto separate lines. The pattern does not cross a '>'
		// before src, so two tags cannot merge into one match.
		htmlStr = htmlStr.replace("/><img src", "/>\n<img src");
      // The lazy parts end the match at the first > after src; the whole tag, not the captured
      // group, is handed to initObj.
      String regEx_img = "<img[^>]*src\\s*=\\s*(.*?)[^>]*?>";
      List<MedclipImageEntity> pics = new ArrayList<MedclipImageEntity>();

      Pattern imgPattern = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
      Matcher imgMatcher = imgPattern.matcher(htmlStr);
      while (imgMatcher.find()) {
          //获取到匹配的<img />标签中的内容
      	String strinValue = imgMatcher.group();
      	MedclipImageEntity item = new MedclipImageEntity();
              item.initObj(strinValue);
      	pics.add(item);
      }


      return pics;
	}

	public static List<Object> getContentFromWeb(String htmlStr) {
		htmlStr = htmlStr.replace("/><img src", "/>\n<img src");
		// Unlike getImgStr, this pattern needs a quoted src, so an unquoted tag stays inside the
		// surrounding text.
		String regEx_img = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>"; // 图片标签
		List<Object> contentList = new ArrayList<Object>();

		Pattern imgPattern = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		Matcher imgMatcher = imgPattern.matcher(htmlStr);
		int lastEnd = 0;
		while (imgMatcher.find()) {
			//获取到匹配的<img />标签中的内容
			String strinValue = imgMatcher.group();

			//找到图片的位置
			int start = imgMatcher.start();

			//截取<img/>之前的文本标签加入ArrayList
			String substringBefore = htmlStr.substring(lastEnd, start);
			// Empty gaps are dropped: a<img src='x'><img src='y'> yields a, then the x entity,
			// then the y entity, with no string between them.
			if(!substringBefore.isEmpty()){
				contentList.add(substringBefore);
			}

			MedclipImageEntity item = new MedclipImageEntity();
			item.initObj(strinValue);
			contentList.add(item);

			//进行下次循环之前，对lastEnd变量进行赋值，为了下次截取的位置是正确的
			lastEnd = imgMatcher.end();
		}

		//获取最后一个<img />之后的内容
		String substringLast = htmlStr.substring(lastEnd, htmlStr.length());
		if(!substringLast.isEmpty()){
			contentList.add(substringLast);
		}
		return contentList;
	}
	
	public static String subStringImageName(String imgName){
			// Removes exactly one trailing character whenever a backslash occurs anywhere in the
			// name, so img\ becomes img.
			if (imgName.contains("\\")) {
			imgName = imgName.substring(0, imgName.length() - 1);
		}
		return imgName;
	}
}
