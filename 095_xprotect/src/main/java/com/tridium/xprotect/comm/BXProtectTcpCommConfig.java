/*
 * Plugs XProtect message handling into the ndriver TCP comm stack by overriding two factory hooks
 * of BTcpCommConfig. makeMessageFactory supplies an XProtectMessageFactory, and
 * makeLinkMessageFactory supplies a link message factory whose new link messages are
 * XProtectTcpLinkMessage objects.
 */
package com.tridium.xprotect.comm;

import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BTcpCommConfig;
import com.tridium.xprotect.messages.XProtectMessageFactory;
import com.tridium.xprotect.messages.XProtectTcpLinkMessage;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Tcp comm configuration that supplies the XProtect link and message factories.
 *
 */
@NiagaraType

public class BXProtectTcpCommConfig extends BTcpCommConfig {
///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BXProtectTcpCommConfig.class);

////////////////////////////////////////////////////////////////
// Line Layer
////////////////////////////////////////////////////////////////

 
  
  protected IMessageFactory makeMessageFactory()
  {
    return new XProtectMessageFactory();
}

  protected NLinkMessageFactory makeLinkMessageFactory()
  {
    // The anonymous subclass replaces createLinkMessage so every link message this factory creates
    // is XProtect-specific; the same 6000 is also passed to each message created below.
    return new NLinkMessageFactory(10, 6000)
    {
      protected LinkMessage createLinkMessage()
        {
          return new XProtectTcpLinkMessage(6000);
        }
    	};
  }   
 
}
