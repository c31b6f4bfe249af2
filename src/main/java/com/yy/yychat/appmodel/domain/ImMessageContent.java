/*
 * Message content of kind IM_MESSAGE carrying a text msg, serialized through MessageContent's
 * shared mapper. fromJson accepts only JSON whose uri is IM_MESSAGE and returns null otherwise, or
 * when parsing throws IOException.
 */
package com.yy.yychat.appmodel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.yy.androidlib.util.log.Logger;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImMessageContent extends MessageContent {
    public String msg;

    public ImMessageContent() {
        // Delegates with an empty msg, because the one-argument constructor needs non-null text to
        // replace separators in.
        this("");
    }

    public ImMessageContent(String msg) {
        this.uri = Uri.IM_MESSAGE.ordinal();
        this.msg = fixParagraphSeparator(msg);
    }

    public static ImMessageContent fromJson(String json) {
        try {
            ImMessageContent imMessageContent = OBJECT_MAPPER.readValue(json, ImMessageContent.class);
            if (imMessageContent.valid()) {
                imMessageContent.msg = fixParagraphSeparator(imMessageContent.msg);
                return imMessageContent;
            }
        } catch (IOException e) {
            Logger.e("ImMessageContent", "read ImMessageContent failed: %s", e);
        }
        return null;
    }

    private static String fixParagraphSeparator(String json) {
        // Swaps the Unicode paragraph separator for a newline.
        return json.replace((char) 0x2029, '\n');
    }

    protected boolean valid() {
        return MessageContent.Uri.fromValue(uri) == MessageContent.Uri.IM_MESSAGE;
    }
}
