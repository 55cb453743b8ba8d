package com.pridalio.android.crash;

import java.util.Map;

/**
 * 사용자 추가 필드를 제공합니다.
 */
public interface UserFieldsProvider {
    /**
     * 사용자 추가 필드를 제공하는 메소드입니다.
     *
     * @return Map&lt;String, Object&gt;
     */
    public Map<String, Object> getUserFields();
}
