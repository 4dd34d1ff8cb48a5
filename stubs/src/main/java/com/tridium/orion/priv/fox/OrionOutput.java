// Stand-in for the Orion module's fox encoder of type definitions: one line "id|parentId|version|name,type,flags,default,facets|...", values URL encoded.
package com.tridium.orion.priv.fox;

import com.tridium.orion.OrionType;
import com.tridium.orion.priv.model.DynamicOrionType;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public class OrionOutput
  extends FilterOutputStream
{
  public OrionOutput(OutputStream out, Context cx)
  {
    super(out);
  }

  public void writeType(OrionType type)
    throws IOException
  {
    DynamicOrionType t = (DynamicOrionType)type;
    StringBuilder s = new StringBuilder();
    s.append(t.getOrionTypeId().encodeToString()).append('|')
     .append(t.getParentTypeId().encodeToString()).append('|')
     .append(t.getVersion());
    for (Property p : t.getProperties())
    {
      s.append('|').append(p.getName())
       .append(',').append(p.getType().getTypeSpec())
       .append(',').append(p.getDefaultFlags())
       .append(',').append(URLEncoder.encode(((BSimple)p.getDefaultValue()).encodeToString(), "UTF-8"))
       .append(',').append(URLEncoder.encode(p.getFacets().encodeToString(), "UTF-8"));
    }
    write(s.toString().getBytes(StandardCharsets.UTF_8));
  }
}
