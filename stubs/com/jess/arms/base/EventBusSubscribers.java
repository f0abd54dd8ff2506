// Part of the MVPArms (com.jess.arms) stand-in: tells whether a class has EventBus @Subscribe methods, since
// EventBus refuses to register an object without any. Own helper, not an upstream class.
package com.jess.arms.base;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

final class EventBusSubscribers {

    private EventBusSubscribers() {
    }

    /** True when the class or one of its own superclasses (not the framework's) declares a @Subscribe method. */
    static boolean has(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.")) {
                break;
            }
            Method[] methods;
            try {
                methods = c.getDeclaredMethods();
            } catch (LinkageError e) {
                // a method signature names a class that is not there: fall back to the public methods
                methods = c.getMethods();
            }
            for (Method m : methods) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
