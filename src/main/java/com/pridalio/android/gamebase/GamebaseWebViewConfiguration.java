package com.pridalio.android.gamebase;

import android.content.Context;
import android.graphics.Color;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.Utility;

/**
 * Configuration for {@link GamebaseWebViewActivity}.
 */
public class GamebaseWebViewConfiguration extends ValueObject {
    // Style
    private final int mStyle;

    // WebView orientation.
    private final int mScreenOrientation;

    // Background color.
    private final int mBackgroundColor;

    // NavigationBar color.
    private final int mNavigationBarColor;

    // Whether the back button is visible or invisible.
    private final boolean mBackButtonVisible;

    // Whether the navigation bar is visible or invisible.
    private final boolean mNavigationBarVisible;

    // Navigation bar height.
    private final int mNavigationBarHeight;

    // Navigation bar title text.
    private final String mTitleText;

    // Whether to set the font size of the web page to default font size regardless of the device settings.
    private final boolean mFixedFontSize;

    // BackButton image resource
    private final int mBackButtonImageResource;

    // CloseButton image resource
    private final int mCloseButtonImageResource;

    // Popup calculation rule
    private final int mPopupCalcRule;

    // Popup Width Ratio
    private final float mPopupWidthRatio;

    // Popup Height Ratio
    private final float mPopupHeightRatio;

    // Popup Width dp
    private final int mPopupWidthDp;

    // Popup Height dp
    private final int mPopupHeightDp;

    /**
     * Copies every builder field. A new field must be added here, as a builder field, and in
     * Builder.from, or copies will silently reset it to its default.
     */
    private GamebaseWebViewConfiguration(Builder builder) {
        mStyle = builder.mStyle;
        mScreenOrientation = builder.mScreenOrientation;
        mBackgroundColor = builder.mBackgroundColor;
        mNavigationBarColor = builder.mNavigationBarColor;
        mBackButtonVisible = builder.mBackButtonVisible;
        mNavigationBarVisible = builder.mNavigationBarVisible;
        mNavigationBarHeight = builder.mNavigationBarHeight;
        mTitleText = builder.mTitleText;
        mFixedFontSize = builder.mFixedFontSize;
        mBackButtonImageResource = builder.mBackButtonImageResource;
        mCloseButtonImageResource = builder.mCloseButtonImageResource;
        mPopupCalcRule = builder.mPopupCalcRule;
        mPopupWidthRatio = builder.mPopupWidthRatio;
        mPopupHeightRatio = builder.mPopupHeightRatio;
        mPopupWidthDp = builder.mPopupWidthDp;
        mPopupHeightDp = builder.mPopupHeightDp;
    }

    /**
     * Get backButton image resource.
     *
     * @return backButton image resource.
     */
    public int getBackButtonImageResource() {
        return mBackButtonImageResource;
    }

    /**
     * Get background color.
     *
     * @return background color.
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Get closeButton image resource.
     *
     * @return closeButton image resource.
     */
    public int getCloseButtonImageResource() {
        return mCloseButtonImageResource;
    }

    /**
     * Get navigation bar color.
     *
     * @return navigation bar color.
     */
    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    /**
     * Get navigation bar height.
     *
     * @return navigation bar height.
     */
    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    /**
     * Get popup calculation Rule.
     *
     * @return popup calculation rule.
     */
    public int getPopupCalcRule() {
        return mPopupCalcRule;
    }

    /**
     * Get popup Height pixel dp.
     *
     * @return popup Height dp
     */
    public int getPopupHeightDp() {
        return mPopupHeightDp;
    }

    /**
     * Get Popup Height Ratio.
     *
     * @return popup height ratio
     */
    public float getPopupHeightRatio() {
        return mPopupHeightRatio;
    }

    /**
     * Get popup width pixel dp.
     *
     * @return popup width dp
     */
    public int getPopupWidthDp() {
        return mPopupWidthDp;
    }

    /**
     * Get Popup Width Ratio.
     *
     * @return popup width ratio
     */
    public float getPopupWidthRatio() {
        return mPopupWidthRatio;
    }

    /**
     * Get webview orientation.
     *
     * @return webview orientation.
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * Get web view style.
     *
     * @return web view style.
     */
    public int getStyle() {
        return mStyle;
    }

    /**
     * Get title text.
     *
     * @return title text.
     */
    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Get boolean value of navigation back button visible.
     *
     * @return boolean value of navigation back button visible.
     */
    public boolean isBackButtonVisible() {
        return mBackButtonVisible;
    }

