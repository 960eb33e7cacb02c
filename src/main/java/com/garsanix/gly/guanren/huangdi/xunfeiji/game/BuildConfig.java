package com.garsanix.gly.guanren.huangdi.xunfeiji.game;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
