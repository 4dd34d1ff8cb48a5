// Stand-in for the host framework's enum range: a frozen enum type's constants and/or dynamic ordinal/tag pairs (the framework core is absent).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.nre.util.TextUtil;
import javax.baja.util.Lexicon;

public final class BEnumRange
  extends BSimple
{
  public static final BEnumRange NULL = new BEnumRange(null, new int[0], new String[0]);
  public static final BEnumRange DEFAULT = NULL;

  public static BEnumRange make(String[] tags)
  {
    int[] ords = new int[tags.length];
    for (int i = 0; i < ords.length; ++i) ords[i] = i;
    return make(ords, tags);
  }

  public static BEnumRange make(int[] ordinals, String[] tags) { return new BEnumRange(null, ordinals, tags); }

  /** The range of a frozen enum type, from its @NiagaraEnum ranges or else its constants. */
  public static BEnumRange make(Type frozen)
  {
    BEnumRange r = frozenRanges.get(frozen);
    if (r == null)
    {
      r = new BEnumRange(frozen, new int[0], new String[0]);
      frozenRanges.put(frozen, r);
    }
    return r;
  }

  public static BEnumRange make(Type frozen, int[] ordinals, String[] tags) { return new BEnumRange(frozen, ordinals, tags); }

  /** The first count ordinal/tag pairs; the options (such as the lexicon) are not kept. */
  public static BEnumRange make(Type frozen, int[] ordinals, String[] tags, int count, BFacets options)
  {
    return make(frozen, java.util.Arrays.copyOf(ordinals, count), java.util.Arrays.copyOf(tags, count));
  }

  private BEnumRange(Type frozen, int[] ordinals, String[] tags)
  {
    this.frozen = frozen;
    this.dynOrdinals = ordinals;
    this.dynTags = tags;
  }

  private synchronized void load()
  {
    if (byOrdinal != null) return;
    Map<Integer, String> tags = new LinkedHashMap<>();
    Map<Integer, BEnum> values = new LinkedHashMap<>();
    if (frozen != null)
    {
      Class<?> cls = frozen.getTypeClass();
      NiagaraEnum ne = cls.getAnnotation(NiagaraEnum.class);
      List<Field> consts = new ArrayList<>();
      for (Field f : cls.getDeclaredFields())
        if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) consts.add(f);
      if (ne != null && ne.range().length > 0)
      {
        int next = 0;
        for (Range rg : ne.range())
        {
          int ord = rg.ordinal() >= 0 ? rg.ordinal() : next;
          tags.put(ord, rg.value());
          next = ord + 1;
        }
      }
      for (Field f : consts)
      {
        try
        {
          f.setAccessible(true);
          BEnum e = (BEnum)f.get(null);
          if (e == null || values.containsKey(e.getOrdinal())) continue;
          String name = f.getName();
          if (name.equals(name.toUpperCase()) && name.length() > 1 && !tags.containsKey(e.getOrdinal()) && hasLowerAlias(consts, e)) continue;
          values.put(e.getOrdinal(), e);
          if (!tags.containsKey(e.getOrdinal())) tags.put(e.getOrdinal(), name.startsWith("_") ? name.substring(1) : name);
        }
        catch (IllegalAccessException ex)
        {
          throw new BajaRuntimeException(ex);
        }
      }
    }
    for (int i = 0; i < dynOrdinals.length; ++i) tags.put(dynOrdinals[i], dynTags[i]);
    frozenValues = values;
    byOrdinal = tags;
    byTag = new LinkedHashMap<>();
    for (Map.Entry<Integer, String> e : tags.entrySet()) byTag.put(e.getValue(), e.getKey());
  }

  private static boolean hasLowerAlias(List<Field> consts, BEnum e)
  {
    for (Field f : consts)
    {
      try
      {
        if (!f.getName().equals(f.getName().toUpperCase()) && f.get(null) == e) return true;
      }
      catch (IllegalAccessException ex)
      {
        return false;
      }
    }
    return false;
  }

  public Type getFrozenType() { return frozen; }
  public boolean isNull() { return frozen == null && dynOrdinals.length == 0; }

  public int[] getOrdinals()
  {
    load();
    int[] r = new int[byOrdinal.size()];
    int i = 0;
    for (Integer o : byOrdinal.keySet()) r[i++] = o;
    return r;
  }

  public String[] getTags() { load(); return byOrdinal.values().toArray(new String[0]); }
  public int[] getDynamicOrdinals() { return dynOrdinals.clone(); }

  public boolean isOrdinal(int ordinal) { load(); return byOrdinal.containsKey(ordinal); }
  public boolean isTag(String tag) { load(); return byTag.containsKey(tag); }

  public String getTag(int ordinal)
  {
    load();
    String t = byOrdinal.get(ordinal);
    return t != null ? t : String.valueOf(ordinal);
  }

  public int tagToOrdinal(String tag)
  {
    load();
    Integer o = byTag.get(tag);
    if (o == null) throw new InvalidEnumException(tag);
    return o;
  }

  public String getDisplayTag(int ordinal, Context cx)
  {
    String tag = getTag(ordinal);
    if (frozen != null)
    {
      String s = Lexicon.make(frozen.getModuleName()).get(tag, null);
      if (s != null) return s;
    }
    return TextUtil.toFriendly(tag);
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The enum of an ordinal; an ordinal outside the range gives a dynamic enum only when allowed. */
  public BEnum get(int ordinal, boolean dynamicFallback)
  {
    load();
    BEnum e = frozenValues.get(ordinal);
    if (e != null) return e;
    if (byOrdinal.containsKey(ordinal) || dynamicFallback) return BDynamicEnum.make(ordinal, this);
    throw new InvalidEnumException(String.valueOf(ordinal));
  }

  public BEnum get(String tag)
  {
    load();
    Integer o = byTag.get(tag);
    if (o == null) throw new InvalidEnumException(tag);
    return get(o);
  }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    if (frozen != null) sb.append(frozen);
    if (dynOrdinals.length > 0 || frozen == null)
    {
      sb.append('{');
      for (int i = 0; i < dynOrdinals.length; ++i)
        sb.append(i == 0 ? "" : ",").append(dynTags[i]).append('=').append(dynOrdinals[i]);
      sb.append('}');
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    int brace = s.indexOf('{');
    Type t = null;
    String head = brace < 0 ? s : s.substring(0, brace);
    if (!head.isEmpty()) t = Sys.getType(head);
    if (brace < 0) return make(t);
    String body = s.substring(brace + 1, s.lastIndexOf('}')).trim();
    List<Integer> ords = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    if (!body.isEmpty())
    {
      for (String p : body.split(","))
      {
        int eq = p.indexOf('=');
        tags.add(p.substring(0, eq).trim());
        ords.add(Integer.parseInt(p.substring(eq + 1).trim()));
      }
    }
    int[] o = new int[ords.size()];
    for (int i = 0; i < o.length; ++i) o[i] = ords.get(i);
    if (t == null && o.length == 0) return NULL;
    return new BEnumRange(t, o, tags.toArray(new String[0]));
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof BEnumRange)) return false;
    BEnumRange r = (BEnumRange)o;
    return r.frozen == frozen && java.util.Arrays.equals(r.dynOrdinals, dynOrdinals) && java.util.Arrays.equals(r.dynTags, dynTags);
  }

  public int hashCode() { return encode().hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  private static final Map<Type, BEnumRange> frozenRanges = new ConcurrentHashMap<>();
  private final Type frozen;
  private final int[] dynOrdinals;
  private final String[] dynTags;
  private Map<Integer, String> byOrdinal;
  private Map<String, Integer> byTag;
  private Map<Integer, BEnum> frozenValues;
}
