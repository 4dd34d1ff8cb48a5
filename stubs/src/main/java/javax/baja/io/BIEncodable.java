// Stand-in for the host framework's interface of values written to a binary stream (the framework core is absent).
package javax.baja.io;

import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIEncodable
  extends BInterface
{
  Type TYPE = Sys.loadType(BIEncodable.class);

  void encode(DataOutput out) throws IOException;

  /** A new object read from what encode wrote. */
  default javax.baja.sys.BObject decode(java.io.DataInput in) throws IOException { throw new IOException(getClass().getName() + " cannot decode"); }

  /**
   * These defaults throw IOException here; in the framework's interface, decode and the string
   * methods are abstract.
   */
  default String encodeToString() throws IOException { throw new IOException(getClass().getName() + " cannot encode to a string"); }

  default javax.baja.sys.BObject decodeFromString(String s) throws IOException { throw new IOException(getClass().getName() + " cannot decode a string"); }
}
