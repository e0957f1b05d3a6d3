/*
 * Adapts push callbacks for the game's observer. The shared instance serves as the push message
 * handler, and both clicks and arrivals go through one method that tags their state.
 */
package com.alritra.gamesdk.push;

import com.alritra.pushbase.callback.IPushMessageCallback;
import com.alritra.pushbase.params.PushEnum;

/**
 * Hands each push message to its observer, when one is set: appState 0 for an arrival, 1 for a
 * click.
 */
public class TYPushManager implements IPushMessageCallback {
    private static final TYPushManager ins = new TYPushManager();
    private TYPushObserver observer;

    public interface TYPushObserver {
        void onReceivePushMsg(String strMsg, String strKey, String strPayLoad, int appState);
    }

    public static TYPushManager getInstance() {
        return ins;
    }

    public void setObserver(TYPushObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onMessageReceive(PushEnum type, String payload) {
        notifyObserver(type, payload, 0);
    }

    @Override
    public void onMessageClick(PushEnum type, String payload) {
        notifyObserver(type, payload, 1);
    }

    private void notifyObserver(PushEnum type, String payload, int appState) {
        if (observer != null) {
            // msg is always empty and key is the type's getType() string; when no observer is set,
            // the message is dropped.
            observer.onReceivePushMsg("", type.getType(), payload, appState);
        }
    }
}
