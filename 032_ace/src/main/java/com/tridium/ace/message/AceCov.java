package com.tridium.ace.message;

import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

import java.util.ArrayList;

/**
 * AceCov is the message sent for change of value 
 * 
 */
public class AceCov extends AceMessage {

    //////////////////////////////////////////////////////////////////////////
    // AceMessage 
    //////////////////////////////////////////////////////////////////////////

    protected void toTypedOutputStream(TypedOutputStream out) {
        // Change of value messages are decoded here but never encoded; writing one throws.
        throw new RuntimeException("Not implemented");
    }

    protected void fromTypedInputStream(TypedInputStream in) {
        // The count is one unsigned byte, so a single message carries at most 255 property values.
        int pvCnt = in.readUnsigned8();
        for (int i = 0; i < pvCnt; i++) {
            // Each value is parsed from the stream in order, so an AceObjPropValue must consume
            // exactly its own bytes for the next entry to line up.
            propVals.add(new AceObjPropValue(in));
        }
    }

    /**
     * Retrieve the decoded property value data
     * @return a array of AceObjPropValues representing the 
     * incoming data
     */
    public AceObjPropValue[] getPropVals() {
        // A new array is built on every call; changing it does not change the stored list.
        return propVals.toArray(new AceObjPropValue[0]);
    }

    /**
     * Append trace string the string buffer parameter.
     */
    protected void toTraceString(StringBuffer sb) {
        int pvCnt = propVals.size();
        for (int i = 0; i < pvCnt; i++) {
            propVals.get(i).toTraceString(sb);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////////////////////////

    /**
     * List of property values found in the change of value message
     */
    ArrayList<AceObjPropValue> propVals  = new ArrayList<AceObjPropValue>(); 

  
}
