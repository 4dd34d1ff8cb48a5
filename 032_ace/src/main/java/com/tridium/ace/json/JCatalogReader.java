/*
 * Parses a catalog JSON stream into an AceCatalog: it builds a header from the root and its
 * catalogMetaData, then one CatalogKit per entry of the kits array, filled with types decoded from
 * each kit's types array. Each type becomes a JComponent whose slots carry facets, a primitive
 * type and an optional default converted by defaultJSONValue. Once all kits are loaded, an
 * optional defaultApp is decoded with JAppReader against the catalog just built, so that app can
 * only use kits and types defined earlier in the same stream. The two-argument load merges a
 * freshly parsed catalog into an existing KitRegistry.
 */
package com.tridium.ace.json;

import com.tridium.ace.app.App;
import com.tridium.ace.enums.AceSystemFacets;
import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ace.enums.BAceSlotTypeEnum;
import com.tridium.ace.kit.AceCatalog;
import com.tridium.ace.kit.AceSlot;
import com.tridium.ace.kit.AceType;
import com.tridium.ace.kit.Catalog;
import com.tridium.ace.kit.CatalogHeader;
import com.tridium.ace.kit.CatalogKit;
import com.tridium.ace.kit.KitRegistry;
import com.tridium.ace.kit.TypeNameException;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.json.JSONUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.query.BNull;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.util.Lexicon;

/**
 * Read catalog JSON
 */
public class JCatalogReader
{
  /**
   * Parses the stream on its own first, then copies kits into the given registry by name with the
   * first one winning; the default app and header are added whatever the outcome, and the registry
   * passed in is what is returned.
   */
  public static Catalog load(InputStream is, KitRegistry catalog)
    throws IOException
  {
    Catalog newCatalog = load(is);
    for (CatalogKit kit : newCatalog.kits())
    {
      if (catalog.get(kit.getName()) == null)
      {
        catalog.add(kit);
      }
      else
      {
        String message = "Duplicate kit name '" + kit.getName() + "' found - kept first instance and discarded others";
        LOG.warning(message);
      }
    }
    catalog.addDefaultApp(newCatalog.getDefaultApp());
    catalog.addCatalogHeader(newCatalog.getCatalogHeader());
    return catalog;
  }

  /**
   * Load a catalog from the given JSON stream.
   * <p>
   * Throws an IOException if the catalog metadata or a type cannot be read.
   */
  public static Catalog load(InputStream is)
    throws IOException
  {
    AceCatalog catalog = new AceCatalog();
    long start = Clock.ticks();

    LOG.fine("loading catalog JSON");

    // The whole document is parsed before any checks run, and the kits array is fetched first, so
    // a stream without kits fails before the metadata is looked at.
    JSONTokener tok     = new JSONTokener(new InputStreamReader(is, Charset.forName("UTF-8")));
    JSONObject root     = new JSONObject(tok);
    JSONArray jKits     = root.getJSONArray("kits");
    // An empty schema, framework or platform version is only logged, while an empty product or
    // vendor below aborts the load with an IOException.
    String schVersion   = JSONUtil.getString(root, "catalogSchemaVersion");
    if (schVersion.length() < 1)
    {
      LOG.info("There is not catalogSchemaVersion in catalog");
    }

    JSONObject metaData = root.getJSONObject("catalogMetaData");
    if (metaData == null)
    {
      throw new IOException("Failed to get catalogMetaData");
    }
    String frameworkVersion = JSONUtil.getString(metaData, "frameworkVersion");
    if (frameworkVersion.length() < 1)
    {
      LOG.info("There is not frameworkVersion in catalog");
    }
    String platformVersion = JSONUtil.getString(metaData, "platformVersion");
    if (platformVersion.length() < 1)
    {
      LOG.info("There is not platformVersion in catalog");
    }
    String product = JSONUtil.getString(metaData, "product");
    if (product.length() < 1)
    {
      throw new IOException("There is not product in catalog");
    }
    String vendor = JSONUtil.getString(metaData, "vendor");
    if (vendor.length() < 1)
    {
      throw new IOException("There is not vendor in catalog");
    }

    CatalogHeader header = new CatalogHeader(schVersion, frameworkVersion, platformVersion, product, vendor);
    catalog.addCatalogHeader(header);

    LOG.fine("Loading " + jKits.length() + " kits");
    for (int i=0; i < jKits.length(); i++)
    {
      JSONObject jKit  = jKits.getJSONObject(i);
      String kitName = JSONUtil.getString(jKit, "kitName");
      // Display name falls back to kitName when the key is absent.
      String kitDisplayName = jKit.has("kitDisplayName") ? JSONUtil.getString(jKit, "kitDisplayName") : kitName;
      long checksum  = jKit.getLong("checksum");
      JSONArray jTypes = jKit.getJSONArray("types");

      LOG.fine("loading kit: " + kitName);
      CatalogKit kit = new CatalogKit(kitName, kitDisplayName, checksum, catalog);

      // On a duplicate name this new kit is not registered, but its types are still parsed into it
      // below, so a bad type in a discarded kit still aborts the load.
      if (catalog.get(kitName) == null)
      {
        catalog.add(kit);
      }
      else
      {
        String message = "Duplicate kit name '" + kitName + "' found - kept first instance and discarded others";
        LOG.warning(message);
      }

      LOG.fine("Loading " + jTypes.length() + " types");

      for (int typeIdx=0; typeIdx < jTypes.length(); typeIdx++)
      {
        JSONObject jType = jTypes.getJSONObject(typeIdx);

        // Catch all from here (within kit loop) so we can show some context
        // information.
        try
        {
          // The duplicate-type TypeNameException is thrown inside this try, so it is rewrapped as
          // an IOException like any other failure and stops the whole catalog load.
          AceType aceType = loadType(jType, typeIdx, kit);
          String qname   = aceType.getTypeName();
          if (kit.type(aceType.getTypeName()) != null)
          {
            throw new TypeNameException("Duplicate type name: "+ qname);
          }
          kit.add(aceType);
          LOG.fine("loaded type: " + aceType.getTypeName());
        }
        catch (Exception e)
        {
          // Stop loading anything as soon as we hit an
          // error in the kit.
          throw new IOException("Failed to load type: " + jType, e);
        }

      }
      // The time is measured from the start of load, so each kit's message shows the total elapsed
      // so far, not that kit's own time.
      LOG.fine("Loaded KitRegistry in " + (Clock.ticks() - start) + " ms");
    }
    try
    {
      // Only a JSONException is treated as having no default app, which covers a missing
      // defaultApp key as well as a JSONException raised while decoding it.
      JSONObject defaultApp = root.getJSONObject("defaultApp");
      JAppReader aceAppReader = new JAppReader();
      App app = aceAppReader.decode(defaultApp, catalog);
      catalog.addDefaultApp(app);
    }
    catch (JSONException e)
    {
      LOG.fine("No default app in catalog");
    }

    return catalog;
  }

