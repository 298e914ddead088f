/*
 * A stand-in for Umeng's update answer; the stand-in agent never has one.
 */
package com.umeng.update;

public class UpdateResponse {
}
