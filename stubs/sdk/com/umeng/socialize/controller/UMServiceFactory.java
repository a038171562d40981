package com.umeng.socialize.controller;

/** Stand-in for the share SDK's service factory. Needs no Context (called from field initialisers). */
public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService(descriptor);
    }
}
