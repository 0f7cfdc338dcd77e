/*
 * Pairs each of four constants with a fixed camel-case string, which getCamelCase returns.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

public enum OnBoardingArguments {
    SOURCE_ID("sourceId"),
    IS_ONBOARDING("isOnBoarding"),
    GRAPH("graph"),
    GRAPH_OFFSET("graphOffset");
    
    private final String camelCase;

    private OnBoardingArguments(String str) {
        this.camelCase = str;
    }

    public final String getCamelCase() {
        return this.camelCase;
    }
}
