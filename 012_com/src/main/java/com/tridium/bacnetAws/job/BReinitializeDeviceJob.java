/*
 * Sends a BACnet ReinitializeDevice request to one device, using the reinitialized state, password
 * and character set held in its config. run requires the network reference that is set by
 * submitting through the network. It returns without sending when the config is null. On failure
 * it records the cause and rethrows.
 */
package com.tridium.bacnetAws.job;

import com.tridium.bacnet.job.BDeviceManagerJob;
import com.tridium.bacnetAws.BBacnetAwsNetwork;
import com.tridium.bacnetAws.datatypes.BReinitializeDeviceConfig;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BReinitializeDeviceJob is a manager job that invokes the BACnet
 * ReinitializeDevice service on a device.
 */
@NiagaraType
public class BReinitializeDeviceJob
  extends BDeviceManagerJob
{
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BReinitializeDeviceJob.class);

  public BReinitializeDeviceJob()
  {
  }
  
  /**
   * @param bacnet The parent bacnet network.
   * @param params The device Reinitialize Device parameters.
   */
  public BReinitializeDeviceJob(BBacnetAwsNetwork bacnet, BReinitializeDeviceConfig params)
  {
    super(bacnet);
    this.params = params;
  }
  
  @Override
  public void run(Context cx)
    throws Exception
  {
    if (bacnet == null)
      throw new IllegalStateException("Must submit thru BacnetNetwork.submitDeviceManagerJob()");

    if (params == null)
    {
      return;
    }
    
    if (logger.isLoggable(Level.FINE))
    {
      // Only the FINE log line is built under this guard, so the string concatenation costs
      // nothing at coarser levels.
      logger.fine("Reinitializing device at " + params.getDeviceAddress() 
              + " with command" + params.getReinitializeCommand() + "...");
    }
    
    try
    {
      // an empty password is sent as null
      String password = null;
      // The password is read under doPrivileged so this code's permissions apply to the read. A
      // non-empty value replaces the null default.
      String pw = AccessController.doPrivileged((PrivilegedAction<String>)params.getPassword()::getValue);
      if (pw.length() > 0)
      {
        password = pw;
      }
      
      client().reinitializeDevice(params.getDeviceAddress(), 
                                  params.getReinitializedStateOfDevice(), 
                                  password, 
                                  params.getCharacterSet());
    }
    catch (Exception e)
    {
      // The exception is logged, formatted into the lexicon's failure text, kept in a failureCause
      // slot and rethrown, so both callers and the job log see it.
      logger.log(Level.INFO, "Exception sending ReinitializeDevice: " + e, e);
      String msg = MessageFormat.format(lex.getText("reinitDevice.fail"), e);
      add("failureCause", BString.make(e.toString()));
      log().failed(msg);
      throw e;
    }
  }
  
  /**
   * The parameters used to send this job.
   */
  private BReinitializeDeviceConfig params;
  
  static Lexicon lex = Lexicon.make("bacnetAws");
}
