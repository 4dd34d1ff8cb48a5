// Stand-in for the host framework's slot value base class (the framework core is absent).
package javax.baja.sys;

public abstract class BValue
  extends BObject
{
  public boolean isValue() { return true; }

  public BValue newCopy()
  {
    return newCopy(false);
  }

  public abstract BValue newCopy(boolean exact);

  /** The value as one a facet or tag may hold: itself when it is one, else its text. */
  @SuppressWarnings("unchecked")
  public <T extends BObject & javax.baja.data.BIDataValue> T toDataValue()
  {
    return (T)(this instanceof javax.baja.data.BIDataValue ? this : BString.make(toString()));
  }
}
