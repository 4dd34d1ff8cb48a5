/*
 * Configures the Milestone driver's TCP link by supplying the two factories the inherited TCP
 * config asks for: one that builds link-level messages and one that builds driver messages. The
 * link factory below is built with 6000 as its second argument, and each message it creates is
 * built with the same 6000.
 */
package com.tridium.nmilestone.comm;

import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BTcpCommConfig;
import com.tridium.nmilestone.messages.MilestoneMessageFactory;
import com.tridium.nmilestone.messages.MilestoneTcpLinkMessage;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is the config for the MilestoneTcpLinkSession's configuration properties.
 */
@NiagaraType
public class BMilestoneTcpCommConfig
  extends BTcpCommConfig
{
 ///////////////////////////////////////////////////////////////
 // Type
 ///////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneTcpCommConfig.class);



  ///////////////////////////////////////////////////////////////
  // MessageFactories
  ///////////////////////////////////////////////////////////////

  protected NLinkMessageFactory makeLinkMessageFactory()
  {
    // An anonymous subclass is used so that createLinkMessage returns Milestone link messages
    // instead of the base factory's default.
    return new NLinkMessageFactory(10, 6000)
          {
          //-----------------------------------------------------------------------

          /**
           * Creates a MilestoneTcpLinkMessage.
           */
          protected LinkMessage createLinkMessage()
          {
            // Each call builds a new message, so messages are never shared between uses.
            return new MilestoneTcpLinkMessage(6000);
          }
    };
  }

  /**
   * Make the message factory.
   */
  protected IMessageFactory makeMessageFactory()
  {
    // A new MilestoneMessageFactory is built on each call.
    return new MilestoneMessageFactory();
  }
}
