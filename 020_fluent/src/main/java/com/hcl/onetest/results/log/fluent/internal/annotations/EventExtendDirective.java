/*
 * Describes one event that an annotated event extends: a required event name plus an optional
 * class, where a null class matches any type.
 */
package com.hcl.onetest.results.log.fluent.internal.annotations;

import com.hcl.onetest.results.log.fluent.annotations.LogEvent;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class EventExtendDirective {

    private final String eventName;

    private final Class<?> eventClass;


    public EventExtendDirective(LogEvent event, int index) {
        eventName = event.extend()[index];
        // extendFrom may be shorter than extend, so a missing position and an explicit
        // Object.class both become null, meaning any class.
        Class<?> cl = index < event.extendFrom().length ? event.extendFrom()[index] : Object.class;
        eventClass = cl == Object.class ? null : cl;
    }

    public boolean matchesName(String name) {
        return eventName.equals(name);
    }

    public boolean matchesType(Class<?> type) {
        return eventClass == null || eventClass == type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Event with name `").append(eventName).append('`');
        if (eventClass != null) {
            sb.append(" in class ");
            sb.append(eventClass.getName());
        }
        return sb.toString();
    }


}
