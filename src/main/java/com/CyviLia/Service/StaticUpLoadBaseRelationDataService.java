package com.CyviLia.Service;

/**
 * 统计相关基础数据
 */
public class StaticUpLoadBaseRelationDataService {

}
