/*
 * Keeps one instance per class in a shared map and creates each one by reflection on first
 * request.
 */
package com.brilavan.core.common.singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per subclass, made by its no-argument constructor on first use.
 */
public class BaseSingleton {
    private static final Map<Class<?>, BaseSingleton> instances = new HashMap<>();

    public static synchronized BaseSingleton getInstance(Class<? extends BaseSingleton> clazz) {
        BaseSingleton instance = instances.get(clazz);
        if (instance == null) {
            try {
                // Needs an accessible no-argument constructor. Otherwise the reflective failure is
                // rethrown as IllegalStateException and nothing is cached, so a later call tries
                // again.
                instance = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            instances.put(clazz, instance);
        }
        return instance;
    }
}