  /**
   * Load a single type from its definition
   */
  private static AceType loadType(JSONObject jType, int typeIdx, CatalogKit kit)
    throws TypeNameException, IOException
  {
    try
    {
      // Any exception from decode, such as a missing key or a wrong value type, is wrapped as an
      // IOException.
      JComponent aceType = decode(jType);
      aceType.setKit(kit);
      return aceType;
    }
    catch (Exception e)
    {
      throw new IOException("Failed to decode aceType from JSON", e);
    }
  }

  /**
   * Decode an ACE Type from JSON
   *
   * @return a JComponent built from the JSON definition
   */
  public static JComponent decode(JSONObject compObject)
  {
    JSONObject compType = compObject.getJSONObject("type");
    JComponent jcomp     = new JComponent();
    jcomp.setAceType(JSONUtil.getString(compType, "name"));

    if (compObject.has("facets"))
    {
      JSONObject compFacets = compObject.getJSONObject("facets");

      Iterator<String> itr = compFacets.keys();
      while (itr.hasNext())
      {
        String key  = itr.next();
        Object facet = compFacets.get(key);
        // Component facets keep only booleans as BBoolean; every other value, numbers included, is
        // stored as its string form, so 3 becomes "3".
        if (facet instanceof Boolean)
        {
          jcomp.addFacet(key,  BBoolean.make((Boolean) facet));
        }
        else
        {
          jcomp.addFacet(key, BString.make(facet.toString()));
        }
      }
    }

    if (compObject.has("slots"))
    {
      JSONArray props = compObject.getJSONArray("slots");
      for (int i = 0; i < props.length(); i++)
      {
        JSONObject p  = props.getJSONObject(i);
        JSlot js      = new JSlot();
        js.name       = JSONUtil.getString(p, "name");
        js.primType   = BAcePrimitiveTypeEnum.fromJsonName(JSONUtil.getString(p, "slotType"));
        // The slot id is the position in the slots array, so reordering the JSON changes the ids.
        js.id         = i;

        if (p.has("length"))
        {
          js.len   =p.getInt("length");
        }
        if (p.has("facets"))
        {
          JSONObject facets = p.getJSONObject("facets");
          if (facets.length() > 0)
          {
            js.slotFacets = new AceSystemFacets();
            Iterator<String> iterator = facets.keys();
            while (iterator.hasNext())
            {
              String key  = iterator.next();
              Object facet = facets.get(key);
              // Integer is tested before Long and before the general Number branch, so the stored
              // type follows the boxed type the parser produced: 5 as Integer gives BInteger, a
              // Long gives BLong, and 2.5 gives BDouble.
              if (facet instanceof Boolean)
              {
                js.slotFacets.addSystemFacet(key, BBoolean.make((Boolean)facet));
              }
              else if (facet instanceof Integer)
              {
                js.slotFacets.addSystemFacet(key, BInteger.make((Integer) facet));
              }
              else if (facet instanceof Long)
              {
                js.slotFacets.addSystemFacet(key, BLong.make((Long) facet));
              }
              else if (facet instanceof Number)
              {
                js.slotFacets.addSystemFacet(key, BDouble.make(((Number)facet).doubleValue()));
              }
              else
              {
                js.slotFacets.addSystemFacet(key, BString.make(facet.toString()));
              }
            }
            // A slot whose facets contain config loses any output facet, so a slot marked as both
            // is treated as config only.
            if (js.slotFacets.facets.get(BAceSlotTypeEnum.config) != null)
            {
              js.slotFacets.facets.remove(BAceSlotTypeEnum.output);
            }
          }
        }
        if (p.has("default"))
        {
          // hasDefault is set even when conversion fails and defaultValue ends up null.
          js.hasDefault = true;
          Object d = p.get("default");
          js.defaultValue = defaultJSONValue(d, js.primType);
        }
        jcomp.addSlot(js);
      }
    }
    // Runs only after every slot has been added, because it looks up other slots of this component
    // by name.
    linkEnumRange(jcomp);
    return jcomp;
  }


