/*
 * Implements SNMPv3 message processing around the shared UsmSecurity instance. Before handing an
 * outgoing message to USM request generation, it checks the user name and engine ID, defaults the
 * context ID, builds the flags and takes the next ID from a wrapping counter. Incoming messages
 * get their security level from the low flag bits. Their engine ID comes from the USM user table,
 * and the USM result decides whether the scoped PDU is re-encoded or a USMException is thrown.
 * Responses copy the sender's address and port and are secured only when the request named a user.
 */
package com.tridium.nSnmp.version3.messageProcessingModel;

import com.tridium.nSnmp.version3.dto.SnmpMessageProcessingModelOutput;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;
import com.tridium.nSnmp.version3.securityModel.SnmpUserSecurityModel;
import com.tridium.nSnmp.version3.securityModel.usm.USMException;
import com.tridium.nSnmp.version3.securityModel.usm.UsmSecurity;
import com.tridium.nSnmp.version3.securityModel.usmUser.BUsmUser;
import com.tridium.nSnmp.version3.securityModel.usmUser.BUsmUserTable;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.security.SecureRandom;
import java.util.logging.Logger;

public class SnmpMessageProcessingModel_V3 implements SnmpMessageProcessingModel {


    public static final int SNMP_VERSION = 3;
    /**
     * Reportable bit of msgFlags, ORed in for confirmed PDUs.
     */
    private static final int MPv3_REPORTABLE_FLAG = 0x04;
    /**
     * Equals Integer.MAX_VALUE; the counter resets to 1 on reaching it, so this value is never
     * handed out.
     */
    public static final int MAX_MESSAGE_ID = 2147483647;

    private static final int USM_SECURITY_MODEL = 3;

    /**
     * Random start from 0 to Integer.MAX_VALUE - 1, so only the very first ID can be 0.
     */
    private int currentMsgID = (new SecureRandom()).nextInt(Integer.MAX_VALUE);
    UsmSecurity usmSecurity = UsmSecurity.getUsmSecurityInstance();

    public SnmpV3Message prepareOutgoingMessage(SnmpV3Message outgoingMessage) throws USMException {
        /*
         * Prepare v3 message header-
         * 1) Message ID = incremental number
         * 2) msg-flags-> reportableFlag (1-bit), noAuth/Auth
         */
        int msgFlag = -1;
        String userSecurityName = outgoingMessage.getUserSecurityName();

        // A null or blank user fails with an unchecked RuntimeException rather than USMException.
        if (userSecurityName == null || userSecurityName.equals("")) {
            throw new RuntimeException("Security User should not be null");
        }

        byte[] securityEngineId = outgoingMessage.getMsgAuthoritativeEngineID();
        // An empty engine ID array is rejected before any header field is changed.
        if (securityEngineId.length == 0)
            throw new USMException("Engine Id should not be null");

        // A missing or empty context ID falls back to the authoritative engine ID.
        if (outgoingMessage.getContextId() == null || outgoingMessage.getContextId().length == 0)
            outgoingMessage.setContextId(securityEngineId);

        // The security level forms the auth/priv bits; for example, level 3 on a confirmed PDU
        // gives 3 | 4 = 7.
        msgFlag = outgoingMessage.getSecurityLevel();

        if (outgoingMessage.isConfirmedPdu())
            msgFlag = msgFlag|MPv3_REPORTABLE_FLAG;

        int msgID = getNextMessageID();

        outgoingMessage.setMsgID(msgID);
        outgoingMessage.setMsgFlag((byte) msgFlag);
        outgoingMessage.setMsgSecurityModel(USM_SECURITY_MODEL);

        // USM request generation runs only after the ID, flags and security model number are set
        // on the message.
        usmSecurity.generateRequestMsg(outgoingMessage);

        return outgoingMessage;
    }

    /**
     * Synchronized so concurrent callers get distinct IDs; at 2147483646 it returns that value,
     * and the next call resets to 1 and returns 1.
     */
    public synchronized int getNextMessageID() {
        if (currentMsgID >= MAX_MESSAGE_ID)
            currentMsgID = 1;
        return currentMsgID++;
    }

