/*
 * Wraps the instant messaging, file transfer and group calls of the native Mtc library for the
 * rest of the app. Each public request method gets a fresh cookie from MtcEngine, makes one native
 * call (or two when marking a message read) and returns a JCResult that holds whether the call was
 * accepted and the cookie, so a caller can match the later asynchronous callback. One shared
 * instance is built lazily through a holder class and registers itself for client start events,
 * turning off automatic message receipt once the client has started. Group fetches also record a
 * pending operation keyed by cookie in a concurrent map, which callback code looks up and clears
 * through dealWrapOperation and removeWrapOperation.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcFs2;
import com.justalk.cloud.lemon.MtcGroup;
import com.justalk.cloud.lemon.MtcGroupConstants;
import com.justalk.cloud.lemon.MtcIm;
import com.justalk.cloud.lemon.MtcImConstants;
import com.justalk.cloud.lemon.MtcImDb;
import com.justalk.cloud.lemon.MtcUe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtcImEngine implements MtcConstants, MtcImConstants, MtcGroupConstants, MtcEngine.MtcInitNotifyListener {

    /**
     * Pending operations stored by request cookie; a concurrent map because entries are added from
     * request methods and read or removed from callback code.
     */
    public Map<Integer, MtcWrapOperation> mWrapOperationMap;

    private MtcImEngine() {
        mWrapOperationMap = new ConcurrentHashMap<>();
        // Registering here means the afterCliStart hook runs for the single shared instance as
        // soon as it is first built.
        MtcEngine.getInstance().addMtcInitNotifyListener(this);
    }

    @Override
    public void beforeCliStart() {

    }

    @Override
    public void afterCliStart() {
        // Turns off automatic message receipt in the message database, so messages are pulled
        // through fetchMessages instead.
        MtcImDb.Mtc_ImDbSetAutoRecv(false);
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class loading makes that
     * one-time build thread safe without locking.
     */
    public static final class MtcImEngineHolder {
        public static final MtcImEngine INSTANCE = new MtcImEngine();
    }

    public static MtcImEngine getInstance() {
        return MtcImEngineHolder.INSTANCE;
    }

    // im
    public JCResult imFresh(JCImParam.MessageConversation params) {
        int cookie = MtcEngine.genCookie();
        // An empty server uid is passed as null rather than as an empty string.
        boolean result = MtcConstants.ZOK == MtcIm.Mtc_ImRefresh(cookie, (TextUtils.isEmpty(params.serverUid) ? null : params.serverUid), params.lastQueryTime);
        return new JCResult(result, cookie, 0);
    }

    public JCResult fetchMessages(JCImParam.MessageFetch params) {
        int cookie = MtcEngine.genCookie();
        boolean result = MtcConstants.ZOK == MtcIm.Mtc_ImRecv(cookie, params.serverUid, params.startMsgId, params.count, params.pack);
        return new JCResult(result, cookie, 0);
    }

    public JCResult sendMessage(JCImParam.Message params) {
        int cookie = MtcEngine.genCookie();
        int result = MtcConstants.ZFAILED;
        // A non-empty groupId makes this a group message; otherwise it goes to the single user in
        // userId.
        String uid = TextUtils.isEmpty(params.groupId) ? params.userId : params.groupId;

        // The info JSON carries display name, user data, mentions and a brief copy of the content;
        // if building it throws, result stays ZFAILED and nothing is sent.
        try {
            JSONObject nullObj = new JSONObject();
            nullObj.put("MtcImDisplayNameKey", params.displayName);
            nullObj.put("MtcImUserDataKey", params.messageInfo);
            if(!TextUtils.isEmpty(params.groupId)){
                // Mentions only apply to group messages, and atAll takes precedence over any uid
                // list.
                if(params.atAll){
                    nullObj.put("MtcImMsgAtKey","All");
                }else if(params.atUidList != null && !params.atUidList.isEmpty()){
                    StringBuffer atBuffer = new StringBuffer();
                    for (String s:params.atUidList ) {
                            atBuffer.append(s).append(";");
                    }
                    // Drops the trailing separator, so the list ["a", "b"] becomes "a;b"; the
                    // isEmpty check above guarantees that at least one ';' exists.
                    atBuffer.deleteCharAt(atBuffer.lastIndexOf(";"));
                    nullObj.put("MtcImMsgAtKey",atBuffer.toString());
                }
            }
            nullObj.put("MtcImMsgBriefKey", params.messageContent);

            result = MtcIm.Mtc_ImSendInfo(cookie, uid, params.messageType, params.messageContent, nullObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }


    public JCResult markMessage(JCImParam.MessageMark params) {
        int cookie = MtcEngine.genCookie();
        int result;
        if (params.markRead) {
            // The read status is set first, but only the Mtc_ImMarkRead return value decides
            // success.
            MtcIm.Mtc_ImSetReadStatus(cookie, params.serverUid, params.messageId);
            result = MtcIm.Mtc_ImMarkRead(cookie, params.serverUid, params.messageId);
        } else {
            result = MtcIm.Mtc_ImMarkRecv(cookie, params.serverUid, params.messageId);
        }
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult drawBackMessage(JCImParam.MessageBack params) {
        int cookie = MtcEngine.genCookie();
        try {
            JSONObject messageInfo = new JSONObject();
            messageInfo.put("MtcImMsgBriefKey", params.messageContent);
            // The message id is narrowed to int for the native call.
            int result = MtcIm.Mtc_ImDrawback(cookie, params.serverUid,params.messageContent, (int)params.messageId, messageInfo.toString());
            return new JCResult(MtcConstants.ZOK == result, cookie, 0);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // Reached only when building the brief JSON fails; the cookie is still returned, but no
        // drawback request was made.
        return new JCResult(false, cookie, 0);
    }

    // 文件
    public JCResult dealFile(JCImParam.FileDeal fileDeal) {
        int cookie = MtcEngine.genCookie();
        int result = MtcConstants.ZFALSE;
        // Type 0 uploads, type 1 downloads, type 2 cancels; any other type makes no call and
        // returns with result still ZFALSE.
        switch (fileDeal.type) {
            case 0:
                // Uploads under the current user's uid; the raw return value is passed back as the
                // third JCResult field, and only ZINVALIDID counts as failure.
                result = MtcFs2.Mtc_Fs2Upload(cookie, MtcUe.Mtc_UeGetUid(), fileDeal.path, fileDeal.expireTime);
                //当调用运行失败时，更改成false（对应cancel接口）
                return new JCResult(MtcConstants.ZINVALIDID != result, cookie, result);
            case 1:
                result = MtcFs2.Mtc_Fs2Download(cookie, fileDeal.uri, fileDeal.path, 0);
                return new JCResult(MtcConstants.ZINVALIDID != result, cookie, result);
            case 2:
                // send picks which transfer to cancel: an upload is identified by its local path,
                // a download by its uri.
                if(fileDeal.send){
                    result = MtcFs2.Mtc_Fs2CancelUpload(cookie, fileDeal.path);
                } else {
                    result = MtcFs2.Mtc_Fs2CancelDownload(cookie, fileDeal.uri);
                }
                break;
        }
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }


    // group
    public JCResult dealGroupMembers(JCImParam.GroupDealMembers params) {
        int cookie = MtcEngine.genCookie();
        int result = MtcConstants.ZFAILED;
        try {
            JSONArray listToAdd = new JSONArray();
            JSONArray listToUpdate = new JSONArray();
            JSONArray listToRemove = new JSONArray();
            // Sorts each member by dealType: 1 means remove, 0 means add, and any other value
            // means update.
            for (JCImParam.GroupDealMember dealMember : params.dealMembers) {
                if(dealMember.dealType == 1){
                    if (!TextUtils.isEmpty(dealMember.uid)) {
                        // Removals are plain URIs; a non-empty uid is used as is, otherwise the
                        // userId is converted to a URI.
                        listToRemove.put(dealMember.uid);
                    } else {
                        listToRemove.put(MtcEngine.userIdToUserUri(dealMember.userId));
                    }
                } else {
                    JSONObject memberInfo = new JSONObject();
                    if (!TextUtils.isEmpty(dealMember.uid)) {
                        memberInfo.put("UserUri", dealMember.uid);
                    } else {
                        memberInfo.put("UserUri", MtcEngine.userIdToUserUri(dealMember.userId));
                    }
                    // A negative memberType leaves RelationType out, so the existing relation type
                    // is kept on update.
                    if (dealMember.memberType >= 0) {
                        //只有指定时传入
                        memberInfo.put("RelationType", dealMember.memberType);
                    }
                    if (!TextUtils.isEmpty(dealMember.displayName)) {
                        memberInfo.put("DisplayName", dealMember.displayName);
                    }
                    if (dealMember.dealType == 0) {
                        listToAdd.put(memberInfo);
                    } else {
                        listToUpdate.put(memberInfo);
                    }
                }

            }
            // All three lists are always sent in one SetRelations call, even when some of them are
            // empty.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ListToAdd", listToAdd);
            jsonObject.put("ListToRemove", listToRemove);
            jsonObject.put("ListToUpdate", listToUpdate);
            result = MtcGroup.Mtc_GroupSetRelations(cookie, params.groupId, jsonObject.toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult inviteGroupMember(JCImParam.GroupInvite params) {
        int cookie = MtcEngine.genCookie();
        // A null info is sent as an empty string.
        int result = MtcGroup.Mtc_GroupInviteRelation(cookie, params.groupId, params.memberUid, params.memberType, TextUtils.isEmpty(params.info) ? "" : params.info);
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult leaveGroup(JCImParam.GroupLeave params) {
        int cookie = MtcEngine.genCookie();
        int result;
        // Removes the member given by uid when set, otherwise the URI built from userId.
        if (!TextUtils.isEmpty(params.uid)) {
            result = MtcGroup.Mtc_GroupRemoveRelation(cookie, params.groupId, params.uid);
        } else {
            String userUri = MtcEngine.userIdToUserUri(params.userId);
            result = MtcGroup.Mtc_GroupRemoveRelation(cookie, params.groupId, userUri);
        }
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult fetchGroup(JCImParam.GroupFetch groupFetchParms) {
        int cookie = MtcEngine.genCookie();
        int result = MtcGroup.Mtc_GroupRefresh(cookie, groupFetchParms.groupId, groupFetchParms.updateTime);
        // Only a successful refresh of a specific group is tracked, as an operation of type 0
        // keyed by this cookie, so its callback can be paired with the original parameters.
        if(!TextUtils.isEmpty(groupFetchParms.groupId) && MtcConstants.ZOK == result){
            MtcWrapOperation operation = new MtcWrapOperation();
            operation.groupFetchParms = groupFetchParms;
            operation.cookie = cookie;
            operation.type = 0;
            addWrapOperation(cookie,operation);
        }
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult setGroupDnd(JCImParam.GroupDnd params) {
        int cookie = MtcEngine.genCookie();
        // Push is the inverse of do-not-disturb: dnd true turns group message push off.
        int result = MtcGroup.Mtc_GroupImPush(cookie, params.groupId, !params.dnd);
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult updateGroup(JCImParam.GroupUpdate params) {
        int cookie = MtcEngine.genCookie();
        int result = MtcConstants.ZFAILED;
        try {
            JSONObject nullObj = new JSONObject();
            // The name is only changed when a non-empty one is given; custom properties are copied
            // afterwards, so a custom "Name" key overrides it.
            if (!TextUtils.isEmpty(params.groupName)) {
                nullObj.put("Name", params.groupName);
            }
            if (params.customProperties != null) {
                for (Map.Entry<String, Object> entry : params.customProperties.entrySet()) {
                    nullObj.put(entry.getKey(), entry.getValue());
                }
            }
            result = MtcGroup.Mtc_GroupSetProperties(cookie, params.groupId, nullObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult updateGroupComment(JCImParam.GroupComment params) {
        int cookie = MtcEngine.genCookie();
        // Empty nickname and tag are sent as empty strings, and the last argument is always empty.
        int result = MtcGroup.Mtc_GroupUpdateIndividualRelation(cookie, params.groupId, TextUtils.isEmpty(params.nickName) ? "" : params.nickName, TextUtils.isEmpty(params.tag) ? "" : params.tag, "");
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult createGroup(JCImParam.GroupCreate params) {
        int cookie = MtcEngine.genCookie();
        int result = MtcConstants.ZFAILED;
        try {
            JSONObject customProperties = new JSONObject();
            //群属性，客户端控制
            customProperties.put("PropertyControl", 1);
            //群属性，群成员权限
            customProperties.put("Permission", 2);
            if (params.customProperties != null) {
                for (Map.Entry<String, Object> entry : params.customProperties.entrySet()) {
                    customProperties.put(entry.getKey(), entry.getValue());
                }
            }

            JSONArray listToAdd = new JSONArray();
            for (JCImParam.GroupCreateMember member : params.members) {
                JSONObject memberInfo = new JSONObject();
                if (!TextUtils.isEmpty(member.uid)) {
                    memberInfo.put("UserUri", member.uid);
                } else {
                    memberInfo.put("UserUri", MtcEngine.userIdToUserUri(member.userId));
                }
                // Unlike dealGroupMembers, RelationType and DisplayName are always included for
                // each initial member.
                memberInfo.put("RelationType", member.memberType);
                memberInfo.put("DisplayName", member.displayName);
                listToAdd.put(memberInfo);
            }
            result = MtcGroup.Mtc_GroupCreate(cookie, params.type, params.groupName, customProperties.toString(), listToAdd.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public JCResult dissolveGroup(JCImParam.GroupDissolve params) {
        int cookie = MtcEngine.genCookie();
        int result = MtcGroup.Mtc_GroupRemove(cookie, params.groupId);
        return new JCResult(MtcConstants.ZOK == result, cookie, 0);
    }

    public void addWrapOperation(int msgCookie, MtcWrapOperation operation) {
        mWrapOperationMap.put(msgCookie, operation);
    }

    /**
     * Looks up the operation stored under the key equal to type and lets it process the callback
     * data; it returns the operation only when deal returns true. The entry is not removed here,
     * so callers clear it through removeWrapOperation.
     */
    public synchronized MtcWrapOperation dealWrapOperation(String msgInfo, int type, String msgData) {
        MtcWrapOperation wrapOperation = mWrapOperationMap.get(type);
        if(wrapOperation == null){
            return null;
        }
        return wrapOperation.deal(type,msgInfo,msgData)?wrapOperation:null;
    }

    /**
     * Synchronized like dealWrapOperation, so an entry is not removed while a callback is still
     * being handled.
     */
    public synchronized void removeWrapOperation(int cookie){
        mWrapOperationMap.remove(cookie);
    }
}
