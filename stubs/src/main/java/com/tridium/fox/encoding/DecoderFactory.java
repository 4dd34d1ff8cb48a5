// Stand-in for the fox protocol's value decoders (fox module absent): a field written as "module:Type=encoding".
package com.tridium.fox.encoding;

import com.tridium.fox.message.FoxMessage;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public final class DecoderFactory
{
  private DecoderFactory() {}

  public static BObject decode(FoxMessage msg, String name, Context cx)
    throws Exception
  {
    String s = msg.getString(name);
    int eq = s.indexOf('=');
    BSimple proto = (BSimple)Sys.getType(s.substring(0, eq)).getInstance();
    return proto.decodeFromString(s.substring(eq + 1));
  }
}