  /**
   * For each slot whose enumList facet has the form "::otherSlot", writes this slot's name into
   * otherSlot's enumRange facet and gives it the enum range field editor. Example: slot mode with
   * enumList "::modeRange" sets modeRange's enumRange to "mode", or to "mode,a" if it already held
   * "a".
   */
  private static void linkEnumRange(JComponent jcomp)
  {
    for (AceSlot js : jcomp.getSlots())
    {
      if (js.getFacets().facets.containsKey(BAceSlotTypeEnum.enumList))
      {
        BIDataValue eList = js.getFacets().facets.get(BAceSlotTypeEnum.enumList);
        // A key that is present but maps to null is skipped.
        if (eList == null)
        {
          continue;
        }
        String enumList = eList.toString(null);

        if (enumList.startsWith("::"))
        {
          String rngPropName = js.getName();
          AceSlot sl = jcomp.getSlot(enumList.substring(2));
          // A reference to a slot that does not exist is ignored without any message.
          if (sl == null)
          {
            continue;
          }
          BIDataValue val = sl.getFacets().facets.get(BAceSlotTypeEnum.enumRange);
          if (val != null)
          {
            rngPropName += ("," + val.toString(null));
          }
          sl.getFacets().addSystemFacet(BAceSlotTypeEnum.enumRange.getTag(), BString.make(rngPropName));
          sl.getFacets().addSystemFacet(BAceSlotTypeEnum.fieldEditor.getTag(), BString.make("ace:AceEnumRangeFE"));
        }
      }
    }
  }

  protected static BValue defaultJSONValue(Object value, BAcePrimitiveTypeEnum primType)
  {
    return defaultJSONValue(value, BStatus.nullStatus, primType);
  }

  /**
   * Converts a raw JSON value by the ordinal of primType; status is used only by the
   * status-wrapped cases. A value of the wrong Java type throws inside the switch and the method
   * returns null, which JAppReader uses to skip that config.
   */
  protected static BValue defaultJSONValue(Object value, BStatus status, BAcePrimitiveTypeEnum primType)
  {
    try
    {
      switch (primType.getOrdinal())
      {
        // Ordinal 0 ignores the value entirely.
        case 0:
          return BNull.DEFAULT;
        case 1:
          return BBoolean.make((Boolean) value);
        case 2:
        case 3:
        case 4:
          // intValue truncates, so 2.9 given for ordinals 2 to 4 becomes BInteger 2.
          return BInteger.make(((Number) value).intValue());
        case 5:
          return BLong.make(((Number) value).longValue());
        case 6:
          return BFloat.make(((Number) value).floatValue());
        case 7:
          return BDouble.make(((Number) value).doubleValue());
        case 8:
          return new BStatusBoolean((Boolean)value,status);
        case 9:
          return new BStatusNumeric(((Number) value).longValue(), status);
        case 10:
          return new BStatusNumeric(((Number) value).floatValue(), status);
        case 11:
          return new BStatusNumeric(((Number) value).doubleValue(), status);
        case 12:
        case 13:
          // toString accepts any JSON value here, so a number such as 7 becomes the string "7".
          return BString.make(value.toString());
        default:
          // An unknown ordinal is reported on standard output and falls through to the null
          // return.
          System.out.println ("Invalid primitive type: " + primType);
      }
    }
    catch (Exception ex)
    {
      return null;
    }
    return null;
  }

  private BStatus toStatus(String s)
  {
    if (s == null)
    {
      return BStatus.nullStatus;
    }
    try
    {
      BStatus stat = BStatus.make(BStatus.DEFAULT.tagToOrdinal(s));
      if (stat != null)
      {
        return stat;
      }
    }
    catch(Exception e)
    {
      return BStatus.nullStatus;
    }
    return BStatus.nullStatus;
  }

  public static Lexicon lex = Lexicon.make("ace");

  //////////////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////////////
  private static final Logger LOG = Logger.getLogger("JCatalogReader");
}
