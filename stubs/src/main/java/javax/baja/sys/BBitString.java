// Stand-in for the host framework's bit string value base (framework core absent): a set of tagged bits.
package javax.baja.sys;

public abstract class BBitString
  extends BSimple
{
  /** The ordinals of every bit this kind of bit string has. */
  public abstract int[] getOrdinals();

  public abstract boolean getBit(int ordinal);

  public abstract String getTag(int ordinal);

  /** A bit string of this kind with the bits of the ordinals set. */
  public abstract BBitString getInstance(int[] ordinals);

  public String getDisplayTag(int ordinal, Context cx) { return getTag(ordinal); }

  /** The text shown when no bit is set. */
  public String getEmptyTag() { return "none"; }

  public static final Type TYPE = Sys.loadType(BBitString.class);

  public boolean getBit(String tag) { return getBit(tagToOrdinal(tag)); }

  public boolean isOrdinal(int ordinal)
  {
    for (int o : getOrdinals()) if (o == ordinal) return true;
    return false;
  }

  public boolean isTag(String tag)
  {
    for (int o : getOrdinals()) if (getTag(o).equals(tag)) return true;
    return false;
  }

  /** The ordinal of the tag; an unknown tag is refused. */
  public int tagToOrdinal(String tag)
  {
    for (int o : getOrdinals()) if (getTag(o).equals(tag)) return o;
    throw new IllegalArgumentException("Unknown tag: " + tag);
  }

  /** True when no bit is set. */
  public boolean isEmpty()
  {
    for (int o : getOrdinals()) if (getBit(o)) return false;
    return true;
  }

  /**
   * The ordinals and tags of one kind of bit string, in the order they are added.
   */
  public static class Support
  {
    private final BBitString defaultValue;
    private final java.util.Map<Integer, String> tags = new java.util.LinkedHashMap<>();

    public Support(BBitString defaultValue) { this.defaultValue = defaultValue; }

    public void add(int ordinal, String tag) { tags.put(ordinal, tag); }

    public BBitString getDefault() { return defaultValue; }

    public int[] getOrdinals()
    {
      int[] r = new int[tags.size()];
      int i = 0;
      for (int o : tags.keySet()) r[i++] = o;
      return r;
    }

    public boolean isOrdinal(int ordinal) { return tags.containsKey(ordinal); }

    /** The tag of the ordinal; an unknown ordinal is refused. */
    public String getTag(int ordinal)
    {
      String t = tags.get(ordinal);
      if (t == null) throw new IllegalArgumentException("Unknown ordinal: " + ordinal);
      return t;
    }

    public String getDisplayTag(int ordinal, Context cx) { return getTag(ordinal); }

    public boolean isTag(String tag) { return tags.containsValue(tag); }

    /** The ordinal of the tag; an unknown tag is refused. */
    public int tagToOrdinal(String tag)
    {
      for (java.util.Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return e.getKey();
      throw new IllegalArgumentException("Unknown tag: " + tag);
    }
  }
}
