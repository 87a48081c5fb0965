/*
 * A mutable holder, filled through setters, for one entity kind's default language filter; it
 * checks and derives nothing, so each getter returns exactly what was last set.
 */
package com.galvitix.electroserver4.servers.registry.config;

/**
 * The default language filter of one kind of entity (a LanguageFilterEntityType name). The filter
 * name is the language filter id in decimal. The kick and ban settings apply to public messages.
 */
public class EntityFilterConfiguration {

    /**
     * Both names stay null until their setters run, and the flags and counts start at false and
     * zero, so an unset filter reads as disabled.
     */
    private String entityName;
    private String filterName;
    private boolean enabled;
    /**
     * Neither the ban duration nor the counts below are range-checked, so zero or negative values
     * are stored as given.
     */
    private int banDuration;
    private boolean deliverOnFailure;
    private int failuresBeforeKick;
    private int kicksBeforeBan;
    private boolean resetAfterKick;

    public String getEntityName() {
        return entityName;
    }

    /**
     * Setters accept null and overwrite without validation.
     */
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getBanDuration() {
        return banDuration;
    }

    public void setBanDuration(int banDuration) {
        this.banDuration = banDuration;
    }

    public boolean isDeliverOnFailure() {
        return deliverOnFailure;
    }

    public void setDeliverOnFailure(boolean deliverOnFailure) {
        this.deliverOnFailure = deliverOnFailure;
    }

    public int getFailuresBeforeKick() {
        return failuresBeforeKick;
    }

    public void setFailuresBeforeKick(int failuresBeforeKick) {
        this.failuresBeforeKick = failuresBeforeKick;
    }

    public int getKicksBeforeBan() {
        return kicksBeforeBan;
    }

    public void setKicksBeforeBan(int kicksBeforeBan) {
        this.kicksBeforeBan = kicksBeforeBan;
    }

    public boolean isResetAfterKick() {
        return resetAfterKick;
    }

    public void setResetAfterKick(boolean resetAfterKick) {
        this.resetAfterKick = resetAfterKick;
    }
}
