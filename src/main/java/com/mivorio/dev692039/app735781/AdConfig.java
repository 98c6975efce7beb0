/*
 * AdLoader.setupAdLayout takes an AdType, and CONTENT is its only value.
 */
package com.mivorio.dev692039.app735781;

/**
 * The kinds of banner placement.
 */
public class AdConfig {

    public enum AdType {
        CONTENT
    }
}
