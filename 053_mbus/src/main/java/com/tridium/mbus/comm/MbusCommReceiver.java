/*
 * Reads M-Bus replies from the comm input stream, cuts them into frames and matches them to the
 * request last sent. getSingleMessageInput reads one byte at a time and builds a frame: a lone
 * 0xE5 acknowledgement, a five-byte short frame starting 0x10, a long frame starting 0x68 whose
 * length byte is sent twice, or any other byte on its own. receive() keeps pulling frames until
 * one fits the request recorded through messageSent, checks its checksum, and clears that request
 * once a valid frame arrives. messagePendingTx, setReceiveBufferTimeout and setCollisionHexBytes
 * set state that the reading loop consults, guarded by resetRequestLock where it is shared.
 */
package com.tridium.mbus.comm;

import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.mbus.messages.MbusMessage;
import com.tridium.mbus.messages.MbusReceivedMessage;
import com.tridium.mbus.messages.MbusReqUd1Message;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.utils.MbusCrcGenerator;
import com.tridium.mbus.utils.MbusToolkit;

import java.net.SocketException;

import javax.baja.log.Log;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

public final class MbusCommReceiver extends CommReceiver
{
 /**
  * Sets the raw bytes (taken from the hex string parameter) to
  * use as an appropriate response to requests so as to indicate
  * a collision marker in an MBus frame.
  * 
  * The "data" parameter should be a delimited list of hex
  * strings such that each hex string represents one byte, and
  * the values are separated by one of the following characters:
  *     ',' (comma)
  *     ';' (semi-colon)
  *     tab (tab character)
  *     ' ' (space character)
  * 
  * Each value should contain just the Hexadecimal digits [0..9,A..F]
  * or these digits prepended by the string '0x'.
  */
 public void setCollisionHexBytes(String data)
 {
   if (rawLog.isTraceOn())
   {
     rawLog.trace("Loading collision detection data from \"" + data +"\"");
   }
   
   // Null or blank input returns before the array is touched, so the collision bytes already
   // loaded stay in force.
   if ((data == null) || (data.trim().length() == 0))
     return;
   
   try
   {
     // Cleared first so that if every delimiter fails, no collision bytes remain rather than the
     // old set. A parse that throws never assigns, so the empty array survives each failed
     // attempt.
     collisionDetectionCharacters = new byte[0];
     try
     {
       collisionDetectionCharacters = getHexToBytes(data, ',');
     }
     catch (Exception e)
     {        
     }
     
     // Delimiters are tried in the order comma, semicolon, tab, space. The first one that parses
     // without an exception into at least one byte wins, so text such as "10 E5" is accepted only
     // once the earlier delimiters have failed on it.
     if (collisionDetectionCharacters.length == 0)
     {
       try
       {
         collisionDetectionCharacters = getHexToBytes(data, ';');
       }
       catch  (Exception e)
       {
         
       }
     }
     
     if (collisionDetectionCharacters.length == 0)
     {
       try
       {
         collisionDetectionCharacters = getHexToBytes(data, '\t');
       }
       catch  (Exception e)
       {
         
       }
     }
     
     if (collisionDetectionCharacters.length == 0)
     {
       try
       {
         collisionDetectionCharacters = getHexToBytes(data, ' ');
       }
       catch  (Exception e)
       {
         
       }
     }
     
     if (rawLog.isTraceOn())
     {
       for (int i = 0; i < collisionDetectionCharacters.length; i++)
         rawLog.trace("Collision detection character loaded - [" + i + "] = 0x" + TextUtil.byteToHexString(collisionDetectionCharacters[i]));
     }
   }
   catch (Throwable th)
   {
     // Failures are only logged; the receiver keeps running with whatever array was assigned last.
     rawLog.error("Issue when loading collisionHexBytes for receiver with value \"" + data + "\"", th);
   }
 }
 
