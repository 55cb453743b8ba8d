/*
 * A literal segment of a URI pattern: it always reports itself as not a variable and returns the
 * text it was built with.
 */
package com.pridalio.android.unity.core.uri;

class StringPathSegment implements PathSegment {
    private final String name;

    StringPathSegment(String name) {
        this.name = name;
    }

    @Override
    public boolean isVariable() {
        return false;
    }

    @Override
    public String name() {
        return name;
    }
}
