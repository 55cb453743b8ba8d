package com.pridalio.android.gamebase.terms;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Options for the terms window, fixed when build is called. Both default to false.
 */
public class GamebaseTermsConfiguration extends ValueObject {
    /**
     * Configuration 값들을 지정할 수 있는 Builder를 반환한다.
     *
     * @return Builder 객체
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    private final boolean mForceShow;
    private final boolean mFixedFontSize;

    public boolean isFixedFontSize() {
        return mFixedFontSize;
    }

    public boolean isForceShow() {
        return mForceShow;
    }

    private GamebaseTermsConfiguration(Builder builder) {
        this.mForceShow = builder.forceShow;
        this.mFixedFontSize = builder.fixedFontSize;
    }

    public static class Builder {

        private boolean forceShow = false;
        private boolean fixedFontSize = false;

        public GamebaseTermsConfiguration build() {
            return new GamebaseTermsConfiguration(this);
        }

        /**
         * 텍스트의 사이즈를 고정할지 여부를 설정한다.
         *
         * @param fixedFontSize 고정 여부
         * @return Builder 객체
         */
        public Builder enableFixedFontSize(boolean fixedFontSize) {
            this.fixedFontSize = fixedFontSize;
            return this;
        }

        /**
         * 약관 창을 강제로 노출할 지 여부를 설정한다.
         */
        public Builder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        private Builder() {
        }
    }
}
