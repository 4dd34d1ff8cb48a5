package com.tridium.ace.json;

import com.tridium.ace.app.AceApp;
import com.tridium.ace.app.AceAppReader;
import com.tridium.ace.app.AceComponent;
import com.tridium.ace.app.AceConfigValue;
import com.tridium.ace.app.AceLink;
import com.tridium.ace.app.App;
import com.tridium.ace.app.AppKit;
import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ace.kit.ACE;
import com.tridium.ace.kit.AceSlot;
import com.tridium.ace.kit.AceType;
import com.tridium.ace.kit.Catalog;
import com.tridium.ace.kit.CatalogKit;
import com.tridium.ace.sys.AceException;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.json.JSONUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.status.BStatus;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/**
 * Read an App stream serialized in JSON format.
 */
public class JAppReader extends AceAppReader
{
  public JAppReader(){}

  public JAppReader(boolean online)
  {
    super(online);
  }

  /**
   * Decode an App
   * @param inputStream input stream containing JSON serialized App
   * @param catalog The catalog for this App
   * @return App read from inputStream
   */
  @Override
  public App decode(InputStream inputStream, Catalog catalog) throws IOException
  {
    // A missing catalog is reported as an IOException before the stream is read, so the stream is
    // left unconsumed.
    if (catalog == null) throw new IOException(lex.getText("ace.getCatalogFailed"));
    // The stream is always decoded as UTF-8, whatever the platform default charset is.
    JSONTokener tok = new JSONTokener(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
    JSONObject appObj = new JSONObject(tok);
    return decode(appObj, catalog);
  }

  /**
   * Kits are read before components because each component's kit name is checked against the kit
   * names gathered here. Links are stored only as their "from" and "to" strings and are not
   * resolved against components.
   */
  public App decode(JSONObject appObj, Catalog catalog) throws IOException
  {
    AceApp aceApp = new AceApp();

    // "version" is required, and a missing field fails the whole decode.
    aceApp.setAceVersion(new Version(JSONUtil.getString(appObj, "version")));

    Set<String> kitNames = new HashSet<>();
    // The "kits", "comps" and "links" arrays are each optional, so an object with only "version"
    // yields an empty app.
    if (appObj.has("kits"))
    {
      JSONArray kits = appObj.getJSONArray("kits");
      for (int i = 0; i < kits.length(); i++)
      {
        JSONObject kit = kits.getJSONObject(i);
        AppKit jk = new AppKit();
        jk.setName(JSONUtil.getString(kit, "name"));
        jk.setChecksum(kit.getLong("checksum"));
        aceApp.getKits().add(jk);
        // Duplicate kit names are all added to the kit list, but the name set holds each name
        // once.
        kitNames.add(jk.getName());
      }
    }

    if (appObj.has("comps"))
    {
      JSONArray comps = appObj.getJSONArray("comps");
      for (int i = 0; i < comps.length(); i++)
      {
        // Parse into an AceComponent
        JSONObject comp = comps.getJSONObject(i);
        // Components are parsed depth-first, and their children recurse through the same kit and
        // catalog checks.
        AceComponent jc = parseAceComponent(catalog, comp, kitNames);
        // Add AceComponent to AceApp
        aceApp.addComponent(jc);
      }
    }

    if (appObj.has("links"))
    {
      JSONArray links = appObj.getJSONArray("links");
      for (int i = 0; i < links.length(); i++)
      {
        // Parse into an AceLink
        JSONObject link = links.getJSONObject(i);
        AceLink jl = new AceLink(JSONUtil.getString(link, "from"), JSONUtil.getString(link, "to"));
        // Add AceLink to AceApp
        aceApp.getLinks().add(jl);
      }
    }
    return aceApp;
  }
  /**
   * Find the catalog for an App based on the vendor and product in its JSON.
   * Falls back to the default registry catalog if they are missing or no catalog is registered for them.
   * @param inputStream input stream containing JSON serialized App
   * @return Catalog for the App in inputStream
   */
  @Override
  public Catalog decodeCatalog(InputStream inputStream) throws Exception
  {
    JSONTokener tok = new JSONTokener(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
    JSONObject root = new JSONObject(tok);
    String vendor;//Do not localize JSON Field
    String product;//Do not localize JSON Field
    // Only a JSONException from a missing vendor or product falls back to the default catalog. A
    // malformed stream still throws from the parse above.
    try
    {
      vendor = JSONUtil.getString(root, VENDOR_NAME);
      product = JSONUtil.getString(root, PRODUCT_NAME);
    }
    catch (JSONException e)
    {
      return ACE.getDefaultRegistryCatalog();
    }
    // Get the address of the catalog jar from the registry based on vendor and product.
    String def = "aceCatalog." + vendor + "." + product;
    String    address     = Sys.getRegistry().getDef(def);
    if (address == null)
    {
      LOG.info(lex.getText("ace.getCatalogFailed"));
      return ACE.getDefaultRegistryCatalog();
    }
    return ACE.getKitRegistry(address);
  }
  /**
   * Traverse the read JSON AceComponent object and represent in memory.
   * Covers Slot Value reading, type, children hierarchy
   * @param compObj The parsed JSON object for an AceComponent
   * @return AceComponent memory representation of the JSON AceComponent
   */
  private AceComponent parseAceComponent(Catalog catalog, JSONObject compObj, Set<String> kitNames)
  {
    AceComponent     jc = new AceComponent();
    jc.setId(compObj.getInt("id"));
    jc.setName(JSONUtil.getString(compObj, "name"));
    JSONObject aceTypeObject = compObj.getJSONObject("type");
    jc.setType(JSONUtil.getString(aceTypeObject, "name"));
    jc.setKitName(JSONUtil.getString(aceTypeObject, "kitName"));

    // A component whose kit is not listed in the app's "kits" array is rejected, even if the
    // catalog has that kit.
    if (!kitNames.contains(jc.getKitName()))
    {
      throw new AceException(lex.getText("json.componentKitError", new Object[]{jc.getName(), jc.getKitName()}));
    }

    CatalogKit kit = catalog.get(jc.getKitName());
    if (kit == null)
    {
      throw new AceException(lex.getText("json.componentRegistryKitError", new Object[]{jc.getName(), jc.getKitName()}));
    }
    AceType at = kit.type(jc.getType());
    // The type is looked up once here. The same lookup repeats inside the loop, and props are
    // skipped when it returns null.
    getTypeListFromFacets(at);

    if (compObj.has("props"))
    {
      JSONArray configs = compObj.getJSONArray("props");
      for (int j = 0; j < configs.length(); j++)
      {
        JSONObject config       = configs.getJSONObject(j);
        String configName = JSONUtil.getString(config, "name");
        AceType aceType		= kit.type(jc.getType());
        if (aceType != null)
        {
          AceSlot configSlot	= aceType.getSlot(configName);
          // Props that name no slot on the type, or whose value fails conversion, are dropped
          // silently rather than raising an error.
          if (configSlot != null)
          {
            BAcePrimitiveTypeEnum pType = configSlot.getPrimType();
            Object configValue   = config.get("value");
            // "status" is an optional integer ordinal. Without it the value carries the null
            // status.
            BStatus st           = config.has("status") ? BStatus.make(config.getInt("status")) : BStatus.nullStatus;
            BValue convertedValue   = JCatalogReader.defaultJSONValue(configValue, st, pType);
            if (convertedValue != null)
            {
              AceConfigValue jconf = new AceConfigValue(pType, convertedValue);
              jc.getConfigs().put(configName, jconf);
              addTypeList(convertedValue, configSlot.getFacets().toFacets());
            }
          }
        }
      }
    }

    if (compObj.has("children"))
    {
      JSONArray children = compObj.getJSONArray("children");
      for (int j = 0; j < children.length(); j++)
      {
        JSONObject childObj     = children.getJSONObject(j);
        AceComponent jchild = parseAceComponent(catalog, childObj, kitNames);
        jc.getChildren().add(jchild);
      }
    }
    return jc;
  }

  private static Lexicon lex = Lexicon.make("ace");
  private static final Logger LOG = Logger.getLogger("AceNetwork");
  public static final String LINK_SLOT_SEP = ".";
  public static final String PRODUCT_NAME = "product";
  public static final String VENDOR_NAME = "vendor";
}