 /**
  * Splits on one delimiter and turns each token into a byte; any bad token throws, so the caller
  * gets a full array or nothing. Example: " 0x1f, E5" with ',' gives the tokens "1F" and "E5", and
  * so {0x1F, 0xE5}.
  */
 private static byte[] getHexToBytes(String srcString, char expectedDelimiter) throws Exception
 {
   byte[] results = null;
   String[] splitString = TextUtil.split(srcString, expectedDelimiter);
   
   results = new byte[splitString.length];
   
   for (int i = 0; i < splitString.length; i++)
   {
     splitString[i] = splitString[i].trim();
     
     if (splitString[i].startsWith("0x"))
       splitString[i] = splitString[i].substring(2);
     
     // An uppercase "0X10" is not stripped above, stays four characters and is rejected here. An
     // empty token passes both checks, but Integer.parseInt throws on it, so it also rejects the
     // delimiter.
     if (splitString[i].length() > 2)
       throw new Exception("Value is longer than 1 byte in hex - invalid entry");
     
     splitString[i] = splitString[i].toUpperCase();
     for (int chNo = 0; chNo < splitString[i].length(); chNo++)
     {
       if (((splitString[i].charAt(chNo) >= '0') && (splitString[i].charAt(chNo) <= '9')) ||
           ((splitString[i].charAt(chNo) >= 'A') && (splitString[i].charAt(chNo) <= 'F')))
       {
       }
       else
       {
         throw new Exception("Outside valid ASCII Range - \"" + splitString[i] + "\"");
       }
     }
     
     results[i] = (byte)(Integer.parseInt(splitString[i], 16) & 0xff);
   }
   
   return results;
 }
 
 /**
  * With the default empty array, receive() treats no received byte as a collision marker.
  */
 private byte[] collisionDetectionCharacters = new byte[0];
 
 /**
  * Both overloads do nothing; receive() and getSingleMessageInput() reset their own state on every
  * call.
  */
 public void initReceiveState(byte[] msg)
 {
 }
 
 public void initReceiveState(Message msg)
 {
 }
 
 /**
  * Working state of one receive() call, reset at its start. rcv_responseOk becomes the message's
  * success flag before the checksum test may override it.
  */
 private boolean     rcv_done         = false;
 private MbusReceivedMessage rcv_msg          = null;
 private byte[]      rcv_messageInput = null;
 private boolean     rcv_responseOk   = false;
 
