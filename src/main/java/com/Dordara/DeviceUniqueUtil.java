/*
 * Produces device identifiers: the raw UUID from DeviceUuidFactory, an uppercase hex MD5 of that
 * UUID, and a readable string of maker, model and Android release. getDeviceID chains
 * getDeviceUniqueInfo, strToMD5, bytesToMD5 and bytesToHex.
 */
package com.Dordara;

import android.content.Context;
import android.os.Build;

import com.obleren.base.utils.DeviceUuidFactory;

import java.security.MessageDigest;

public class DeviceUniqueUtil {
	
	/**
	 * 获取设备唯一标识
	 * @return 设备唯一标识，无权限时返回空字符串
	 */
	public static String getDeviceUniqueInfo(Context context){
		try {
			return DeviceUuidFactory.getDeviceUuid(context);
		} catch (SecurityException e) {
			// Without the permission, the ID becomes the MD5 of an empty string, so every such
			// device shares one ID.
			return "";
		}
	}
	
	/**
	 * 设备ID：设备唯一标识的MD5
	 */
	public static String getDeviceID(Context context){
		return strToMD5(getDeviceUniqueInfo(context));
	}

	/**
	 * 设备简要信息：厂商、型号与系统版本
	 */
	public static String getDeviceUniqueSimpleInfo(Context context){
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	/**
     * 转hex字符串.
     *
     * @param bytes the bytes
     * @return the 转hex字符串
     */
    private static String bytesToHex(byte[] bytes) {  
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
        	digital = bytes[i];
	        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; e.g. byte -16
	        // becomes 240, which is written as f0 and later uppercased to F0.
	        if (digital < 0) {
	            digital += 256;
	        }
	        // Pads single-digit values so each byte yields exactly two characters, e.g. 10 gives
	        // 0a rather than a.
	        if (digital < 16) {
	            md5str.append("0");
	        }
	        md5str.append(Integer.toHexString(digital));
        }
        String temp = md5str.toString();
        return temp.toUpperCase();  
    }

    /**
     * 转MD 5.
     *
     * @param bytes the bytes
     * @return the 转MD 5
     */
    private static String bytesToMD5(byte[] bytes) {  
    	String md5 = null;
    	try {
    		//创建一个提供信息摘要算法的对象，初始化为md5算法对象 
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		//计算后获得字节数组
    		byte[] resultByte = md.digest(bytes);        
    		md5 = bytesToHex(resultByte);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	// Stays null if the MD5 algorithm is unavailable.
    	return md5;    
    }
    
    /**
     * 转MD 5.
     *
     * @param str the str
     * @return the 转MD 5
     */
    private static String strToMD5(String str) {  
        // Encodes the string with the platform default charset before hashing.
        return bytesToMD5(str.getBytes());     
    }
	
}
