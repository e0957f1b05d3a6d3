/*
 * Receives push messages by channel type, with one method for clicks and one for arrivals.
 */
package com.alritra.pushbase.callback;

import com.alritra.pushbase.params.PushEnum;

public interface IPushMessageCallback {
    void onMessageClick(PushEnum type, String payload);

    void onMessageReceive(PushEnum type, String payload);
}
