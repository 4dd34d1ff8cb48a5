/*
 * Bundles one decoded cloud message with its id, callback and user. It tracks a status that starts
 * as Enqueued and changes only through the package-private setter. On execute it hands the message
 * to the callback with a context built from the user. If the callback is not the cloud commands
 * callback, the message is first logged at info level, with the command and caller taken from
 * Sentience messages and left as unknown otherwise.
 */
package com.tridium.nc.cmds;

import com.tridium.nc.CloudMessageCallback;
import com.tridium.nc.devices.CloudMessage;
import com.tridium.nc.devices.sentience.SentienceDecodeMsg;

import java.util.logging.Logger;

import javax.baja.sys.BasicContext;
import javax.baja.user.BUser;

/**
 * Holds a decoded cloud message together with its callback and user, and passes the message
 * to {@link com.tridium.nc.CloudMessageCallback} with a context for that user when executed.
 */
public class MessageCallbackHandler
{
  public MessageCallbackHandler( String messageId, CloudMessage message, CloudMessageCallback callback, BUser user )
  {
    this.messageId = messageId;
    this.message = message;
    this.callback = callback;
    this.user = user;
    this.status = BCloudCommandStatus.Enqueued;
  }

  public String getMessageId()
  {
    return this.messageId;
  }

  public CloudMessage getMessage()
  {
    return this.message;
  }

  public CloudMessageCallback getCallback()
  {
    return this.callback;
  }

  public BUser getUser()
  {
    return this.user;
  }

  BCloudCommandStatus getStatus()
  {
    return this.status;
  }

  void setStatus( BCloudCommandStatus newStatus )
  {
    this.status = newStatus;
  }

  public void execute()
  {
    log.finer( () -> String.format( "Invoking callback handler %s :: %s", messageId, (this.message != null ? ":: " + this.message.toString() : ":: null") ) );

    // Log inbound commands that are not handled by the cloud commands callback
    if ( !( callback instanceof BCloudCommandsDeviceExt.CloudCommandCallback ) )
    {
      String command = "unknown";
      String callingIdentity = "unknown";
      // Only Sentience messages supply a command and caller; any other message type keeps the
      // unknown placeholders.
      if ( this.message instanceof SentienceDecodeMsg )
      {
        SentienceDecodeMsg sdMessage = (SentienceDecodeMsg) this.message;

        command = sdMessage.getCommand();
        callingIdentity = sdMessage.getCaller();
      }

      // The values are copied into new locals because the lambda below can capture only
      // effectively final variables.
      String finalCommand = command;
      String finalCaller = callingIdentity;
      log.info( () -> String.format( "Sentience Command received message id=%s, user=%s, calling identity=%s, command=%s", messageId, user.getName(), finalCaller, finalCommand ) );
    }

    // The callback runs synchronously on this thread, as the message's user, through a new
    // BasicContext.
    callback.onMessage( messageId, message, new BasicContext( user ) );
    log.finer( "Callback handler finished " + messageId );
  }

  private String messageId;
  private CloudMessage message;
  private CloudMessageCallback callback;
  private BUser user;
  private BCloudCommandStatus status;

  private static final Logger log = Logger.getLogger( "ncloud.command" );
}
