package com.Dordara.POJO;

/**
 * A calculator item as the column detail page's JSON describes it; nothing reads its fields.
 */
public class CalculatorVO {
}
