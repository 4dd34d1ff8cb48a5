/*
 * Builds a class's table of script fields by reflection and answers name lookups and listings from
 * it. Introspection adds public instance Java fields, then getter-like public methods, then one
 * field per bit for BBitString classes. All of these share the scriptFields map, keyed by script
 * name, which subclasses extend or read. The field kinds supply values by reflection or bit tests,
 * and their flags mark some as operator fields for the operatorOnly filter.
 */
package com.tridium.script;

import com.tridium.util.FormatDenylist;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBitString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

public class ScriptFields
{
  public ScriptFields(Class<?> cls)
  {
    this(cls, true);
  }

  // for subclasses which need to control
  // initialization flow
  public ScriptFields(Class<?> cls, boolean introspect)
  {
    // With introspect false, the map starts empty, and the subclass must fill it through addField
    // or answer lookups itself.
    if (introspect) introspect(cls);
  }

  public ScriptField getField(Object target, String name)
  {
    // Only the introspected table is consulted here. The target is ignored, but subclasses use it
    // to answer per instance.
    return scriptFields.get(name);
  }

  public final ScriptField[] getFields(Object target)
  {
    return getFields(target, false);
  }

  public ScriptField[] getFields(Object target, boolean operatorOnly)
  {
    if (!operatorOnly)
      return scriptFields.values().toArray(new ScriptField[]{});

    ArrayList<ScriptField> opFields = new ArrayList<ScriptField>(scriptFields.size());
    for(ScriptField field: scriptFields.values())
    {
      int flags = field.scriptFlags(target);
      // Bit 0x100 is the 256 that fieldFlags, BitField and NoBitsField give. Introspected fields
      // whose names are not in fieldFlags report 0 and are dropped.
      if ((flags & 0x100) != 0)
        opFields.add(field);
    }
    return opFields.toArray(new ScriptField[]{});
  }

  protected void addField(ScriptField field)
  {
    // A later field with the same script name replaces the earlier one. Introspect therefore
    // checks for an existing entry before adding getters, while bit fields overwrite.
    scriptFields.put(field.scriptName(), field);
  }

  protected void removeField(ScriptField field)
  {
    scriptFields.remove(field.scriptName());
  }

/////////////////////////////////////////////////////////////////
// Introspection
/////////////////////////////////////////////////////////////////

  private void introspect(Class<?> cls)
  {
    try
    {
      // Java fields
      Field[] fields = cls.getFields();
      for(int i=0; i<fields.length; i++)
      {
        Field field = fields[i];
        String name = field.getName();

        // The declaring class's module, not cls's, supplies the lexicon for display names. A class
        // outside any module gets null and uses its friendly name.
        BModule module = Sys.getModuleForClass(field.getDeclaringClass());
        String moduleName = module == null ? null : module.getModuleName();

        if (isPublic(field) && !isStatic(field))
          addField(new FieldField(name, field, moduleName));
      }

      // Java methods
      Method[] methods = cls.getMethods();
      for(int i=0; i<methods.length; i++)
      {
        Method method = methods[i];
        String name = method.getName();

        BModule module = Sys.getModuleForClass(method.getDeclaringClass());
        String moduleName = module == null ? null : module.getModuleName();

        if (isPublic(method) && !isStatic(method))
        {
          Class<?>[] paramTypes = method.getParameterTypes();

          // check if denied
          if (FormatDenylist.isDenied(cls, name, paramTypes))
          {
            if (LOGGER.isLoggable(Level.FINE))
            {
              LOGGER.fine(cls.getName()+"::"+name+" is included in FormatDenyList and will not be included in Bql script fields.");
            }
          }
          else // allow method
          {
            // Only methods taking no arguments, or exactly one Context, qualify. The Context
            // variant receives the caller's context at read time.
            boolean useContext = false;
            if (paramTypes.length > 1) continue;
            if (paramTypes.length == 1)
            {
              if (!paramTypes[0].equals(Context.class)) continue;
              useContext = true;
            }

            // getter method for java bean property
            if (method.getReturnType() == void.class) continue;

            // remove "get" prefix if present
            if (name.startsWith("get") && name.length() > 3)
              name = TextUtil.decapitalize(name.substring(3));

            // we skip that if we already have a java bean field
            ScriptField existing = scriptFields.get(name);
            // Void methods were skipped above. A name starting with "get" and longer than three
            // characters loses the prefix and goes through TextUtil.decapitalize, while names such
            // as isNull stay unchanged. The first entry for a name wins: a public Java field, or
            // whichever of the zero-argument and Context overloads getMethods lists first.
            if (existing == null)
            {
              if (useContext)
                addField(new ContextBeanField(name, method, null, moduleName));
              else
                addField(new BeanField(name, method, null, moduleName));
            }
          }
        }
      }

      // a script field for each bit of a bitstring
      if (BBitString.class.isAssignableFrom(cls))
      {
        // A prototype instance of the type supplies the ordinals and tags. Bit fields are added
        // last, so each replaces any field or getter named like its tag.
        BBitString bs =
          (BBitString)Sys.getType(cls).getInstance();
        int[] ords = bs.getOrdinals();
        for(int i=0; i<ords.length; ++i)
          addField(new BitField(ords[i], bs));
      }
    }
    catch(Throwable e)
    {
      // Any failure is printed, and the fields added before it remain in the map.
      System.out.println("ScriptSupport.introspect(" + cls.getName() + ")");
      e.printStackTrace();
    }
  }

