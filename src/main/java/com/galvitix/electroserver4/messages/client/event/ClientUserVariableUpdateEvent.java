/*
 * Carries an update to one user variable: the owning user's id, the variable itself, and whether
 * it was created, updated or deleted. The nested enum maps each action to a short indicator and
 * back through a static map that each constant fills as it is built.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.HashMap;
import java.util.Map;

public class ClientUserVariableUpdateEvent extends ClientEventMessage {

	private long userId;
	private UserVariable variable;
	private UserVariableUpdateAction updateAction;

	public enum UserVariableUpdateAction {

		VariableCreated((short) 1),
		VariableUpdated((short) 2),
		VariableDeleted((short) 3);
		private short indicator;
		/**
		 * Has no initializer on purpose: the constants are constructed before any static
		 * initializer written after them runs, so an initializer here would replace the map after
		 * they have registered.
		 */
		private static Map<Short, UserVariableUpdateAction> actions;

		private UserVariableUpdateAction(short indicator) {
			setIndicator(indicator);
			registerEnum(this);
		}

		public short getIndicator() {
			return indicator;
		}

		public void setIndicator(short indicator) {
			this.indicator = indicator;
		}

		private static void registerEnum(UserVariableUpdateAction type) {
			if (actions == null) {
				actions = new HashMap<Short, UserVariableUpdateAction>();
			}
			actions.put(type.getIndicator(), type);
		}

		public static UserVariableUpdateAction findEnumById(short id) {
			// The short argument boxes to Short, which matches the map's keys; any id other than
			// 1, 2 or 3 returns null.
			return actions.get(id);
		}
	}

	public ClientUserVariableUpdateEvent() {
		super(MessageType.ClientUserVariableUpdateEvent);
	}

	public ClientUserVariableUpdateEvent(User user, UserVariable variable, UserVariableUpdateAction action) {
		this();

		// Only the id is kept, not the User object; a null user throws NullPointerException here.
		setUserId(user.getUserId());
		setVariable(variable);
		setUpdateAction(action);

	}

	public UserVariableUpdateAction getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(UserVariableUpdateAction updateAction) {
		this.updateAction = updateAction;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public UserVariable getVariable() {
		return variable;
	}

	public void setVariable(UserVariable variable) {
		this.variable = variable;
	}
}
