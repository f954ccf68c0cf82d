/*
 * Hands out one ReentrantLock per string key from a process-wide map, so code that locks on the
 * same key runs one at a time. computeIfAbsent creates each lock atomically, and entries are never
 * removed from the map.
 */
package com.lorsavio.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按键（如图片地址）取锁，同一个键在各处拿到的是同一把锁
 */
public class KeyLockManager {

    private static final KeyLockManager instance = new KeyLockManager();

    private final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    public static KeyLockManager getInstance() {
        return instance;
    }

    public ReentrantLock getLock(String key) {
        return locks.computeIfAbsent(key, k -> new ReentrantLock());
    }
}
