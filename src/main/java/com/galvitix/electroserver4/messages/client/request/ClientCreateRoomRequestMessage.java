package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.PluginListEntry;
import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Request to create a room, with its plugins, variables and filter settings. The room's update
 * flags default to true, except video events.
 */
public class ClientCreateRoomRequestMessage extends ClientRequestMessage {

    /**
     * The zone name, room name, password and description default to "". The zone id and capacity
     * default to -1.
     */
    private String zoneName = "";
    private int zoneId = -1;
    private String roomName = "";
    private int capacity = -1;
    private String password = "";
    private String roomDescription = "";
    private boolean persistent = false;
    private boolean hidden = false;
    private boolean receivingRoomListUpdates = true;
    private boolean receivingRoomAttributeUpdates = true;
    private boolean receivingUserListUpdates = true;
    private boolean receivingUserVariableUpdates = true;
    private boolean receivingRoomVariableUpdates = true;
    private boolean receivingVideoEvents = false;
    private boolean nonOperatorUpdateAllowed = false;
    private boolean nonOperatorVariableUpdateAllowed = false;
    private boolean createOrJoinRoom = false;
    /**
     * These two lists are final and created once. The setters refill them, so getters always
     * return the same live list.
     */
    private final List<PluginListEntry> plugins;
    private final List<RoomVariable> variables;
    /**
     * The using flag and the specified flag are separate, and no setter changes the other. The
     * filter counts and durations default to 0.
     */
    private boolean usingLanguageFilter = false;
    private boolean languageFilterSpecified = false;
    /**
     * This name defaults to null, unlike the other strings, which default to "".
     */
    private String languageFilterName;
    private boolean languageFilterDeliverMessageOnFailure = false;
    private int languageFilterFailuresBeforeKick;
    private int languageFilterKicksBeforeBan;
    private int languageFilterBanDuration;
    private boolean languageFilterResetAfterKick = false; // upon kicking a user due to language filter failures, the count of failures resets
    private boolean usingFloodingFilter = false;
    private boolean floodingFilterSpecified = false;
    /**
     * This name also defaults to null.
     */
    private String floodingFilterName;
    private int floodingFilterFailuresBeforeKick;
    private int floodingFilterKicksBeforeBan;
    private int floodingFilterBanDuration;
    private boolean floodingFilterResetAfterKick = false; // upon kicking a user due to flooding messages, the count of failures resets

    public ClientCreateRoomRequestMessage() {
        super(MessageType.ClientCreateRoomRequest);
        plugins = new ArrayList<PluginListEntry>();
        variables = new ArrayList<RoomVariable>();
    }

    /**
     * Validate the creation request. This ensures that there are no duplicates
     * for roomPlugins and roomVariables
     */
    @Override
    public void validate() {
        // The superclass checks run first, so they can throw before the duplicate checks.
        super.validate();

        // The set is sized to the list, so it never rehashes. A HashSet takes one null, so two
        // null handles count as a duplicate.
        final Set<String> pluginHandles = new HashSet<String>(plugins.size());
        for (PluginListEntry plugin : plugins) {
            // add returns false for a handle already seen. For example, "a", "b", "a" throws on
            // the third entry. Plugins are checked before variables, so a duplicate plugin is
            // reported first.
            if (!pluginHandles.add(plugin.getPluginHandle())) {
                throw new RuntimeException("Duplicate plugin handle "
                        + plugin.getPluginHandle() + " specified.");
            }
        }

        final Set<String> roomVariableNames = new HashSet<String>(variables.size());
        for (RoomVariable variable : variables) {
            // Names compare by equals, so they are case-sensitive. The first repeated name stops
            // the check.
            if (!roomVariableNames.add(variable.getName())) {
                throw new RuntimeException("Duplicate room variable "
                        + variable.getName() + " specified.");
            }
        }
    }

    /**
     * @return the capacity
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * @param capacity the capacity to set
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * @return the hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * @param hidden the hidden to set
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the persistent
     */
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * @param persistent the persistent to set
     */
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * @return the roomDescription
     */
    public String getRoomDescription() {
        return roomDescription;
    }

