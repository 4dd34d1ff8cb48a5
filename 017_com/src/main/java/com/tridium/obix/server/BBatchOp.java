/*
 * Serves the oBIX batch operation under the lobby. It lists itself as a "batch" op with
 * obix:BatchIn and obix:BatchOut contracts. Its invoke reads a list of uri elements, resolves each
 * one against the parent lobby, and writes one result per element into a single BatchOut list. The
 * is attribute picks read, write or invoke handling, which goes to the encoder or to ObixUtils. A
 * failure in one entry becomes that entry's result, so later entries still run.
 */
package com.tridium.obix.server;

import com.tridium.obix.util.ObixConstants;
import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;
import com.tridium.obix.util.WrapperException;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.lobby.BIObixLobbyAgent;
import javax.baja.obix.driver.lobby.BObixLobby;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.BIObixInvocable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BBatchOp implements a batch operation request
 * under the obixDriver:ObixLobby.
 */
@NiagaraType(agent = @AgentOn(types = {"obixDriver:ObixLobby"}, requiredPermissions = "r"))
public class BBatchOp extends BObixAgent implements BIObixLobbyAgent, BIObixEncodable, BIObixInvocable, ObixConstants
{
  ////////////////////////////////////////////////////////////////////////
  // BIObixEncodable
  ////////////////////////////////////////////////////////////////////////
  
  @Override
  public void encode(ObixEncoder out, Context cx) { encodeLobbyChild(out, cx); }
  
  // Serves both the lobby listing and direct encoding, so the op element takes whatever href the
  // encoder currently holds.
  @Override
  public void encodeLobbyChild(ObixEncoder out, Context cx)
  {
    try
    {
      Obj o = new Obj().initOp("batch", "obix:BatchIn", "obix:BatchOut");
      o.setHref(out.getHref());
      o.write(out, false);
    }
    catch (Exception x)
    {
      throw new WrapperException(x);
    }
  }
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchOp.class);
  
  /////////////////////////////////////////////////////////////////
  // Methods
  /////////////////////////////////////////////////////////////////
  
  @Override
  public String getLobbyName() { return "batch"; }
  
  @Override
  public void invoke(ObixDecoder in, ObixEncoder out)
  {
    // The request body must be a list element, and anything else is rejected before any output is
    // written.
    XElem cur = in.getDocument();
    if (cur == null)
    {
      throw new IllegalArgumentException("BatchIn list not encountered.");
    }
    
    if (!"list".equals(cur.name()))
    {
      throw new IllegalArgumentException("Expecting list element but encountered " + cur.name());
    }
    
    // Get the root
    BObixLobby lobby = (BObixLobby)getParent();
    
    // iterate the uris and service
    XElem[] elems = cur.elems();
    // The BatchOut list is opened and committed before the loop, so each entry's result can be
    // streamed and committed as soon as it is produced.
    Obj obj = new Obj().initList(null, "obix:BatchOut");
    obj.write(out, true);
    out.commit();
    
    for (XElem elem : elems)
    {
      // Clears the previous entry's href so a rejected element is not reported under the last good
      // uri.
      out.setHref(null);
      try
      {
        cur = elem;
        if (!cur.name().equals("uri"))
        {
          throw new Exception("Unexpected batch element: " + cur.name());
        }
        
        String href = cur.get("val", null);
        out.setHref(href);
        if (href == null)
        {
          // A uri element without val is reported in place as an error result rather than thrown,
          // which keeps the results in the same order as the input.
          Exception x = new Exception("Missing val attribute: " + cur.toString());
          out.encode(x);
        }
        else
        {
          // Maps the href to a lobby resource and rewrites it into ord form. For example, /a/~x
          // first becomes /a/|obix:x, and dropping the slash before the bar gives /a|obix:x.
          String resource = ObixUtils.resource(out.getLobbyPath(), href);
          resource = ObixUtils.replace(resource, "~", "|obix:");
          resource = ObixUtils.replace(resource, "/|", "|");
          OrdTarget tgt = lobby.resolve(resource, in);
          
          String is = cur.get("is", "");
          if (is.contains("obix:Read"))
          {
            out.encode(tgt);
          }
          else if (is.contains("obix:Write"))
          {
            XElem child = ObixUtils.child("in", cur);
            if (child == null)
            {
              throw new Exception("Batch write missing child named 'in'");
            }
            ObixDecoder arg = new ObixDecoder(child, in);
            // Only batch writes copy the outer debug setting onto the nested decoder.
            arg.setDebug(in.isDebug());
            ObixUtils.serviceWrite(tgt, arg, out);
          }
          else if (is.contains("obix:Invoke"))
          {
            XElem child = ObixUtils.child("in", cur);
            if (child == null)
            {
              throw new Exception("Batch invoke missing child named 'in'");
            }
            ObixDecoder arg = new ObixDecoder(child, in);
            ObixUtils.serviceInvoke(tgt, arg, out);
          }
          else
          {
            out.encode(new Exception("Unknown batch contract: " + cur.toString()));
          }
        }
      }
      catch (Exception x) { out.encode(x); }
      out.commit();
    }
    // Closes the list that was opened before the loop.
    obj.initList(null, "obix:BatchOut").endElem(out);
  }
  
  @Override
  public OrdTarget resolve(String uri, Context cx)
  {
    // Ignores the uri and resolves this agent's own slot path in the station.
    BOrd o = getSlotPathOrd();
    return o.resolve(Sys.getStation(), cx);
  }
  
}
