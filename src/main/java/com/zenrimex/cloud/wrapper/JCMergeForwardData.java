/*
 * Converts a merge-forward bundle, a title plus a list of conversation messages, to and from a
 * JSON object with "title" and "messages" keys. parseMergeForwardJson fills this instance from
 * JSON, turning each message map into a JCConversationMessageData; it parses nested "MergeForward"
 * messages recursively and hands "ReplyMessage" extras to JCReplyMessageData. toMergeForwardJson
 * goes the other way, one map per message. The instance is mutable: parsing replaces its title and
 * messages in place, and serializing rewrites the display name of messages with direction 0.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import com.zenrimex.cloud.JCUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCMergeForwardData implements Serializable {
    public List<JCConversationMessageData> getMessages() {
        return messages;
    }

    public void setMessages(List<JCConversationMessageData> messages) {
        this.messages = messages;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title;
    public List<JCConversationMessageData> messages;

    public JCMergeForwardData() {

    }

    public JCMergeForwardData(String title, List<JCConversationMessageData> messages) {
        this.title = title;
        this.messages = messages;
    }

    /**
     * Copies each key only when it is present and non-null, so missing keys leave the defaults of
     * a new JCConversationMessageData; a null map yields null.
     */
    private JCConversationMessageData subParseOneMessageMergeForwardJson(Map<String, Object> messageObject) {
        if (messageObject == null) {
            return null;
        }

        JCConversationMessageData message = new JCConversationMessageData();
        Object tempdisplayName = messageObject.get("display_name");
        if (tempdisplayName != null) {
            message.displayName = tempdisplayName.toString();
        }

        Object tempserverSenderUid = messageObject.get("server_send_uid");
        if (tempserverSenderUid != null) {
            message.serverSenderUid = tempserverSenderUid.toString();
        }

        // An empty timestamp is skipped, and text that does not parse as a long, such as "abc", is
        // logged and leaves the timestamp at its default.
        Object temptimestamp = messageObject.get("timestamp");
        if (temptimestamp != null) {
            if (!TextUtils.isEmpty(temptimestamp.toString())) {
                try {
                    message.timestamp = Long.parseLong(temptimestamp.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        Object tempcontent = messageObject.get("content");
        if (tempcontent != null) {
            message.content = tempcontent.toString();
        }

        Object tempcontentType = messageObject.get("content_type");
        if (tempcontentType != null) {
            message.contentType = tempcontentType.toString();
        }

        Object tempthumb_url = messageObject.get("thumb_url");
        if (messageObject.containsKey("thumb_url")) {
            if (tempthumb_url != null) {
                message.thumbUrl = tempthumb_url.toString();
            }
        }

        Object tempfile_url = messageObject.get("file_url");
        if (tempfile_url != null) {
            message.fileUrl = tempfile_url.toString();
        }

        // Integer.parseInt accepts only plain integer text, so a value such as "12.5" is logged
        // and the field keeps its default.
        Object temptotal_size_obj = messageObject.get("total_size");
        if (temptotal_size_obj != null) {
            try {
                message.totalSize = Integer.parseInt(temptotal_size_obj.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Object duration_obj = messageObject.get("duration");
        if (duration_obj != null) {
            try {
                message.duration = Integer.parseInt(duration_obj.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Object extra_obj = messageObject.get("extra");
        if (extra_obj != null) {
            message.extra = extra_obj.toString();
        }

        // The content of a nested merge-forward message is itself merge-forward JSON, parsed by a
        // fresh instance; the result is null if that content does not parse or has no "messages".
        if (TextUtils.equals(message.contentType, "MergeForward")) {
            message.mergeForwardData = new JCMergeForwardData().parseMergeForwardJson(message.content);
        }

        // For reply messages, the quoted message travels as JSON in the extra field.
        if (TextUtils.equals(message.contentType, "ReplyMessage")) {
            JCReplyMessageData data = new JCReplyMessageData();
            JCReplyMessageData replyMessageData = data.parseReplyJson(message.extra);
            message.replyMessageData = replyMessageData;
        }

        return message;
    }

    /**
     * For a MergeForward message, the file at filePath is read into "merge_data"; if that file is
     * missing, the method returns null and the caller drops the message.
     */
    private Map<String, Object> subToOneMessageMergeForwardJson(JCConversationMessageData messageObject) {
        Map<String, Object> tempNode = new HashMap<>();
        if (TextUtils.equals(messageObject.contentType, "MergeForward")) {
            if (new File(messageObject.filePath).exists()) {
                tempNode.put("merge_data", JCUtils.getString(messageObject.filePath));
            } else {
                return null;
            }
        }

        tempNode.put("server_send_uid", messageObject.serverSenderUid);
        tempNode.put("display_name", messageObject.displayName);
        tempNode.put("timestamp", messageObject.timestamp);
        tempNode.put("content", messageObject.content);
        tempNode.put("content_type", messageObject.contentType);
        tempNode.put("thumb_url", messageObject.thumbUrl);
        tempNode.put("file_url", messageObject.fileUrl);
        tempNode.put("total_size", messageObject.totalSize);
        tempNode.put("duration", messageObject.duration);
        tempNode.put("extra", messageObject.extra);
        return tempNode;
    }

    /**
     * Returns this on success. Returns null when the JSON does not parse or has no "messages", and
     * the instance is then left unchanged. A missing title becomes "".
     */
    public JCMergeForwardData parseMergeForwardJson(String json) {
        Map<String, Object> layerData = JCUtils.jsonToMap2(json);

        if (layerData == null) {
            return null;
        }

        Object tempTitle = layerData.get("title");
        if (tempTitle == null) {
            tempTitle = "";
        }

        Object tempMessages = layerData.get("messages");
        String newTitle = String.valueOf(tempTitle);

        List<Map<String, Object>> messages = (List<Map<String, Object>>) tempMessages;
        if (messages == null) {
            return null;
        }

        // The title is assigned only after "messages" is known to exist, so a failed parse changes
        // no fields.
        this.title = newTitle;

        List<JCConversationMessageData> dataArray = new ArrayList<>();
        // A null entry in the list becomes a null element, which keeps the positions of the other
        // messages.
        for (Map<String, Object> messageObject : messages) {
            JCConversationMessageData data = subParseOneMessageMergeForwardJson(messageObject);
            dataArray.add(data);
        }

        this.messages = dataArray;

        return this;
    }

    public String toMergeForwardJson() {
        if (messages == null) {
            return null;
        }

        ArrayList<Map<String, Object>> tempMessages = new ArrayList<>();
        for (JCConversationMessageData messageData : messages) {
            // direction 0: message sent by the current user
            if (messageData.direction == 0) {
                messageData.setDisplayName(JCCloudManager.getInstance().mClient.getDisplayName());
            }
            // Messages whose nested merge-forward file is missing are left out, so the output can
            // hold fewer entries than messages.
            Map result = subToOneMessageMergeForwardJson(messageData);
            if (result != null) {
                tempMessages.add(result);
            }
        }

        Map<String, Object> layerData = new HashMap<>();
        layerData.put("title", this.title);
        layerData.put("messages", tempMessages);

        String json = JCUtils.mapToJson(layerData);
        return json;
    }
}
