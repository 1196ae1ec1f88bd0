package com.dralatec.traceback.bridge;

import java.util.List;

/**
 * The data of one WebView-client lookup: the field names and depth to search
 * the WebView with, and those to search a found value with.
 */
public final class Dispatcher {
    private final List<String> fieldPath;
    private final int fieldDepth;
    private final List<String> valuePath;
    private final int valueDepth;

    public Dispatcher(List<String> fieldPath, int fieldDepth, List<String> valuePath, int valueDepth) {
        this.fieldPath = fieldPath;
        this.fieldDepth = fieldDepth;
        this.valuePath = valuePath;
        this.valueDepth = valueDepth;
    }

    public final List<String> getFieldPath() {
        return fieldPath;
    }

    public final int getFieldDepth() {
        return fieldDepth;
    }

    public final List<String> getValuePath() {
        return valuePath;
    }

    public final int getValueDepth() {
        return valueDepth;
    }
}
