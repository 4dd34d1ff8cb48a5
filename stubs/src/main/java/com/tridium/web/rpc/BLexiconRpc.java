// Stand-in for the web module's lexicon RPC (web rpc module absent): a module's lexicon as JSON; lexicons have no files here, so it is empty.
package com.tridium.web.rpc;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.json.JSONObject;

public final class BLexiconRpc
  extends BObject
{
  public static JSONObject getLexicon(String module, String lang, BFacets facets) { return new JSONObject(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLexiconRpc.class);
}
