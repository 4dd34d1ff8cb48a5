/*
 * Decodes a two-reader module's status bytes into five supervised input values, three digital
 * inputs and a ReaderIOStatus for each reader. The byte-array constructor reads the fields in a
 * fixed order from an NrioInputStream, and the getters and toDebugString then return the decoded
 * values. The no-argument constructor keeps the empty default readers.
 */
package com.norderio.accessDriver.messages;

import com.tridium.nrio.messages.NrioInputStream;

public class TwoReaderIOStatus
{
        
    protected int sci1;
    protected int sci2;
    protected int sci3;
    protected int sci4;

    protected int sci5;
    protected int ciData;
    protected int firstReadFlag;
    public byte[] reader1Data;
    public byte[] reader2Data;
            
    protected boolean di1;
    protected boolean di2;        
    protected boolean di3;        
    
    
    public TwoReaderIOStatus()
    {
    }
    
    public TwoReaderIOStatus(byte[] data)
    {
        // Read order is the byte layout: eight SDI values (the first five kept), two 2-byte ints,
        // then for each reader a length byte followed by that many bytes.
        NrioInputStream in = new NrioInputStream(data);
        sci1 = in.readSdi();
        sci2 = in.readSdi();
        sci3 = in.readSdi();
        sci4 = in.readSdi();
        sci5  = in.readSdi();
       // These three values are read only to move the stream past them.
       in.readSdi();
       in.readSdi();
       in.readSdi();
        ciData = in.readInt(2);
        firstReadFlag = in.readInt(2);
        
        int r1Size = in.read() & 0xff;
        // A length of 0 or 255 reads no bytes and leaves reader1Data null, so the reader's
        // newBadge is false. For example, a length byte 0x04 reads four bytes and gives newBadge
        // true.
        if (r1Size > 0 && r1Size != 255) reader1Data = in.readBytes(r1Size); else r1Size = 0;
        
        int r2Size = in.read() & 0xff;
        if (r2Size > 0 && r2Size != 255) reader2Data = in.readBytes(r2Size); else r2Size = 0;
           
        // Each input is true when its bit is clear. For example, ciData 0x0300 gives di1 false,
        // di2 false and di3 true.
        di1 = (ciData & 0x100) != 0x00 ? false : true;
        di2 = (ciData & 0x200) != 0x00 ? false : true; 
        di3 = (ciData & 0x400) != 0x00 ? false : true; 
                
        // sci1 and sci2 become reader 1's door status and request-to-exit; sci3 and sci4 do the
        // same for reader 2.
        reader1 = new ReaderIOStatus(sci1, sci2, reader1Data);
        reader2 = new ReaderIOStatus(sci3, sci4, reader2Data);
    }
    
    public boolean getDi1() { return di1; }
    public boolean getDi2() { return di2; }    
    public boolean getDi3() { return di3; }    
    /** The supervised input reading of instance 1 to 5; 0 for any other. */
    public int getSdi(int instance)
    {
        switch (instance)
        {
            case 1: return sci1;
            case 2: return sci2;
            case 3: return sci3;
            case 4: return sci4;
            case 5: return sci5;
            default: return 0;
        }
    }
    
    public ReaderIOStatus getReader1() { return reader1; }        
    public ReaderIOStatus getReader2() { return reader2; }        
    
    public void setDi1(boolean di1) { this.di1 = di1; }        
    public void setDi2(boolean di2) { this.di2 = di2; }            
    
    public void setReader1(ReaderIOStatus reader1 ) { this.reader1 = reader1; }            
    public void setReader2(ReaderIOStatus reader2 ) { this.reader2 = reader2; }         
    
    public String toDebugString() 
    { 
        StringBuffer sb = new StringBuffer();
        sb.append("TwoReaderIOStatus:");
        sb.append("\n  di1 = "+di1);
        sb.append("\n  di2 = "+di2);        
        sb.append("\n  di3 = "+di3);        
        sb.append("\n  reader1: ");
        sb.append(reader1.toDebugString());
                
        sb.append("\n  reader2: ");
        sb.append(reader2.toDebugString());
                                
        return sb.toString();                 
    }

    /**
     * The byte-array constructor replaces these defaults. toDebugString calls both readers, so
     * they are expected to stay non-null.
     */
    protected ReaderIOStatus reader1 = new ReaderIOStatus();
    protected ReaderIOStatus reader2 = new ReaderIOStatus();
    
    private final boolean newStyle = true;
}
