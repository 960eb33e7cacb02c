/*
 * Exposes the app's package-scoped C2D_MESSAGE permission name as a string constant for code to
 * reference.
 */
package com.garsanix.gly.guanren.huangdi.xunfeiji.game;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.garsanix.gly.guanren.huangdi.xunfeiji.game.permission.C2D_MESSAGE";
    }
}
