package com.tridium.webeditors.ux.servlets;

import com.tridium.box.json.BsonDecoderPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * This is a servlet which performs certain frequently needed resolves
 * which must happen server side into a single batch so
 * we can affect them for a single HTTP request to the browser
 */
@NiagaraType
public class BResolveServerSideRpc
  extends BObject
{
/*-
class BResolveServerSideRpc
{
  override Type getType()
}
-*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BResolveServerSideRpc.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Converts bson complex values to toString. Can optionally use given facets.
   * Returns toString for each incoming bsonComplex in order as list.
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = { @Transport(type = TransportType.box) })
  public static List<String> resolveServerSideToString(List<String> bsonComplexes, String clientFacetsBson, Context cx)
    throws Exception
  {
    List<String> results = new ArrayList<>();

    // Determine if client facets were specified, if so use them as the client context
    Object valueCx;
    // Client facets, when given, are layered over the caller's context so each value is formatted
    // as the client would display it.
    if (clientFacetsBson != null)
    {
      // This cast fails if the BSON does not decode to BFacets.
      BFacets clientFacets = (BFacets)BsonDecoderPlugin.unmarshal(clientFacetsBson, cx);
      valueCx = new BasicContext(cx,clientFacets);
    }
    // Otherwise server-side toString is sufficient
    else
    {
      valueCx = cx;
    }

    // Unmarshal given bsonComplexes to BValues and calculate client-side toStrings
    for (String bsonComplex : bsonComplexes)
    {
      // Values are decoded with the caller's context, not the facet context; only formatting uses
      // the client facets.
      BValue value = BsonDecoderPlugin.unmarshal(bsonComplex, cx);
      // Results keep the order of the input list, one string per entry; an empty input gives an
      // empty list.
      results.add(value.toString((Context)valueCx));
    }

    // Return list of client-side toStrings
    return results;
  }

  ///////////////////////////////////////////////////////////////
  // Adding or Linking Validation
  ///////////////////////////////////////////////////////////////

  /**
   * Given a parentOrd and the bsonValue Return whether a slot of the
   * type of the value can be added to the parent at runtime,
   * Or given parentBson returns whether something can be added to parent at design time
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = { @Transport(type = TransportType.box) })
  public static boolean isParentLegal(String parentBson, String bsonValue, String parentOrd, Context cx)
    throws Exception
  {
    // Determine which path to take and determine parent component based on args
    BComponent parent;
    // A non-empty parentOrd selects the runtime path and parentBson is then ignored; an empty
    // string counts the same as null.
    if (parentOrd != null && !parentOrd.isEmpty())
    {
      // runtime case
      OrdTarget target = BOrd.make(parentOrd).resolve(null, cx);
      // Reading the live parent requires read access on it, checked before anything is decoded
      // from bsonValue.
      if (!target.canRead())
      {
        throw new PermissionException(
            LEX.getText("resolveServerSideRpc.error.noOperatorRead", cx, new Object[] {parentOrd}));
      }
      // asComponent is applied whatever the ord resolves to, so the target is expected to be a
      // component.
      parent = target.get().asComponent();
    }
    else
    {
      // design-time case
      parent = BsonDecoderPlugin.unmarshal(parentBson, cx).asComponent();
    }

    // Create value from bsonValue (same for design or runtime)
    BValue value = BsonDecoderPlugin.unmarshal(bsonValue, cx);

    // Non-component values are always legal; components are checked against the parent
    return !value.isComponent() || value.asComponent().isParentLegal(parent);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final LexiconModule LEX = LexiconModule.make("webEditors");
}
