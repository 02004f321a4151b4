/*
 * Only STRING_CLASS is defined.
 */
package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's PropertyInfo, which no registry here serves: the one type the app names.
 */
public class PropertyInfo {
    public static final Class<?> STRING_CLASS = String.class;
}
