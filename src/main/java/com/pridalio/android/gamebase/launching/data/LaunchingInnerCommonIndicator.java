package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Optional policies for the shared core, applied only when the use flag is set.
 */
public class LaunchingInnerCommonIndicator extends ValueObject {
    boolean useFlag;
    List<String> optionalPolicies = new ArrayList<>();

    /**
     * The optional policies apply only while this is true, so check it before reading them.
     */
    public boolean isUseFlag() {
        return useFlag;
    }

    public List<String> getOptionalPolicies() {
        return optionalPolicies;
    }
}
