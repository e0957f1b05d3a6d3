/*
 * Names the push channels; each carries the type string its messages report.
 */
package com.alritra.pushbase.params;

public enum PushEnum {
    UPUSH("upush");

    private final String type;

    PushEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
