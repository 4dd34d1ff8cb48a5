// Stand-in for the OPC UA SDK's built-in types (absent): the four kinds of node identifier.
package com.galbevo.ua.stack.builtintypes;

public enum IdType
{
  Numeric("i"), String("s"), Guid("g"), Opaque("b");

  private final java.lang.String prefix;

  IdType(java.lang.String prefix) { this.prefix = prefix; }

  public java.lang.String getPrefix() { return prefix; }

  /** The kind of an identifier value: UnsignedInteger, String, UUID or ByteString. */
  public static IdType of(Object value)
  {
    if (value instanceof UnsignedInteger) return Numeric;
    if (value instanceof java.lang.String) return String;
    if (value instanceof java.util.UUID) return Guid;
    if (value instanceof ByteString) return Opaque;
    throw new IllegalArgumentException("Not an identifier value: " + value);
  }

  /** Parses "i=5", "s=abc", "g=uuid" or "b=base64" into its value. */
  public static Object parseValue(java.lang.String s)
  {
    if (s.length() < 2 || s.charAt(1) != '=')
    {
      throw new IllegalArgumentException("Invalid identifier: " + s);
    }
    java.lang.String v = s.substring(2);
    switch (s.charAt(0))
    {
      case 'i': return UnsignedInteger.parseUnsignedInteger(v);
      case 's': return v;
      case 'g': return java.util.UUID.fromString(v);
      case 'b': return ByteString.valueOf(java.util.Base64.getDecoder().decode(v));
      default: throw new IllegalArgumentException("Invalid identifier type: " + s);
    }
  }

  /** The inverse of parseValue. */
  public static java.lang.String format(Object value)
  {
    IdType t = of(value);
    java.lang.String v = t == Opaque ? java.util.Base64.getEncoder().encodeToString(((ByteString) value).getValue()) : value.toString();
    return t.prefix + "=" + v;
  }
}
