package org.mule.galaxy.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Stand-in for the registry host's activity log: keeps each activity in order and logs it. */
public class ActivityManager {

    public enum EventType { INFO, ERROR }

    private final Log log = LogFactory.getLog(getClass());
    private final List<String> activities = new ArrayList<String>();

    public void logActivity(String activity, EventType type) {
        activities.add(type + " " + activity);
        log.info(type + " " + activity);
    }

    /** Each activity as its type, a space and its text. */
    public List<String> getActivities() {
        return activities;
    }
}
