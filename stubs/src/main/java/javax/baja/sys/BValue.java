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
}
