// Stand-in for the LonWorks driver's address table entry (driver module absent).
package javax.baja.lonworks.datatypes;

public interface BIAddressEntry
{
  /** The entry as text. */
  String toString(javax.baja.sys.Context cx);
}
