package com.tridium.ace.message;

import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

/**
 * AceAck is the message sent in an ack response.
 */
public class AceAck extends AceMessage {

    /**
     * An ack has no body: only the version, type and tag header written by AceMessage go on the
     * wire.
     */
    protected void toTypedOutputStream(TypedOutputStream out) {}

    protected void fromTypedInputStream(TypedInputStream in) {}

    /**
     * Append trace string the string buffer parameter.
     */
    protected void toTraceString(StringBuffer sb) {
        // The trace shows a fixed "ack" line, since the message carries no other data.
        sb.append("ack").append("\n"); 
    }
}
