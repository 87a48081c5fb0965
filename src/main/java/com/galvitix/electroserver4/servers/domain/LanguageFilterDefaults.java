/*
 * Mutable bean of four enabled-flag and filter-id pairs, one pair per kind of text, plus the id of
 * the filter configuration. Each flag and its id are separate fields. Setting an id does not
 * enable it, and clearing a flag keeps the id, so a reader must check the flag before using the
 * id.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * Which language filter, if any, applies by default to user names, zone and room names, private
 * and public messages; public messages also take the kick and ban settings of a filter
 * configuration.
 */
public class LanguageFilterDefaults {

    private boolean userNamesEnabled;
    /**
     * An int rather than an Integer, so an unset id reads as 0 instead of null. This class does
     * not decide whether 0 names a real filter.
     */
    private int userNamesFilterId;
    private boolean zoneAndRoomNamesEnabled;
    /**
     * Same pairing as the user name id: it is meaningful only while zoneAndRoomNamesEnabled is
     * true.
     */
    private int zoneAndRoomNamesFilterId;
    private boolean privateMessagesEnabled;
    /**
     * Read together with privateMessagesEnabled; it is kept even while that flag is false.
     */
    private int privateMessagesFilterId;
    private boolean publicMessagesEnabled;
    /**
     * Read together with publicMessagesEnabled; it is kept even while that flag is false.
     */
    private int publicMessagesFilterId;
    /**
     * Unlike the four filter ids, this one has no enabled flag of its own. It starts at 0 until
     * set.
     */
    private int filterConfigurationId;

    public boolean isUserNamesEnabled() {
        return userNamesEnabled;
    }

    public void setUserNamesEnabled(boolean userNamesEnabled) {
        this.userNamesEnabled = userNamesEnabled;
    }

    public int getUserNamesFilterId() {
        return userNamesFilterId;
    }

    public void setUserNamesFilterId(int userNamesFilterId) {
        this.userNamesFilterId = userNamesFilterId;
    }

    public boolean isZoneAndRoomNamesEnabled() {
        return zoneAndRoomNamesEnabled;
    }

    public void setZoneAndRoomNamesEnabled(boolean zoneAndRoomNamesEnabled) {
        this.zoneAndRoomNamesEnabled = zoneAndRoomNamesEnabled;
    }

    public int getZoneAndRoomNamesFilterId() {
        return zoneAndRoomNamesFilterId;
    }

    public void setZoneAndRoomNamesFilterId(int zoneAndRoomNamesFilterId) {
        this.zoneAndRoomNamesFilterId = zoneAndRoomNamesFilterId;
    }

    public boolean isPrivateMessagesEnabled() {
        return privateMessagesEnabled;
    }

    public void setPrivateMessagesEnabled(boolean privateMessagesEnabled) {
        this.privateMessagesEnabled = privateMessagesEnabled;
    }

    public int getPrivateMessagesFilterId() {
        return privateMessagesFilterId;
    }

    public void setPrivateMessagesFilterId(int privateMessagesFilterId) {
        this.privateMessagesFilterId = privateMessagesFilterId;
    }

    public boolean isPublicMessagesEnabled() {
        return publicMessagesEnabled;
    }

    public void setPublicMessagesEnabled(boolean publicMessagesEnabled) {
        this.publicMessagesEnabled = publicMessagesEnabled;
    }

    public int getPublicMessagesFilterId() {
        return publicMessagesFilterId;
    }

    public void setPublicMessagesFilterId(int publicMessagesFilterId) {
        this.publicMessagesFilterId = publicMessagesFilterId;
    }

    public int getFilterConfigurationId() {
        return filterConfigurationId;
    }

    public void setFilterConfigurationId(int filterConfigurationId) {
        this.filterConfigurationId = filterConfigurationId;
    }
}