  static boolean isPublic(Member member)
  {
    return Modifier.isPublic(member.getModifiers());
  }

  static boolean isStatic(Member member)
  {
    return Modifier.isStatic(member.getModifiers());
  }

/////////////////////////////////////////////////////////////////
// Introspected Fields
/////////////////////////////////////////////////////////////////

  static abstract class IntrospectedField implements ScriptField
  {
    /**
     * Holds the script name and the declaring class's module name, which together key the lexicon
     * lookup for display names.
     */
    IntrospectedField(String name, String moduleName)
    {
      this.name = name;
      this.moduleName = moduleName;
    }

    public boolean isProperty() { return false; }
    public boolean isReusable() { return true; }
    public String scriptName() { return name; }

    public String scriptDisplayName(Object target, Context cx)
    {
      String lang = null;
      if (cx != null) lang = cx.getLanguage();
      if (lang == null) lang = Sys.getLanguage();
      // Without a module, no lexicon is tried. Otherwise the field name is the key, in the
      // context's language or else the system language.
      if (moduleName == null) return friendlyName();
      String n = Lexicon.make(moduleName, lang).get(name);
      if (n != null) return n;

      return friendlyName();
    }

    public String friendlyName()
    {
      // The friendly form is computed on first use and kept.
      if (friendly == null)
        friendly = TextUtil.toFriendly(name);
      return friendly;
    }

    public int scriptFlags(Object target)
    {
      // Flags come from the static fieldFlags table by name. For example, "toString" gives 256 and
      // any unlisted name gives 0, the same for every target.
      Integer flags = fieldFlags.get(name);
      if (flags == null) return 0;
      return flags;
    }

    public BFacets scriptFacets(Object target)
    {
      return BFacets.NULL;
    }

    String name;
    String friendly;
    String moduleName;
  }

  static class FieldField extends IntrospectedField
  {
    FieldField(String name, Field field, String moduleName)
    {
      super(name, moduleName);
      this.field = field;
    }

    public Class<?> scriptType() { return field.getType(); }
    public Object scriptGet(Object target, Context cx) throws Exception
    {
      // Reads the instance field on target through reflection, so a target not of the declaring
      // class makes Field.get throw.
      return field.get(target);
    }
    public Object scriptSet(Object target, Object value) throws Exception
    {
      field.set(target, value);
      return value;
    }
    Field field;
  }

  /**
   * Built once when the class loads. Each listed name maps to 256, the bit the operatorOnly
   * filters test, and other names have no entry.
   */
  static HashMap<String, Integer> fieldFlags = initFieldFlags();
  static HashMap<String, Integer> initFieldFlags()
  {
    HashMap<String, Integer> flags = new HashMap<String, Integer>();
    Integer opFlag = 256;
    flags.put("class", opFlag);
    flags.put("isNull", opFlag);
    flags.put("toString", opFlag);
    flags.put("type", opFlag);
    flags.put("absoluteOrd", opFlag);
    flags.put("displayName", opFlag);
    flags.put("handle", opFlag);
    flags.put("handleOrd", opFlag);
    flags.put("host", opFlag);
    flags.put("name", opFlag);
    flags.put("navOrd", opFlag);
    flags.put("navParent", opFlag);
    flags.put("ordinal", opFlag);
    flags.put("ordInHost", opFlag);
    flags.put("ordInSession", opFlag);
    flags.put("ordInSpace", opFlag);
    flags.put("parent", opFlag);
    flags.put("slotPath", opFlag);
    flags.put("slotPathOrd", opFlag);
    flags.put("tag", opFlag);
    flags.put("toPathString", opFlag);

    return flags;
  }

  static class BeanField extends IntrospectedField
  {
    BeanField(String name, Method getter, Method setter, String moduleName)
    {
      super(name, moduleName);
      this.getter = getter;
      this.setter = setter;

      // The flag is looked up once and cached, so scriptFlags returns it without consulting the
      // table.
      Integer f = fieldFlags.get(name);
      if (f == null)
        flags = 0;
      else
        flags = f;
    }