    /**
     * An unknown user throws USMException with the name appended; otherwise the table's hex engine
     * ID is decoded to bytes.
     */
    private byte[] getsecurityEngineId(String userSecurityName) throws USMException {
        // Read from USM user table
        BUsmUserTable usmUserTable = BUsmUserTable.getUsmUserTable();
        BUsmUser user = usmUserTable.getUser(userSecurityName);
        if (user == null)
            throw new USMException("Unknown user in USM user Table" + userSecurityName);
        return hexStringToByteArray(user.getEngineID());
    }

    private byte[] hexStringToByteArray(String s) {
        // Each pair of hex digits gives one byte, so "0a1b" becomes {0x0a, 0x1b}; an odd trailing
        // digit is dropped and non-hex text throws NumberFormatException.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int index = i * 2;
            int v = Integer.parseInt(s.substring(index, index + 2), 16);
            b[i] = (byte) v;
        }
        return b;
    }

    @Override
    public SnmpMessageProcessingModelOutput prepareResponseMessage(SnmpUserSecurityModel securityModel, String contextEngineID, String contextName, SnmpV3Message pdu, int maxSizeResponseScopedPDU, String stateReference, String statusInformation) {
        // Wraps the PDU unchanged; the security model and the other arguments are not read.
        SnmpMessageProcessingModelOutput outputMessage = new SnmpMessageProcessingModelOutput(null, pdu,"");
        return outputMessage;
    }

    public SnmpV3Message prepareResponseMessage(SnmpV3Message receivedMessage,SnmpV3Message responseMessage){
        // Works on the caller's responseMessage object itself, which is also the return value.
        SnmpV3Message outputMessage = responseMessage;
        outputMessage.setVersion(receivedMessage.getVersion());
        outputMessage.setReqid(receivedMessage.getReqid());
        outputMessage.setCommand(162);
        outputMessage.setRemotePort(receivedMessage.getRemotePort());
        // The reply goes to the received message's source IP and remote port.
        outputMessage.setDestinationIp(receivedMessage.getSourceIp());
        // Without a user name in the request, the response is returned without USM processing.
        if(!receivedMessage.getUserSecurityName().isEmpty())
            usmSecurity.generateResponseMsg(responseMessage);

        return outputMessage;
    }

    @Override
    public SnmpV3Message prepareDataElement(String contextEngineID, String contextName, SnmpV3Message pdu, BIpAddress bIpAddress) {
        // Returns the PDU as given; the context and address arguments are ignored.
        return pdu;
    }

    @Override
    public SnmpV3Message prepareDataElement(SnmpV3Message message) throws USMException {
        /*
         * Process the incoming message through the USM
         */
        int usmSecurityLevel;
        byte msgFlag = (byte) message.getMsgFlag();
        // lower two bits of the flags hold auth/priv
        usmSecurityLevel = (msgFlag & 3);

        int usmSecurityModel = message.getMsgSecurityModel();
        // Any model number above 3 throws, while lower values pass this check.
        if (usmSecurityModel > USM_SECURITY_MODEL) {
            throw new RuntimeException("Unsupported Security Model");
        }

        String userSecurityName = message.getUserSecurityName();
        // An empty user name clears flags and level and skips the user table lookup and USM
        // processing entirely.
        if (userSecurityName.isEmpty()) {
            message.setMsgFlag((byte) 0);
            message.setSecurityLevel(0);
        } else {
            message.setSecurityLevel(usmSecurityLevel);

            // The engine ID from the user table replaces whatever the message carried.
            byte[] securityEngineId = getsecurityEngineId(userSecurityName);
            message.setMsgAuthoritativeEngineID(securityEngineId);
            int status = usmSecurity.processingIncomingMsg(message);
            // Only status 0 lets the scoped PDU be re-encoded; any other status becomes
            // USMException.
            if (status == 0) {
                message.setScopedPduData(message.encodeScopedPduData());
            } else {
                throw new USMException("SNMPv3_USM_ERROR");
            }
            // Checked after USM processing, so a message lacking a context ID fails even when
            // security succeeded.
            if (message.getContextId() == null || message.getContextId().length == 0) {
                throw new USMException("Unknown Pdu handler");
            }
        }

        return message;

    }
    private static final Logger logger = Logger.getLogger("snmp.agent");

}
