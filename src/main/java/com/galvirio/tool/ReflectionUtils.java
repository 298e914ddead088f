package com.galvirio.tool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small reflection helpers that return null or do nothing instead of throwing checked exceptions.
 */
class ReflectionUtils {
    /**
     * Get a declared field and make it accessible
     *
     * @return The field, or null if no such field exists
     */
    static Field getField(Class objectClass, String fieldName) {
        Field field = null;
        try {
            // Searches only this class, not its superclasses.
            field = objectClass.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // no such field, return null
        }
        return field;
    }

    /**
     * Get a field value
     *
     * @return The value, or null if the field is not accessible
     */
    static Object getValue(Field field, Object object) {
        Object value = null;
        try {
            // A null result can also mean the field itself holds null.
            value = field.get(object);
        } catch (IllegalAccessException e) {
            // not accessible, return null
        }
        return value;
    }

    /**
     * Set value for a field
     */
    static void setValue(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            // not accessible, ignore
        }
    }

    /**
     * Get a public method
     *
     * @return The method , or if no such method exists return null
     */
    static Method getMethod(Class objectClass, String name) {
        Method[] methods = objectClass.getMethods();
        Method method = null;
        for (Method m : methods) {
            // Matches by name only, so with overloads the first one getMethods returns wins, and
            // that order is unspecified.
            if (m.getName().equals(name)) {
                method = m;
                method.setAccessible(true);
                break;
            }
        }
        return method;
    }

}
