/*
 * Stand-in for the GA SDK's tracking interface.
 */
package com.barton.log.logapi;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

public interface IGASDK {
    void track(EventType type, String event, ParamsBuilder params);

    void track(String event, ParamsBuilder params);

    void setUserId(String userId);
}
