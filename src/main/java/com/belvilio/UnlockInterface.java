/*
 * Groups the listener interfaces through which results reach the game. Nesting them makes callers
 * write UnlockInterface.Callback and the like.
 */
package com.belvilio;

/**
 * The callbacks that games hand to UnlockSDK.
 */
public class UnlockInterface {

    /**
     * T is the payload type: String for most calls, and Bundle, HashMap or String[] for some
     * others. Failures carry an int state and a message, and onCancel is a third outcome apart
     * from these two.
     */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFail(int errorState, String errorMsg);

        void onCancel();
    }

    public interface SplashListener {
        void onPopUp();

        void onRecoUp();

        void onFail(int errorState, String errorMsg);
    }

    public interface ExitGameCallback {
        void onExitGame();

        /**
         * The extendedPopUp flag is the only payload of the return path.
         */
        void onReturnGame(boolean extendedPopUp);

        void onCancel();
    }

    public interface AdsListener {
        void onAdsStart();

        void onAdsReady(boolean isReady);

        void onAdsFinish(boolean isCompleted);

        void onAdsError();
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordPause();

        void onRecordStop(String filePath);

        void onRecordError();
    }

    public interface InitListener {
        void onAvailable(boolean isAvailable);
    }
}
