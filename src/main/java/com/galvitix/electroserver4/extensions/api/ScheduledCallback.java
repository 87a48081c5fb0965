package com.galvitix.electroserver4.extensions.api;

/**
 * Extension code run by ElectroServerApi.scheduleExecution, on a scheduler thread.
 */
public interface ScheduledCallback {

    public void scheduledCallback();

}