    /**
     * Get boolean value of fixed font size.
     *
     * @return boolean value of fixed font size.
     */
    public boolean isFixedFontSize() {
        return mFixedFontSize;
    }

    /**
     * Get boolean value of navigation bar visible.
     *
     * @return boolean value of navigation bar visible.
     */
    public boolean isNavigationBarVisible() {
        return mNavigationBarVisible;
    }

    /**
     * Return a new builder with default values.
     *
     * @return Builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Return a new builder initialized with the values of the given configuration.
     *
     * @return Builder
     */
    public static Builder newBuilder(GamebaseWebViewConfiguration configuration) {
        // Passing null throws NullPointerException inside Builder.from.
        return Builder.from(configuration);
    }

    /**
     * Configuration builder for {@link GamebaseWebViewConfiguration}.
     */
    public static class Builder {
        /**
         * Builder defaults. Heights and popup dp sizes start at -1 and popup ratios at 1.0f. No
         * setter checks ranges, so any value reaches the built configuration as given.
         */
        private int mStyle = 0;
        private int mScreenOrientation = 0;
        /**
         * Colors are packed ARGB ints as in android.graphics.Color; the default is opaque white.
         */
        private int mBackgroundColor = Color.WHITE;
        private int mNavigationBarColor = Color.WHITE;
        private boolean mBackButtonVisible = true;
        private boolean mNavigationBarVisible = true;
        private int mNavigationBarHeight = -1;
        private String mTitleText = null;
        private boolean mFixedFontSize = false;
        /**
         * 0 is never a valid Android resource ID, so by default no image resource is referenced.
         */
        private int mBackButtonImageResource = 0;
        private int mCloseButtonImageResource = 0;
        private int mPopupCalcRule = 0;
        private float mPopupWidthRatio = 1.0f;
        private float mPopupHeightRatio = 1.0f;
        private int mPopupWidthDp = -1;
        private int mPopupHeightDp = -1;


        /**
         * Creates a builder with default values.
         */
        public Builder() {
            super();
        }

        /**
         * Starts from defaults and then overwrites every field, so the copy equals the source. All
         * fields are primitives or an immutable String, so later builder changes never reach the
         * source.
         */
        public static Builder from(GamebaseWebViewConfiguration configuration) {
            final Builder builder = GamebaseWebViewConfiguration.newBuilder();
            builder.mStyle = configuration.mStyle;
            builder.mScreenOrientation = configuration.mScreenOrientation;
            builder.mBackgroundColor = configuration.mBackgroundColor;
            builder.mNavigationBarColor = configuration.mNavigationBarColor;
            builder.mBackButtonVisible = configuration.mBackButtonVisible;
            builder.mNavigationBarVisible = configuration.mNavigationBarVisible;
            builder.mNavigationBarHeight = configuration.mNavigationBarHeight;
            builder.mTitleText = configuration.mTitleText;
            builder.mFixedFontSize = configuration.mFixedFontSize;
            builder.mBackButtonImageResource = configuration.mBackButtonImageResource;
            builder.mCloseButtonImageResource = configuration.mCloseButtonImageResource;
            builder.mPopupCalcRule = configuration.mPopupCalcRule;
            builder.mPopupWidthRatio = configuration.mPopupWidthRatio;
            builder.mPopupHeightRatio = configuration.mPopupHeightRatio;
            builder.mPopupWidthDp = configuration.mPopupWidthDp;
            builder.mPopupHeightDp = configuration.mPopupHeightDp;
            return builder;
        }

        /**
         * Create an instance of GamebaseWebViewConfiguration class using builder pattern.
         *
         * @return GamebaseWebViewConfiguration instance.
         */
        public GamebaseWebViewConfiguration build() {
            // Takes a snapshot of the builder's current values. The builder can then be changed
            // and built again without altering configurations already built.
            return new GamebaseWebViewConfiguration(this);
        }

        /**
         * Setting of font size.
         * <p>
         * Set whether to set the font size of the web page to default font size regardless of the device settings.
         *
         * @param enable Enable for fixed size or not.
         *
         * @return Builder
         */
        public Builder enableFixedFontSize(boolean enable) {
            mFixedFontSize = enable;
            return this;
        }

