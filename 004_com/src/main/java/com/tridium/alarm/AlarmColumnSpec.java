package com.tridium.alarm;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BFacets;

/**
 * AlarmColumnSpec describes a column of alarm records sent between stations: its name, display
 * name and facets.
 */
public final class AlarmColumnSpec
{
  public AlarmColumnSpec(String name, String displayName, BFacets facets)
  {
    this.name = name;
    this.displayName = displayName;
    // Null becomes BFacets.NULL, so write can always encode the facets.
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public static AlarmColumnSpec read(DataInput in)
    throws IOException
  {
    String name = in.readUTF();
    String displayName = in.readUTF();
    // Reads in the order write writes: name, display name, then facets.
    return new AlarmColumnSpec(name, displayName, (BFacets)BFacets.NULL.decode(in));
  }

  public void write(DataOutput out)
    throws IOException
  {
    out.writeUTF(name);
    out.writeUTF(displayName);
    facets.encode(out);
  }

  public final String name;
  public final String displayName;
  public final BFacets facets;
}
