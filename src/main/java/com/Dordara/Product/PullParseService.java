/*
 * Parses an XML stream of ad entries into AdVO objects with a pull parser. For each ad element it
 * reads the id, name, image name, link type, URL and schema child tags.
 */
package com.Dordara.Product;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullParseService {
	
	/**
	 * 在APP中获取广告Banner
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
        public static List<AdVO> getAds(InputStream inputStream) throws Exception {
                List<AdVO> ads = null;
                AdVO ad = null;
                XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
                parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式
                
                int eventType = parser.getEventType();
                // The list is created on START_DOCUMENT, the parser's first event, so it exists
                // before any ad element closes. A document with no ad elements yields an empty
                // list.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                                ads = new ArrayList<AdVO>();
                                break;
                        case XmlPullParser.START_TAG:
                                if ("ad".equals(parser.getName())) {
                                        ad = new AdVO();
                                }
                                // Child tags are read only while an ad is open. Matching tags
                                // outside an ad element are ignored because ad is null there.
                                if (ad != null) {
                                        if ("id".equals(parser.getName())) {
                                                // nextText moves the parser to the child's end tag,
                                                // and the following next() continues after it. A
                                                // non-numeric id throws NumberFormatException out of
                                                // getAds.
                                                ad.setId(Integer.valueOf(parser.nextText()));
                                        } else if ("ad_name".equals(parser.getName())) {
                                                ad.setAdName(parser.nextText());
                                        } else if ("img_name".equals(parser.getName())) {
                                                ad.setImg_name(parser.nextText());
                                        }else if ("link_type".equals(parser.getName())) {
                                                ad.setLink_type(parser.nextText());
                                        }else if ("adUrl".equals(parser.getName())) {
                                                ad.setAdUrl(parser.nextText());
                                        }else if("ad_schema".equals(parser.getName())){
                                                ad.setAdSchema(parser.nextText());
                                        }
                                }
                                break;
                        case XmlPullParser.END_TAG:
                                if ("ad".equals(parser.getName())) {
                                        // Each closed ad element appends its object, and ad is
                                        // reset so that later fields cannot leak into it.
                                        ads.add(ad);
                                        ad = null;
                                }
                                break;
                        }

                        eventType = parser.next();
                }
                return ads;
    }
}
