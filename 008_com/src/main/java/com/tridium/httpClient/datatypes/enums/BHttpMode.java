package com.tridium.httpClient.datatypes.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum selecting plain or TLS transport; ordinals 0 and 1 must stay in step with the range
 * order below.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range("insecure"),
        @Range("secure")},
    defaultValue = "secure"
)
public final class BHttpMode extends BFrozenEnum {

  public static final int INSECURE = 0;
  public static final int SECURE = 1;
  public static final BHttpMode insecure = new BHttpMode(INSECURE);
  public static final BHttpMode secure = new BHttpMode(SECURE);

  /**
   * Factory method.
   *
   * @param ordinal The ordinal value of the desired tag
   * @return the tag corresponding to the ordinal value.
   */
  public static BHttpMode make(int ordinal) {
    // Lookup is by ordinal in the range; the false flag asks the range not to accept ordinals
    // outside it.
    return (BHttpMode) BHttpMode.insecure.getRange().get(ordinal, false);
  }

  /**
   * Factory method.
   *
   * @param tag The text of the desired tag
   * @return the tag corresponding to the text.
   */
  public static BHttpMode make(String tag) {
    return (BHttpMode) BHttpMode.insecure.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BHttpMode(int ordinal) {
    super(ordinal);
  }

  // Secure is the default, matching the annotation's defaultValue.
  public static final BHttpMode DEFAULT = BHttpMode.secure;

  /**
   * Get the type.
   */
  @Override
  public Type getType() {
    return TYPE;
  }

  /**
   * The static type.
   */
  public static final Type TYPE = Sys.loadType(BHttpMode.class);

  public int getDefaultServicePort() {
    // Only insecure maps to 80, so any other instance gets 443.
    return equals(insecure) ? 80 : 443;
  }

  // Maps the mode to a URL scheme, e.g. secure with websocket true gives "wss" and insecure with
  // false gives "http".
  public String getModeString(boolean websocket) {
    return websocket
        ? (this == insecure ? "ws" : "wss")
        : (this == insecure ? "http" : "https");
  }

  // Inverse of getModeString; the match ignores case, so "HTTPS" and "Wss" both give secure.
  public static BHttpMode makeForScheme(String scheme) {
    final String lowerScheme = scheme.toLowerCase();
    if (lowerScheme.equals("http") || lowerScheme.equals("ws")) {
      return insecure;
    } else if (lowerScheme.equals("https") || lowerScheme.equals("wss")) {
      return secure;
    } else {
      // Any other scheme, including an empty one, is rejected rather than given a default; a null
      // scheme fails earlier at toLowerCase.
      throw new BajaRuntimeException("Unsupported url protocol: " + scheme);
    }
  }

}
