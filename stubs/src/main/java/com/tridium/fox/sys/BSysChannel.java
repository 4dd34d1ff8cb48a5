// Stand-in for the fox module's "sys" channel (fox module absent): station calls answered by the other end; "module.version" gives the version of the named module, "0" when it is not installed.
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;

import java.nio.charset.StandardCharsets;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysChannel
  extends BFoxChannel
{
  public BSysChannel() { super("sys"); }

  /** Has the other end (or the station at the end of the route) answer the call. */
  public byte[] stationCall(String call, byte[] arg, String... route)
    throws Exception
  {
    FoxRequest req = makeRequest("stationCall");
    req.add("call", call);
    req.add("arg", arg);
    return routed(route).sendSync(req).getBlob("result");
  }

  public FoxResponse process(FoxRequest request)
    throws Throwable
  {
    if (!"stationCall".equals(request.command) || !"module.version".equals(request.getString("call")))
      throw new com.tridium.fox.session.InvalidCommandException(request.command);
    String module = new String(request.getBlob("arg"), StandardCharsets.UTF_8);
    javax.baja.registry.ModuleInfo[] mods = Sys.getRegistry().getModules(module);
    String version = mods.length == 0 ? "0" : String.valueOf(mods[0].getVendorVersion());
    FoxResponse res = new FoxResponse(request);
    res.add("result", version.getBytes(StandardCharsets.UTF_8));
    return res;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSysChannel.class);
}
