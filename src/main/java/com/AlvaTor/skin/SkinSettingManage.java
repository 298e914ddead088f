/*
 * Finds installed applications whose package name starts with this app's package name followed by
 * ".skin", and returns their package info in the order the package manager lists them.
 */
package com.AlvaTor.skin;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * 皮肤包：已安装的、包名以本应用包名加 ".skin" 开头的应用
 */
public class SkinSettingManage {

    private final Context context;

    public SkinSettingManage(Context context) {
        this.context = context;
    }

    public ArrayList<PackageInfo> getAllSkin() {
        ArrayList<PackageInfo> skins = new ArrayList<PackageInfo>();
        // startsWith matches any continuation, e.g. for package "a.b" both "a.b.skin.blue" and
        // "a.b.skinx" are included.
        String prefix = context.getPackageName() + ".skin";
        // Flags 0 asks for the basic PackageInfo without extra details such as activities or
        // permissions.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(prefix)) {
                skins.add(info);
            }
        }
        return skins;
    }
}
