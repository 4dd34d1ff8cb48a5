package com.tridium.tagdictionary.util;

import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.json.pretty.PrettyJSONStringer;
import com.tridium.tagdictionary.condition.BAnd;
import com.tridium.tagdictionary.condition.BBooleanFilter;
import com.tridium.tagdictionary.condition.BHasAncestor;
import com.tridium.tagdictionary.condition.BHasRelation;
import com.tridium.tagdictionary.condition.BIsTypeCondition;
import com.tridium.tagdictionary.condition.BNever;
import com.tridium.tagdictionary.condition.BOr;
import com.tridium.util.CompUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BCsvFile;
import javax.baja.file.types.text.BJsonFile;
import javax.baja.gx.BColor;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Type;
import javax.baja.tag.RelationInfo;
import javax.baja.tag.TagGroupInfo;
import javax.baja.tag.TagInfo;
import javax.baja.tagdictionary.BRelationInfo;
import javax.baja.tagdictionary.BSimpleTagInfo;
import javax.baja.tagdictionary.BSmartTagDictionary;
import javax.baja.tagdictionary.BTagDictionary;
import javax.baja.tagdictionary.BTagGroupInfo;
import javax.baja.tagdictionary.BTagInfo;
import javax.baja.tagdictionary.BTagRule;
import javax.baja.tagdictionary.BTagRuleCondition;
import javax.baja.tagdictionary.TagRule;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

