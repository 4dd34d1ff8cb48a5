// Stand-in for the Orion module's fox decoder of type definitions written by OrionOutput.
package com.tridium.orion.priv.fox;

import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.model.DynamicOrionProperty;
import com.tridium.orion.priv.model.DynamicOrionType;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class OrionInput
  extends FilterInputStream
{
  public OrionInput(InputStream in, Context cx)
  {
    super(in);
  }

  public OrionType readType()
    throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (int b = read(); b != -1; b = read()) bytes.write(b);
    String[] parts = new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("\\|");
    Property[] props = new Property[parts.length - 3];
    for (int i = 0; i < props.length; ++i)
    {
      String[] f = parts[i + 3].split(",", -1);
      Type type = Sys.getType(f[1]);
      BValue def = (BValue)((BSimple)type.getInstance()).decodeFromString(URLDecoder.decode(f[3], "UTF-8"));
      BFacets facets = (BFacets)BFacets.NULL.decodeFromString(URLDecoder.decode(f[4], "UTF-8"));
      props[i] = new DynamicOrionProperty(f[0], type, def, facets, Integer.parseInt(f[2]));
    }
    return new DynamicOrionType(
      (BOrionTypeId)BOrionTypeId.DEFAULT.decodeFromString(parts[0]),
      (BOrionTypeId)BOrionTypeId.DEFAULT.decodeFromString(parts[1]),
      Integer.parseInt(parts[2]),
      props);
  }
}
