package com.drarorel.usercenter.models.credits;

/**
 * The credits mall entry: whether it shows and the link it opens.
 */
public class MallEntryInfo {
    private boolean enabled;
    private String actionUri;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getActionUri() {
        return actionUri;
    }
}
