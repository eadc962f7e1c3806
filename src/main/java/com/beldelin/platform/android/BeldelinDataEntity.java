/*
 * Immutable holder of an answer's data object as JSON text, which getOrder hands to its listener.
 */
package com.beldelin.platform.android;

/**
 * The data part of a platform answer, as JSON text.
 */
public class BeldelinDataEntity {
    private final String data;

    public BeldelinDataEntity(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
