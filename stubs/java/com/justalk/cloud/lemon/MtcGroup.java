/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: groups. Every request is accepted; no notification follows yet.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZOK;

public class MtcGroup {
    public static int Mtc_GroupSetRelations(long cookie, String groupId, String json) {
        return ZOK;
    }

    public static int Mtc_GroupInviteRelation(long cookie, String groupId, String memberUid, int memberType, String info) {
        return ZOK;
    }

    public static int Mtc_GroupRemoveRelation(long cookie, String groupId, String memberUri) {
        return ZOK;
    }

    public static int Mtc_GroupRefresh(long cookie, String groupId, long updateTime) {
        return ZOK;
    }

    public static int Mtc_GroupImPush(long cookie, String groupId, boolean push) {
        return ZOK;
    }

    public static int Mtc_GroupSetProperties(long cookie, String groupId, String json) {
        return ZOK;
    }

    public static int Mtc_GroupUpdateIndividualRelation(long cookie, String groupId, String nickName, String tag, String extra) {
        return ZOK;
    }

    public static int Mtc_GroupCreate(long cookie, int type, String name, String properties, String members) {
        return ZOK;
    }

    public static int Mtc_GroupRemove(long cookie, String groupId) {
        return ZOK;
    }
}
