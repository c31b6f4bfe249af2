package com.duowan.mobile;

/**
 * The SDK's application-level types. IYYSdkMsgListener receives SDK messages; SdkBootstrap keeps
 * one in a static slot.
 */
public final class YYApp {
    public interface IYYSdkMsgListener {
    }
}
