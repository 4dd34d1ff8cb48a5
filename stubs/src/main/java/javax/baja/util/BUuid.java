// Stand-in for the host framework's UUID value (the framework core is absent).
package javax.baja.util;

import java.util.UUID;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUuid
  extends BSimple
{
  public static final BUuid DEFAULT = new BUuid(new UUID(0, 0));

  public static BUuid make() { return new BUuid(UUID.randomUUID()); }

  public static BUuid make(String s) { return new BUuid(UUID.fromString(s.trim())); }

  private BUuid(UUID uuid) { this.uuid = uuid; }

  public long getMostSignificant() { return uuid.getMostSignificantBits(); }
  public long getLeastSignificant() { return uuid.getLeastSignificantBits(); }

  public String encodeToString() { return uuid.toString(); }
  public BObject decodeFromString(String s) { return new BUuid(UUID.fromString(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUuid.class);

  private final UUID uuid;
}
