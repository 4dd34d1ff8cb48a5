/*
 * Imports a tag dictionary from a JSON or CSV file and writes the result into an existing
 * dictionary, reporting progress as colored status lines. Either format is first decoded into a
 * new dictionary of the same kind. That copy is compared with the current one, and only if they
 * differ are the namespace, tags, tag groups, relations and tag rules copied across. The CSV path
 * is a row-driven state machine: a section keyword in the first cell switches the section, and a
 * blank name cell continues the previous group or rule. Validity conditions are built from fixed
 * columns and combined with And/Or. Further helpers decode conditions and types from JSON, and
 * save data policies so they can be put back after the definitions are replaced.
 */
package com.tridium.tagdictionary.util;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.tridium.sys.tag.ComponentRelations;
import com.tridium.tagdictionary.BNiagaraTagDictionary;
import com.tridium.tagdictionary.condition.BAnd;
import com.tridium.tagdictionary.condition.BBooleanFilter;
import com.tridium.tagdictionary.condition.BHasAncestor;
import com.tridium.tagdictionary.condition.BHasRelation;
import com.tridium.tagdictionary.condition.BIsTypeCondition;
import com.tridium.tagdictionary.condition.BOr;
import com.tridium.util.CompUtil;
import com.tridium.util.EscUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BCsvFile;
import javax.baja.file.types.text.BJsonFile;
import javax.baja.gx.BColor;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SyntaxException;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.tag.Id;
import javax.baja.tag.RelationInfo;
import javax.baja.tag.Relations;
import javax.baja.tag.TagGroupInfo;
import javax.baja.tag.TagInfo;
import javax.baja.tagdictionary.BRelationInfo;
import javax.baja.tagdictionary.BRelationInfoList;
import javax.baja.tagdictionary.BSimpleTagInfo;
import javax.baja.tagdictionary.BSmartTagDictionary;
import javax.baja.tagdictionary.BTagDictionary;
import javax.baja.tagdictionary.BTagGroupInfo;
import javax.baja.tagdictionary.BTagGroupInfoList;
import javax.baja.tagdictionary.BTagInfo;
import javax.baja.tagdictionary.BTagInfoList;
import javax.baja.tagdictionary.BTagRule;
import javax.baja.tagdictionary.BTagRuleCondition;
import javax.baja.tagdictionary.BTagRuleList;
import javax.baja.tagdictionary.TagRule;
import javax.baja.tagdictionary.data.BDataPolicy;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.units.UnitException;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 *
 * Utility class for importing tag dictionary data.
 *
 */
