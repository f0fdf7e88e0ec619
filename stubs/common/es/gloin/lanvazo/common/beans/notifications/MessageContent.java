// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.beans.notifications;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The content of a push: its type, text, creation date and extra entries (e.g. "SCREEN", "idGroup").
 */
public class MessageContent {

    public enum NotificationType {
        MESSAGE, CUSTOM, SCREEN_TRANSITION, GROUP_REQUEST
    }

    private final NotificationType type;
    private final String message;
    private final Date creationDate;
    private final Map<String, Object> additionalContent;

    public MessageContent(NotificationType type, String message) {
        this.type = type;
        this.message = message;
        this.creationDate = new Date();
        this.additionalContent = new HashMap<String, Object>();
    }

    public NotificationType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /** The live map: callers building a content put their entries into it. */
    public Map<String, Object> getAdditionalContent() {
        return additionalContent;
    }
}
