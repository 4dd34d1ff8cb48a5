package com.tridium.ace.message;

import com.tridium.ace.enums.BAceMessageTypeEnum;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * AceMessage the base class for all Ace Messages.
 *
 */
public abstract class AceMessage extends NMessage implements AceConst {

    protected abstract void toTypedOutputStream(TypedOutputStream out);

    protected abstract void fromTypedInputStream(TypedInputStream in);

    protected abstract void toTraceString(StringBuffer sb);

    //////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////

    public AceMessage() {
      // Retries are set to zero, so a request that times out is not resent.
      setRetryCount(0);
  }

    /**
     * typ is the full type byte, including the response and error bits.
     */
    public AceMessage(int typ) {
        this();
        type = typ;
    }

    //////////////////////////////////////////////////////////////////////////
    // NMessage
    //////////////////////////////////////////////////////////////////////////

    public boolean toOutputStream(OutputStream out) throws Exception {
        // Header layout on the wire: version, type, tag, one unsigned byte each, then the body
        // from the subclass. The stream passed in must be a TypedOutputStream or the cast fails.
        TypedOutputStream to = (TypedOutputStream) out;
        to.writeUnsigned8(version);
        to.writeUnsigned8(type);
        to.writeUnsigned8(tag);
        toTypedOutputStream(to);
        // Returning false on every write.
        return false;
    }
    
    public void fromInputStream(InputStream in) throws Exception {
        TypedInputStream ti = (TypedInputStream) in;
        // Fields are read in the same order they are written, so both sides must keep this order.
        version = ti.readUnsigned8();
        type = ti.readUnsigned8();
        tag = ti.readUnsigned8();
        fromTypedInputStream(ti);
    }
    
    public Object getTag() {
        return tag;
    }
    
    // Either the response bit or the error bit marks a response
    public boolean isResponse() {
        // 0xc0 masks bits 7 and 6. For example, type 129 (0x81) is a response, and 0x41 is an
        // error response.
        return (type & 0xc0) > 0;
    }

    public boolean isFragmentable() {
      return false;
    }

    public int getResponseTimeOut() {
        // Responses time out after 11000 ms, that is 11 seconds.
        return 11000;
    }  

    public String toString()
    {
      return toTraceString();
    }
      
    //////////////////////////////////////////////////////////////////////////
    // Trace
    //////////////////////////////////////////////////////////////////////////

    public String toTraceString() {
        StringBuffer sb = new StringBuffer();
        sb.append("v=").append(version);
        // The low six bits, mask 0x3f, hold the message kind; 129 gives kind 1.
        sb.append(" type=").append(BAceMessageTypeEnum.make(type & 0x3f));
        if ((type & 0x80) > 0) sb.append("{RESP}");
        if ((type & 0x40) > 0) sb.append("{ACE_ERROR}");
        sb.append(" tag=").append(getTag());
        sb.append("\n");
        toTraceString(sb);
        return sb.toString();
    }

    public int getType() {
        return (type & 0x3f);
    }

    public boolean isError() {
        return (type & 0x40) > 0;
    }

    public void setNextTag() {
        // The tag counter is static and shared by all messages, so it is guarded by a lock.
        synchronized (lock) {
            ntag++;
            // Tags run from 1 to 255 and wrap to 1 without ever using 0, so a tag always fits its
            // one-byte field.
            if (ntag > 255) ntag = 1;
            tag = ntag;
        }
    }

    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////    

    /**
     * Specific static message level fields populated at creation.
     */    
    private static int ntag = 1;
    public static Object lock = new Object(); 
    
    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////
    
    /**
     * Version number is a byte [0-255]. This can be used to handle any
     * updates or extensions to the Ace protocol.
     */
    int version = 1;

    /**
     * Type of message is a one byte field. If its a response is high bit is a 1
     * and 0 if its a request object. If the message contains an error the second
     * highest bit is 1.
     */
    int type; 

    /**
     * Tag value associated with a request object message. This pairs the request
     * with its associated response object.
     */
    Integer tag;

    /**
     * These limits come from the protocol; strings are capped at 255 to match a one-byte length.
     */
    public static final int MAX_ASTRING_LENGTH = 255;
    public static final int MAX_COMP_NAME_LENGTH = 32;
    public static final int MAX_KIT_NAME_LENGTH = 64;
    public static final int MAX_TYPE_NAME_LENGTH = 32;
    public static final int MAX_SLOT_NAME_LENGTH = 32;
    public static final int MAX_PATH_DEPTH = 12;
    public static final int KIT_NAME_SEP_LEN = 2;
    public static final String ACE_PATH_DELIMITER = "/";
    
}
