/*
 * Stand-in for the GA SDK's event types.
 */
package com.barton.log.ebarton;

public enum EventType {
    GAME
}
