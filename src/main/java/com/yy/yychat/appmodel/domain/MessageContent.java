/*
 * Base JSON form of chat message bodies, where uri records the message kind as a Uri ordinal.
 * fromJson parses with one shared ObjectMapper and returns null on a parse failure or a negative
 * uri. getUri turns any content string into its Uri and gives UNKNOWN when nothing parses.
 * Subclasses narrow valid to a single Uri.
 */
package com.yy.yychat.appmodel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yy.androidlib.util.log.Logger;

import java.io.IOException;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageContent implements Serializable {
    /**
     * Stores Uri.ordinal(), so the order of the Uri constants is part of the stored format;
     * reordering them would change the meaning of saved messages.
     */
    public int uri;

    protected static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public MessageContent() {
        // -1 marks content with no kind, which valid rejects.
        this.uri = -1;
    }

    public MessageContent(Uri uri) {
        this.uri = uri.ordinal();
    }

    public static MessageContent fromJson(String json) {
        try {
            MessageContent messageContent = OBJECT_MAPPER.readValue(json, MessageContent.class);
            if (messageContent.valid()) {
                return messageContent;
            }
        } catch (IOException e) {
            Logger.e("MessageContent", "read MessageContent failed: %s", e);
        }
        return null;
    }

    protected boolean valid() {
        return uri >= 0;
    }

    @Override
    public String toString() {
        // Returns an empty string instead of throwing when serialization fails.
        String result = "";
        try {
            result = OBJECT_MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Logger.e(this, "transform SystemMessageContent to String failed");
        }
        return result;
    }

    public static Uri getUri(String content){
        MessageContent messageContent = MessageContent.fromJson(content);
        return messageContent != null ? Uri.fromValue(messageContent.uri) : Uri.UNKNOWN;
    }

    public enum Uri {
        UNKNOWN,
        IM_MESSAGE,
        FOLLOW,
        UN_FOLLOW,;
        public final boolean match(int ordinal) {
            return ordinal() == ordinal;
        }

        /**
         * Unmatched values, such as -1 or an ordinal past the last constant, map to UNKNOWN; for
         * example 2 gives FOLLOW and 7 gives UNKNOWN.
         */
        public static Uri fromValue(int ordinal) {
            for (Uri uri : values()) {
                if (uri.match(ordinal)) {
                    return uri;
                }
            }
            return UNKNOWN;
        }

    }


}
