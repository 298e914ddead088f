// A stand-in for the Umeng share SDK (a share service outside this app). No platform is contacted:
// a share is reported to its listener as started and done, so the app's share flows run.
package com.umeng.socialize.shareboard;

/** How the share board looks; the stand-in's plain list keeps only the settings. */
public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_CENTER = 2;
    public static final int BG_SHAPE_NONE = 0;

    int position;
    int backgroundColor;
    int itemShape;
    boolean cancelButtonVisible = true;
    boolean indicatorVisible = true;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.itemShape = shape;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        this.indicatorVisible = visible;
        return this;
    }
}
