package com.bafenyi.zh.bafenyilib.util.Enum;

/**
 * Stand-in for the maker's SDK page types (com.bafenyi.zh.bafenyilib).
 */
public enum UrlType {
    UrlTypeFeedBack, UrlTypeMoreApp, UrlTypePrivacy, UrlTypeUserAgreement
}
