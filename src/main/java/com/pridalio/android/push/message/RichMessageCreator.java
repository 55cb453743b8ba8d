package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel 로부터 RichMessage 객체를 생성하는 Creator 클래스
 */
final class RichMessageCreator implements Parcelable.Creator {
    /**
     * Parcel 에서 RichMessage 객체를 생성한다.
     *
     * @param parcel RichMessage 객체를 생성하기 위한 Parcel
     * @return 생성된 RichMessage 객체
     */
    public RichMessage fromParcel(Parcel parcel) {
        return new RichMessage(parcel);
    }

    /**
     * Framework entry point. It delegates to fromParcel, so callers that know the type get a
     * RichMessage rather than an Object.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Returns a RichMessage array whose slots are all null, sized as the framework asks.
     */
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * 파라미터로 설정된 고정 사이즈 만큼의 빈 RichMessage 객체 배열을 생성한다.
     *
     * @param size RichMessage 객체 배열 사이즈
     * @return 생성된 빈 RichMessage 객체 배열
     */
    public RichMessage[] createArray(int size) {
        return new RichMessage[size];
    }
}
