// Stand-in for the host framework's tag dictionary (tag dictionary framework absent): tag, tag group and relation definitions of a namespace, imported from a CSV or JSON file by the import job.
package javax.baja.tagdictionary;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.tagdictionary.BTagDictionaryImportJob;
import com.tridium.tagdictionary.util.ImportExportConst;
import com.tridium.tagdictionary.util.ImportUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.TagDictionary;
import javax.baja.tag.TagInfo;
import javax.baja.util.Lexicon;

@NiagaraType
public class BTagDictionary
  extends BComponent
  implements TagDictionary, JsonCodec
{
  public static final Property namespace = newProperty(0, "", null);
  public static final Property frozen = newProperty(0, false, null);
  public static final Property version = newProperty(0, "", null);
  public static final Property importDictionaryOrd = newProperty(0, BOrd.NULL, null);
  public static final Property tagDefinitions = newProperty(0, new BTagInfoList(), null);
  public static final Property tagGroupDefinitions = newProperty(0, new BTagGroupInfoList(), null);
  public static final Property relationDefinitions = newProperty(0, new BRelationInfoList(), null);
  /** Imports the dictionary from a CSV or JSON file through the import job. */
  public static final Action importDictionary = newAction(Flags.ASYNC, BOrd.NULL, null);

  public BTagDictionary() {}

  public BTagDictionary(String namespace) { setNamespace(namespace); }

  public Iterator<javax.baja.tag.TagGroupInfo> getTagGroups() { return getTagGroupDefinitions().iterator(); }

  public String getNamespace() { return getString(namespace); }
  public void setNamespace(String v) { setString(namespace, v, null); }
  public boolean getFrozen() { return getBoolean(frozen); }
  public void setFrozen(boolean v) { setBoolean(frozen, v, null); }
  public String getVersion() { return getString(version); }
  public void setVersion(String v) { setString(version, v, null); }
  public BOrd getImportDictionaryOrd() { return (BOrd)get(importDictionaryOrd); }
  public void setImportDictionaryOrd(BOrd v) { set(importDictionaryOrd, v, null); }
  public BTagInfoList getTagDefinitions() { return (BTagInfoList)get(tagDefinitions); }
  public BTagGroupInfoList getTagGroupDefinitions() { return (BTagGroupInfoList)get(tagGroupDefinitions); }
  public BRelationInfoList getRelationDefinitions() { return (BRelationInfoList)get(relationDefinitions); }

  public Iterator<TagInfo> getTags() { return getTagDefinitions().iterator(); }

  /** Submits the import job for the file. */
  public void doImportDictionary(BOrd file)
  {
    setImportDictionaryOrd(file);
    new BTagDictionaryImportJob(this, file).submit(null);
  }

  /** Refuses a file larger than an import may read. */
  public void checkImportFileSize(BIFile file)
  {
    long size;
    try
    {
      size = file.getStore().read().length;
    }
    catch (IOException e)
    {
      throw new LocalizableRuntimeException("tagdictionary", "import.readError", new Object[] { file.getFileName() }, e);
    }
    if (size > MAX_IMPORT_FILE_SIZE)
      throw new LocalizableRuntimeException("tagdictionary", "import.fileTooLarge", new Object[] { file.getFileName(), MAX_IMPORT_FILE_SIZE });
  }

////////////////////////////////////////////////////////////////
// JSON
////////////////////////////////////////////////////////////////

  public void encodeToJson(JSONWriter w)
  {
    w.key(ImportExportConst.JSON_NAMESPACE).value(getNamespace());
    w.key(ImportExportConst.JSON_VERSION).value(getVersion());
    encodeList(ImportExportConst.JSON_TAGS, getTagDefinitions(), w);
    encodeList(ImportExportConst.JSON_GROUPS, getTagGroupDefinitions(), w);
    encodeList(ImportExportConst.JSON_RELATIONS, getRelationDefinitions(), w);
  }

  public void decodeFromJson(JSONObject o)
  {
    setNamespace(o.getString(ImportExportConst.JSON_NAMESPACE));
    setVersion(o.optString(ImportExportConst.JSON_VERSION, ""));
    decodeList(o, ImportExportConst.JSON_TAGS, BTagInfo.TYPE, getTagDefinitions());
    decodeList(o, ImportExportConst.JSON_GROUPS, BTagGroupInfo.TYPE, getTagGroupDefinitions());
    decodeList(o, ImportExportConst.JSON_RELATIONS, BRelationInfo.TYPE, getRelationDefinitions());
  }

  /** Writes the parts of a list as an array of objects, each with its type. */
  static void encodeList(String key, BComponent list, JSONWriter w)
  {
    w.key(key).array();
    for (BComponent part : list.getChildComponents())
    {
      w.object().key(ImportExportConst.JSON_TYPE).value(part.getType().toString());
      ((JsonCodec)part).encodeToJson(w);
      w.endObject();
    }
    w.endArray();
  }

  /** Adds to the list a part of the type each object of the array names. */
  static void decodeList(JSONObject o, String key, Type superType, BComponent list)
  {
    JSONArray array = o.has(key) ? o.getJSONArray(key) : new JSONArray();
    for (Object e : array)
    {
      JSONObject partJson = (JSONObject)e;
      BComponent part = (BComponent)ImportUtil.decodeType(partJson.getString(ImportExportConst.JSON_TYPE), superType).getInstance();
      ((JsonCodec)part).decodeFromJson(partJson);
      list.add(nameOf(partJson), part);
    }
  }

  /** The slot name of a part: its "namespace:name", or its name alone, escaped. */
  static String nameOf(JSONObject o)
  {
    String name = o.getString(ImportExportConst.JSON_NAME);
    return SlotPath.escape(o.has(ImportExportConst.JSON_NAMESPACE) ? o.getString(ImportExportConst.JSON_NAMESPACE) + ':' + name : name);
  }

  /** The dictionary that a part stands in, or null. */
  static BTagDictionary of(BComplex part)
  {
    for (BComplex c = part; c != null; c = c.getParent())
      if (c instanceof BTagDictionary) return (BTagDictionary)c;
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagDictionary.class);

  /** The context of the changes an import makes. */
  public static final Context importContext = new BasicContext(BFacets.make("tagDictionaryImport", BBoolean.TRUE));
  /** The largest file an import reads, in bytes. */
  public static final long MAX_IMPORT_FILE_SIZE = 10 * 1024 * 1024;

  protected static final Lexicon lex = Lexicon.make("tagdictionary");
  public static final Logger logger = Logger.getLogger("tagdictionary");
}
