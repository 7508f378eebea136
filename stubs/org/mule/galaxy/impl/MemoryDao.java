package org.mule.galaxy.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ObjectUtils;

/** Stand-in for the registry host's record stores: records kept in memory. */
public class MemoryDao<T> {

    private final List<T> records = new ArrayList<T>();

    public void save(T record) {
        if (!records.contains(record)) {
            records.add(record);
        }
    }

    /** The records whose property equals the value. */
    public List<T> find(String property, Object value) {
        List<T> found = new ArrayList<T>();
        for (T record : records) {
            if (ObjectUtils.nullSafeEquals(value, new BeanWrapperImpl(record).getPropertyValue(property))) {
                found.add(record);
            }
        }
        return found;
    }
}