    /**
     * @param roomDescription the roomDescription to set
     */
    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    /**
     * @return the roomName
     */
    public String getRoomName() {
        return roomName;
    }

    /**
     * @param roomName the roomName to set
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * @return the zoneName
     */
    public String getZoneName() {
        return zoneName;
    }

    /**
     * @param zoneName the zoneName to set
     */
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * @return the receivingRoomListUpdates
     */
    public boolean isReceivingRoomListUpdates() {
        return receivingRoomListUpdates;
    }

    /**
     * @param receivingRoomListUpdates the receivingRoomListUpdates to set
     */
    public void setReceivingRoomListUpdates(boolean receivingRoomListUpdates) {
        this.receivingRoomListUpdates = receivingRoomListUpdates;
    }

    /**
     * @return the receivingRoomVariableUpdates
     */
    public boolean isReceivingRoomVariableUpdates() {
        return receivingRoomVariableUpdates;
    }

    /**
     * @param receivingRoomVariableUpdates the receivingRoomVariableUpdates to
     * set
     */
    public void setReceivingRoomVariableUpdates(boolean receivingRoomVariableUpdates) {
        this.receivingRoomVariableUpdates = receivingRoomVariableUpdates;
    }

    /**
     * @return the receivingUserListUpdates
     */
    public boolean isReceivingUserListUpdates() {
        return receivingUserListUpdates;
    }

    /**
     * @param receivingUserListUpdates the receivingUserListUpdates to set
     */
    public void setReceivingUserListUpdates(boolean receivingUserListUpdates) {
        this.receivingUserListUpdates = receivingUserListUpdates;
    }

    /**
     * @return the receivingUserVariableUpdates
     */
    public boolean isReceivingUserVariableUpdates() {
        return receivingUserVariableUpdates;
    }

    /**
     * @param receivingUserVariableUpdates the receivingUserVariableUpdates to
     * set
     */
    public void setReceivingUserVariableUpdates(boolean receivingUserVariableUpdates) {
        this.receivingUserVariableUpdates = receivingUserVariableUpdates;
    }

    /**
     * @return the zoneId
     */
    public int getZoneId() {
        return zoneId;
    }

    /**
     * @param zoneId the zoneId to set
     */
    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * @return the plugins
     */
    public List<PluginListEntry> getPlugins() {
        // This is the internal list, not a copy. Changing it changes the request.
        return plugins;
    }

    /**
     * @param plugins the plugins to set
     */
    public void setPlugins(List<PluginListEntry> plugins) {
        // Clearing and refilling keeps the final list. A null argument throws from addAll after
        // the old entries are already cleared.
        this.plugins.clear();
        // Later changes to the caller's list do not reach this request.
        this.plugins.addAll(plugins);
    }

    /**
     * @return the nonOperatorUpdate
     */
    public boolean isNonOperatorUpdateAllowed() {
        return nonOperatorUpdateAllowed;
    }

    /**
     * @param allowNonOperatorUpdate turn on or off non-operatorUpdate
     */
    public void setNonOperatorUpdateAllowed(boolean allowNonOperatorUpdate) {
        this.nonOperatorUpdateAllowed = allowNonOperatorUpdate;
    }

    /**
     * @return the nonOperatorVariableUpdate
     */
    public boolean isNonOperatorVariableUpdateAllowed() {
        return nonOperatorVariableUpdateAllowed;
    }

    /**
     * @param allowNonOperatorVariableUpdate the
     * nonOperatorVariableUpdateAllowed to set
     */
    public void setNonOperatorVariableUpdateAllowed(boolean allowNonOperatorVariableUpdate) {
        this.nonOperatorVariableUpdateAllowed = allowNonOperatorVariableUpdate;
    }

    /**
     * @return the variables
     */
    public List<RoomVariable> getVariables() {
        // This is the internal list. Edits made through it skip validation until validate is
        // called again.
        return variables;
    }

