/*
 * Stand-in for Umeng push's message: its id and its custom key-value extras.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public Map<String, String> extra;
}
