/*
 * Holds the server host and a base address made by putting the http scheme in front of it. That
 * address is computed once when the class loads, so assigning Host later does not change it.
 */
package com.AlvaTor.netdata;

/**
 *  服务器数据请求参数设置类
 */
public class HttpRequestConfig {
	public static String Host="services.example";

	private final static String ip="http://"+ Host;
	
}
