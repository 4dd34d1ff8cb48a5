// Stand-in for the host framework's value formatter (the framework core is absent): turns a value into text.
package javax.baja.util;

import javax.baja.sys.Context;

public interface IFormat
{
  String format(Object value, Context cx);
}
