package com.tridium.workbench.util;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.file.types.bog.BBogSpace;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BModule;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.tag.Tag;
import javax.baja.tag.TagDictionary;
import javax.baja.tag.TagDictionaryService;
import javax.baja.tagdictionary.BSmartTagDictionary;
import javax.baja.tagdictionary.BTagDictionary;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;

/**
 * Utility class to help out with tags and tag dictionaries.
 *
 */
public interface TagUtil
{
  /**
   * Convenience method to retrieve all TagDictionaries in the workbench
   * and return them in the TagDictionaryService found in the module palettes.
   * @return TagDictionaryService of the available tag dictionaries
   */
  public static TagDictionaryService makeTagDictionaryService()
  {
    // get the default service from module palettes
    BComponent service = (BComponent)getTagDictionaryServiceFromPalettes();

    // track namespaces so we can check for duplicates
    HashMap<String, TagDictionary> namespaceMap = new HashMap<>();

    // add all tag dictionaries from module palettes
    Collection<TagDictionary> tagDictionaries = getTagDictionariesFromPalettes();
    for (TagDictionary tagDictionary : tagDictionaries)
      checkAddDictionary(tagDictionary, service, namespaceMap);

    // add all tag dictionaries from 'tagDictionaries' directory
    tagDictionaries = getUserTagDictionaries();
    for (TagDictionary tagDictionary : tagDictionaries)
      checkAddDictionary(tagDictionary, service, namespaceMap);

    return (TagDictionaryService) service;
  }

  /**
   * Check to see if this tag dictionary should be added to the given service.
   * Don't add if the namespace conflicts or the tag dictionary has no tags and groups.
   * Otherwise, add the dictionary to the service and track the namespace.
   */
  static void checkAddDictionary(TagDictionary tagDictionary, BComponent service, HashMap<String, TagDictionary> namespaceMap)
  {
    // never add a dictionary if namespace conflicts
    String namespace = tagDictionary.getNamespace();
    // Palette dictionaries are checked before user dictionaries, so a user dictionary can never
    // replace a palette dictionary with the same namespace.
    if (namespaceMap.containsKey(namespace))
      return;

    // don't add if there is an existing dictionary with the same name
    BComponent thisTagDictn = (BComponent)tagDictionary;
    // A palette dictionary and a user dictionary with the same slot name but different namespaces
    // still collide here; whichever was added first wins.
    if (service.get(thisTagDictn.getName()) != null)
      return;

    // don't bother adding if there aren't any tags or tag groups
    if (!(tagDictionary.getTags().hasNext() || tagDictionary.getTagGroups().hasNext()))
      return;

    // add a copy of the dictionary to tag dictionary service
    Property addedTd = service.add(thisTagDictn.getName(), thisTagDictn.newCopy());
    // The copy's display name is taken from the source dictionary, with null passed for the
    // context.
    service.setDisplayName(addedTd, BFormat.make(thisTagDictn.getDisplayName(null)), null);

    // track the namespace
    namespaceMap.put(namespace, tagDictionary);
  }

  /**
   * Gets the TagDictionaryService from all module palettes.
   *
   * @return TagDictionaryService
   */
  static TagDictionaryService getTagDictionaryServiceFromPalettes()
  {
    BTypeSpec tagDictionary = BTypeSpec.make("tagdictionary", "TagDictionary");
    TypeInfo[] types = Sys.getRegistry().getTypes(tagDictionary.getTypeInfo());
    for (TypeInfo type : types)
    {
      BModule module = Sys.loadModule(type.getModuleName());
      BINavNode node = module.getNavChild("module.palette");
      // Only the first palette entry that is a TagDictionaryService is returned; the rest of the
      // loop is skipped.
      BINavNode[] entries = node.getNavChildren();

      for (BINavNode entry : entries)
      {
        if (entry instanceof TagDictionaryService)
          return (TagDictionaryService)entry;
      }
    }
    // This returns null when no palette holds a service, and the cast and calls in
    // makeTagDictionaryService then fail.
    return null;
  }

  /**
   * Gets all of the known TagDictionaries by iterating
   * over all of the loaded palettes for BTagDictionaries.
   *
   * @return A Collection of {@link TagDictionary}s.
   */
  static Collection<TagDictionary> getTagDictionariesFromPalettes()
  {
    ArrayList<TagDictionary> result = new ArrayList<>();

    // TagDictionaries from all types
    BTypeSpec tagDictionary = BTypeSpec.make("tagdictionary", "TagDictionary");
    for (TypeInfo type : Sys.getRegistry().getTypes(tagDictionary.getTypeInfo()))
    {
      BModule module = Sys.loadModule(type.getModuleName());
      BINavNode node = module.getNavChild("module.palette");
      BINavNode[] entries = node.getNavChildren();

      for (BINavNode entry : entries)
      {
        // A palette TagDictionaryService is not itself a dictionary, so its "Niagara" child is
        // checked in its place.
        if (entry instanceof TagDictionaryService)
          entry = entry.getNavChild("Niagara");

        // The contains check stops a dictionary that several modules register under one palette
        // from being returned twice.
        if ((entry instanceof TagDictionary) && !result.contains(entry))
          result.add((TagDictionary)entry);
      }
    }

    return result;
  }