        /**
         * Set back button image resource.
         *
         * @param resource id.
         *
         * @return Builder
         */
        public Builder setBackButtonImageResource(int resource) {
            mBackButtonImageResource = resource;
            return this;
        }

        /**
         * Set whether to show back button on navigation bar.
         *
         * @param visible boolean value of showing.
         *
         * @return Builder
         */
        public Builder setBackButtonVisible(boolean visible) {
            mBackButtonVisible = visible;
            return this;
        }

        /**
         * Set background color.
         *
         * @param color Background color.
         *
         * @return Builder
         */
        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        /**
         * Set close button image resource.
         *
         * @param resource id.
         *
         * @return Builder
         */
        public Builder setCloseButtonImageResource(int resource) {
            mCloseButtonImageResource = resource;
            return this;
        }

        /**
         * Set navigation bar color.
         *
         * @param color Navigation bar color.
         *
         * @return Builder
         */
        public Builder setNavigationBarColor(int color) {
            mNavigationBarColor = color;
            return this;
        }

        /**
         * Set navigation bar height.
         *
         * @param height Navigation bar height.
         *
         * @return Builder
         */
        public Builder setNavigationBarHeight(int height) {
            // Any int is stored, including zero and negatives.
            mNavigationBarHeight = height;
            return this;
        }

        /**
         * Set whether to show navigation bar.
         *
         * @param visible boolean value of navigation bar.
         *
         * @return Builder
         */
        public Builder setNavigationBarVisible(boolean visible) {
            mNavigationBarVisible = visible;
            return this;
        }

        /**
         * Set popup calc rule.
         *
         * @param rule WebView popup calculation rule
         *
         * @return Instance of {@link Builder}
         */
        public Builder setPopupCalcRule(int rule) {
            // Stored as given; the rule is not checked against any known set of values.
            mPopupCalcRule = rule;
            return this;
        }

        /**
         * Set popup height in dp.
         *
         * @param height dp value
         *
         * @return Instance of {@link Builder}
         */
        public Builder setPopupHeightDp(int height) {
            mPopupHeightDp = height;
            return this;
        }

        /**
         * Set popup height ratio.
         *
         * @param ratio Display ratio.
         *
         * @return Instance of {@link Builder}
         */
        public Builder setPopupHeightRatio(float ratio) {
            // Not clamped: values above 1.0f or below zero are stored as they are.
            mPopupHeightRatio = ratio;
            return this;
        }

        /**
         * Set popup width in dp.
         *
         * @param width dp value
         *
         * @return Instance of {@link Builder}
         */
        public Builder setPopupWidthDp(int width) {
            mPopupWidthDp = width;
            return this;
        }

        /**
         * Set popup width ratio.
         *
         * @param ratio Display ratio.
         *
         * @return Instance of {@link Builder}
         */
        public Builder setPopupWidthRatio(float ratio) {
            // Not clamped: values above 1.0f or below zero are stored as they are.
            mPopupWidthRatio = ratio;
            return this;
        }

        /**
         * Set webview orientation.
         *
         * @param orientation Screen orientation.
         *
         * @return Builder
         */
        public Builder setScreenOrientation(int orientation) {
            // Stored as given; the value is not validated.
            mScreenOrientation = orientation;
            return this;
        }

        /**
         * Set web view style.
         *
         * @param style Web view style
         *
         * @return Instance of {@link Builder}
         */

        public Builder setStyle(int style) {
            mStyle = style;
            return this;
        }

        /**
         * Set title text.
         *
         * @param titleText title text on navigation bar.
         *
         * @return Builder
         */
        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        /**
         * Set back button image resource by drawable file name.
         *
         * @param context  Application context
         * @param fileName Drawable name
         *
         * @return Builder
         */
        public Builder setBackButtonImageResource(Context context, String fileName) {
            // Looks up the drawable by name when called and overwrites any ID set by the int
            // overload. Whichever setter runs last wins.
            mBackButtonImageResource = Utility.getResourceId(context, fileName, "drawable");
            return this;
        }

        /**
         * Set close button image resource by drawable file name.
         *
         * @param context  Application context
         * @param fileName Drawable name
         *
         * @return Builder
         */
        public Builder setCloseButtonImageResource(Context context, String fileName) {
            // Looks up the drawable by name when called and overwrites any ID set by the int
            // overload. Whichever setter runs last wins.
            mCloseButtonImageResource = Utility.getResourceId(context, fileName, "drawable");
            return this;
        }
    }
}
