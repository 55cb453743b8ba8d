package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel 로부터 ToastPushMessage 객체를 생성하기 위한 creator
 */
final class ToastPushMessageCreator implements Parcelable.Creator {
    /**
     * Parcel 에서 ToastPushMessage 객체를 생성한다.
     *
     * @param parcel ToastPushMessage 객체를 생성하기 위한 Parcel
     * @return 생성된 ToastPushMessage 객체
     */
    public ToastPushMessage fromParcel(Parcel parcel) {
        return new ToastPushMessage(parcel);
    }

    /**
     * Framework entry point. It delegates to fromParcel, so callers that know the type get a
     * ToastPushMessage rather than an Object.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Returns a ToastPushMessage array whose slots are all null, sized as the framework asks.
     */
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * 파라미터로 설정된 고정 사이즈 만큼의 빈 ToastPushMessage 객체 배열을 생성한다.
     *
     * @param size Parcelable 객체 배열 사이즈
     * @return 생성된 빈 ToastPushMessage 객체 배열
     */
    public ToastPushMessage[] createArray(int size) {
        return new ToastPushMessage[size];
    }
}