 /**
  * Frames that fit no case below are dropped and the next one is read. Returns null once the
  * reader yields null, which happens on shutdown and also after a handled socket error.
  */
 protected ReceivedMessage receive()
   throws Exception
 {
   if (rawLog.isTraceOn())
     rawLog.trace("receive()");
   
   rcv_responseOk   = false;
   rcv_done         = false;
   rcv_msg          = null;
   rcv_messageInput = null;
   boolean collisionMarkerRead = false;
   
   if (MbusToolkit.isTraceOn())
     MbusToolkit.trace("MessageSent In Receive = " + (sentMessage != null ? ByteArrayUtil.toHexString(sentMessage.getBytes()) : "null"));
   
   while (!rcv_done)
   {
     
     rcv_responseOk   = false;
     rcv_messageInput = getSingleMessageInput();
     
     if (rcv_messageInput == null)
     {
       if (MbusToolkit.isTraceOn())
         MbusToolkit.trace("Comm receiver shutdown");
       
       return null;
     }
     
     if (MbusToolkit.isTraceOn())
       MbusToolkit.trace("Single Message Input = " + ByteArrayUtil.toHexString(rcv_messageInput));
     
     // A REQ_UD1 or REQ_UD2 is answered by a long frame starting 0x68. Stopping here leaves
     // rcv_responseOk false, so the checksum test below alone decides success.
     if ( (sentMessage != null) && ((sentMessage instanceof MbusReqUd1Message) || (sentMessage instanceof MbusReqUd2Message)) && (rcv_messageInput[0] == 0x68))
     {
       rcv_done = true;
       
       if (MbusToolkit.isTraceOn())
         MbusToolkit.trace("UD1 or UD2, with input beginning 0x68 found");
     }
     else if ( (sentMessage != null) &&
         ((sentMessage instanceof MbusReqUd1Message) == false) &&
         ((sentMessage instanceof MbusReqUd2Message) == false) )
     {
       if (MbusToolkit.isTraceOn())
         MbusToolkit.trace("Sent message not UD1 or UD2");
       
       // The two byte arrays are compared as strings. A frame equal to the sent bytes is the
       // request echoed back, and it is replaced by a single 0xE5 so callers see a plain
       // acknowledgement.
       String messageInputString = new String(rcv_messageInput);
       String sentMessageString  = new String(sentMessage.getBytes());
       
       if (sentMessageString.equals(messageInputString))
       {
         if (MbusToolkit.isTraceOn())
           MbusToolkit.trace("Echo response received");
         
         rcv_messageInput    = new byte[1];
         rcv_messageInput[0] = (byte)0xE5;
         rcv_done            = true;
         rcv_responseOk      = true;
       }
       else if (rcv_messageInput[0] == (byte)0xE5)
       {
         if (MbusToolkit.isTraceOn())
           MbusToolkit.trace("0xE5 received, NOT from a UD1 or UD2");
         
         rcv_done       = true;
         rcv_responseOk = true;
       } else
       {
         // Only the first byte is compared. getSingleMessageInput returns any unrecognised start
         // byte as a one-byte frame, which is how a collision byte reaches this point. A match
         // counts as a successful response, with the collision flag set on the message.
         for (int colNo = 0; colNo < collisionDetectionCharacters.length; colNo++)
         {
           if (rcv_messageInput[0] == collisionDetectionCharacters[colNo])
           {
             if (MbusToolkit.isTraceOn())
               MbusToolkit.trace("Received collision detection marker 0x" + TextUtil.byteToHexString(rcv_messageInput[0]));
             
             collisionMarkerRead = true;
             rcv_done = true;
             rcv_responseOk = true;
           }
         }
       }
     }
     else if (rcv_messageInput[0] == (byte)0xE5)
     {
       if (MbusToolkit.isTraceOn())
         MbusToolkit.trace("0xE5 received");
       
       rcv_done       = true;
       rcv_responseOk = true;
     }
   }
   
   if ( (rcv_messageInput != null) &&
       (rcv_messageInput.length > 0) &&
       (rcv_messageInput[0] == (byte)0xE5) )
   {
     if (MbusToolkit.isTraceOn())
       MbusToolkit.trace("0xE5 received");
   }
   
   rcv_msg = new MbusReceivedMessage(rcv_messageInput);
   rcv_msg.setSuccessfulResponse(rcv_responseOk);
   
   if (collisionMarkerRead)
   {
     rcv_msg.setCollisionFlag(true);
   }
   
   // One-byte replies skip this test and keep the flag chosen above, while a five-byte short frame
   // is tested. The checksum is read from the second-to-last byte and compared with
   // MbusCrcGenerator.mBus over the whole frame.
   if(rcv_messageInput.length > 4)
   {
     byte[] testData = rcv_msg.getBytes();
     
     int inputChksum = testData[testData.length - 2 ];
     int checksum    = MbusCrcGenerator.mBus(rcv_msg.getBytes());
     
     if (inputChksum != checksum)
     {
       
       rcv_msg.setSuccessfulResponse(false);
       
       if (MbusToolkit.isTraceOn())
       {
         MbusToolkit.trace("Input Chksum= " + inputChksum + " Should be= " + checksum);
         
         for (int i = 0; i < rcv_msg.getLength(); i++)
         {
           MbusToolkit.trace("index = " + i + " value = " + testData[i] + " raw value = " + testData[i] + " char = " + "'" + (char)testData[i] + "'") ;
         }
       }
     }
     else
     {
       rcv_msg.setSuccessfulResponse(true);
       // Clearing the recorded request means later frames are handled as if nothing had been sent,
       // so only 0xE5 is accepted until messageSent records a new request.
       messageSent(null);
     }
   }
   
   return rcv_msg;
 }
 
 /**
  * Framing state for one call of getSingleMessageInput. smi_length starts at 4 as a placeholder
  * that a 0x68 start replaces before the count reaches it. The 300-byte buffer holds the longest
  * long frame, 255 + 6 = 261 bytes.
  */
 private volatile boolean smi_done = false;
 private boolean          smi_firstChar           = true;
 private int              smi_length              = 4;
 private boolean          smi_lengthNextChar      = false;
 private int              smi_charIn              = -1;
 private boolean          smi_newChar             = false;
 private final byte[] smi_inputBuffer         = new byte[300];
 private int              smi_numberOfBytesInput  = 0;
 private byte[] smi_byteMessage         = null;
 
