/*
 * Models URI patterns made of a scheme, a host and path segments, where a segment written as
 * {name} is a path variable and any other segment is a literal. parse builds a pattern from a
 * string, and of builds one from literal segments only. isMatch then tests a request URI against
 * the pattern, and getPathVariables reads the variable values out of a URI by position.
 * toUriString writes the pattern back in the same {name} form.
 */
package com.pridalio.android.unity.core.uri;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToastUnityUri {

    /**
     * of and parse are the only callers of the private constructor, and both pass this value, so
     * every pattern carries this scheme.
     */
    private static final String TOAST_SCHEME = "toast";

    private String mScheme;
    private String mHost;
    private List<PathSegment> mPathSegments;
    /**
     * Counts only segments added through addPathWithVariable; literal segments leave it unchanged.
     */
    private int mVariableCount;

    private ToastUnityUri(String scheme, String host) {
        mScheme = scheme;
        mHost = host;
        mVariableCount = 0;
        mPathSegments = new ArrayList<>();
    }

    /**
     * Literal segments are lower-cased here; isMatch lower-cases the request's segments to meet
     * them, so matching ignores case (path variables keep theirs).
     */
    private void addPathWithLower(String pathSegment) {
        mPathSegments.add(new StringPathSegment(pathSegment.toLowerCase()));
    }

    /**
     * The name is stored without braces: parse strips them and toUriString puts them back.
     */
    private void addPathWithVariable(String pathSegment) {
        mPathSegments.add(new VariablePathSegment(pathSegment));
        mVariableCount++;
    }

    /**
     * Builds a pattern of lower-cased literal segments only, so getVariablesCount stays zero; the
     * host is neither checked nor lower-cased.
     */
    public static ToastUnityUri of(String host, String... pathSegments) {
        ToastUnityUri toastUri = new ToastUnityUri(TOAST_SCHEME, host);
        for (String pathSegment : pathSegments) {
            toastUri.addPathWithLower(pathSegment);
        }
        return toastUri;
    }

    public static ToastUnityUri parse(String conventionString) {
        Uri uri = Uri.parse(conventionString);

        if (!uri.getScheme().equals(TOAST_SCHEME)) {
            throw new RuntimeException(conventionString + " MUST starts with " + TOAST_SCHEME + "://");
        }

        ToastUnityUri toastUri = new ToastUnityUri(TOAST_SCHEME, uri.getHost());
        for (String pathSegment : uri.getPathSegments()) {
            // A segment is a variable only if it both starts with { and ends with }; cutting one
            // character from each end turns {id} into id.
            if (pathSegment.startsWith("{") && pathSegment.endsWith("}")) {
                toastUri.addPathWithVariable(pathSegment.substring(1, pathSegment.length() - 1));
            } else {
                toastUri.addPathWithLower(pathSegment);
            }
        }

        return toastUri;
    }

    public int getVariablesCount() {
        return mVariableCount;
    }

    public boolean isMatch(String uriString) {
        Uri uri = Uri.parse(uriString);

        if (!uri.getScheme().equals(mScheme) ||
                !uri.getHost().equals(mHost)) {
            return false;
        }

        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() != mPathSegments.size()) {
            return false;
        }

        for (int index = 0; index < mPathSegments.size(); index++) {
            PathSegment pathSegment = mPathSegments.get(index);
            if (pathSegment.isVariable()) {
                continue;
            }

            if (!pathSegment.name().equals(pathSegments.get(index).toLowerCase())) {
                return false;
            }
        }

        return true;
    }

    public Map<String, String> getPathVariables(String uriString) {
        Map<String, String> variables = new HashMap<>();

        Uri uri = Uri.parse(uriString);
        List<String> pathSegments = uri.getPathSegments();
        for (int index = 0; index < mPathSegments.size(); index++) {
            PathSegment pathSegment = mPathSegments.get(index);
            if (!pathSegment.isVariable()) {
                continue;
            }

            variables.put(pathSegment.name(), pathSegments.get(index));
        }

        return variables;
    }

    public String toUriString() {
        StringBuilder builder = new StringBuilder();
        builder.append(mScheme);
        builder.append("://");
        builder.append(mHost);

        for (PathSegment pathSegment : mPathSegments) {
            builder.append("/");
            if (pathSegment.isVariable()) {
                builder.append("{");
                builder.append(pathSegment.name());
                builder.append("}");
            } else {
                builder.append(pathSegment.name());
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return toUriString();
    }
}