@SuppressWarnings("NestedAssignment")
public final class ImportUtil
  implements ImportExportConst
{
  /**
   * Model class to define the dictionary information and information extracted from the CSV file that was in error
   * and the color to be displayed in the import status view.
   */
  public static class ResultInfo
  {
    /**
     * Builds one status line for the import view; in this file red marks errors and black marks
     * counts and summaries.
     */
    public static ResultInfo make(String info, BColor foreground)
    {
      return new ResultInfo(info, foreground);
    }

    /**
     * Private, so make is the only way to create one.
     */
    private ResultInfo(String info, BColor foreground)
    {
      this.info = info;
      this.foreground = foreground;
    }

    public String getInfo()
    {
      return info;
    }

    /** use getForeground() */
    @Deprecated
    public BColor getForground()
    {
      return foreground;
    }

    public BColor getForeground()
    {
      return foreground;
    }

    /**
     * Set once in the constructor; nothing in this file changes them afterwards.
     */
    String info;
    BColor foreground;
  }

  /**
   * A data policy copied out of a dictionary, stored with the name of its parent and whether that
   * parent was a tag group, so restoreDataPolicies can find the parent again by name after the
   * definitions have been replaced.
   */
  public static class DataPolicyInfo
  {
    public static DataPolicyInfo make(String tagId, boolean isTagGroupInfo, BDataPolicy dataPolicy)
    {
      return new DataPolicyInfo(tagId, isTagGroupInfo, dataPolicy);
    }

    private DataPolicyInfo(String tagId, boolean isTagGroupInfo, BDataPolicy dataPolicy)
    {
      this.tagId           = tagId;
      this.isTagGroupInfo  = isTagGroupInfo;
      this.dataPolicy      = dataPolicy;
    }

    public String getTagId()
    {
      return tagId;
    }

    public boolean isTagGroupInfo()
    {
      return isTagGroupInfo;
    }

    public BDataPolicy getDataPolicy()
    {
      return dataPolicy;
    }

    /**
     * Holds the parent component's slot name as saveDataPolicyInfo read it, not a namespaced tag
     * id.
     */
    String      tagId;
    boolean     isTagGroupInfo;
    BDataPolicy dataPolicy;
  }

  /// TagDictionary Transfers

  /**
   * Replaces all entries in the destination tag dictionary with the entries from a newly imported tag dictionary.
   *
   * @param source The newly imported tag dictionary from an external source
   * @param dest The current tag dictionary to be updated
   */
  public static void updateTagDictionary(BTagDictionary source, BTagDictionary dest, Context cx)
  {
    // If any removed groups are in use, throw an exception
    List<TagGroupInfo> tagGroupsInUse = areAnyRemovedTagGroupsInUse(source, dest);
    // The in-use check runs before anything is changed, so a refused import leaves dest as it was;
    // the names of the blocking groups go into the message joined by spaces.
    if (!tagGroupsInUse.isEmpty())
    {
      StringJoiner isUse = new StringJoiner(" ");
      tagGroupsInUse.forEach((tagGroupInfo) -> isUse.add(tagGroupInfo.getName()));
      throw new LocalizableRuntimeException("tagdictionary", "import.tagGroupsInUse", new Object[] { dest.getName(), isUse });
    }

    // dest is unfrozen while it is updated, and its original flag is put back in the finally block
    // even if a copy step throws.
    boolean isFrozen = dest.getFrozen();

    if (isFrozen)
    {
      dest.setFrozen(false);
    }

    try
    {
      // lease the destination dictionary
      dest.lease(Integer.MAX_VALUE);

      // set the namespace first
      dest.set(BTagDictionary.namespace, BString.make(source.getNamespace()), cx);

      // update the other properties
      updateTags(source.getTagDefinitions(), dest.getTagDefinitions(), cx);
      // Tags and relations are cleared and copied in whole, while groups are merged in place by
      // name (see updateTagGroups).
      updateTagGroups(source.getTagGroupDefinitions(), dest.getTagGroupDefinitions(), cx);
      updateRelations(source.getRelationDefinitions(), dest.getRelationDefinitions(), cx);

      // SmartTagDictionary has tag rules
      try
      {
        // A plain dictionary yields no BTagRuleList here, so the instanceof checks skip the rule
        // copy unless both sides hold tag rules.
        BValue destTagRuleList   = dest.get(BSmartTagDictionary.tagRules);
        BValue sourceTagRuleList = source.get(BSmartTagDictionary.tagRules);
        if (destTagRuleList instanceof BTagRuleList && sourceTagRuleList instanceof BTagRuleList)
        {
          updateTagRules((BTagRuleList)sourceTagRuleList, (BTagRuleList)destTagRuleList, cx);
        }
      }
      catch (Exception e)
      {
        // A failure while copying rules is printed and swallowed, so the namespace, tags, groups
        // and relations already copied stay in place.
        e.printStackTrace();
      }
    }
    finally
    {
      // Runs on every path, including when an update step throws.
      dest.setFrozen(isFrozen);
    }
  }

  /**
   * Finds groups that exist in oldDict, are missing from newDict by group id, and still have a tag
   * group relation. Example: old has groups A and B, new has only A, and B has such a relation, so
   * the result is [B]. Groups that are still present in newDict are never reported, whatever their
   * relations.
   */
  private static List<TagGroupInfo> areAnyRemovedTagGroupsInUse(BTagDictionary newDict, BTagDictionary oldDict)
  {
    BTagGroupInfoList newTagGroups = newDict.getTagGroupDefinitions();
    List<TagGroupInfo> tagGroupsInUse = new ArrayList<>();

    for (BTagGroupInfo oldTagGroup : oldDict.getTagGroupDefinitions().getChildren(BTagGroupInfo.class))
    {
      if (!newTagGroups.containsTagId(oldTagGroup.getGroupId()))
      {
        Relations relations = new ComponentRelations(oldTagGroup);
        // A relation found under the tag group relation id counts as the group being in use.
        if (relations.get(BNiagaraTagDictionary.TAG_GROUP_RELATION, 1).isPresent())
        {
          tagGroupsInUse.add(oldTagGroup);
        }
      }
    }

    return tagGroupsInUse;
  }

  /**
   * Clears destList, then adds a deep copy of each source child that implements TagInfo under the
   * same slot name, so dest never shares components with source.
   */
  public static void updateTags(BTagInfoList sourceList, BTagInfoList destList, Context cx)
  {
    destList.removeAll(cx);
    SlotCursor<Property> cursor = sourceList.getProperties();
    while (cursor.next(TagInfo.class))
    {
      BComponent tag = (BComponent)cursor.get();
      destList.add(tag.getName(), tag.newCopy(true), cx);
    }
  }

  /**
   * Merges by slot name instead of replacing. A dest group whose name is also in source keeps its
   * component and takes the source's validity and tags. Every other dest group is removed, and
   * source groups missing from dest are added as copies. Example: dest {A, B} and source {A, C}
   * give A updated in place, B removed and C added.
   */
  public static void updateTagGroups(BTagGroupInfoList sourceList, BTagGroupInfoList destList, Context cx)
  {
    List<String> toRemove = new ArrayList<>();

    // first iterate through the destination list and set the contents
    SlotCursor<Property> destCursor = destList.getProperties();
    while (destCursor.next(TagGroupInfo.class))
    {
      // An entry that implements TagGroupInfo without extending BTagGroupInfo has no validity or
      // tag list to set, so it is only queued for removal.
      if (!(destCursor.get() instanceof BTagGroupInfo))
      {
        String name = ((TagGroupInfo)destCursor.get()).getName();
        LOGGER.fine(() -> "Tag group " + name + " in the destination dictionary removed because it does not extend BTagGroupInfo");
        toRemove.add(name);
        continue;
      }

      BTagGroupInfo destTagGroup = (BTagGroupInfo)destCursor.get();
      // Matched on slot name, not on group id.
      BTagGroupInfo sourceTagGroup = (BTagGroupInfo)sourceList.get(destTagGroup.getName());
      if (sourceTagGroup != null)
      {
        // A copy is set so the source group keeps its own condition component.
        destTagGroup.setValidity((BTagRuleCondition)sourceTagGroup.getValidity().newCopy(true));
        updateTags(sourceTagGroup.getTagList(), destTagGroup.getTagList(), cx);

        // clear flag bit 4 on the group's slot
        Property slot = destTagGroup.getPropertyInParent();
        // Masking clears only that one bit and leaves the slot's other flags as they were.
        destList.setFlags(slot, destList.getFlags(slot) & ~4, cx);
      }
      else
      {
        toRemove.add(destTagGroup.getName());
      }
    }

    // Removal happens after the cursor loop so the slots are not changed while they are being
    // iterated.
    toRemove.forEach((name) -> destList.remove(name));

    // second, iterate over the source to see if there's anything new
    SlotCursor<Property> sourceCursor = sourceList.getProperties();
    // Groups updated in the first pass are found by name and skipped; only names new to dest get
    // added.
    while (sourceCursor.next(BTagGroupInfo.class))
    {
      BTagGroupInfo sourceTagGroup = (BTagGroupInfo)sourceCursor.get();
      String name = sourceTagGroup.getName();
      if (destList.get(name) == null)
      {
        destList.add(name, sourceTagGroup.newCopy(true), cx);
      }
    }
  }

  /**
   * Same clear-and-copy pattern as updateTags, for children that implement RelationInfo.
   */
  public static void updateRelations(BRelationInfoList sourceList, BRelationInfoList destList, Context cx)
  {
    destList.removeAll(cx);
    SlotCursor<Property> cursor = sourceList.getProperties();
    while (cursor.next(RelationInfo.class))
    {
      BComponent relation = (BComponent)cursor.get();
      destList.add(relation.getName(), relation.newCopy(true), cx);
    }
  }

  /**
   * Same clear-and-copy pattern, for children that implement TagRule; updateTagDictionary calls it
   * only when both dictionaries hold a BTagRuleList.
   */
  public static void updateTagRules(BTagRuleList sourceList, BTagRuleList destList, Context cx)
  {
    destList.removeAll(cx);
    SlotCursor<Property> cursor = sourceList.getProperties();
    while (cursor.next(TagRule.class))
    {
      BComponent tagRule = (BComponent)cursor.get();
      destList.add(tagRule.getName(), tagRule.newCopy(true), cx);
    }
  }

  /**
   * Resolves the file ord against the dictionary and dispatches on file type: JSON goes to
   * importFromJson, CSV is parsed here, and anything else yields one red line. The returned list
   * holds every status line in order. A LocalizableRuntimeException, such as the in-use groups
   * error from updateTagDictionary, is rethrown to the caller. Any other exception becomes a red
   * line.
   */
  public static ArrayList<ResultInfo> ImportTagDictionary(BTagDictionary dictionary, BOrd file)
  {
    ArrayList<ResultInfo> results = new ArrayList<>();
    LOGGER.fine("Importing tagDictionary from: " + file);

    BIFile inFile = (BIFile)file.resolve(dictionary).get();
    // The size check runs before the type dispatch, so it applies to both formats.
    dictionary.checkImportFileSize(inFile);
    if (inFile instanceof BJsonFile)
    {
      importFromJson(dictionary,(BJsonFile)inFile , results);
      return results;
    }
    if (!(inFile instanceof BCsvFile))
    {
      results.add(ResultInfo.make(LEX.getText("import.notJsonOrCsv"), BColor.red));
      return results;
    }

    // The new dictionary has the same kind (smart or plain) as the target and the same frozen
    // flag, so the later equivalence test does not fail on the frozen flag alone.
    BTagDictionary newDictionary = dictionary.getType().is(BSmartTagDictionary.TYPE) ? new BSmartTagDictionary() : new BTagDictionary();
    newDictionary.setImportDictionaryOrd(dictionary.getImportDictionaryOrd());
    newDictionary.setFrozen(dictionary.getFrozen());
    try
    {
      BCsvFile csvFile = (BCsvFile)inFile;
      InputStream in = csvFile.getInputStream();
      // Parser state: 0 expects the namespace row, 1 ignores rows until a section header, and 2 to
      // 5 handle tags, groups, relations and rules. Starting at 0 makes the first non-comment row
      // the namespace row whatever its first cell says.
      int state = 0;
      // lastGroup and lastRule carry the current name across rows, so a row with a blank name cell
      // adds to the group or rule above it.
      String lastGroup = "";
      String lastRule = "";
      boolean hasProcessException = false; // exception occurred when processing the input file
      boolean blankNamespace = false;
      boolean invalidRowFormat = false;
      int tagCount = 0;
      int groupCount = 0;
      int relationCount = 0;
      int ruleCount = 0;
      String value0;
      // Counts comment rows as well as data rows; used only to label error lines.
      int row = 0;

      // The loop ends at end of input, after a blank namespace, or after a row with too few
      // columns. Any other row error is recorded and parsing goes on with the next row.
      while(in.available() > 0 && !blankNamespace && !invalidRowFormat)
      {
        try
        {
          String[] rowValues = getRowValues(in);

          // Comment rows are skipped before the column check, so a short comment line does not end
          // the import; they still count as rows.
          if (rowValues.length > 0 && rowValues[0].startsWith("#"))
          {
            row++;
            continue;
          }

          // Twelve columns are needed because the handlers read indexes up to 11 (units). A short
          // row sets the stop flag, and the throw is caught below, where it becomes a red line.
          if (rowValues.length < 12)
          {
            invalidRowFormat = true;
            throw new RuntimeException(LEX.get("import.invalidRowFormat.columns"));
          }

          row++;

          value0 = rowValues[0];

          // Section keywords match case-insensitively. The header row itself then falls through to
          // its section's handler, so it can carry data: "TagDefinitions,,,x,..." switches to
          // state 2 and imports tag x from that same row. An unknown non-empty first cell keeps
          // the current state.
          if (!value0.isEmpty())
          {
            if (value0.equalsIgnoreCase("namespace")) state = 0;
            else if (value0.equalsIgnoreCase("TagDefinitions")) state = 2;
            else if (value0.equalsIgnoreCase("TagGroupDefinitions")) state = 3;
            else if (value0.equalsIgnoreCase("RelationDefinitions")) state = 4;
            else if (value0.equalsIgnoreCase("RuleDefinitions")) state = 5;
          }
          switch(state)
          {
            // The namespace is read from column 1. Moving to state 1 means rows after it are
            // ignored until a section header appears; a blank namespace stops the loop at its next
            // check.
            case 0:
              LOGGER.fine(() -> "Setting namespace: " + rowValues[1]);
              blankNamespace = rowValues[1].isEmpty();
              newDictionary.setNamespace(rowValues[1]);
              state = 1;
              break;
            // Counts rows with a tag name in column 3; this count, like the others, is only
            // reported if no row failed.
            case 2+0: // Tags
              if (!rowValues[3].isEmpty()) tagCount++;
              importTagData(newDictionary, rowValues);
              break;
            case 2+1: // Groups
              // A group is counted only when column 2 names a group different from the previous
              // one, so continuation rows and repeats of the same name are not counted.
              String thisGroup = rowValues[2];
              if (!thisGroup.isEmpty() && !thisGroup.equals(lastGroup)) groupCount++;
              lastGroup = importGroupData(newDictionary, lastGroup, rowValues);
              break;
            case 2+2: // Relations
              if (!rowValues[3].isEmpty()) relationCount++;
              importRelationData(newDictionary, rowValues);
              break;
            case 2+3: // Rules
              // Rule rows are counted by a non-empty rule name in column 1.
              if (!rowValues[1].isEmpty()) ruleCount++;
              lastRule = importRuleData(newDictionary, lastRule, rowValues);
              break;
          }
        }
        catch (Exception e)
        {
          // Each row error becomes its own red line prefixed with the row number, so one file can
          // report several failures.
          results.add(ResultInfo.make(LEX.getText("row") + ' ' + row + ": " + e.getMessage(), BColor.red));
          hasProcessException = true;
        }
      }

      // Outcomes are checked in order: blank namespace, then any row error, then success. Only the
      // success branch can change the target dictionary.
      if (blankNamespace)
      {
        // Reported against row 1, since the namespace is expected on the first data row.
        results.add(ResultInfo.make(LEX.getText("row") + " 1: " + LEX.getText("import.blankNamespace"), BColor.red));
      }
      else if (hasProcessException)
      {
        results.add(ResultInfo.make(LEX.getText("import.fileErrors", new Object[]{inFile.getFileName()}), BColor.red));
      }
      else
      {
        if (tagCount > 0) results.add(ResultInfo.make(LEX.getText("import.processTags", new Object[] { tagCount }), BColor.black));
        if (groupCount > 0) results.add(ResultInfo.make(LEX.getText("import.processGroups", new Object[] { groupCount }), BColor.black));
        if (relationCount > 0) results.add(ResultInfo.make(LEX.getText("import.processRelations", new Object[] { relationCount }), BColor.black));
        if (ruleCount > 0) results.add(ResultInfo.make(LEX.getText("import.processRules", new Object[] { ruleCount }), BColor.black));

        // The target is written only when the parsed content differs, using the import context;
        // otherwise an up-to-date message is reported.
        if (!equivalent(dictionary, newDictionary))
        {
          String msg = LEX.getText("import.wasLoaded", new Object[] { dictionary.getName(), inFile.getFileName() });
          results.add(ResultInfo.make(msg, BColor.black));
          LOGGER.fine(() -> msg);
          updateTagDictionary(newDictionary, dictionary, BTagDictionary.importContext);
        }
        else
        {
          String msg = LEX.getText("import.uptodate", new Object[] { dictionary.getName() });
          results.add(ResultInfo.make(msg, BColor.black));
          LOGGER.fine(() -> msg);
        }
      }

      if (in != null)
        in.close();
    }
    catch (LocalizableRuntimeException e)
    {
      // Rethrown so localized errors, such as the in-use tag groups refusal, reach the caller
      // instead of being folded into the status list.
      throw e;
    }
    catch (Exception e)
    {
      results.add(ResultInfo.make(e.getMessage(), BColor.red));
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.log(Level.FINE, "Tag dictionary import failed: " + e.getMessage(), e);
      }
    }

    return results;
  }

  /**
   * Parses the whole stream into one JSONObject, then makes a new instance of the target's exact
   * type and lets it decode itself. The compare-then-update steps follow, as in the CSV path. The
   * try-with-resources closes the stream on every path. Status lines are appended to the caller's
   * results list.
   */
  private static void importFromJson(BTagDictionary dictionary, BJsonFile file, ArrayList<ResultInfo> results)
  {
    try (InputStream inputStream = file.getInputStream())
    {

      JSONTokener tokener = new JSONTokener(inputStream);
      JSONObject dictionaryJson = new JSONObject(tokener);

      BTagDictionary newDictionary = (BTagDictionary) dictionary.getType().getInstance();
      newDictionary.decodeFromJson(dictionaryJson);

      if (!equivalent(dictionary, newDictionary))
      {
        String msg = LEX.getText("import.wasLoaded", new Object[]{dictionary.getName(), file.getFileName()});
        results.add(ResultInfo.make(msg, BColor.black));
        LOGGER.fine(msg);
        updateTagDictionary(newDictionary, dictionary, BTagDictionary.importContext);
        // updateTagDictionary does not copy the version, so it is set here to match the decoded
        // file.
        dictionary.setVersion(newDictionary.getVersion());
      }
      else
      {
        String msg = LEX.getText("import.uptodate", new Object[]{dictionary.getName()});
        results.add(ResultInfo.make(msg, BColor.black));
        LOGGER.fine(msg);
      }
    }
    catch (LocalizableRuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      results.add(ResultInfo.make(e.getMessage(), BColor.red));
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.log(Level.FINE, "Tag dictionary import failed: " + e.getMessage(), e);
      }
    }
  }

   /**
    * Each array element must be a JSONObject with a "type" string. decodeType resolves that type
    * and checks that it is a BTagRuleCondition. The new condition decodes its own fields and is
    * added to baseCondition with a null name, in array order.
    */
   public static void decodeConditions(JSONArray conditionsJson, BTagRuleCondition baseCondition)
  {
    for (Object o : conditionsJson)
    {
      JSONObject conditionJson = (JSONObject)o;
      String typeString = conditionJson.getString("type");
      TypeInfo conditionTypeInfo = decodeType(typeString, BTagRuleCondition.TYPE);
      BTagRuleCondition condition = (BTagRuleCondition) conditionTypeInfo.getInstance();
      condition.decodeFromJson(conditionJson);
      baseCondition.add(null, condition);
    }
  }
  /**
   * Looks the spec string up in the registry and requires it to extend superType. An unknown spec
   * raises the typeNotFound message, and a known type of the wrong kind raises typeIsNotExpected;
   * both are localized runtime exceptions naming the string.
   */
  public static TypeInfo decodeType(String typeString, Type superType)
  {
    TypeInfo typeInfo;
    try
    {
      typeInfo = Sys.getRegistry().getType(typeString);
    }
    catch (TypeNotFoundException e) // thrown by getType if the spec string is invalid
    {
      throw new LocalizableRuntimeException("tagdictionary", "decodeJson.typeNotFound", new Object[] { typeString });
    }
    if (! typeInfo.is(superType))
    {
      throw new LocalizableRuntimeException("tagdictionary", "decodeJson.typeIsNotExpected", new Object[] { typeString, superType.getTypeName() });
    }
    return typeInfo;
  }

  /**
   * Returns true if the two tag dictionaries are equivalent.  This means
   * that they have the same namespace, version, frozen state, tag, tag group
   * and relation definitions and, for smart tag dictionaries, tag rules.
   *
   * @param dict1 the first tag dictionary to compare.
   * @param dict2 the second tag dictionary to compare.
   * @return true if the two tag dictionaries are equivalent.
   */

  public static boolean equivalent(BTagDictionary dict1, BTagDictionary dict2)
  {
    return isEquivalent(dict1, dict2);
  }

  /**
   * Returns true if the two tag dictionaries are equivalent.  This means
   * that they have the same namespace, version, frozen state, tag, tag group
   * and relation definitions and tag rules.
   *
   * @param dict1 the first tag dictionary to compare.
   * @param dict2 the second tag dictionary to compare.
   * @return true if the two tag dictionaries are equivalent.
   */
  public static boolean equivalent(BSmartTagDictionary dict1, BSmartTagDictionary dict2)
  {
    return isEquivalent(dict1, dict2);
  }

  /**
   * Leases both dictionaries fully, then compares namespace, version, frozen flag, tags, groups,
   * relations and, when both are smart, tag rules, in that order. The first mismatch returns false
   * with a FINE log. A smart dictionary compared with a plain one is never equivalent.
   */
  private static boolean isEquivalent(BTagDictionary dict1, BTagDictionary dict2)
  {
    dict1.lease(Integer.MAX_VALUE);
    dict2.lease(Integer.MAX_VALUE);

    if (!dict1.getNamespace().equals(dict2.getNamespace()))
    {
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.fine("Namespace 1 (" + dict1.getNamespace() + ") does not match namespace 2 (" + dict2.getNamespace() + ')');
      }
      return false;
    }

    if (!dict1.getVersion().equals(dict2.getVersion()))
    {
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.fine("Version 1 (" + dict1.getVersion() + ") does not match version 2 (" + dict2.getVersion() + ')');
      }
      return false;
    }

    if (dict1.getFrozen() != dict2.getFrozen())
    {
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.fine("IsFrozen 1 (" + dict1.getFrozen() + ") does not match isFrozen 2 (" + dict2.getFrozen() + ')');
      }
      return false;
    }

    if (!dict1.getTagDefinitions().equivalent(dict2.getTagDefinitions()))
    {
      LOGGER.fine("Tags in 1 do not match tags in 2");
      return false;
    }

    if (!dict1.getTagGroupDefinitions().equivalent(dict2.getTagGroupDefinitions()))
    {
      LOGGER.fine("Tag groups in 1 do not match tag groups in 2");
      return false;
    }

    if (!dict1.getRelationDefinitions().equivalent(dict2.getRelationDefinitions()))
    {
      LOGGER.fine("Relations in 1 do not match relations in 2");
      if (LOGGER.isLoggable(Level.FINER))
      {
        try
        {
          BComponent[] relations1 = dict1.getRelationDefinitions().getChildComponents();
          BComponent[] relations2 = dict2.getRelationDefinitions().getChildComponents();

          // Pairs children by index, so these FINER lines only help when both sides list children
          // in the same order; the result is already false either way.
          if (relations1.length != relations2.length)
          {
            LOGGER.finer("Relation component counts do not match; dict1: " + relations1.length + ", dict2: " + relations2.length);
          }
          else
          {
            for (int i = 0; i < relations1.length; i++)
            {
              BComponent relation1 = relations1[i];
              BComponent relation2 = relations2[i];
              if (!relation1.equivalent(relation2))
              {
                LOGGER.finer("Relations at " + i + " are not equivalent; dict1: " + relation1 + ", dict2: " + relation2);
              }
            }
          }
        }
        catch (Exception e)
        {
          LOGGER.log(Level.FINER,"Exception checking relation equivalency", e);
        }
      }

      return false;
    }

    boolean isSmart1 = dict1 instanceof BSmartTagDictionary;
    boolean isSmart2 = dict2 instanceof BSmartTagDictionary;

    // A plain pair skips the rule comparison; exactly one smart side fails below.
    if (isSmart1 || isSmart2)
    {
      if ((isSmart1 && isSmart2))
      {
        if (!((BSmartTagDictionary)dict1).getTagRules().equivalent(((BSmartTagDictionary)dict2).getTagRules()))
        {
          LOGGER.fine("Tag rules in 1 do not match tag rules in 2");
          if (LOGGER.isLoggable(Level.FINER))
          {
            try
            {
              BComponent[] rules1 = ((BSmartTagDictionary)dict1).getTagRules().getChildComponents();
              BComponent[] rules2 = ((BSmartTagDictionary)dict2).getTagRules().getChildComponents();

              if (rules1.length != rules2.length)
              {
                LOGGER.finer("Rule component counts do not match; dict1: " + rules1.length + ", dict2: " + rules2.length);
              }
              else
              {
                for (int i = 0; i < rules1.length; i++)
                {
                  BComponent rule1 = rules1[i];
                  BComponent rule2 = rules2[i];
                  if (!rule1.equivalent(rule2))
                  {
                    LOGGER.finer("Rules at " + i + " are not equivalent; dict1: " + rule1 + ", dict2: " + rule2);
                  }
                }
              }
            }
            catch (Exception e)
            {
              LOGGER.log(Level.FINER,"Exception checking rule equivalency", e);
            }
          }
          return false;
        }
      }
      else
      {
        LOGGER.fine("Both dictionaries are not smart tag dictionaries");
        return false;
      }
    }

    return true;
  }

