/*
 * Declares the SNMP message processing steps a version-specific model supplies. Outgoing requests
 * are stamped with header fields and passed to the security model. Responses are built from a
 * received message. Incoming messages are run through the security model before use.
 */
package com.tridium.nSnmp.version3.messageProcessingModel;

import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.version3.dto.SnmpMessageProcessingModelOutput;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;
import com.tridium.nSnmp.version3.securityModel.SnmpUserSecurityModel;
import com.tridium.nSnmp.version3.securityModel.usm.USMException;
import com.tridium.ndriver.datatypes.BIpAddress;

public interface SnmpMessageProcessingModel {

    /**
     * Builds a processing output from a response PDU plus context, size limit, state reference and
     * status information.
     */
    SnmpMessageProcessingModelOutput prepareResponseMessage (SnmpUserSecurityModel securityModel, String contextEngineID, String contextName,SnmpV3Message pdu,int maxSizeResponseScopedPDU,String stateReference, String statusInformation);
    SnmpPDU prepareDataElement(String contextEngineID, String contextName, SnmpV3Message pdu, BIpAddress bIpAddress);
    /**
     * Fills header fields and applies security to an outgoing message, and fails with USMException
     * when security data is missing.
     */
    SnmpV3Message prepareOutgoingMessage (SnmpV3Message outgoingMessage) throws USMException;
    /**
     * Copies addressing from the received message onto the response.
     */
    SnmpV3Message prepareResponseMessage(SnmpV3Message receivedMessage,SnmpV3Message responseMessage);
    /*
     * For incoming Message
     */
    SnmpV3Message prepareDataElement(SnmpV3Message message) throws USMException;
}
