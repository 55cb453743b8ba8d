/*
 * A variable segment of a URI pattern: it always reports itself as a variable and returns the name
 * it was built with.
 */
package com.pridalio.android.unity.core.uri;

class VariablePathSegment implements PathSegment {
    private final String name;

    VariablePathSegment(String name) {
        this.name = name;
    }

    @Override
    public boolean isVariable() {
        return true;
    }

    @Override
    public String name() {
        return name;
    }
}