/// TagDictionary Attributes

  ////////////////////////////////////////////////////////////////
  // Importing
  ////////////////////////////////////////////////////////////////

  private static void importRelationData(BTagDictionary newDictionary, String[] values)
    throws Exception
  {
    // Reads the relation id from column 3 and the relation type from column 5; rows with a blank
    // id are skipped. The id is used as the slot name as written, without unescaping.
    String relationId = values[3];
    if (relationId.isEmpty()) return;
    BRelationInfoList relationInfos = newDictionary.getRelationDefinitions();

    relationInfos.add(relationId, makeRelationInfo(values[5]));

    LOGGER.fine(() -> "Relation: " + relationId + " added.");
  }

  /**
   * Returns the group name that the next row continues with. Example: a row naming group G with
   * tag a creates or updates G and adds a; a following row with a blank group cell and tag b adds
   * b to G. Each row that names the group rebuilds its validity from columns 6 to 10, so the last
   * such row wins.
   */
  private static String importGroupData(BTagDictionary newDictionary, String lastGroup, String[] values)
    throws Exception
  {
    String groupName = values[2];
    if (groupName.isEmpty() && (lastGroup == null || lastGroup.isEmpty())) return "";

    BTagGroupInfoList groupInfos = newDictionary.getTagGroupDefinitions();
    BTagGroupInfo groupInfo = null;

    String currentGroup;
    if (!groupName.isEmpty())
    {
      currentGroup = groupName;

      // Column 8 is the isType column passed to makeValidityRule.
      String validTypes = values[8];
      if (validTypes == null || validTypes.isEmpty()) validTypes = "baja:Component"; // BTagRuleCondition cannot be empty
      groupInfo = (BTagGroupInfo)groupInfos.get(groupName);
      if (groupInfo == null)
      {
        Property newGroup = groupInfos.add(groupName, new BTagGroupInfo());
        groupInfo = (BTagGroupInfo)groupInfos.get(newGroup);
        LOGGER.fine(() -> "TagGroup: " + groupName + " added");
      }
      groupInfo.setValidity(makeValidityRule(values[6], values[7], validTypes, values[9], values[10]));
    }
    else // for additional tag entries
      currentGroup = lastGroup;

    // Continuation rows find their group by the name carried in lastGroup.
    if (groupInfo == null) groupInfo = (BTagGroupInfo)groupInfos.get(currentGroup);

    if (groupInfo == null)
    {
      LOGGER.severe(currentGroup + "TagGroup could not be found!");
      return currentGroup;
    }

    if (values[3].isEmpty()) //no tag to import
    {
      return currentGroup;
    }

    // The tag must already be in TagDefinitions, so tag rows must come before the group rows that
    // use them. A copy of the definition is added to the group.
    TagInfo tagInfo = newDictionary.getTagDefinitions().getTag(getIdFromName(newDictionary, values[3]))
      .orElseThrow(() -> new Exception("Group Tag: \"" + values[3] + "\" tag is not defined in TagDefinitions"));
    groupInfo.getTagList().add(tagInfo.getName(), ((BTagInfo)tagInfo).newCopy());

    LOGGER.fine(() -> "TagGroup: " + currentGroup + '.' + values[3] + " added.");
    return currentGroup;
  }

  /**
   * Works like importGroupData, with the rule name in column 1. A row adds a tag (column 3, column
   * 4 not "Relation"), a relation (column 3 with column 4 "Relation"), or a tag group (column 2
   * with column 3 blank). Any rule row, even a blank one, fails on a plain dictionary.
   */
  private static String importRuleData(BTagDictionary newDictionary, String lastRule, String[] values)
    throws Exception
  {
    String ruleName = values[1];

    if (!newDictionary.getType().is(BSmartTagDictionary.TYPE))
    {
      throw new Exception(LEX.getText("import.notSmartTagDictionary"));
    }

    if (ruleName.isEmpty() && (lastRule == null || lastRule.isEmpty()))
    {
      return "";
    }

    BSmartTagDictionary smartDictionary = (BSmartTagDictionary)newDictionary;
    BTagRuleList ruleInfos = smartDictionary.getTagRules();
    BTagRule ruleInfo = null;

    String currentRule;
    if (!ruleName.isEmpty())
    {
      currentRule = ruleName;

      String validTypes = values[8];
      if (validTypes == null || validTypes.isEmpty()) validTypes = "baja:Component"; // BTagRuleCondition cannot be empty
      ruleInfo = (BTagRule)ruleInfos.get(ruleName);
      if (ruleInfo == null)
      {
        Property newRule = ruleInfos.add(ruleName, new BTagRule());
        ruleInfo = (BTagRule)ruleInfos.get(newRule);
        LOGGER.fine(() -> "TagRule: " + ruleName + " added");
      }
      ruleInfo.setCondition(makeValidityRule(values[6], values[7], validTypes, values[9], values[10]));
    }
    else // for additional tag entries
    {
      currentRule = lastRule;
    }

    if (ruleInfo == null) ruleInfo = (BTagRule)ruleInfos.get(currentRule);

    if (ruleInfo == null)
    {
      LOGGER.severe(currentRule + "TagRule could not be found!");
      return currentRule;
    }

    if (!values[3].isEmpty())
    {
      // check if we have a tag or relation
      if (!values[4].equalsIgnoreCase("Relation")) //import a tag
      {
        TagInfo tagInfo = newDictionary.getTagDefinitions().getTag(getIdFromName(newDictionary, values[3]))
          .orElseThrow(() -> new Exception("Rule TagList: \"" + values[3] + "\" tag is not defined in TagDefinitions"));

        BTagInfoList tagList = ruleInfo.getTagList();
        // A tag named twice in one rule is a row error, not a silent overwrite.
        if (tagList.get(tagInfo.getName()) != null)
        {
          throw new Exception(currentRule + " already has a tag named: " + tagInfo.getName());
        }
        tagList.add(tagInfo.getName(), ((BTagInfo)tagInfo).newCopy());
        LOGGER.fine(() -> "TagRule: " + currentRule + '.' + values[3] + " added.");
      }
      else // import a relation
      {
        if (values[4].equalsIgnoreCase("Relation"))
        {
          // Relations must already be defined in RelationDefinitions; a copy is added to the
          // rule's relation list.
          RelationInfo relationInfo = smartDictionary.getRelationDefinitions().getRelation(getIdFromName(newDictionary, values[3]))
            .orElseThrow(() -> new Exception("Rule Relation: \"" + values[3] + "\" tag relation is not defined in RelationDefinitions"));

          ruleInfo.getRelationList().add(relationInfo.getName(), ((BRelationInfo)relationInfo).newCopy());
          LOGGER.fine(() -> "Relation: " + currentRule + '.' + values[3] + " added.");
        }
      }
    }
    else if (!values[2].isEmpty()) // import tag group
    {
      // The tag group must already be defined by an earlier group section row.
      TagGroupInfo tagGroupInfo = newDictionary.getTagGroupDefinitions().getTagGroup(getIdFromName(newDictionary, values[2]))
        .orElseThrow(() -> new Exception("Rule TagGroup: \"" + values[2] + "\" tagGroup is not defined in TagGroupDefinitions"));
      ruleInfo.getTagGroupList().add(tagGroupInfo.getName(), ((BTagGroupInfo)tagGroupInfo).newCopy());
      LOGGER.fine(() -> "TagGroup: " + currentRule + '.' + values[2] + " added.");
    }

    return currentRule;
  }

  /**
   * Unescapes the slot-escaped cell. A value containing ':' is taken as a full id; any other value
   * is put in the dictionary's namespace. Example: with namespace "n", "a:b" gives id "a:b" and
   * "b" gives n:b.
   */
  private static Id getIdFromName(BTagDictionary newDictionary, String value)
  {
    String unescapedValue = EscUtil.slot.unescape(value);
    if (unescapedValue.contains(String.valueOf(':')))
      return Id.newId(unescapedValue);
    else
      return Id.newId(newDictionary.getNamespace(), unescapedValue);
  }

  /**
   * Reads the tag name (column 3), value type keyword (4), smart tag type (5), validity columns (6
   * to 10) and units (11). The default value is a new instance of the decoded type. If
   * makeValidityRule returns null, the tag keeps whatever validity makeTagInfo gave it.
   */
  private static void importTagData(BTagDictionary newDictionary, String[] values)
    throws Exception
  {
    String tagName = values[3];
    if (tagName == null || tagName.isEmpty()) return;
    String tagTypeStr = values[4];
    Type tagType = decodeTagType(tagTypeStr);
    if (tagType == null) throw new Exception("invalid tagType: " + tagTypeStr);
    BIDataValue defaultValue = (BIDataValue)tagType.getInstance();

    String validTypes = values[8];

    if (validTypes == null || validTypes.isEmpty()) validTypes = "baja:Component"; // BTagRuleCondition cannot be empty
    BTagRuleCondition tagValidityRule = makeValidityRule(values[6], values[7], validTypes, values[9], values[10]);
    BTagInfo newTag = makeTagInfo(values[5], defaultValue);
    if (tagValidityRule != null)
    {
      newTag.setValidity(tagValidityRule);
    }

    BTagInfoList tagInfos = newDictionary.getTagDefinitions();
    // add returns the new property, and get on it yields the stored tag, which receives the facets
    // below.
    BTagInfo tagInfo = (BTagInfo)tagInfos.get(tagInfos.add(tagName, newTag));

    LOGGER.fine(() -> "Tag: " + tagName + " added.");
    String units = values[11];
    if (units != null && !units.isEmpty())
    {
      BUnit defUnit;
      try
      {
        defUnit = UnitDatabase.getUnit(units);
      }
      catch (UnitException ignored)
      {
        throw new Exception(units + " is not a valid unit.");
      }

      // Numeric facets with the given unit and a precision of 2, stored on the tag as defFacets.
      BFacets defFacets = BFacets.makeNumeric(defUnit, 2);

      tagInfo.add("defFacets", defFacets);
    }
  }

  /**
   * Finds every BDataPolicy below the dictionary and appends a copy of each, keyed by its parent's
   * name, to the caller's list, which is then returned. Policies anywhere under the dictionary are
   * found, not only under direct tag or group entries.
   */
  public static ArrayList<DataPolicyInfo> saveDataPolicyInfo(BTagDictionary dictionary, ArrayList<DataPolicyInfo> savedDataPolicies)
  {
    BDataPolicy[] dataPolicies = CompUtil.getDescendants(dictionary, BDataPolicy.class);
    for (BDataPolicy dataPolicy : dataPolicies)
    {
      BComplex parent = dataPolicy.getParent();
      boolean isTagGroup = parent instanceof BTagGroupInfo;
      parent.getName();
      savedDataPolicies.add(DataPolicyInfo.make(parent.getName(), isTagGroup, (BDataPolicy)dataPolicy.newCopy()));
      LOGGER.fine(() -> "Saved dataPolicy for: " + parent.getName());
    }

    return savedDataPolicies;
  }

  /**
   * Looks each saved policy's parent up by name in the tag definitions, or the tag group
   * definitions when it came from a group. It re-adds the policy there under "dp_" plus that name.
   * A parent that no longer exists is logged at INFO and skipped.
   */
  public static void restoreDataPolicies(ArrayList<DataPolicyInfo> savedDataPolicies, BTagDictionary dictionary)
  {
    for (DataPolicyInfo dataPolicyInfo : savedDataPolicies)
    {
      BComponent dpParent = dictionary.getTagDefinitions();
      if (dataPolicyInfo.isTagGroupInfo())
      {
        dpParent = dictionary.getTagGroupDefinitions();
      }
      BValue bValue = dpParent.get(dataPolicyInfo.getTagId());

      if (bValue instanceof BComponent)
      {
        BComponent parentComp = bValue.asComponent();
        parentComp.add("dp_" + dataPolicyInfo.getTagId(), dataPolicyInfo.getDataPolicy());
        LOGGER.fine(() -> "Restored dataPolicy for: " +  parentComp.getName());
      }
      else
      {
        LOGGER.info(() -> "TagInfo or TagGroupInfo not found: " +  dataPolicyInfo.getTagId());
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static BTagInfo makeTagInfo(String smartType, BIDataValue defaultValue)
    throws Exception
  {
    // A blank smart type column gives a simple tag holding the decoded default value.
    if (smartType.isEmpty()) return new BSimpleTagInfo(defaultValue);

    // Any failure, whether a bad spec, an unresolvable type or a type that is not a BTagInfo,
    // surfaces as one "Invalid smartTagType" row error.
    try
    {
      return (BTagInfo)(BTypeSpec.make(smartType).getResolvedType().getInstance());
    }
    catch(Exception ignored)
    {
      LOGGER.warning(() -> "Invalid smartTagType for: " + smartType);
      throw new Exception("Invalid smartTagType: " + smartType);
    }

  }

  @SuppressWarnings("unchecked")
  private static BRelationInfo makeRelationInfo(String smartType)
    throws Exception
  {
    // Same rule as makeTagInfo: blank means a plain BRelationInfo, and any resolution or cast
    // failure becomes a row error.
    if (smartType.isEmpty()) return new BRelationInfo();

    try
    {
      return (BRelationInfo)(BTypeSpec.make(smartType).getResolvedType().getInstance());
    }
    catch(Exception ignored)
    {
      LOGGER.warning(() -> "Invalid smartTagType for: " + smartType);
      throw new Exception("Invalid smartTagType: " + smartType);
    }

  }

  /**
   * Each non-empty column adds one condition, and condCount counts them (at most 4). isType is
   * split on spaces into one IsType condition per type, joined by an Or when there are several.
   * With 0 conditions the result is null; with 1 it is that condition alone; with 2 to 4 it is an
   * And of all of them. Example: hasTags "a" and isType "x:A x:B" give And(filter a, Or(isType A,
   * isType B)).
   */
  private static BTagRuleCondition makeValidityRule(String hasTags, String hasAncestors, String isType, String hasRelation, String hasRelationFilter)
    throws Exception
  {
    int condCount = 0;

    BBooleanFilter hasTagsCond = null;
    if (hasTags != null && !hasTags.isEmpty())
    {
      // Syntax or scheme errors are thrown by the check and fail the row; a returned message is
      // only logged.
      String neqlValid = isNeqlPredicateValid(hasTags, "hasTags");
      if (!neqlValid.isEmpty())
      {
        LOGGER.severe(neqlValid);
      }
      hasTagsCond = new BBooleanFilter(hasTags);
      condCount++;
    }

    BHasAncestor hasAncestorCond = null;
    if (hasAncestors != null && !hasAncestors.isEmpty())
    {
      String neqlValid = isNeqlPredicateValid(hasAncestors, "hasAncestor");
      if (!neqlValid.isEmpty())
      {
        LOGGER.severe(neqlValid);
      }
      hasAncestorCond = new BHasAncestor(hasAncestors);
      condCount++;
    }

    BHasRelation hasRelationCond = null;
    if (hasRelation != null && !hasRelation.isEmpty())
    {
      String neqlValid = isNeqlPredicateValid(hasRelation, "hasRelation");
      if (!neqlValid.isEmpty())
      {
        LOGGER.severe(neqlValid);
      }
      // hasRelationFilter is used only when a relation id is given, and the id is taken as
      // written, without adding the namespace.
      hasRelationCond = new BHasRelation(Id.newId(hasRelation), hasRelationFilter);
      condCount++;
    }

    List<BIsTypeCondition> isTypeConds = new ArrayList<>();
    if (isType != null && !isType.isEmpty())
    {
      try
      {
        String[] isTypeValues = TextUtil.split(isType.trim(), ' ');
        if (isTypeValues != null && isTypeValues.length > 0)
        {
          for (String isTypeValue : isTypeValues)
          {
            BTypeSpec typeSpec = BTypeSpec.make(isTypeValue.trim());
            if (typeSpec != null)
            {
              isTypeConds.add(new BIsTypeCondition(typeSpec.getResolvedType()));
            }
          }
          if (!isTypeConds.isEmpty())
          {
            condCount++;
          }
        }
      }
      catch(Exception ignored)
      {
        // Any failure while splitting or resolving the types is reported as one error naming the
        // whole column.
        throw new Exception("isType column has invalid type: " + isType);
      }
    }

    BTagRuleCondition combinedIsTypeConds = null;

    if (!isTypeConds.isEmpty())
    {
      if (isTypeConds.size() == 1)
      {
        combinedIsTypeConds = isTypeConds.get(0);
      }
      else
      {
        combinedIsTypeConds = new BOr();
        for (BIsTypeCondition isTypeCond : isTypeConds)
        {
          combinedIsTypeConds.add("t?", isTypeCond, 1, null);
        }
      }
    }

    // The count can only reach 4, one per condition kind, so the default branch is not reached
    // from this method's own counting.
    switch (condCount)
    {
      case 0:
        return null;
      case 1:
        if (hasTagsCond != null)
        {
          return hasTagsCond;
        }

        if (hasAncestorCond != null)
        {
          return hasAncestorCond;
        }

        if (hasRelationCond != null)
        {
          return hasRelationCond;
        }

        if (combinedIsTypeConds != null)
        {
          return combinedIsTypeConds;
        }
        return null;
      case 2:
      case 3:
      case 4:
      {
        BAnd andCond = new BAnd();

        if (hasTagsCond != null)
        {
          andCond.add("a?", hasTagsCond, 1, null);
        }

        if (hasAncestorCond != null)
        {
          andCond.add("a?", hasAncestorCond, 1, null);
        }

        if (hasRelationCond != null)
        {
          andCond.add("a?", hasRelationCond, 1, null);
        }

        if (combinedIsTypeConds != null)
        {
          andCond.add("a?", combinedIsTypeConds, 1, null);
        }

        return andCond;
      }
      default:
        return null;
    }
  }

  private static String[] getRowValues(InputStream csvIn)
    throws Exception
  {
    // Values are split on every comma and trimmed, so no field can contain a comma. A row of fewer
    // than two fields is logged but still returned; the caller's column check decides what happens
    // to it.
    String line = readLine(csvIn);
    String[] elems = TextUtil.splitAndTrim(line, ',');
    if (elems.length < 2)
    {
      LOGGER.severe("invalid line: " + "\r\n" + line);
    }

    return elems;
  }

  /**
   * Reads one byte at a time up to and including '\n', converting each byte directly to a char, so
   * multi-byte characters are not decoded. A line starting with '#' comes back as it is.
   */
  private static String readLine(InputStream in)
    throws Exception
  {
    String line = "";
    StringBuilder sb = new StringBuilder();

    // Stops after '\n' or when no more bytes are available. A trailing "\r" stays in the text and
    // is removed by the trim in getRowValues.
    while (in.available() > 0)
    {
      char data = (char)in.read();
      sb.append(data);

      if (data == '\n')
      {
        line = sb.toString();
        if (line.charAt(0) == '#')
        {
          sb = new StringBuilder(); // clear the stringBuilder
        }
        break;
      }
    }

    // Covers a last line without '\n'. An input with nothing left to read returns "".
    if (sb.length() > 0)
    {
      line = sb.toString();
    }
    return line;
  }

  /**
   * Matches case-insensitively against tagImportTypeStrings and returns the entry at the same
   * index in tagImportTypes; an unknown keyword is a row error.
   */
  private static Type decodeTagType(String importType)
    throws Exception
  {
    for (int i = 0; i <tagImportTypeStrings.length; i++) if (tagImportTypeStrings[i].equalsIgnoreCase(importType)) return tagImportTypes[i];
    throw new Exception(importType + " is an invalid type");
  }

  /**
   * Prefixes the predicate with "neql:" and parses it as an ord; every parsed query must use the
   * neql scheme. It returns "" when valid and a localized message when the predicate is empty.
   * Null ords, syntax errors and other schemes are thrown instead. A syntax error message gets an
   * extra hint when the predicate contains a double quote.
   */
  private static String isNeqlPredicateValid(String predicate, String name)
    throws Exception
  {
    if (predicate.isEmpty())
    {
      return LEX.getText("query.empty", new Object[]{name});
    }

    String neql = "neql:" + predicate;
    BOrd newOrdValue = BOrd.make(neql);

    try
    {
      OrdQuery[] queryList = newOrdValue.parse();
      for (OrdQuery query : queryList)
      {
        String scheme = query.getScheme();
        if (!"neql".equals(scheme))
        {
          throw new Exception(LEX.getText("query.invalidScheme", new Object[] {name, scheme}));
        }
      }
      return "";
    }
    catch (NullOrdException ignored)
    {
      throw new Exception(LEX.getText("query.empty", new Object[] {name}));
    }
    catch (SyntaxException e)
    {
      String additionalInfo = "";
      if (predicate.contains("\""))
      {
        additionalInfo = "\n " + LEX.getText("query.double.quote");
      }
      throw new Exception(LEX.getText("query.syntax.error", new Object[] { name, predicate, e.getCause().getLocalizedMessage(), additionalInfo }));
    }
  }

  /**
   * Message texts come from the tagdictionary lexicon, keyed by the names used above.
   */
  private static final Lexicon LEX = Lexicon.make("tagdictionary");
  private static final Logger LOGGER = Logger.getLogger("tagdictionary.import");
}
