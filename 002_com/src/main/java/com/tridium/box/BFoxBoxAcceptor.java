package com.tridium.box;

import com.tridium.fox.sys.BFoxChannelRegistry;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Accepts BOX messages received over fox and passes them to the BOX Service.
 *
 */
@NiagaraType
public final class BFoxBoxAcceptor
  extends BComponent
{
   // register the BOX fox channel once
   static
   {
     // The channel is added to the shared prototype at most once, on first class load.
     BFoxChannelRegistry prototype = BFoxChannelRegistry.getPrototype();
     if (prototype.get("box") == null)
     {
       prototype.add("box", new BFoxBoxChannel());
     }
   }


  /**
   * The acceptor is only legal under a {@link BBoxService}.
   */
  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BBoxService; }

  /**
   * Get the icon for this component.
   */
  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("fox.png");

  /**
   * The acceptor is not shown in the nav tree.
   */
  @Override
  public boolean isNavChild() { return false; }


  /**
   * Runs one fox-delivered BOX request and returns the whole response as a string; errors are
   * logged, then rethrown to the caller.
   */
  String newMessage(String data, String addr, int port, boolean useFoxs, IBoxEventHandler eventHandler, Context cx )
    throws Exception
  {

    BBoxService service = getBoxService();
    
    try
    {
      BFacets facets = BFacets.make("remoteHost", BString.make((useFoxs ? "foxs://" : "fox://") + addr), // use the protocol, as there is no URI
                                    "remotePort", BInteger.make(port),
                                    "isWorkbench", BBoolean.TRUE);
      StringWriter writer = new StringWriter();
      BoxOp op = new BoxOp(new BasicContext(cx, facets), useFoxs, addr);
      op.put("boxEventHandler", eventHandler);
      // Flags this op with requireHttps for the service to read.
      op.put("requireHttps", true);
      service.handleRequest(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)), writer, op);
      writer.flush();
      return writer.toString();
    }
    catch (Exception e)
    {
      if (service.hasListeners()) // notify error listeners
        service.notifyListeners(cx, e);

      BBoxService.log.log(Level.SEVERE, BBoxService.makeLogMsg("Processing Fox BOX Message", cx), e);
      // Rethrown after notifying listeners, so the fox channel still sees the failure.
      throw e;
    }
  }

  /**
   * Get the BBoxService for this component
   */
  private BBoxService getBoxService() { return   (BBoxService)getParent(); }
  
/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////
  
  /**
   * Get the static type information
   */
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BFoxBoxAcceptor.class);
}
