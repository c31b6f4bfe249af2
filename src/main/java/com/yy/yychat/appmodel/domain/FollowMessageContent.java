/*
 * Message content of kind FOLLOW carrying a text msg, built either directly or by parsing JSON
 * with the mapper shared from MessageContent. Both paths replace Unicode paragraph separators with
 * newlines. fromJson returns null when parsing fails or the parsed uri is not FOLLOW.
 */
package com.yy.yychat.appmodel.domain;

import com.duowan.mobile.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.yy.androidlib.util.log.Logger;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowMessageContent extends MessageContent {
    public String msg;

    /**
     * Left for Jackson, which creates the object before filling its fields.
     */
    private FollowMessageContent() {
    }

    public FollowMessageContent(String msg) {
        this.uri = Uri.FOLLOW.ordinal();
        // A null or empty msg is stored as an empty string, so msg is never null after this
        // constructor.
        if (!StringUtils.isEmpty(msg)) {
            this.msg = fixParagraphSeparator(msg);
        } else {
            this.msg = "";
        }
    }

    public static FollowMessageContent fromJson(String json) {
        try {
            FollowMessageContent imMessageContent = OBJECT_MAPPER.readValue(json, FollowMessageContent.class);
            if (imMessageContent.valid()) {
                imMessageContent.msg = fixParagraphSeparator(imMessageContent.msg);
                return imMessageContent;
            }
        } catch (IOException e) {
            Logger.e("FollowMessageContent", "read FollowMessageContent failed: %s", e);
        }
        return null;
    }

    private static String fixParagraphSeparator(String json) {
        if (json != null) {
            return json.replace((char) 0x2029, '\n');
        } else {
            return json;
        }
    }

    protected boolean valid() {
        return MessageContent.Uri.fromValue(uri) == MessageContent.Uri.FOLLOW;
    }
}