    /**
     * @param variables the variables to set
     */
    public void setVariables(List<RoomVariable> variables) {
        // Clears first, like setPlugins. A user set earlier with setVariableUser is not applied to
        // the new entries.
        this.variables.clear();
        this.variables.addAll(variables);
    }

    /**
     * Sets the given user on all room variables
     *
     * @param user
     */
    public void setVariableUser(ConnectedUser user) {
        // Only touches variables that are in the list now. Call this after setVariables, not
        // before.
        for (RoomVariable variable : variables) {
            variable.setUser(user);
        }
    }

    /**
     * @return the createOrJoin
     */
    public boolean isCreateOrJoinRoom() {
        return createOrJoinRoom;
    }

    /**
     * @param createOrJoinRoom the createOrJoin to set
     */
    public void setCreateOrJoinRoom(boolean createOrJoinRoom) {
        this.createOrJoinRoom = createOrJoinRoom;
    }

    /**
     * @return the language filter ban duration
     */
    public int getLanguageFilterBanDuration() {
        return languageFilterBanDuration;
    }

    /**
     * @param banDuration the language filter ban duration to set
     */
    public void setLanguageFilterBanDuration(int banDuration) {
        this.languageFilterBanDuration = banDuration;
    }

    /**
     * @return whether the message is delivered when the language filter fails
     */
    public boolean isLanguageFilterDeliverMessageOnFailure() {
        return languageFilterDeliverMessageOnFailure;
    }

    /**
     * @param deliverMessageOnFailure whether the message is delivered when the
     * language filter fails
     */
    public void setLanguageFilterDeliverMessageOnFailure(boolean deliverMessageOnFailure) {
        this.languageFilterDeliverMessageOnFailure = deliverMessageOnFailure;
    }

    /**
     * @return the number of times a user will be kicked by this filter before
     * they are banned
     */
    public int getLanguageFilterKicksBeforeBan() {
        return languageFilterKicksBeforeBan;
    }

    /**
     * @param kicksBeforeBan the number of kicks by this filter before a ban
     */
    public void setLanguageFilterKicksBeforeBan(int kicksBeforeBan) {
        this.languageFilterKicksBeforeBan = kicksBeforeBan;
    }

    /**
     * @return the number of times a user can fail before they are kicked.
     */
    public int getLanguageFilterFailuresBeforeKick() {
        return languageFilterFailuresBeforeKick;
    }

    /**
     * @param failuresBeforeKick the number of failures before a kick
     */
    public void setLanguageFilterFailuresBeforeKick(int failuresBeforeKick) {
        this.languageFilterFailuresBeforeKick = failuresBeforeKick;
    }

    /**
     * @return the languageFilterName
     */
    public String getLanguageFilterName() {
        return languageFilterName;
    }

    /**
     * @param languageFilterName
     */
    public void setLanguageFilterName(String languageFilterName) {
        this.languageFilterName = languageFilterName;
    }

    /**
     * @return the roomFilterSpecified
     */
    public boolean isLanguageFilterSpecified() {
        return languageFilterSpecified;
    }

    /**
     * @param roomFilterSpecified the roomFilterSpecified to set
     */
    public void setLanguageFilterSpecified(boolean roomFilterSpecified) {
        this.languageFilterSpecified = roomFilterSpecified;
    }

    /**
     * @return the languageFilterResetAfterKick
     */
    public boolean isLanguageFilterResetAfterKick() {
        return languageFilterResetAfterKick;
    }

    /**
     * @param resetAfterKick the languageFilterResetAfterKick to set
     */
    public void setLanguageFilterResetAfterKick(boolean resetAfterKick) {
        this.languageFilterResetAfterKick = resetAfterKick;
    }

    /**
     * @return the floodingFilterSpecified
     */
    public boolean isFloodingFilterSpecified() {
        return floodingFilterSpecified;
    }

