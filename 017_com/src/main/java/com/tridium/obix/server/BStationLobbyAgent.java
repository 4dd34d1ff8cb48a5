/*
 * Lobby agent that exposes the station component under the name in the static lobbyName, "config"
 * by default. It overrides the ORD mapping so a request path may hold several pipe-separated ORD
 * parts. Each part is normalized as a slot path, the parts are rejoined, and "station:|" is put in
 * front.
 */
package com.tridium.obix.server;

import java.util.Vector;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "obixDriver:ObixLobby", requiredPermissions = "r"))
public class BStationLobbyAgent
  extends BShortcutLobbyAgent
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationLobbyAgent.class);

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

////////////////////////////////////////////////////////////////
// BShortcutLobbyAgent
////////////////////////////////////////////////////////////////
  
  @Override
  public BComponent getComponent() { return Sys.getStation(); }
  
  /**
   * lobbyName is a public static field, so changing it renames the entry for every instance.
   */
  @Override
  public String getLobbyName() { return lobbyName; }

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////
  @Override
  protected String toOrdString(String uri, Context cx)
  {
    // Example: "/Drivers/" becomes "station:|slot:/Drivers".
    return "station:|" + decode(uri);
  }
  
////////////////////////////////////////////////////////////////
// SlotPath encoding
////////////////////////////////////////////////////////////////

  String decode(String uri)
  {
    // ord with pipe
    if (uri.indexOf('|') >= 0)
    {
      // When a pipe is present, each part is normalized on its own and then rejoined:
      // "/a|virtual:/b" splits into "/a" and "virtual:/b", becomes "slot:/a" and "virtual:/b", and
      // merges to "slot:/a|virtual:/b".
      String[] uris = parseOrds(uri);
      for (int i=uris.length; --i >= 0;)
      {
        uris[i] = decodeSlotPath(uris[i]);
      }
      uri = mergeOrds(uris);
    }
    else
    {
      uri = decodeSlotPath(uri);
    }    
    return uri;
  }

  /**
   * An empty part or "/" maps to the root "slot:/" before the other rules run, so stripping never
   * leaves a bare "slot:". A part without ':' gets the slot: scheme. A trailing "/" is removed
   * only if the part contains "slot:", so "slot:/a/" becomes "slot:/a" while "virtual:/b/" is
   * kept.
   */
  String decodeSlotPath(String uri)
  {
    // empty string is the root slotpath
    if (uri.isEmpty() || "/".equals(uri))
      return "slot:/";

    // add slot ord binding
    if (!uri.contains(":"))
      uri = "slot:" + uri;

    // strip ending "/"
    if (uri.contains("slot:") && uri.endsWith("/"))
      uri = uri.substring(0, uri.length() - 1);
    
    return uri;
  }
  
  String mergeOrds(String[] ords)
  {
    // Needs at least one element; parseOrds always returns at least one for input that contains
    // '|'.
    StringBuilder buf = new StringBuilder(ords[0]);
    int len = ords.length;
    for (int i=1; i<len; ++i)
      buf.append('|').append(ords[i]);
    return buf.toString();
  }  
  
  /**
   * Chunk up a string with pipe delimiters into an array
   * of strings split by pipe.
   */ 
  String[] parseOrds(String uri)
  {
    // Splits at every '|' from left to right, keeping empty pieces in the middle: "a||b" gives
    // "a", "", "b", and "|/a" gives "", "/a", whose empty part later becomes "slot:/".
    Vector<String> v = new Vector<String>();
    int i = uri.indexOf('|');
    while (i >= 0)
    {
      v.addElement(uri.substring(0, i));
      uri = uri.substring(i+1);
      i = uri.indexOf('|');
    }
  
    // A trailing empty remainder is dropped, so "a|" yields only "a".
    if (uri != null && !uri.isEmpty())
      v.addElement(uri);    

    String[] ret = new String[v.size()];
    v.copyInto(ret);    
    return ret;
  }

////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////
  
  public static String lobbyName = "config";
}
