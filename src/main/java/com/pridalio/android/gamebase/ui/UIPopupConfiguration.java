package com.pridalio.android.gamebase.ui;

/**
 * Which of the SDK's own popups are shown. Ban and launching status popups show only when popups
 * are enabled as a whole.
 */
public class UIPopupConfiguration {
    /**
     * Off by default, which keeps the ban and launching popups hidden despite their true defaults.
     */
    public boolean enablePopup = false;
    public boolean enableBanPopup = true;
    public boolean enableLaunchingStatusPopup = true;
}
