// Stand-in for the Localytics analytics SDK (not served on Maven Central): keeps every tagged event, in
// order, in memory instead of sending it, so a run or a test can read what the app reported.
package com.localytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Localytics {

    public static final class TaggedEvent {
        public final String name;
        public final Map<String, String> attributes;

        TaggedEvent(String name, Map<String, String> attributes) {
            this.name = name;
            this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
        }

        @Override
        public String toString() {
            return name + " " + attributes;
        }
    }

    private static final List<TaggedEvent> EVENTS = new ArrayList<>();

    private Localytics() {
    }

    public static synchronized void tagEvent(String name, Map<String, String> attributes) {
        EVENTS.add(new TaggedEvent(name, attributes));
    }

    public static synchronized List<TaggedEvent> getTaggedEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clearTaggedEvents() {
        EVENTS.clear();
    }
}
