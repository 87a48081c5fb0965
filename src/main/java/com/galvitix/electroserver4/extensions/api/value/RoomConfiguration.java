/*
 * Gathers the settings of one room before the room is made, either from a PersistentRoom read at
 * start or field by field through the setters. Callers grow the plugins and variables through
 * addPlugin and addVariable, or through the live collections the getters return. clone gives a
 * copy whose two lists are new, so one template can be handed out more than once. The plugin
 * entries stay shared between original and copy, while each variable is rebuilt with a fresh
 * EsObject value.
 */
package com.galvitix.electroserver4.extensions.api.value;

import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.servers.domain.PersistentRoom;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The settings a room is created with: its details, its plugins and initial variables, and its
 * language and flooding filters. A capacity of -1 means no limit. A filter that is used but not
 * specified is the server's default one; a specified language filter is named by its id, a
 * flooding filter by its name.
 */
public class RoomConfiguration implements Cloneable {

    /**
     * Name, description and password start as empty strings rather than null, so a configuration
     * whose setters were never called still has readable text.
     */
    private String name = "";
    private String description = "";
    private int capacity = -1;
    private String password = "";
    private boolean persistent;
    private boolean hidden;
    private boolean nonOperatorUpdateAllowed;
    private boolean nonOperatorVariableUpdateAllowed;
    private boolean usingLanguageFilter;
    /**
     * Marks whether languageFilterName picks the filter. Its setter and the name's setter are
     * independent, so code that names a filter must set this flag as well.
     */
    private boolean languageFilterSpecified;
    private String languageFilterName;
    private boolean languageFilterDeliverMessageOnFailure;
    /**
     * The kick and ban counts and the ban duration stay 0 unless set or read from a
     * PersistentRoom, and their setters store any int as given.
     */
    private int languageFilterFailuresBeforeKick;
    private int languageFilterKicksBeforeBan;
    private int languageFilterBanDuration;
    private boolean languageFilterResetAfterKick;
    private boolean usingFloodingFilter;
    /**
     * Pairs with floodingFilterName the way the language flag pairs with its name; each of the two
     * is set on its own.
     */
    private boolean floodingFilterSpecified;
    private String floodingFilterName;
    private int floodingFilterFailuresBeforeKick;
    private int floodingFilterKicksBeforeBan;
    private int floodingFilterBanDuration;
    private boolean floodingFilterResetAfterKick;
    /**
     * Created empty at construction and replaced only on a copy inside clone. The collection the
     * getter returns is therefore the same one addPlugin fills.
     */
    private Collection<ExtensionComponentConfiguration> plugins = new ArrayList<ExtensionComponentConfiguration>();
    /**
     * Holds RoomVariable objects; clone rebuilds each of these, unlike the plugin entries, which
     * it shares.
     */
    private Collection<RoomVariable> variables = new ArrayList<RoomVariable>();

    /**
     * Leaves every field at its default: empty texts, capacity -1, no filter in use or specified,
     * and no plugins or variables.
     */
    public RoomConfiguration() {
    }

    /**
     * A room that the server creates at start, as the database describes it.
     */
    public RoomConfiguration(PersistentRoom room) {
        // Reads every setting from the stored room one by one. A new field added to this class
        // needs a line here too, or rooms loaded at start lose it.
        this.name = room.getName();
        this.description = room.getDescription();
        this.capacity = room.getCapacity();
        this.password = room.getPassword();
        this.persistent = room.isPersistent();
        this.hidden = room.isHidden();
        this.nonOperatorUpdateAllowed = room.isNonOperatorUpdateAllowed();
        this.nonOperatorVariableUpdateAllowed = room.isNonOperatorVariableUpdateAllowed();
        this.usingLanguageFilter = room.isUsingLanguageFilter();
        this.languageFilterSpecified = room.isLanguageFilterSpecified();
        this.languageFilterName = room.getLanguageFilterName();
        this.languageFilterDeliverMessageOnFailure = room.isLanguageFilterDeliverMessageOnFailure();
        this.languageFilterFailuresBeforeKick = room.getLanguageFilterFailuresBeforeKick();
        this.languageFilterKicksBeforeBan = room.getLanguageFilterKicksBeforeBan();
        this.languageFilterBanDuration = room.getLanguageFilterBanDuration();
        this.languageFilterResetAfterKick = room.isLanguageFilterResetAfterKick();
        this.usingFloodingFilter = room.isUsingFloodingFilter();
        this.floodingFilterSpecified = room.isFloodingFilterSpecified();
        this.floodingFilterName = room.getFloodingFilterName();
        this.floodingFilterFailuresBeforeKick = room.getFloodingFilterFailuresBeforeKick();
        this.floodingFilterKicksBeforeBan = room.getFloodingFilterKicksBeforeBan();
        this.floodingFilterBanDuration = room.getFloodingFilterBanDuration();
        this.floodingFilterResetAfterKick = room.isFloodingFilterResetAfterKick();
        // Adds the room's plugins and variables to this object's own lists, so later additions
        // here do not grow the collections the PersistentRoom returned; the elements themselves
        // are the same objects.
        plugins.addAll(room.getPlugins());
        variables.addAll(room.getVariables());
    }

    /**
     * Copies the plugin list and the variables, so rooms made from a copy share no mutable
     * variable with this configuration.
     */
    @Override
    public RoomConfiguration clone() {
        try {
            // super.clone copies every field as it is, so at this point the copy still points at
            // this object's two lists; the next lines give it lists of its own.
            RoomConfiguration copy = (RoomConfiguration) super.clone();
            // A new list of the same plugin entries. Adding or removing a plugin on the copy
            // leaves this list alone, but changing an entry, such as its variables, shows in both.
            copy.plugins = new ArrayList<ExtensionComponentConfiguration>(plugins);
            copy.variables = new ArrayList<RoomVariable>();
            for (RoomVariable variable : variables) {
                // Each variable gets a new EsObject filled through addAll from the old value,
                // inside a new RoomVariable with the same name, persistent and locked flags, and
                // user. For example, cloning a configuration with variables score and turn yields
                // two new RoomVariable objects in the copy. Setting a value in the copy's score
                // object then leaves this configuration's score value unchanged.
                EsObject value = new EsObject();
                value.addAll(variable.getValue());
                copy.variables.add(new RoomVariable(variable.getName(), value, variable.isPersistent(), variable.isLocked(), variable.getUser()));
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so the checked exception
            // is turned into an unchecked one rather than declared on clone.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the live list, so adding through it has the same effect as addPlugin.
     */
    public Collection<ExtensionComponentConfiguration> getPlugins() {
        return plugins;
    }

    public void addPlugin(ExtensionComponentConfiguration plugin) {
        plugins.add(plugin);
    }

    /**
     * Returns the live list. Variables added through it or through addVariable are the ones clone
     * copies.
     */
    public Collection<RoomVariable> getVariables() {
        return variables;
    }

    public void addVariable(RoomVariable variable) {
        variables.add(variable);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Stored as given. -1 is the value read as no limit; other negative values get no special
     * handling here.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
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

    /**
     * Turning the filter on here leaves languageFilterSpecified false unless that is set too,
     * which by the class rule means the server's default language filter.
     */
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

    /**
     * As with the language filter, turning this on without setting floodingFilterSpecified means
     * the server's default flooding filter.
     */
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
}