public final class ExportUtil
    implements ImportExportConst
{

  public static ArrayList<ImportUtil.ResultInfo> ExportTagDictionary(BTagDictionary tagDictionary, BOrd csvOrObjectOrd, Context cx)
  {
    if (csvOrObjectOrd == null || csvOrObjectOrd.isNull())
    {
      ArrayList<ImportUtil.ResultInfo> results = new ArrayList<>();
      results.add(ImportUtil.ResultInfo.make(lex.getText("export.emptyFile"), BColor.red));
      return results;
    }
    // The last query of the ord is cast to FilePath. An ord that does not end in a file path fails
    // here with a ClassCastException.
    OrdQuery[] name = csvOrObjectOrd.parse();
    FilePath path = (FilePath)name[name.length - 1];
    String extension = FileUtil.getExtension(path.getName());

    // Check to see if it is valid extension
    if (!SUPPORTED_EXTENSIONS.contains(extension))
    {
      ArrayList<ImportUtil.ResultInfo> results = new ArrayList<>();
      results.add(ImportUtil.ResultInfo.make(lex.getText("export.notJsonOrCsv"), BColor.red));
      return results;
    }

    // Create file
    BIFile csvFile;
    try
    {
      // The file is created or overwritten before any export runs. The overload below then picks
      // JSON or CSV from the resulting file type, not from the extension.
      csvFile = BajaFileUtil.createFileToOverwrite(csvOrObjectOrd, null, tagDictionary, cx);
    }
    catch (IOException ioe)
    {
      // A failure to create the file is thrown to the caller. It is not returned as a result entry
      // like the other errors.
      throw new LocalizableRuntimeException("tagdictionary", "export.createFileError", new Object[]{csvOrObjectOrd.encodeToString()}, ioe);
    }

    // Export to the created file
    return ExportTagDictionary(tagDictionary, csvFile);
  }

  /***
   * Export tag dictionary to a json or csv file..
   *
   * @param tagDictionary The tagDictionary object that will be exported
   * @param csvOrJsonFile A file that is resulting file that is exported
   * @return A list of ResultInfo objects
   **
   */
  public static ArrayList<ImportUtil.ResultInfo> ExportTagDictionary(BTagDictionary tagDictionary, BIFile csvOrJsonFile)
  {
    ArrayList<ImportUtil.ResultInfo> results = new ArrayList<>();
    log.fine("Exporting tagDictionary to: " + csvOrJsonFile);

    // Handle json export
    if (csvOrJsonFile instanceof BJsonFile)
    {
      exportToJson(tagDictionary, (BJsonFile)csvOrJsonFile, results);
      return results;
    }

    // Verify it is of type of file ...
    if (!(csvOrJsonFile instanceof BCsvFile))
    {
      results.add(ImportUtil.ResultInfo.make(lex.getText("export.notJsonOrCsv"), BColor.red));
      return results;
    }

    BCsvFile csvFile = (BCsvFile)csvOrJsonFile;
    // The sections are written in a fixed order: header, tags, groups, relations, then rules. Any
    // exception stops the export and leaves the rows written so far in the file. It is reported as
    // one red result rather than being thrown.
    try (OutputStream out = csvFile.getOutputStream())
    {
      exportHeader(tagDictionary, out);

      int i = exportTagDefinitions(tagDictionary, out);
      // Template rows starting with "#" are written only when the matching sections are empty.
      // They are what a blank dictionary exports as a fill-in example. The group, relation and
      // rule templates also require that no tags were exported.
      if (i == 0)
      {
        writeRow(tag, out); // write example row
        writeTagTypeChoices(out);
        writeRow(newRow(), out); // write empty row
      }

      int j = exportTagGroupDefinitions(tagDictionary, out);
      if (i == 0 && j == 0)
      {
        writeRow(group, out); // write example row
        writeRow(newRow(), out); // write empty row
        writeRow(groupTags, out); // write example row
        writeRow(newRow(), out); // write empty row
      }

      int k = exportRelationDefinitions(tagDictionary, out);
      if (i == 0 && k == 0)
      {
        writeRow(relation, out);
      }

      int x = exportRules(tagDictionary, out);

      boolean isSmartDictionary = tagDictionary.getType().is(BSmartTagDictionary.TYPE);
      // The rule templates apply only to smart dictionaries. exportRules returns 0 for other
      // dictionaries without writing its section header.
      if (isSmartDictionary && i == 0 && x == 0)
      {
        writeRow(rule, out);
        writeRow(newRow(), out); // write empty row
        writeRow(ruleTags, out);
        writeRow(newRow(), out); // write empty row
        writeRow(ruleGroups, out);
        writeRow(newRow(), out); // write empty row
        writeRow(ruleRelations, out);
      }

      // add a status result info
      if (i > 0)
      {
        results.add(ImportUtil.ResultInfo.make(lex.getText("import.processTags", i), BColor.black));
      }
      if (j > 0)
      {
        results.add(ImportUtil.ResultInfo.make(lex.getText("import.processGroups", j), BColor.black));
      }
      if (k > 0)
      {
        results.add(ImportUtil.ResultInfo.make(lex.getText("import.processRelations", k), BColor.black));
      }
      if (x > 0)
      {
        results.add(ImportUtil.ResultInfo.make(lex.getText("import.processRules", x), BColor.black));
      }
      // Give a nice export message
      String msg = lex.getText("export.wasExported", new Object[]{tagDictionary.getName(), csvOrJsonFile.getFileName()});
      results.add(ImportUtil.ResultInfo.make(msg, BColor.black));
    }
    catch (Exception e)
    {
      results.add(ImportUtil.ResultInfo.make(e.getMessage(), BColor.red));
      if (log.isLoggable(Level.FINE))
      {
        log.log(Level.FINE, "Tag dictionary export failed: " + e.getMessage(), e);
      }
    }

    return results;
  }

  static void exportToJson(BTagDictionary tagDictionary, BJsonFile jsonFile, ArrayList<ImportUtil.ResultInfo> results)
  {

    JSONStringer jsonStringer = new PrettyJSONStringer(2);

    // The whole JSON text is built in memory before the file is opened. If encoding fails, the
    // method returns before getOutputStream is called, and the target file is not written.
    try
    {
      jsonStringer.object();

      tagDictionary.encodeToJson(jsonStringer);

      jsonStringer.endObject();
    }
    catch (Exception e)
    {
      results.add(ImportUtil.ResultInfo.make(e.getMessage(), BColor.red));

      // Unlike the CSV path, this logs only when the logger's own level is exactly FINE.
      if (log.getLevel() == Level.FINE)
      {
        log.log(Level.FINE, "Tag dictionary export failed: " + e.getMessage(), e);
      }
      return;
    }

    try (OutputStream outputStream = jsonFile.getOutputStream())
    {

      // The JSON text is always written as UTF-8.
      outputStream.write(jsonStringer.toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (Exception e)
    {
      results.add(ImportUtil.ResultInfo.make(e.getMessage(), BColor.red));
      if (log.getLevel() == Level.FINE)
      {
        log.log(Level.FINE, "Tag dictionary export failed: " + e.getMessage(), e);
      }
      return;
    }

    // Give a nice export message
    String msg = lex.getText("export.wasExported", new Object[]{tagDictionary.getName(), jsonFile.getFileName()});
    results.add(ImportUtil.ResultInfo.make(msg, BColor.black));
  }

  public static void encodeName(String encodedName, JSONWriter jsonWriter)
  {
    // The name is unescaped first, so an escaped colon takes part in the split. For "hs:site" the
    // JSON gets namespace "hs" and name "site". Only the first two parts are used, so "a:b:c"
    // gives namespace "a" and name "b".
    String name = SlotPath.unescape(encodedName);

    String[] split = name.split(":");

    if (split.length > 1)
    {
      jsonWriter.key("namespace").value(split[0]);
      jsonWriter.key("name").value(split[1]);
    }
    else
    {
      jsonWriter.key("name").value(name);
    }
  }

  public static void encodeConditions(BComponent condition, JSONWriter jsonWriter)
  {

    // Only the direct BTagRuleCondition children of the condition are written, each as an object
    // carrying its type plus its own fields. With no children the result is an empty array.
    jsonWriter.array();

    for (BTagRuleCondition child : condition.getChildren(BTagRuleCondition.class))
    {

      jsonWriter.object();

      jsonWriter.key("type").value(child.getType());

      child.encodeToJson(jsonWriter);

      jsonWriter.endObject();
    }

    jsonWriter.endArray();

  }

  /**
   * Exports the tag dictionary header to the output stream.
   *
   * @param tagDictionary the tag dictionary to export.
   * @param out           the output stream to write the header.
   * @throws Exception if an exception occurs while writing the header.
   */
  static void exportHeader(BTagDictionary tagDictionary, OutputStream out)
      throws Exception
  {
    // The first line is "namespace,<dictionary namespace>", followed by two header lines.
    String[] row = newRow();

    row[0] = "namespace";
    row[1] = tagDictionary.getNamespace();
    writeRow(row, out);

    writeRow(header1, out);
    writeRow(header2, out);
  }

  /**
   * Export all the tag definitions from a tag dictionary to a stream.
   *
   * @param tagDictionary tag dictionary
   * @param out           the stream to export the definitions to.
   * @return The number of tags exported.
   * @throws Exception When there is an error
   */
  static int exportTagDefinitions(BTagDictionary tagDictionary, OutputStream out)
      throws Exception
  {
    // Write header
    String[] row = newRow();
    row[0] = "TagDefinitions";
    writeRow(row, out);
    int x = 0;

    for (TagInfo ti : tagDictionary.getTagDefinitions())
    {
      BTagInfo t = (BTagInfo)ti;

      String isValidValidity = isConditionValid(t.getValidity());
      if (!isValidValidity.isEmpty())
      {
        // The message starts with the tag name so the failing definition can be identified.
        throw new Exception("tag: " + t.getName() + ' ' + isValidValidity);
      }

      StringBuilder hasTags = new StringBuilder();
      StringBuilder hasAncestors = new StringBuilder();
      StringBuilder hasRelation = new StringBuilder();
      StringBuilder hasRelationFilter = new StringBuilder();
      // Unlike groups and rules, filters of the same kind are appended here. Two hasTags filters
      // end up joined in one cell with no separator between them.
      for (BBooleanFilter bf : CompUtil.<BBooleanFilter>getDescendants(t, BBooleanFilter.class))
      {
        if (bf instanceof BHasRelation)
        {
          hasRelation.append(((BHasRelation)bf).getRelationId());
          hasRelationFilter.append(bf.getFilter());
        }
        else
        {
          if (bf instanceof BHasAncestor)
          {
            hasAncestors.append(bf.getFilter());
          }
          else
          {
            hasTags.append(bf.getFilter());
          }
        }
      }

      StringJoiner isType = new StringJoiner(" ");
      for (BIsTypeCondition bf : CompUtil.<BIsTypeCondition>getDescendants(t, BIsTypeCondition.class))
      {
        isType.add(bf.getObjectType().toString());
      }
      String isTypeString = isType.toString();
      // Only a lone baja:Component is blanked. Here, unlike for groups and rules, it stays in the
      // list when it is joined with other types, e.g. "baja:Component x:Y".
      if (isTypeString.equals("baja:Component"))
      {
        isTypeString = ""; // a lone baja:Component type is not exported
      }

      String units = "";
      BValue defFacets = t.get("defFacets");
      if (defFacets != null && defFacets.getType().is(BFacets.TYPE))
      {
        // The unit column comes from the "units" entry of a defFacets slot. It stays empty when
        // the slot is missing, is not a BFacets, or holds BUnit.NULL.
        BUnit defUnit = (BUnit)((BFacets)defFacets).get("units", BUnit.NULL);
        if (!defUnit.isNull())
        {
          units = defUnit.getUnitName();
        }
      }

      row = newRow();
      row[3] = t.getName();
      // This throws for a default value whose type is not in tagImportTypes. That exception aborts
      // the whole CSV export.
      row[4] = encodeTagType(t.getDefaultValue().getType());
      Type infoType = t.getType();
      // Plain simple tags leave the smart type column empty. Any other info type is written as
      // "module:Name".
      row[5] = (infoType.is(BSimpleTagInfo.TYPE)) ? "" : infoType.toString();
      row[6] = hasTags.toString();
      row[7] = hasAncestors.toString();
      row[8] = isTypeString;
      row[9] = hasRelation.toString();
      row[10] = hasRelationFilter.toString();
      row[11] = units;
      writeRow(row, out);
      x++;
    }
    return x;
  }

  /**
   * Export all the tag group definitions from a tag dictionary to a stream.
   *
   * @param tagDictionary tag dictionary
   * @param out           the stream to export the definitions to.
   * @return The number of tag groups exported.
   * @throws Exception When there is an error
   */
  static int exportTagGroupDefinitions(BTagDictionary tagDictionary, OutputStream out)
      throws Exception
  {
    // Write header
    String[] row = newRow();
    row[0] = "TagGroupDefinitions";
    writeRow(row, out);
    int y = 0;

    for (TagGroupInfo tg : tagDictionary.getTagGroupDefinitions())
    {
      BTagGroupInfo t = (BTagGroupInfo)tg;

      BTagRuleCondition validity = t.getValidity();

      String isValidValidity = isConditionValid(validity);
      if (!isValidValidity.isEmpty())
      {
        throw new Exception("tagGroup: " + t.getName() + isValidValidity);
      }

      String hasTags;
      String hasAncestors;
      String hasRelation;
      String hasRelationFilter;
      // A validity that is itself a filter has no descendants of its own to find, so it is wrapped
      // as a one-element array. Otherwise its descendants are searched. Each later match of the
      // same kind overwrites the earlier one.
      BBooleanFilter[] bfs = validity instanceof BBooleanFilter ? new BBooleanFilter[]{(BBooleanFilter)validity} : CompUtil.getDescendants(validity, BBooleanFilter.class);
      hasAncestors = hasRelation = hasRelationFilter = hasTags = "";
      for (BBooleanFilter bf : bfs)
      {
        if (bf instanceof BHasRelation)
        {
          hasRelation = ((BHasRelation)bf).getRelationId();
          hasRelationFilter = bf.getFilter();
        }
        else
        {
          if (bf instanceof BHasAncestor)
          {
            hasAncestors = bf.getFilter();
          }
          else
          {
            hasTags = bf.getFilter();
          }
        }
      }

      // This has the same reasoning as the filter lookup above. The root condition itself may be
      // the only isType condition. baja:Component entries are dropped, and any others are joined
      // with spaces.
      BIsTypeCondition[] bits = validity instanceof BIsTypeCondition ? new BIsTypeCondition[]{(BIsTypeCondition)validity} : CompUtil.<BIsTypeCondition>getDescendants(validity, BIsTypeCondition.class);
      StringJoiner isType = new StringJoiner(" ");
      for (BIsTypeCondition c : bits)
      {
        String ignore = c.getObjectType().toString();
        if (!ignore.equals("baja:Component"))
        {
          isType.add(c.getObjectType().toString());
        }
      }

      // Write a row for each tag inside the tag group.
      row = newRow();
      row[2] = t.getName();
      row[6] = hasTags;
      row[7] = hasAncestors;
      row[8] = isType.toString();
      row[9] = hasRelation;
      row[10] = hasRelationFilter;
      // The row is reused only for the first tag and is replaced after each write. So the group
      // name and validity columns appear only on the first tag's row, and later rows carry just
      // the tag name in column 3. For a group with tags a, b this gives "…,grp,a,…,filters…" then
      // "…,,b,…". A group with no tags writes no row but is still counted in y.
      for (TagInfo tag : t.getTagList())
      {
        row[3] = tag.getName();
        writeRow(row, out);
        row = newRow();
      }
      y++;
    }
    return y;
  }

  /**
   * Export all the relation definitions from a tag dictionary to a stream.
   *
   * @param tagDictionary tag dictionary
   * @param out           the stream to export the definitions to.
   * @return The number of relations exported.
   * @throws Exception When there is an error
   */
  static int exportRelationDefinitions(BTagDictionary tagDictionary, OutputStream out)
      throws Exception
  {
    // Write header
    String[] row = newRow();
    row[0] = "RelationDefinitions";
    writeRow(row, out);
    int z = 0;

    for (RelationInfo ri : tagDictionary.getRelationDefinitions())
    {

      BRelationInfo t = (BRelationInfo)ri;

      // strip out the root type
      String type = t.getType().toString();
      // The base relation type is written as an empty smart type. Only subtypes are named.
      if (type.equals("tagdictionary:RelationInfo"))
      {
        type = "";
      }

      // Write a row for the relation
      row = newRow();
      row[3] = t.getName();
      row[4] = "Relation";
      row[5] = type;
      writeRow(row, out);
      z++;
    }
    return z;
  }

  /**
   * Export all the tag rules from a smart tag dictionary to a stream.
   *
   * @param tagDictionary tag dictionary
   * @param out           the stream to export the rules to.
   * @return The number of TAG rules exported as a Rule.
   * @throws Exception When there is an error
   */
  static int exportRules(BTagDictionary tagDictionary, OutputStream out)
      throws Exception
  {
    // Only smart tag dictionaries have rules
    if (!tagDictionary.getType().is(BSmartTagDictionary.TYPE))
    {
      return 0;
    }

    BSmartTagDictionary sTagDictionary = (BSmartTagDictionary)tagDictionary;

    // Write header
    String[] row = newRow();
    row[0] = "RuleDefinitions";
    writeRow(row, out);
    int z = 0;

    for (TagRule tr : sTagDictionary.getTagRules())
    {

      BTagRule t = (BTagRule)tr;

      BTagRuleCondition valid = t.getCondition();
      String isValidValidity = isConditionValid(valid);
      if (!isValidValidity.isEmpty())
      {
        throw new Exception("tagGroup: " + t.getName() + isValidValidity);
      }

      String hasTags;
      String hasAncestors;
      String hasRelation;
      String hasRelationFilter;
      BBooleanFilter[] rulebfs = CompUtil.getDescendants(t, BBooleanFilter.class);
      hasAncestors = hasRelation = hasRelationFilter = hasTags = "";
      for (BBooleanFilter bf : rulebfs)
      {
        // only filters up to three levels below the rule are considered
        if (!(bf.getParent() instanceof BTagRule) && !(bf.getParent().getParent() instanceof BTagRule) && !(bf.getParent().getParent().getParent() instanceof BTagRule))
        {
          continue;
        }
        if (bf instanceof BHasRelation)
        {
          hasRelation = ((BHasRelation)bf).getRelationId();
          hasRelationFilter = bf.getFilter();
        }
        else
        {
          if (bf instanceof BHasAncestor)
          {
            hasAncestors = bf.getFilter();
          }
          else
          {
            hasTags = bf.getFilter();
          }
        }
      }

      BIsTypeCondition[] bits = valid instanceof BIsTypeCondition ? new BIsTypeCondition[]{(BIsTypeCondition)valid} : CompUtil.<BIsTypeCondition>getDescendants(valid, BIsTypeCondition.class);
      StringJoiner isType = new StringJoiner(" ");
      for (BIsTypeCondition c : bits)
      {
        String ignore = c.getObjectType().toString();
        if (!ignore.equals("baja:Component"))
        {
          isType.add(c.getObjectType().toString());
        }
      }

      // Write a row for the Rule
      row = newRow();
      row[1] = t.getName();
      row[6] = hasTags;
      row[7] = hasAncestors;
      row[8] = isType.toString();
      row[9] = hasRelation;
      row[10] = hasRelationFilter;

      // The same first-row rule as for groups applies here. Whichever list is written first
      // carries the rule name and validity columns, and later rows carry only the member. Tags go
      // in column 3, groups in column 2, and relations in column 3 with "Relation" in column 4. A
      // rule with empty lists writes nothing but is still counted.
      for (TagInfo t1 : t.getTagList())
      {
        row[3] = t1.getName();
        writeRow(row, out);
        row = newRow();
      }
      for (TagGroupInfo t1 : t.getTagGroupList())
      {
        row[2] = t1.getName();
        writeRow(row, out);
        row = newRow();
      }
      for (RelationInfo t1 : t.getRelationList())
      {
        row[3] = t1.getName();
        row[4] = "Relation";
        writeRow(row, out);
        row = newRow();
      }
      z++;
    }
    return z;
  }

  /**
   * Is the condition valid?
   * no BNever
   * no nested BAnd
   * only one nested BOr
   * no nested BNever
   */
  private static String isConditionValid(BTagRuleCondition condition)
  {
    String results = "";
    if (condition instanceof BNever)
    {
      results = lex.getText("export.no.never");
    }
    else if (((BAnd[])CompUtil.getDescendants(condition, BAnd.class)).length > 0)
    {
      results = lex.getText("export.no.nestedAnd");
    }
    else if (((BOr[])CompUtil.getDescendants(condition, BOr.class)).length > 1)
    {
      results = lex.getText("export.limit.nestedOr");
    }
    else if (((BNever[])CompUtil.getDescendants(condition, BNever.class)).length > 0)
    {
      results = lex.getText("export.no.nestedNever");
    }
    return results;
  }

  /**
   * Map a baja type to the corresponding import type for Tag
   *
   * @param t tag import type value
   * @return Returns the String value to export.
   * @throws Exception for invalid types.
   */
  private static String encodeTagType(Type t)
      throws Exception
  {
    // The two tables are parallel. Index i in tagImportTypes maps to index i in
    // tagImportTypeStrings, so they must keep the same order and length.
    for (int i = 0; i < tagImportTypes.length; ++i)
    {
      if (tagImportTypes[i].equals(t))
      {
        return tagImportTypeStrings[i];
      }
    }
    throw new Exception(t + lex.getText("export.invalidType"));
  }

  /**
   * Writes out a row of acceptable Tag import types
   *
   * @param out OutputStream
   */
  static void writeTagTypeChoices(OutputStream out)
  {
    String[] row = newRow();
    row[0] = "#";
    // One comment row is written per allowed type, with the type name in column 4. A write failure
    // here is ignored, while in every other section it aborts the export.
    for (String tagImportTypeString : tagImportTypeStrings)
    {
      row[4] = tagImportTypeString;
      try
      {
        writeRow(row, out);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Write a row to the output stream.
   *
   * @param row row data
   * @param out the stream for writing the row.
   * @throws Exception When there is an exception
   */
  static void writeRow(String[] row, OutputStream out)
      throws Exception
  {
    for (int i = 0; i < row.length; i++)
    {
      out.write(row[i].getBytes());
      if (i < 11)
      {
        out.write(',');
      }
    }
    out.write("\r\n".getBytes());
  }

  /**
   * Every cell starts as "" so writeRow never meets a null. The 12 columns match header2: section,
   * rule, group, tag, type, smart type, five validity columns, and units.
   */
  static String[] newRow()
  {
    String[] result = new String[12];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = "";
    }
    return result;
  }

  public static Lexicon lex = Lexicon.make("tagdictionary");
  static Logger log = Logger.getLogger("tagdictionary.export");
  // list extensions you support for export.
  private static final List<String> SUPPORTED_EXTENSIONS = Arrays.asList("csv", "json");

  /**
   * Headers used to export the tag dictionary.
   */
  static final String[] header1 = {"",             // section
                                   "",             // rule name
                                   "",             // group name
                                   "",             // tag name
                                   "",             // type
                                   "",             // smart type
                                   "Validity Rules",
                                   "",
                                   "",
                                   "",
                                   ""
  };

  static final String[] header2 = {"Section",      // section
                                   "Rule Name",    // rule name
                                   "Group Name",   // group name
                                   "Tag name",     // tag name
                                   "Type",         // type
                                   "Smart Type",   // smart type
                                   "hasTags",
                                   "hasAncestor",
                                   "isType",
                                   "hasRelation",
                                   "hasRelationFilter",
                                   "Units"
  };

  /**
   * Example row for TagInfo:
   * name
   * type
   * smartType / advanced runtime typing (module:class)
   * optional validity and units columns
   */
  static final String[] tag = {"#",        // section
                               "",         // rule name
                               "",         // group name
                               "name",     // tag name
                               "type",     // type
                               "module:class", // smart type
                               "opt",      // hasTags
                               "opt",      // hasAncestor
                               "opt",      // isType
                               "opt",      // hasRelation
                               "opt",      // hasRelationFilter
                               "opt"       // Units
  };

  /**
   * Example row for TagGroupInfo:
   * groupName
   * optional validity columns
   */
  static final String[] group = {"#",         // section
                                 "",          // rule name
                                 "groupName", // group name
                                 "",          // tag name
                                 "",          // type
                                 "",          // smart type
                                 "opt",       // hasTags
                                 "opt",       // hasAncestor
                                 "opt",       // isType
                                 "opt",       // hasRelation
                                 "opt",       // hasRelationFilter
                                 ""           // Units
  };

  /**
   * Example row for a tag inside a group.
   */
  static final String[] groupTags = {"#(tags)",  // section
                                     "",         // rule name
                                     "",         // group name
                                     "name",     // tag name
                                     "",         // type
                                     "",         // smart type
                                     "",         // hasTags
                                     "",         // hasAncestor
                                     "",         // isType
                                     "",         // hasRelation
                                     "",         // hasRelationFilter
                                     ""          // Units
  };

  /**
   * Example row for RelationInfo:
   * name
   * relation
   */
  static final String[] relation = {"#",          // section
                                    "",           // rule name
                                    "",           // group name
                                    "name",       // tag name
                                    "Relation",   // type
                                    "",           // smart type
                                    "",           // hasTags
                                    "",           // hasAncestor
                                    "",           // isType
                                    "",           // hasRelation
                                    "",           // hasRelationFilter
                                    ""            // Units
  };

  /**
   * Example row for a rule:
   * ruleName
   * optional validity columns
   */
  static final String[] rule = {"#",          // section
                                "ruleName",   // rule name
                                "",           // group name
                                "",           // tag name
                                "",           // type
                                "",           // smart type
                                "opt",        // hasTags
                                "opt",        // hasAncestor
                                "opt",        // isType
                                "opt",        // hasRelation
                                "opt",        // hasRelationFilter
                                ""            // Units
  };

  /**
   * Example row for a tag inside a rule:
   * name
   * type
   * smartType / advanced runtime typing (module:class)
   */
  static final String[] ruleTags = {"#(tags)",  // section
                                    "",         // rule name
                                    "",         // group name
                                    "name",     // tag name
                                    "type",     // type
                                    "module:class", // smart type
                                    "",         // hasTags
                                    "",         // hasAncestor
                                    "",         // isType
                                    "",         // hasRelation
                                    "",         // hasRelationFilter
                                    ""          // Units
  };

  /**
   * Example row for a group inside a rule.
   */
  static final String[] ruleGroups = {"#(group)",    // section
                                      "",            // rule name
                                      "groupName",   // group name
                                      "",            // tag name
                                      "",            // type
                                      "",            // smart type
                                      "",            // hasTags
                                      "",            // hasAncestor
                                      "",            // isType
                                      "",            // hasRelation
                                      "",            // hasRelationFilter
                                      ""             // Units
  };

  /**
   * Example row for a relation inside a rule:
   * name
   * relation
   */
  static final String[] ruleRelations = {"#(relation)",   // section
                                         "",              // rule name
                                         "",              // group name
                                         "name",          // tag name
                                         "Relation",      // type
                                         "",              // smart type
                                         "",              // hasTags
                                         "",              // hasAncestor
                                         "",              // isType
                                         "",              // hasRelation
                                         "",              // hasRelationFilter
                                         ""               // Units
  };

}