 /**
  * streamPositionRecovery persists across calls after a failed length check, until a later long
  * frame's two length bytes match.
  */
 private boolean streamPositionRecovery = false;
 private long lastCharReadTicks = 0;
 
 private void resetSingleMessageInputVariables()
 {
   smi_done                = false;
   smi_firstChar           = true;
   smi_length              = 4;
   smi_lengthNextChar      = false;
   smi_charIn              = -1;
   smi_newChar             = false;
   smi_numberOfBytesInput  = 0;
   
   smi_byteMessage         = null;
 }
 
 /**
  * Reads until a whole frame is buffered, then returns a copy of just the bytes read. Returns null
  * if the receiver stops, and also after a socket error or interruption, because the copy is made
  * only after the loop ends.
  */
 private byte[] getSingleMessageInput() throws Exception
 {
   resetSingleMessageInputVariables();
   int lastLengthRead = -1;
   
   try
   {
     while (smi_done == false)
     {
       if (getInputStream() != null)
       {
         smi_charIn = getInputStream().read();
         smi_newChar = smi_charIn != -1;
         // Masked only after the -1 test, so a real byte is held as 0..255.
         smi_charIn = smi_charIn & 0xff;
         
         if ( smi_newChar )
         {
           synchronized(resetRequestLock)
           {
             // The first byte that arrives after a request consumes it, whether or not a frame is
             // dropped. Example: last byte at tick 1000, gap 1000 ms, request at tick 2500: 2000 <
             // 2500, so a half-read frame is discarded and this byte starts a new one.
             if (resetRequested == true)
             {
               // Discard a partially read frame if the gap since the last byte exceeds the timeout
               if ( (lastCharReadTicks + maxDataReceivedGapTimeMs) < resetRequestedTicks )
               {
                 if (smi_firstChar == false)
                 {
                   smi_done = false;
                   smi_firstChar = true;
                   smi_length = 4;
                   smi_lengthNextChar = false;
                   smi_numberOfBytesInput = 0;
                   smi_byteMessage = null;
                   lastLengthRead = -1;
                   
                   rawLog.warning("Reception system reset - mid-frame reading - last byte read outside of expected time tolerance");
                 }
               }
               
               resetRequested = false;
             }
           }
           
           lastCharReadTicks = Clock.ticks();
           
           if (rawLog.isTraceOn())
             rawLog.trace("RX : 0x" + TextUtil.byteToHexString(smi_charIn) + " [" + lastCharReadTicks + "]");
           
           if (smi_firstChar)
           {
             if (rawLog.isTraceOn())
               rawLog.trace("Reading first character of response");
             
             smi_firstChar = false;
             
             // 0xE5 is a complete frame on its own in both modes.
             if (smi_charIn == 0xE5)
             {
               smi_length   = 1;
               smi_done     = true;
               smi_numberOfBytesInput = 1;
               smi_inputBuffer[0] = (byte)smi_charIn;
             }
             else if (streamPositionRecovery == false)
             {
               switch(smi_charIn)
               {
                 case 0x10: smi_length = 5; break;
                 case 0x68: smi_lengthNextChar = true; break;
                 default: smi_length = 1;
                 smi_done = true;
                 smi_numberOfBytesInput = 1;
                 smi_inputBuffer[0] = (byte)smi_charIn;
                 
               }
             }
             else
             {
               switch(smi_charIn)
               {
                 case 0x68: smi_lengthNextChar = true; break;
                 default: smi_length = 1;
                 smi_done = true;
                 smi_numberOfBytesInput = 1;
                 smi_inputBuffer[0] = (byte)smi_charIn;
               }
             }
           }
           else if (smi_lengthNextChar)
           {
             // A long frame repeats its length byte: the first copy is kept in lastLengthRead and
             // the second must equal it. The frame is then L + 6 bytes (68 L L 68, L bytes,
             // checksum, stop byte); for L = 0x1F that is 37 bytes.
             if (lastLengthRead != -1)
             {
               if ( (lastLengthRead & 0xff) != smi_charIn )
               {
                 rawLog.warning("First / Second length check failed: " +
                     "0x" + TextUtil.byteToHexString(smi_charIn) + " != " +
                     TextUtil.byteToHexString(lastLengthRead & 0xff));
                 // On a mismatch the partial frame is dropped and recovery mode starts; continue
                 // also skips storing this byte, so it cannot begin the next frame.
                 streamPositionRecovery = true;
                 resetSingleMessageInputVariables();
                 lastLengthRead = -1;
                 continue;
               }
               
               smi_lengthNextChar = false;
               smi_length = smi_charIn + 6;
               streamPositionRecovery = false;
               
               if (rawLog.isTraceOn())
                 rawLog.trace("First / Second length check matched: 0x" + TextUtil.byteToHexString(smi_charIn));
             }
             else
             {
               lastLengthRead = smi_charIn; 
             }
           }
           
           // Start and length bytes are stored too. Until the length check passes the count is at
           // most 3, below the placeholder length of 4.
           smi_inputBuffer[smi_numberOfBytesInput] = (byte)smi_charIn;
           smi_numberOfBytesInput++;
           
           if (smi_numberOfBytesInput >= smi_length)
           {
             smi_done = true;
             
             if (rawLog.isTraceOn())
               rawLog.trace("Read required number of bytes " + smi_length);
           }
         }
         else
         {
           // read() returned -1, the end of the stream: null if the receiver has stopped, else the
           // exception is handled in the catch below.
           if (!isAlive())
             return null;
           
           throw new SocketException("End of stream.");
         }
       }
       else
       {
         // With no input stream, polls once a second until one appears or the receiver stops.
         if (!isAlive())
           return null;
         
         Thread.sleep(1000);
       }
     }
     
     if (smi_numberOfBytesInput > 0)
     {
       smi_byteMessage = new byte[smi_numberOfBytesInput];
       System.arraycopy(smi_inputBuffer, 0, smi_byteMessage, 0, smi_numberOfBytesInput);
     }
   }
   catch(SocketException e)
   {
     try
     {
       // Waits five seconds before reporting to the owning MbusSocketComm, which also spaces out
       // repeated reports. Nothing was copied into smi_byteMessage, so the method then returns
       // null.
       Thread.sleep(5000);
       
       if (MbusToolkit.isTraceOn())
         MbusToolkit.trace("Comm receiver Socket Exception " + e);
       
       if (this.isAlive())
         ((MbusSocketComm)getComm()).onReceiveError(e);
     }
     catch(InterruptedException ie)
     {
       if (MbusToolkit.isTraceOn())
         MbusToolkit.trace("Comm receiver interrupted during msg read");
       
       return null;
     }
   }
   
   return smi_byteMessage;
 }
 
