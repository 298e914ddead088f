package com.Dordara.POJO;

import java.io.Serializable;

/**
 * 栏目详情的一个相关条目；相关列表查询目前不为任何产品填入条目，所以没有字段被读取
 */
public class RelationItemVO implements Serializable {
}
