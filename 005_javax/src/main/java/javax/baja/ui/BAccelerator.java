package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAccelerator is a key combination such as "Ctrl+S"; "null" is none.
 */
@NiagaraType
public final class BAccelerator
  extends BSimple
{
  public static BAccelerator make(String keys)
  {
    // Null, blank and "null" (after trimming) all give the shared NULL instance; other keys are
    // stored trimmed, so " Ctrl+S " encodes as "Ctrl+S".
    return keys == null || keys.trim().isEmpty() || keys.trim().equals("null") ? NULL : new BAccelerator(keys.trim());
  }

  private BAccelerator(String keys) { this.keys = keys; }

  public String encodeToString() { return keys; }

  public BObject decodeFromString(String s) { return make(s); }

  public static final BAccelerator NULL = new BAccelerator("null");
  public static final BAccelerator DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccelerator.class);

  private final String keys;
}