  /**
   * Gets user-defined TagDictionaries.
   *
   * @return A Collection of {@link TagDictionary}s.
   */
  static Collection<TagDictionary> getUserTagDictionaries()
  {
    ArrayList<TagDictionary> result = new ArrayList<>();

    BDirectory tdDirectory = getTagDictionaryDirectory();
    BTypeSpec tdTypeSpec = BTypeSpec.make("tagdictionary", "TagDictionary");
    TypeInfo tdTypeInfo = tdTypeSpec.getTypeInfo();

    for (BIFile file : tdDirectory.listFiles())
    {
      if ("bog".equals(file.getExtension()))
      {
        // read file in as BBogFile and open it up
        BBogFile bFile = (BBogFile)file;
        BBogSpace bogSpace = (BBogSpace)bFile.open();
          
        // get first child of the space - root component
        BComponent rootComponent = bogSpace.getRootComponent().getChildComponents()[0];

        // if the root component is a tag dictionary - add it
        if (rootComponent.getType().is(tdTypeInfo))
        {
          TagDictionary td = (TagDictionary)rootComponent;
          // A bog dictionary is skipped only if this same object is already in the list, while a
          // JSON dictionary goes through addDictionary and is skipped by namespace.
          if (result.contains(td))
            continue;
          
          result.add(td);
        }
      }

      if ("json".equals(file.getExtension()))
      {
        try (InputStream input = file.getInputStream())
        {
          JSONTokener jsonTokener = new JSONTokener(input);
          JSONObject dictionaryJson = new JSONObject(jsonTokener);
          
          // If the json has a rules array it's a BSmartTagDictionary.
          if (dictionaryJson.has("rules"))
          {
            BSmartTagDictionary td = new BSmartTagDictionary();
            td.decodeFromJson(dictionaryJson);
            addDictionary(result, td);
          }
          // Otherwise, fallback on a regular BTagDictionary.
          else
          {
            BTagDictionary td = new BTagDictionary();
            td.decodeFromJson(dictionaryJson);
            addDictionary(result, td);
          }
        }
        catch (Exception e)
        {
          BTagDictionary.logger.log(Level.WARNING, "Unable to load user tag dictionary from file " + file.getFileName());
        }
      }
    }

    return result;
  }

  /**
   * Add the given td to the collection of dictionaries if it meets the following checks:
   * <ul>
   *   <li>td has a non-null namespace</li>
   *   <li>collection of dictionaries does not already contain a dictionary with td's namespace</li>
   * </ul>
   * @param dictionaries Collection of existing dictionaries
   * @param td TagDictionary to be added
   */
  static void addDictionary(Collection<TagDictionary> dictionaries, TagDictionary td)
  {
    // A dictionary with a null namespace is dropped, which also keeps the equals call below from
    // throwing.
    if (td.getNamespace() == null) return;
    for (TagDictionary dictionary : dictionaries)
    {
      // On a duplicate namespace the first dictionary found is kept and the newer one is
      // discarded.
      if (td.getNamespace().equals(dictionary.getNamespace())) return;
    }
    dictionaries.add(td);
  }

  /**
   * Gets the 'tagDictionaries' {@link BDirectory}.
   *
   * @return the 'tagDictionaries' directory or {@code null} if unsuccessful
   */
  static BDirectory getTagDictionaryDirectory()
  {
    try
    {
      // Any failure to resolve, or a result that is not a directory, gives null here instead of an
      // exception.
      return (BDirectory)getTagDictionaryDirectoryOrd().resolve().get();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Retrieves the directory ord of the "custom" tag dictionary directory,
   * creating the directory in the user home if it cannot be resolved.
   *
   * @return the "tagDictionaries" {@link BOrd}
   */
  static BOrd getTagDictionaryDirectoryOrd() throws Exception
  {
    BOrd tdOrd = BOrd.make("local:|file:~tagDictionaries");
    try
    {
      // Resolving is a trial run; the ord is returned the same way whether or not the directory
      // had to be made.
      tdOrd.resolve();
    }
    catch (UnresolvedException e)
    {
      BDirectory fDir = BFileSystem.INSTANCE.getUserHome();
      // The directory is made under the user home, to match the "~tagDictionaries" path in the
      // ord.
      fDir.getFileSpace().makeDir(fDir.getFilePath().merge("tagDictionaries"));
    }
    return tdOrd;
  }

  /**
   * Determines if the string is a valid tag id.
   *
   * @param id the {@link String id} to validate
   * @return {@code true} if valid
   */
  static boolean isValidTagId(String id)
  {
    // A valid id has exactly one colon, as in "hs:site"; "hs:site:x" splits into three parts and
    // ":site" gives an empty first part.
    String[] split = id.split(":");
    if (split.length != 2)
      return false;
    
    if (split[0].isEmpty() || !SlotPath.isValidName(split[0]))
      return false;

    if (split[1].isEmpty() || !SlotPath.isValidName(split[1]))
      return false;

    return true;
  }

  /**
   * Determines if the tag is stored directly as a slot on the component.
   */
  static boolean isDirectTag(BComponent comp, Tag tag)
  {
    try
    {
      // The qualified name is escaped first because a slot name can't hold a raw colon, so
      // "hs:site" is looked up under its escaped form.
      return comp.get(SlotPath.escape(tag.getId().getQName())) != null;
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
