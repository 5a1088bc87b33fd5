/*
 * Pairs one group with one member in a single holder; unlike the other data classes here, it is
 * not Serializable.
 */
package com.zenrimex.cloud.wrapper;

public class JCGroupSearchData {
    public JCGroupData group;
    public JCGroupMemberData member;

    public JCGroupData getGroup() {
        return group;
    }

    public void setGroup(JCGroupData group) {
        this.group = group;
    }

    public JCGroupMemberData getMember() {
        return member;
    }

    public void setMember(JCGroupMemberData member) {
        this.member = member;
    }
}
