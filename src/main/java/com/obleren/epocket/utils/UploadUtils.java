package com.obleren.epocket.utils;

/**
 * The app's name for the kit's uploads (uploadFile and uploadFiles without an activity).
 */
public class UploadUtils extends com.obleren.kit.utils.UploadUtils {
}
