/*
 * Read-only group reply: name, id, member count, active flag, message and a RealmList of members.
 * memberCount is stored apart from the list, so nothing here keeps it equal to members.size(), and
 * getMembers returns the stored list itself rather than a copy.
 */
package com.velvenia.Zolo.models.groups;

import io.realm.RealmList;

public class GroupResponse {

    private RealmList<MembersGroupModel> members;
    private String          groupName;
    private int             memberCount;
    private boolean         active;
    private String          groupId;
    private String          message;

    public GroupResponse() {

    }

    public final RealmList<MembersGroupModel> getMembers() {
        return members;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final int getMemberCount() {
        return memberCount;
    }

    public final boolean getActive() {
        return active;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getMessage() {
        return message;
    }
}
