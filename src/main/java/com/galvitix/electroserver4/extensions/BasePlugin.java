/*
 * Default plugin base that implements every plugin hook as a no-op. It stores the PluginApi from
 * setApi, approves user entry and public messages with OkAndContinue, returns null from interop,
 * and ignores requests, exits, room-variable changes, kicks and bans. Subclasses override only the
 * hooks they need.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.PluginApi;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyRoomVariable;
import com.galvitix.electroserver4.extensions.api.value.UserEnterContext;
import com.galvitix.electroserver4.extensions.api.value.UserPublicMessageContext;

public abstract class BasePlugin implements Plugin, PluginLifeCycle, PluginRequest, PluginInterop, RoomUserEvents, RoomVariableEvents {

    private PluginApi api;

    public void init(EsObjectRO parameters) {
    }

    public void request(String username, EsObjectRO request) {
    }

    /**
     * A null reply means this plugin gives no answer to interop calls until a subclass overrides
     * the method.
     */
    public EsObject interop(EsObjectRO request) {
        return null;
    }

    /**
     * Every user entry is approved unless a subclass overrides this.
     */
    public ChainAction userEnter(UserEnterContext context) {
        return ChainAction.OkAndContinue;
    }

    /**
     * Every public message is approved unless a subclass overrides this.
     */
    public ChainAction userSendPublicMessage(UserPublicMessageContext context) {
        return ChainAction.OkAndContinue;
    }

    public void userExit(String username) {
    }

    public void roomVariableCreated(String username, ReadOnlyRoomVariable variable) {
    }

    public void roomVariableUpdated(String username, ReadOnlyRoomVariable variable, EsObjectRO oldValue) {
    }

    public void roomVariableDeleted(String username, ReadOnlyRoomVariable variable) {
    }

    public void userKicked(String username, String message) {
    }

    public void userBanned(String username, String message, int duration) {
    }

    public void destroy() {
    }

    public PluginApi getApi() {
        return api;
    }

    public void setApi(PluginApi api) {
        this.api = api;
    }

}
