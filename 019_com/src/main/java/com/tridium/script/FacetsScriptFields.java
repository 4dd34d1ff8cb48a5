/*
 * Turns each key of a BFacets into a script field whose value is captured when the field is made.
 * Introspection is switched off, so the inherited map stays empty and lookups read the target's
 * keys directly. Each FacetField is bound to the one facets object it came from.
 */
package com.tridium.script;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

public class FacetsScriptFields extends ScriptFields
{
  public FacetsScriptFields()
  {
    super(BFacets.DEFAULT.getClass(), false);
  }

  public ScriptField getField(Object target, String name)
  {
    BObject value = ((BFacets)target).get(name);
    // A missing key yields null, with no fallback to introspected getters.
    if (value == null) return null;
    return new FacetField((BFacets)target, name, value);
  }

  public ScriptField[] getFields(Object target, boolean operatorOnly)
  {
    BFacets f = (BFacets)target;
    String[] list = f.list();
    ScriptField[] fields = new ScriptField[list.length];
    // Every key is returned in list order. The operatorOnly filter is ignored here, although each
    // FacetField reports flags of 0.
    for(int i=0; i<fields.length; i++)
      fields[i] = new FacetField(f, list[i], f.get(list[i]));
    return fields;
  }

/////////////////////////////////////////////////////////////////
// Facet Field
/////////////////////////////////////////////////////////////////

  private class FacetField implements ScriptField
  {
    public FacetField(BFacets facets, String facetName, BObject value)
    {
      this.facets = facets;
      this.facetName = facetName;
      this.value = value;
    }

    public String scriptName() { return facetName; }
    public String scriptDisplayName(Object target, Context cx)
    {
      // The comparison is by identity. The field holds one instance's value, so any other target,
      // even an equal one, throws. isReusable returns false for the same reason.
      if (target != facets)
        throw new IllegalStateException("FacetField is instance specific.");

      String lang = null;
      if (cx != null) lang = cx.getLanguage();
      if (lang == null) lang = Sys.getLanguage();

      // The key is looked up in the baja lexicon, in the context's language or else the system
      // language. If there is no entry, the cached friendly form of the key is used.
      String n = Lexicon.make("baja", lang).get(facetName);
      if (n != null) return n;

      return friendlyName();
    }
    public String friendlyName()
    {
      if (friendly == null)
        friendly = TextUtil.toFriendly(facetName);
      return friendly;
    }
    public boolean isProperty() { return false; }
    public boolean isReusable() { return false; }
    public Class<?> scriptType() { return value.getClass(); }
    public Object scriptGet(Object target, Context context) throws Exception
    {
      if (target != facets)
        throw new IllegalStateException("FacetField is instance specific.");
      return value;
    }
    public int scriptFlags(Object target)
    {
      return 0;
    }
    public BFacets scriptFacets(Object target)
    {
      return BFacets.NULL;
    }

    BFacets facets;
    String facetName;
    BObject value;
    String friendly;
  }
}