    /**
     * @param floodingFilterSpecified the floodingFilterSpecified to set
     */
    public void setFloodingFilterSpecified(boolean floodingFilterSpecified) {
        this.floodingFilterSpecified = floodingFilterSpecified;
    }

    /**
     * @return the usingFloodingFilter
     */
    public boolean isUsingFloodingFilter() {
        return usingFloodingFilter;
    }

    /**
     * @param useFloodingFilter the useFloodingFilter to set
     */
    public void setUsingFloodingFilter(boolean useFloodingFilter) {
        this.usingFloodingFilter = useFloodingFilter;
    }

    /**
     * @return the usingLanguageFilter
     */
    public boolean isUsingLanguageFilter() {
        return usingLanguageFilter;
    }

    /**
     * @param useLanguageFilter the usingLanguageFilter to set
     */
    public void setUsingLanguageFilter(boolean useLanguageFilter) {
        this.usingLanguageFilter = useLanguageFilter;
    }

    /**
     * @return the floodingFilterName
     */
    public String getFloodingFilterName() {
        return floodingFilterName;
    }

    /**
     * @param floodingFilterName the floodingFilterName to set
     */
    public void setFloodingFilterName(String floodingFilterName) {
        this.floodingFilterName = floodingFilterName;
    }

    /**
     * @return the floodingFilterBanDuration
     */
    public int getFloodingFilterBanDuration() {
        return floodingFilterBanDuration;
    }

    /**
     * @param floodingFilterBanDuration the floodingFilterBanDuration to set
     */
    public void setFloodingFilterBanDuration(int floodingFilterBanDuration) {
        this.floodingFilterBanDuration = floodingFilterBanDuration;
    }

    /**
     * @return the floodingFilterFailuresBeforeKick
     */
    public int getFloodingFilterFailuresBeforeKick() {
        return floodingFilterFailuresBeforeKick;
    }

    /**
     * @param floodingFilterFailuresBeforeKick the
     * floodingFilterFailuresBeforeKick to set
     */
    public void setFloodingFilterFailuresBeforeKick(int floodingFilterFailuresBeforeKick) {
        this.floodingFilterFailuresBeforeKick = floodingFilterFailuresBeforeKick;
    }

    /**
     * @return the floodingFilterKicksBeforeBan
     */
    public int getFloodingFilterKicksBeforeBan() {
        return floodingFilterKicksBeforeBan;
    }

    /**
     * @param floodingFilterKicksBeforeBan the floodingFilterKicksBeforeBan to
     * set
     */
    public void setFloodingFilterKicksBeforeBan(int floodingFilterKicksBeforeBan) {
        this.floodingFilterKicksBeforeBan = floodingFilterKicksBeforeBan;
    }

    /**
     * @return the floodingFilterResetAfterKick
     */
    public boolean isFloodingFilterResetAfterKick() {
        return floodingFilterResetAfterKick;
    }

    /**
     * @param floodingFilterResetAfterKick the floodingFilterResetAfterKick to
     * set
     */
    public void setFloodingFilterResetAfterKick(boolean floodingFilterResetAfterKick) {
        this.floodingFilterResetAfterKick = floodingFilterResetAfterKick;
    }

    /**
     * @return the receivingVideoEvents
     */
    public boolean isReceivingVideoEvents() {
        return receivingVideoEvents;
    }

    /**
     * @param receivingVideo the receivingVideoEvents to set
     */
    public void setReceivingVideoEvents(boolean receivingVideo) {
        this.receivingVideoEvents = receivingVideo;
    }

    /**
     * @return the receivingRoomAttributeUpdates
     */
    public boolean isReceivingRoomAttributeUpdates() {
        return receivingRoomAttributeUpdates;
    }

    /**
     * @param receivingRoomAttributeUpdates the receivingRoomAttributeUpdates to
     * set
     */
    public void setReceivingRoomAttributeUpdates(boolean receivingRoomAttributeUpdates) {
        this.receivingRoomAttributeUpdates = receivingRoomAttributeUpdates;
    }
}
