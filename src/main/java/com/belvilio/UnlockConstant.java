/*
 * Holds the enums that pick a share target: one Facebook scene and three WeChat scenes, each
 * WeChat scene tied to a SendMessageToWX.Req scene int.
 */
package com.belvilio;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class UnlockConstant {

    public enum FBShareSceneType {
        FACEBOOK_POSTS
    }

    /**
     * The WeChat scene each share goes to.
     */
    public enum WXShareSceneType {
        WX_SESSION(SendMessageToWX.Req.WXSceneSession),
        WX_TIMELINE(SendMessageToWX.Req.WXSceneTimeline),
        WX_FAVORITE(SendMessageToWX.Req.WXSceneFavorite);

        /**
         * This is the WeChat SDK scene value fixed for the constant at declaration.
         */
        private final int scene;

        WXShareSceneType(int scene) {
            this.scene = scene;
        }

        public int getScene() {
            return scene;
        }
    }
}
