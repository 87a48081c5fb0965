package com.galvitix.electroserver4.servers.domain;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import java.util.Collection;

/**
 * A room created at start in its zone. Filter names are a language filter id in decimal and a
 * flooding filter name; the variables hold one EsObject per room variable.
 */
public class PersistentRoom {

    private String zoneName;
    private String roomName;
    private String description;
    private String password;
    private int capacity;
    private boolean hidden;
    private boolean nonOperatorUpdateAllowed;
    private boolean nonOperatorVariableUpdateAllowed;
    private boolean usingLanguageFilter;
    private boolean languageFilterSpecified;
    private String languageFilterName;
    private boolean languageFilterDeliverMessageOnFailure;
    private int languageFilterFailuresBeforeKick;
    private int languageFilterKicksBeforeBan;
    private int languageFilterBanDuration;
    private boolean languageFilterResetAfterKick;
    private boolean usingFloodingFilter;
    private boolean floodingFilterSpecified;
    private String floodingFilterName;
    private int floodingFilterFailuresBeforeKick;
    private int floodingFilterKicksBeforeBan;
    private int floodingFilterBanDuration;
    private boolean floodingFilterResetAfterKick;
    private EsObject variables;
    private Collection<Plugin> plugins;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isNonOperatorUpdateAllowed() {
        return nonOperatorUpdateAllowed;
    }

    public void setNonOperatorUpdateAllowed(boolean nonOperatorUpdateAllowed) {
        this.nonOperatorUpdateAllowed = nonOperatorUpdateAllowed;
    }

    public boolean isNonOperatorVariableUpdateAllowed() {
        return nonOperatorVariableUpdateAllowed;
    }

    public void setNonOperatorVariableUpdateAllowed(boolean nonOperatorVariableUpdateAllowed) {
        this.nonOperatorVariableUpdateAllowed = nonOperatorVariableUpdateAllowed;
    }

    public boolean isUsingLanguageFilter() {
        return usingLanguageFilter;
    }

    public void setUsingLanguageFilter(boolean usingLanguageFilter) {
        this.usingLanguageFilter = usingLanguageFilter;
    }

    public boolean isLanguageFilterSpecified() {
        return languageFilterSpecified;
    }

    public void setLanguageFilterSpecified(boolean languageFilterSpecified) {
        this.languageFilterSpecified = languageFilterSpecified;
    }

    public String getLanguageFilterName() {
        return languageFilterName;
    }

    public void setLanguageFilterName(String languageFilterName) {
        this.languageFilterName = languageFilterName;
    }

    public boolean isLanguageFilterDeliverMessageOnFailure() {
        return languageFilterDeliverMessageOnFailure;
    }

    public void setLanguageFilterDeliverMessageOnFailure(boolean languageFilterDeliverMessageOnFailure) {
        this.languageFilterDeliverMessageOnFailure = languageFilterDeliverMessageOnFailure;
    }

    public int getLanguageFilterFailuresBeforeKick() {
        return languageFilterFailuresBeforeKick;
    }

    public void setLanguageFilterFailuresBeforeKick(int languageFilterFailuresBeforeKick) {
        this.languageFilterFailuresBeforeKick = languageFilterFailuresBeforeKick;
    }

    public int getLanguageFilterKicksBeforeBan() {
        return languageFilterKicksBeforeBan;
    }

    public void setLanguageFilterKicksBeforeBan(int languageFilterKicksBeforeBan) {
        this.languageFilterKicksBeforeBan = languageFilterKicksBeforeBan;
    }

    public int getLanguageFilterBanDuration() {
        return languageFilterBanDuration;
    }

    public void setLanguageFilterBanDuration(int languageFilterBanDuration) {
        this.languageFilterBanDuration = languageFilterBanDuration;
    }

    public boolean isLanguageFilterResetAfterKick() {
        return languageFilterResetAfterKick;
    }

    public void setLanguageFilterResetAfterKick(boolean languageFilterResetAfterKick) {
        this.languageFilterResetAfterKick = languageFilterResetAfterKick;
    }

    public boolean isUsingFloodingFilter() {
        return usingFloodingFilter;
    }

    public void setUsingFloodingFilter(boolean usingFloodingFilter) {
        this.usingFloodingFilter = usingFloodingFilter;
    }

    public boolean isFloodingFilterSpecified() {
        return floodingFilterSpecified;
    }

    public void setFloodingFilterSpecified(boolean floodingFilterSpecified) {
        this.floodingFilterSpecified = floodingFilterSpecified;
    }

    public String getFloodingFilterName() {
        return floodingFilterName;
    }

    public void setFloodingFilterName(String floodingFilterName) {
        this.floodingFilterName = floodingFilterName;
    }

    public int getFloodingFilterFailuresBeforeKick() {
        return floodingFilterFailuresBeforeKick;
    }

    public void setFloodingFilterFailuresBeforeKick(int floodingFilterFailuresBeforeKick) {
        this.floodingFilterFailuresBeforeKick = floodingFilterFailuresBeforeKick;
    }

    public int getFloodingFilterKicksBeforeBan() {
        return floodingFilterKicksBeforeBan;
    }

    public void setFloodingFilterKicksBeforeBan(int floodingFilterKicksBeforeBan) {
        this.floodingFilterKicksBeforeBan = floodingFilterKicksBeforeBan;
    }

    public int getFloodingFilterBanDuration() {
        return floodingFilterBanDuration;
    }

    public void setFloodingFilterBanDuration(int floodingFilterBanDuration) {
        this.floodingFilterBanDuration = floodingFilterBanDuration;
    }

    public boolean isFloodingFilterResetAfterKick() {
        return floodingFilterResetAfterKick;
    }

    public void setFloodingFilterResetAfterKick(boolean floodingFilterResetAfterKick) {
        this.floodingFilterResetAfterKick = floodingFilterResetAfterKick;
    }

    public EsObject getVariables() {
        return variables;
    }

    public void setVariables(EsObject variables) {
        this.variables = variables;
    }

    public Collection<Plugin> getPlugins() {
        return plugins;
    }

    public void setPlugins(Collection<Plugin> plugins) {
        this.plugins = plugins;
    }
}
