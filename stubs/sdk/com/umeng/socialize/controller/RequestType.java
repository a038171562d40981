package com.umeng.socialize.controller;

/** Stand-in for the share SDK's request type. */
public enum RequestType {
    SOCIAL
}
