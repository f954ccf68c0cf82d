/*
 * Enum singleton holding one shared HashMap from string keys to UpdataProgressChangeEvent objects.
 * Adding under an existing key replaces the earlier event. A get returns null for unknown keys and
 * after clear.
 */
package com.lorsavio.lib.main.event;

import java.util.HashMap;
import java.util.Map;

public enum MenuUpdataStatusMgr
{
    INSTANCE;

    private Map<String, UpdataProgressChangeEvent> progressEventMap = new HashMap<>();

    public void addProgressEvent(String key, UpdataProgressChangeEvent event) {
        progressEventMap.put(key, event);
    }

    public void clear() {
        progressEventMap.clear();
    }

    public UpdataProgressChangeEvent getProgressEvent(String key) {
        return progressEventMap.get(key);
    }
}
