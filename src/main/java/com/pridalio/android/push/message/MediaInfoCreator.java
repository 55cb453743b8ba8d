package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel 로부터 MediaInfo 객체를 생성하는 Creator 클래스
 */
final class MediaInfoCreator implements Parcelable.Creator {
    /**
     * Parcel 에서 MediaInfo 객체를 생성한다.
     *
     * @param parcel MediaInfo 객체를 생성하기 위한 Parcel
     * @return 생성된 MediaInfo 객체
     */
    public MediaInfo fromParcel(Parcel parcel) {
        return new MediaInfo(parcel);
    }

    /**
     * Framework entry point. It delegates to fromParcel, so callers that know the type get a
     * MediaInfo rather than an Object.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Returns a MediaInfo array whose slots are all null, sized as the framework asks.
     */
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * 파라미터로 설정된 고정 사이즈 만큼의 빈 MediaInfo 객체 배열을 생성한다.
     *
     * @param size MediaInfo 객체 배열 사이즈
     * @return 생성된 빈 MediaInfo 객체 배열
     */
    public MediaInfo[] createArray(int size) {
        return new MediaInfo[size];
    }
}
