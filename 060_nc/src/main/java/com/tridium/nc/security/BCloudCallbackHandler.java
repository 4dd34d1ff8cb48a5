package com.tridium.nc.security;

import com.tridium.authn.BCallbackHandler;
import com.tridium.nc.cmds.ICloudCommand;
import com.tridium.nc.devices.CloudDecodeMsg;

import java.io.IOException;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * BCloudCallbackHandler is responsible for passing in the Json web
 * token from inside a cloud message to the login module.
 */

@NiagaraType(
  agent = @AgentOn(types = {"nCloudDriver:CloudAuthenticationScheme"})
)

public class BCloudCallbackHandler
  extends BCallbackHandler
{

  public Type getType() 
  { 
    return TYPE; 
  }
  
  public static final Type TYPE = Sys.loadType(BCloudCallbackHandler.class);

  /**
   * Initializes the callback handler with a message
   * 
   * @param msg
   *     CloudDecodeMsg extracted from driver implementation.
   * @param deviceId
   *     The id of the device that the message is addressed to.
   * @param threadCorrelationId
   *     The message id passed on to the callbacks.
   */
  public void init(CloudDecodeMsg msg, String deviceId, String threadCorrelationId)
  {
    message = msg;
    this.deviceId = deviceId;
    messageId = threadCorrelationId;
  }
  
  @Override
  public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
  {
    for (Callback cb: callbacks)
    {
      // Any callback other than CloudCallback aborts handling, including the callbacks after it.
      if (!(cb instanceof CloudCallback))
        throw new UnsupportedCallbackException(cb, "Callback " + cb.getClass().getName() + " is not supported.");
        
      // With no message, the app id and JWT are left unset while the device and message ids are
      // still passed on.
      if (message != null)
      {
        String callerId = ((ICloudCommand)message).getCaller();
        Object auth = ((ICloudCommand)message).getAuth();
        // A non-String auth value fails the whole login with an IOException; a null auth is passed
        // on as a null JWT.
        if ((auth != null) && (!(auth instanceof String)))
        {
          throw new IOException("Wrong type for auth. Expected String but found " + auth.getClass());
        }
        ((CloudCallback)cb).setAppId(callerId);
        ((CloudCallback)cb).setJwt((String)auth);
      }
      ((CloudCallback)cb).setDeviceId(deviceId);
      ((CloudCallback)cb).setMessageId(messageId);
    }
  }
  
  private CloudDecodeMsg message;
  private String deviceId;
  private String messageId;
}
