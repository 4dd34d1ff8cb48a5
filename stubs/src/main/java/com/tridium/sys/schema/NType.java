// Stand-in for the host framework's type implementation base (framework core absent): the per-type cache that modules keep on a type.
package com.tridium.sys.schema;

public abstract class NType
{
  /** The script fields cached on this type, or null. */
  public Object getFields() { return fields; }

  public void setFields(Object fields) { this.fields = fields; }

  private volatile Object fields;
}
