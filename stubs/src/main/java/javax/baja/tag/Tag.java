// Stand-in for the host framework's tag: an id and the value it holds (the framework core is absent).
package javax.baja.tag;

import javax.baja.data.BIDataValue;

public final class Tag
{
  public Tag(Id id, BIDataValue value)
  {
    this.id = id;
    this.value = value;
  }

  public Id getId() { return id; }
  public BIDataValue getValue() { return value; }

  private final Id id;
  private final BIDataValue value;
}
