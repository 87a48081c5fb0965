/*
 * Holds five capability flags for a plugin engine behind public getters and setters; the class
 * adds no behavior beyond storing them.
 */
package com.galvitix.electroserver4.entities;

public abstract class BasePluginEngine implements PluginEngine {

    /**
     * Every flag starts false, so a capability counts as absent until its setter turns it on.
     */
    private boolean lifeCycleSupported = false;
    private boolean requestSupported = false;
    private boolean interopSupported = false;
    private boolean roomUserEventsSupported = false;
    private boolean roomVariableEventsSupported = false;

    public boolean isLifeCycleSupported() {
        return lifeCycleSupported;
    }

    public void setLifeCycleSupported(boolean lifeCycleSupported) {
        this.lifeCycleSupported = lifeCycleSupported;
    }

    public boolean isRequestSupported() {
        return requestSupported;
    }

    public void setRequestSupported(boolean requestSupported) {
        this.requestSupported = requestSupported;
    }

    public boolean isInteropSupported() {
        return interopSupported;
    }

    public void setInteropSupported(boolean interopSupported) {
        this.interopSupported = interopSupported;
    }

    public boolean areRoomUserEventsSupported() {
        return roomUserEventsSupported;
    }

    public void setRoomUserEventsSupported(boolean roomUserEventsSupported) {
        this.roomUserEventsSupported = roomUserEventsSupported;
    }

    public boolean areRoomVariableEventsSupported() {
        return roomVariableEventsSupported;
    }

    public void setRoomVariableEventsSupported(boolean roomVariableEventsSupported) {
        this.roomVariableEventsSupported = roomVariableEventsSupported;
    }

}
