/*
 * Holds one reader's decoded state: door status, request-to-exit value and badge bytes, plus a
 * flag saying whether badge data arrived. TwoReaderIOStatus builds one for each reader, and
 * toDebugString prints the fields with the badge bytes in hex.
 */
package com.norderio.accessDriver.messages;

import javax.baja.nre.util.ByteArrayUtil;

public class ReaderIOStatus
{
        
    protected int doorStatus;
    protected int requestToExit;
    protected boolean newBadge;
    protected byte[] badgeData;
    
    /**
     * Leaves both ints 0, newBadge false and badgeData null.
     */
    public ReaderIOStatus()
    {
    }
    
    public ReaderIOStatus(int doorStatus, int rte, byte[] badgeData)
    {        
        this.doorStatus = doorStatus;
        this.requestToExit = rte;
        // newBadge is true only for non-null, non-empty badge bytes. The setters change the flag
        // and the bytes separately, so afterwards they can disagree.
        this.newBadge = (badgeData == null || badgeData.length == 0) ? false : true;        
        this.badgeData = badgeData;
                
    }
    
    public int getDoorStatus() { return doorStatus; }
    public int getRequestToExit() { return requestToExit; }
    public boolean getNewBadge() { return newBadge; }    
    public byte[] getBadgeData() { return badgeData; }    
    
    public void setDoorStatus(int doorStatus) {this.doorStatus = doorStatus;}
    public void setRequestToExit(int requestToExit) {this.requestToExit = requestToExit;}
    public void setNewBadge(boolean newBadge) { this.newBadge = newBadge; }            
    public void setBadgeData(byte[] badgeData) { this.badgeData = badgeData; }        
    
    public String toDebugString() 
    { 
        StringBuffer sb = new StringBuffer();
        sb.append("ReaderIOStatus:");
        sb.append("\n  doorStatus    = "+doorStatus);
        sb.append("\n  requestToExit = "+requestToExit);        
        sb.append("\n  newBadge      = "+newBadge);        
        sb.append("\n  badgeData     = "+ByteArrayUtil.toHexString(badgeData));                
        return sb.toString();                 
    }    
}
