/*
 * Groups dialog callback types; Base tells a listener that its dialog closed.
 */
package com.alritra.gamesdk.dialog;

/**
 * The SDK's dialogs and what they tell their listener.
 */
public class SDKDialog {
    public interface Base {
        void onClose();
    }
}
