/*
 * Turns each received TCP link message into a typed Milestone message by parsing its XML. A
 * "connect" method response becomes a MilestoneCameraConnectRsp, an "alarms" method response
 * becomes a MilestoneEventRefreshAroundRsp, and anything else becomes a
 * MilestoneUnsolicitedMessage. Every result carries the link message's address. The whole
 * classification runs while holding syncObj.
 */
package com.tridium.nmilestone.messages;

import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.nmilestone.util.MilestoneReqUtil;

import java.io.InputStream;

import javax.baja.xml.XElem;

public class MilestoneMessageFactory implements IMessageFactory {
    public NMessage makeMessage(LinkMessage lm)
            throws Exception {
        synchronized (syncObj) {
            MilestoneTcpLinkMessage lkmsg = (MilestoneTcpLinkMessage)lm;
            // Each probe reads from the link message's stream, so reset() returns the stream to
            // its mark before the next probe or the final parse.
            if (isCameraConnectRsp(lkmsg.getInputStream())) {
                lkmsg.getInputStream().reset();
                MilestoneCameraConnectRsp msg = new MilestoneCameraConnectRsp(lkmsg.getInputStream());
                msg.setAddress((BAddress)lkmsg.address);
                return msg;
            }
            lkmsg.getInputStream().reset();
            if (isEventRefreshAroundResp(lkmsg.getInputStream())) {
                MilestoneEventRefreshAroundRsp msg = new MilestoneEventRefreshAroundRsp(lkmsg.getInputStream());
                msg.setAddress((BAddress) lkmsg.address);
                return msg;
            }
            lkmsg.getInputStream().reset();
            MilestoneUnsolicitedMessage msg = new MilestoneUnsolicitedMessage(lkmsg.getInputStream());
            msg.setAddress((BAddress)lkmsg.address);
            return msg;
        }
    }

    /**
     * Returns true if the message is a method response to a "connect" call.
     */
    boolean isCameraConnectRsp(InputStream in) {
        try {
            XElem methodResponseElem = MilestoneReqUtil.getElem(in, "methodresponse");
            String connectedString = MilestoneReqUtil.getText(methodResponseElem, "methodname");
            // The "connect" name matches in any case. A missing methodname makes this line throw,
            // and the catch below turns that into false.
            if (!connectedString.equalsIgnoreCase("connect")) {
                return false;
            }
            return true;
        } catch (Exception e) {
          return false;
        }
    }

    boolean isEventRefreshAroundResp(InputStream in) {
        try {
            XElem methodResponse = MilestoneReqUtil.getMilestoneMethodResponseElem(in);
            String methodName = MilestoneReqUtil.getText(methodResponse, "methodname");
            // Unlike the connect check, "alarms" must match exactly, including case. A null name
            // simply compares unequal.
            if (!"alarms".equals(methodName)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A public lock object that callers can also synchronize on.
     */
    public Object syncObj = new Object();
}