 private final Object resetRequestLock = new Object();
 private volatile boolean resetRequested = false;
 private long resetRequestedTicks = 0;
 
 /**
  * Marks that a message is about to go out and stamps the time. The reader checks the mark, under
  * the same lock, on the next byte it receives.
  */
 void messagePendingTx()
 {
   synchronized(resetRequestLock)
   {
     resetRequested = true;
     resetRequestedTicks = Clock.ticks();
   }
   
   if (rawLog.isTraceOn())
     rawLog.trace("Pre-Dispatch Message Receiver Notification [" + resetRequestedTicks + "]");
 }
 
 /**
  * Written under resetRequestLock because the reader compares this gap while holding that lock.
  */
 public void setReceiveBufferTimeout(BRelTime timeout)
 {
   synchronized(resetRequestLock)
   {
     maxDataReceivedGapTimeMs = timeout.getMillis();
   }
   
   if (rawLog.isTraceOn())
     rawLog.trace("Maximum time gap since last byte received for buffer reset = " + timeout);
 }
 
 private final Object messageSentLock = new Object();
 private long maxDataReceivedGapTimeMs = 1000;
 
 /**
  * Records the request that receive() matches replies against; null means none is outstanding.
  */
 void messageSent(MbusMessage data)
 {
   synchronized(messageSentLock)
   {
     sentMessage = data;
   }
   
   if (rawLog.isTraceOn())
     rawLog.trace("MessageSent Output = " + (sentMessage != null ? ByteArrayUtil.toHexString(sentMessage.getBytes()) : "null"));
 }
 
 MbusMessage sentMessage = null;
 
 /**
  * Byte-level traces, dropped-frame warnings and collision-byte parsing errors go to this log,
  * apart from MbusToolkit's trace.
  */
 private final Log rawLog = Log.getLog("MBusNetwork_RAW_INPUT");
}
