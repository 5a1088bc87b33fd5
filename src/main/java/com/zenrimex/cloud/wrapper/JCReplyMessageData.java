/*
 * Builds and reads the payload that describes a replied-to message. toReplyDic turns a
 * JCConversationMessageData into a string-keyed map with the original server message id, sender
 * name, content and content type, plus an optional Base64 thumbnail read from disk and an optional
 * file URL. parseReplyJson goes the other way, filling this object's fields from text parsed by
 * JCUtils.jsonToMap2. Both paths rely on the same KEY_ constants, so a key renamed for one must be
 * renamed for the other.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;
import android.util.Base64;

import com.zenrimex.cloud.JCUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JCReplyMessageData implements Serializable {

    /**
     * These exact strings are the wire keys; writer and reader must agree on them.
     */
    private static final String KEY_ORIG_SERVER_MESSAGE_ID = "orig_server_message_id";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CONTENT_TYPE = "content_type";
    private static final String KEY_THUMB_DATA = "thumb_data";
    private static final String KEY_THUMB_SUFFIX = "thumb_suffix";
    private static final String KEY_FILE_URL = "file_url";

    public long origServerMessageId;
    public String displayName;
    public String content;
    public String contentType;
    public String thumbData;
    public String thumbSuffix;
    public String fileUrl;

    /**
     * messageData is dereferenced at once, so it must not be null; the id is taken from the
     * argument, not from messageData.
     */
    public static Map<String, Object> toReplyDic(JCConversationMessageData messageData, long origServerMessageId) {
        Map<String, Object> reply = new HashMap<>();
        reply.put(KEY_ORIG_SERVER_MESSAGE_ID, origServerMessageId);
        // direction 0: message sent by the current user
        if (messageData.direction == 0) {
            String myName = JCCloudManager.getInstance().mClient.getDisplayName();
            reply.put(KEY_DISPLAY_NAME, myName);
        } else {
            reply.put(KEY_DISPLAY_NAME, messageData.displayName);
        }
        reply.put(KEY_CONTENT, messageData.content);
        reply.put(KEY_CONTENT_TYPE, messageData.contentType);
        // The thumbnail is embedded only when a path is set and JCUtils.getBytes returns bytes;
        // otherwise neither thumb key is written. NO_WRAP keeps the Base64 text on a single line.
        if (!TextUtils.isEmpty(messageData.thumbPath)) {
            String filePath = messageData.thumbPath;
            byte[] message = JCUtils.getBytes(filePath);
            if (message != null) {
                reply.put(KEY_THUMB_DATA, Base64.encodeToString(message, Base64.NO_WRAP));
                reply.put(KEY_THUMB_SUFFIX, JCUtils.getFileNameWithSuffix(filePath));
            }
        }
        // A null or empty URL leaves the key out rather than storing an empty value.
        if (!TextUtils.isEmpty(messageData.fileUrl)) {
            reply.put(KEY_FILE_URL, messageData.fileUrl);
        }
        return reply;
    }

    /**
     * Overwrites only fields whose keys hold non-null values; absent keys leave earlier values in
     * place, so reusing one instance can mix two payloads. Returns this for chaining.
     */
    public JCReplyMessageData parseReplyJson(String jsonText) {
        Map<String, Object> reply = JCUtils.jsonToMap2(jsonText);
        Object origServerMessageIdObj = reply.get(KEY_ORIG_SERVER_MESSAGE_ID);
        if (origServerMessageIdObj != null) {
            // Going through toString accepts the id as a number or as text, e.g. Long 42 or "42"
            // both give 42; a Double would print as 42.0 and fail to parse.
            try {
                origServerMessageId = Long.parseLong(origServerMessageIdObj.toString());
            } catch (NumberFormatException e) {
                // On a bad id the error is only printed and origServerMessageId keeps its prior
                // value, 0 on a fresh object.
                e.printStackTrace();
            }
        }
        Object displayNameObj = reply.get(KEY_DISPLAY_NAME);
        if (displayNameObj != null) {
            displayName = displayNameObj.toString();
        }
        Object contentObj = reply.get(KEY_CONTENT);
        if (contentObj != null) {
            content = contentObj.toString();
        }
        Object contentTypeObj = reply.get(KEY_CONTENT_TYPE);
        if (contentTypeObj != null) {
            contentType = contentTypeObj.toString();
        }
        // thumb_suffix is read only when thumb_data is present, matching toReplyDic, which writes
        // the two together.
        if (reply.containsKey(KEY_THUMB_DATA)) {
            Object thumbDataObj = reply.get(KEY_THUMB_DATA);
            if (thumbDataObj != null) {
                thumbData = thumbDataObj.toString();
            }
            Object thumbSuffixObj = reply.get(KEY_THUMB_SUFFIX);

            if (thumbSuffixObj != null) {
                thumbSuffix = thumbSuffixObj.toString();
            }
        }
        Object fileUrlObj = reply.get(KEY_FILE_URL);
        if (fileUrlObj != null) {
            fileUrl = fileUrlObj.toString();
        }
        return this;
    }

    public long getOrigServerMessageId() {
        return origServerMessageId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getThumbData() {
        return thumbData;
    }

    public String getThumbSuffix() {
        return thumbSuffix;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setOrigServerMessageId(long origServerMessageId) {
        this.origServerMessageId = origServerMessageId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
