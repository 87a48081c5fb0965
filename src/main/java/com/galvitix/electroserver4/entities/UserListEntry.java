/*
 * Carries a flat snapshot of one user for user lists: id, name, a list of user variables and video
 * streaming fields. The factory copies only id and name from a User, so variables and video state
 * start empty or false until the caller fills them in.
 */
package com.galvitix.electroserver4.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserListEntry {

    private long userId;
    private String userName;
    private final List<UserVariable> userVariables = new ArrayList<UserVariable>();
    private boolean sendingVideo;
    private String videoStreamName;

    public static UserListEntry createEntryFromUser(final User user) {
        final UserListEntry entry = new UserListEntry();
        entry.setUserId(user.getUserId());
        entry.setUserName(user.getUserName());
        return entry;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the internal list itself, so anything added through it changes this entry.
     */
    public List<UserVariable> getUserVariables() {
        return userVariables;
    }

    /**
     * Replaces the contents but keeps the same list instance, so lists obtained earlier from
     * getUserVariables see the new values.
     */
    public void setUserVariables(Collection<UserVariable> userVariables) {
        this.userVariables.clear();
        this.userVariables.addAll(userVariables);
    }

    public void addUserVariable(UserVariable variable) {
        this.userVariables.add(variable);
    }

    public boolean isSendingVideo() {
        return sendingVideo;
    }

    public void setSendingVideo(boolean sendingVideo) {
        this.sendingVideo = sendingVideo;
    }

    public String getVideoStreamName() {
        return videoStreamName;
    }

    public void setVideoStreamName(String videoStreamName) {
        this.videoStreamName = videoStreamName;
    }
}