    public Class<?> scriptType() { return getter.getReturnType(); }
    public Object scriptGet(Object target, Context cx) throws Exception
    {
      try
      {
        // A getter found on a generated prototype of an interface is looked up again on the row's class.
        if (!getter.getDeclaringClass().isInstance(target)) return target.getClass().getMethod(getter.getName()).invoke(target);
        return getter.invoke(target);
      }
      catch(InvocationTargetException e)
      {
        // A getter that throws yields its exception's class name as the value. Other reflection
        // errors still propagate to the caller.
        return e.getTargetException().getClass().getName();
      }
    }
    public Object scriptSet(Object target, Object value) throws Exception
    {
      // Introspect passes no setter, so the bean fields it creates throw here.
      if (setter == null)
        throw new UnsupportedOperationException("Field is readonly");
      setter.invoke(target, value);
      return value;
    }

    public int scriptFlags(Object target)
    {
      return flags;
    }

    Method getter;
    Method setter;

    int flags;

  }

  static class ContextBeanField extends BeanField
  {
    ContextBeanField(String name, Method getter, Method setter, String moduleName)
    {
      super(name, getter, setter, moduleName);
    }

    // add context parameter to getter method
    public Object scriptGet(Object target, Context cx) throws Exception
    {
      try
      {
        // The caller's context, possibly null, is the getter's only argument. Unlike BeanField,
        // the getter is invoked on the target as found, with no second lookup on the target's
        // class.
        Object[] param = new Object[]{cx};
        return getter.invoke(target, param);
      }
      catch(InvocationTargetException e)
      {
        return e.getTargetException().getClass().getName();
      }
    }

    public Object scriptSet(Object target, Object value) throws Exception
    {
      if (setter == null)
        throw new UnsupportedOperationException("Field is readonly");
      setter.invoke(target, value);
      return value;
    }
  }

/////////////////////////////////////////////////////////////////
// Bit Field
/////////////////////////////////////////////////////////////////

  /**
   * BitField provides access to the value of bits
   * in a BBitString
   */
  public static class BitField implements ScriptField
  {
    public BitField(int ordinal, BBitString bitString)
    {
      this.ordinal = ordinal;
      this.bitString = bitString;
      // The tag is read once from the prototype and serves as the field's script name.
      this.tag = bitString.getTag(ordinal);
    }

    public String scriptName() { return tag; }
    public String scriptDisplayName(Object target, Context cx)
    {
      return bitString.getDisplayTag(ordinal, cx);
    }
    public boolean isProperty() { return false; }
    public boolean isReusable() { return true; }
    public Class<?> scriptType() { return BBoolean.class; }
    public Object scriptGet(Object target, Context cx)
    {
      // The bit is tested on the target passed in, not on the prototype, so one BitField serves
      // every instance of the type.
      if (((BBitString)target).getBit(ordinal))
        return BBoolean.TRUE;
      else
        return BBoolean.FALSE;
    }

    public int scriptFlags(Object target)
    {
      // The value is always 256, so each bit passes the operatorOnly filter.
      return 256;
    }
    public BFacets scriptFacets(Object target) { return BFacets.NULL; }

    private final BBitString bitString;
    private final int ordinal;
    private final String tag;
  }

/////////////////////////////////////////////////////////////////
// No Bits Field
/////////////////////////////////////////////////////////////////

  /**
   * NoBitsField provides access to check
   * if no bits are set in a BitString
   */
  public static class NoBitsField implements ScriptField
  {
    public NoBitsField(BBitString bitString)
    {
      tag = bitString.getEmptyTag();
      // The field's name is the bit string's empty tag, and empty is an instance built with no
      // ordinals set.
      empty = bitString.getInstance(new int[0]);
    }

    public String scriptName() { return tag; }
    public String scriptDisplayName(Object target, Context cx) { return tag; }
    public boolean isProperty() { return false; }
    public boolean isReusable() { return true; }
    public Class<?> scriptType() { return BBoolean.class; }
    public Object scriptGet(Object target, Context cx)
    {
      // The result is TRUE only when the target equals that instance with no bits set. A target
      // with any bit set gives FALSE.
      if (empty.equals(target))
        return BBoolean.TRUE;
      else
        return BBoolean.FALSE;
    }

    public int scriptFlags(Object target)
    {
      return 256;
    }
    public BFacets scriptFacets(Object target) { return BFacets.NULL; }

    private final String tag;
    private final BBitString empty;
  }

  private static final Logger LOGGER = Logger.getLogger("bql");

  /**
   * Filled by introspect and addField and read by lookups and listings. ComplexScriptFields clones
   * it on each listing.
   */
  protected HashMap<String, ScriptField> scriptFields = new HashMap<String, ScriptField>();
}
