package com.tridium.fcEasyOnboard;

import com.tridium.fcEasyOnboard.utils.OnboardUtils;
import com.tridium.fcModelSync.enums.BUnitSystem;
import com.tridium.fcModelSync.extractor.BContextDiscoveryModelExtractor;
import com.tridium.fcModelSync.service.BModelSyncService;
import com.tridium.fcTagDict.condition.BIsPointProxyTypeCondition;
import com.tridium.fcTagDict.dictionary.BFcTagDictionary;
import com.tridium.fcTagDict.tag.BDriverSuppliedTag;
import com.tridium.fcTagDict.tag.BPropertySuppliedTag;
import com.tridium.sys.Nre;
import com.tridium.tagdictionary.condition.BIsTypeCondition;
import com.tridium.tagdictionary.condition.BOr;
import com.tridium.util.CompUtil;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.collection.SlotCursorIterator;
import javax.baja.naming.BOrd;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.tagdictionary.BRelationInfo;
import javax.baja.tagdictionary.BRelationInfoList;
import javax.baja.tagdictionary.BTagDictionaryService;
import javax.baja.tagdictionary.BTagGroupInfo;
import javax.baja.tagdictionary.BTagGroupInfoList;
import javax.baja.tagdictionary.BTagInfo;
import javax.baja.tagdictionary.BTagInfoList;
import javax.baja.tagdictionary.BTagRule;
import javax.baja.tagdictionary.BTagRuleCondition;
import javax.baja.tagdictionary.BTagRuleList;
import javax.baja.util.BTypeSpec;

/**
 * Discovers the ForgeTagDictionary in the fcTagDict module palette and copies it to the Station's TagDictionaryService.
 * It also ensures that EbiConnector tag rules are added if the ebiConnector module is available.
 */
public class CloudAlertsHelper
{
  private static final Logger logger = Logger.getLogger("fcEasyOnboard");

  /**
   * Copies the tag definitions, tag group definitions, relation definitions and tag rules of the palette
   * dictionary into the given dictionary, then adds the Ebi tag rules if EbiConnector is present.
   */
  public static void setupForgeTagDictionary(BFcTagDictionary bogDict)
  {
    // A null here (palette unresolvable) makes the first getTagDefinitions call throw; nothing is
    // copied and the Ebi rules are not added.
    BFcTagDictionary palettDict = createForgeTagDictionaryInstance();

    BTagInfoList tagdefs = palettDict.getTagDefinitions();
    // Only BTagInfo children are iterated; other slot kinds in the list are not copied.
    Iterator<BTagInfo> tagIt = SlotCursorIterator.iterator(tagdefs.getProperties(), BTagInfo.class);
    while (tagIt.hasNext())
    {
      BTagInfo tag = tagIt.next();
      // setOrAdd overwrites a same-named definition already in the station dictionary, so
      // rerunning this updates entries instead of duplicating them; the source slot's flags and
      // facets travel with the copy.
      CompUtil.setOrAdd(bogDict.getTagDefinitions(), tag.getName(),
        (BValue) tag.newCopy().as(BTagInfo.class), tagdefs.getFlags(tag.getPropertyInParent()),
        tagdefs.getSlotFacets(tag.getPropertyInParent()), null);
    }

    BTagGroupInfoList taggps = palettDict.getTagGroupDefinitions();
    Iterator<BTagGroupInfo> tagGpIt = SlotCursorIterator.iterator(taggps.getProperties(), BTagGroupInfo.class);
    while (tagGpIt.hasNext())
    {
      BTagGroupInfo grp = tagGpIt.next();
      CompUtil.setOrAdd(bogDict.getTagGroupDefinitions(), grp.getName(),
        (BValue) grp.newCopy().as(BTagGroupInfo.class),
        taggps.getFlags(grp.getPropertyInParent()), taggps.getSlotFacets(grp.getPropertyInParent()), null);
    }

    BRelationInfoList rels = palettDict.getRelationDefinitions();
    Iterator<BRelationInfo> relIt = SlotCursorIterator.iterator(rels.getProperties(), BRelationInfo.class);
    while (relIt.hasNext())
    {
      BRelationInfo rel = relIt.next();
      CompUtil.setOrAdd(bogDict.getRelationDefinitions(), rel.getName(),
        (BValue) rel.newCopy().as(BRelationInfo.class),
        rels.getFlags(rel.getPropertyInParent()), rels.getSlotFacets(rel.getPropertyInParent()), null);
    }

    BTagRuleList rulz = palettDict.getTagRules();
    Iterator<BTagRule> rulzIt = SlotCursorIterator.iterator(rulz.getProperties(), BTagRule.class);
    while (rulzIt.hasNext())
    {
      BTagRule rule = rulzIt.next();
      CompUtil.setOrAdd(bogDict.getTagRules(), rule.getName(),
        (BValue) rule.newCopy().as(BTagRule.class), rulz.getFlags(rule.getPropertyInParent()),
        rulz.getSlotFacets(rule.getPropertyInParent()), null);
    }

    ensureEbiTagRules(bogDict);
  }

  /**
   * Adds the fcTagDictionary if a dictionary is not already registered or if a copy of this dictionary has not yet been added.
   * Even if a ForgeTagDictionary already exists, the Ebi tag rules are added if EbiConnector is present.
   */
  public ActivityStatus addForgeTagDictionary()
    throws Exception
  {
    BFcTagDictionary tagDictionary = OnboardUtils.getForgeTagDictionary();
    // An existing dictionary still gets the Ebi rules, which covers stations where ebiConnector
    // was installed after the dictionary was added.
    if (tagDictionary != null)
    {
      ensureEbiTagRules(tagDictionary);
      return ActivityStatus.makeSkip("ForgeTagDictionary already exists - " + OnboardUtils.toOrd(tagDictionary));
    }

    String dictionaryName = "fcTagDict";
    BFcTagDictionary fcTagDictionary = createForgeTagDictionaryInstance();
    BTagDictionaryService tagDictionaryService = null;
    try
    {
      tagDictionaryService = (BTagDictionaryService) Sys.getService(BTagDictionaryService.TYPE);
    }
    catch (ServiceNotFoundException e)
    {
      // Skipped rather than failed, so onboarding continues on stations without a tag dictionary
      // service.
      return ActivityStatus.makeSkip("Cannot add FC TagDict, no Tag Dictionary Service");
    }
    // The Mark names the copy "fcTagDict", so the station dictionary takes that slot name whatever
    // the palette slot was called.
    Mark mark = new Mark(fcTagDictionary, dictionaryName);
    mark.copyTo(tagDictionaryService, null);
    // Looked up by the same name the Mark copied under, so the Ebi rules go onto the station copy
    // rather than the palette instance.
    BFcTagDictionary bfcTagDictionary = (BFcTagDictionary) tagDictionaryService.get(dictionaryName);
    ensureEbiTagRules(bfcTagDictionary);
    return ActivityStatus.makeSuccess("Adds fcTagDict - " + OnboardUtils.toOrd(bfcTagDictionary));
  }

  /**
   * Adds a ModelSyncService with a configured context discovery model extractor to the station's services,
   * unless one already exists.
   */
  public ActivityStatus addModelSyncService()
  {
    BModelSyncService service = OnboardUtils.getModelSyncService();
    if (service != null)
    {
      return ActivityStatus.makeSkip("ModelService already added - " + OnboardUtils.toOrd(service));
    }

    BModelSyncService modelSyncService = new BModelSyncService();
    modelSyncService.setUnit(BUnitSystem.DEFAULT);
    modelSyncService.setSiteName(Sys.getStation().getStationName());
    modelSyncService.setContextDiscoveryRequired(true);
    // Customize the ModelExtractor scope to the whole station
    BContextDiscoveryModelExtractor extractor = modelSyncService.getModelExtractor();
    extractor.setScope(BOrd.make("station:|slot:/"));
    // Clears the slot flags on the isExportCloudOnlyPoints property before its value is set below.
    extractor.setFlags(BContextDiscoveryModelExtractor.isExportCloudOnlyPoints, 0);
    // Include tags in the export; the tag names below must align with the tag dictionary
    extractor.setIsIncludeTags(true);
    extractor.setIsExportCloudOnlyPoints(true);
    extractor.setRootEntityTag("hon:Gateway");
    extractor.setEntityIdTag("hon:Id");
    extractor.setEntityTypeTag("hon:honType");
    // Two relation names separated by ";".
    extractor.setEntityRelations("honhvac:containsProperty;honcore:containsElement");
    extractor.setProxyPointReferenceTag("hon:pointPath");
    // Tags that will be placed as meta data in the columns
    extractor.add("label", BString.make("n:displayName"));
    extractor.add("comment", BString.make("hon:PointDescription"));
    // Added under the fixed slot name "ModelSyncService"; the check above prevents a second one.
    Sys.getStation().getServices().add("ModelSyncService", modelSyncService);
    return ActivityStatus.makeSuccess("Adds new modelSyncService - " + OnboardUtils.toOrd(modelSyncService));
  }

  /**
   * Resolves the FcTagDictionary from the fcTagDict module palette.
   * Returns null if it cannot be resolved.
   */
  public static BFcTagDictionary createForgeTagDictionaryInstance()
  {
    try
    {
      String tagDictionaryPalette = "module://fcTagDict/module.palette|slot:/ForgeTagDictionaryPalettes/GenericNetworkDevicePointsDictionary/FcTagDictionary";
      BFcTagDictionary bFcTagDictionary = (BFcTagDictionary) BOrd.make(tagDictionaryPalette).resolve().get();
      return bFcTagDictionary;
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Unable to create dictionary from ForgeTagDictionary jar's module.palette.", e);
      return null;
    }
  }

  /**
   * Remove all forge tag dictionaries.
   */
  public ActivityStatus removeForgeTagDictionary()
  {
    List<BFcTagDictionary> list = OnboardUtils.getForgeTagDictionaries();
    // The ords are collected before removal, since a removed component no longer resolves to its
    // station ord.
    String ordList = list.stream().map(OnboardUtils::toOrd).collect(Collectors.joining("\n"));
    for (BFcTagDictionary comp : list)
    {
      // Assumes each found dictionary has a component parent; an unparented one would throw here.
      BComponent parent = (BComponent) comp.getParent();
      parent.remove(comp.getName());
    }
    return ActivityStatus.makeSuccess("Removed ForgeTagDictionaries - " + ordList);
  }

  /**
   * Remove all model sync services.
   */
  public ActivityStatus removeModelSyncService()
  {
    // An empty list still reports success, with an empty ord list.
    List<BModelSyncService> list = OnboardUtils.getModelSyncServices();
    String ordList = list.stream().map(OnboardUtils::toOrd).collect(Collectors.joining("\n"));
    for (BModelSyncService comp : list)
    {
      BComponent parent = (BComponent) comp.getParent();
      parent.remove(comp.getName());
    }
    return ActivityStatus.makeSuccess("Removed Model Sync Service - " + ordList);
  }

  /**
   * Adds the tag rules needed to support EbiConnectorProxyExts when the ebiConnector module is present.
   * @param bfcTagDictionary dictionary to add the tag rules to
   */
  protected static void ensureEbiTagRules(BFcTagDictionary bfcTagDictionary) {
    if (isEbiModulePresent()) {
      addEbiTagRules(bfcTagDictionary);
    }
  }

  /**
   * Checks if EbiConnector is present on the station by loading the 'ebiConnector' module
   */
  private static boolean isEbiModulePresent() {
    try {
      // Any load failure counts as absent, so a broken ebiConnector module only skips the Ebi
      // rules instead of failing onboarding.
      return Nre.getModuleManager().loadModule("ebiConnector", RuntimeProfile.rt) != null;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Adds the EbiConnector tag rules that are not yet in the ForgeTagDictionary
   */
  private static void addEbiTagRules(BFcTagDictionary bfcTagDictionary) {
    // Each rule is added only when its name is absent, so repeated calls are idempotent and an
    // existing rule of that name is left as it is, even if it differs.
    if (bfcTagDictionary.getTagRules().get("ebiPropertyNameRule") == null) {
      bfcTagDictionary.getTagRules().add("ebiPropertyNameRule", makeTagRule("ebiConnector:EbiConnectorProxyExt", "parameterName", "PropertyName"));
    }
    if (bfcTagDictionary.getTagRules().get("ebiLocationRule") == null) {
      bfcTagDictionary.getTagRules().add("ebiLocationRule", makeTagRule("ebiConnector:EbiConnectorProxyExt", "locationFullName", "Location"));
    }
    if (bfcTagDictionary.getTagRules().get("ebiCloudIdRule") == null) {
      // For a point, the tag value joins tagName and parameterName with "." in that order; the
      // history type is matched as well so imported histories get the same CloudId tag.
      bfcTagDictionary.getTagRules().add("ebiCloudIdRule", makePtOrHistPropSuppliedTagRule("ebiConnector:EbiConnectorProxyExt", "ebiConnector:EbiConnectorStandardHistoryImport", "CloudId", ".", "tagName", "parameterName"));
    }
  }

  /**
   * Builds a rule that, for points whose proxy ext is of typeSpec, supplies tagName from the
   * driver slot driverSlotName.
   */
  public static BTagRule makeTagRule(String typeSpec, String driverSlotName, String tagName)
  {
    BIsPointProxyTypeCondition condition = new BIsPointProxyTypeCondition();
    condition.setProxyExtType(BTypeSpec.make(typeSpec));
    BDriverSuppliedTag tag = new BDriverSuppliedTag();
    tag.setSlotName(driverSlotName);
    BTagRule rule = new BTagRule();
    rule.setCondition(condition);
    rule.getTagList().add(tagName, tag);
    return rule;
  }

  /**
   * Like makeTagRule, but the tag value joins the named properties with separator, e.g. "." with
   * "a","b" gives "a.b" when both resolve.
   */
  public static BTagRule makeProxyExtPropSuppliedTagRule(String typeSpec, String tagName, String separator, String... driverSlotNames)
  {
    BIsPointProxyTypeCondition condition = new BIsPointProxyTypeCondition();
    condition.setProxyExtType(BTypeSpec.make(typeSpec));

    BPropertySuppliedTag tag = new BPropertySuppliedTag();
    tag.setSeparator(separator);
    tag.setPropertyNamesFromArray(driverSlotNames);

    BTagRule rule = new BTagRule();
    rule.setCondition(condition);
    rule.getTagList().add(tagName, tag);

    return rule;
  }

  /**
   * @param tsPoint type spec of the point proxy ext
   * @param tsHist type spec of the history object
   * @param tagName Name of the tag
   * @param separator Separator placed between the property values
   * @param driverSlotNames List of properties to try and resolve within the tag value
   * @return new BTagRule
   */
  public static BTagRule makePtOrHistPropSuppliedTagRule(String tsPoint, String tsHist, String tagName, String separator, String... driverSlotNames)
  {
    // Either branch of the BOr below is enough for the rule to apply.
    BIsPointProxyTypeCondition ptCondition = new BIsPointProxyTypeCondition();
    ptCondition.setProxyExtType(BTypeSpec.make(tsPoint));

    BIsTypeCondition histCondition = new BIsTypeCondition();
    histCondition.setObjectType(BTypeSpec.make(tsHist));

    // Matches either the point proxy ext type or the history type
    BTagRuleCondition or = new BOr();
    or.add("pointCondition", ptCondition);
    or.add("historyCondition", histCondition);

    BPropertySuppliedTag tag = new BPropertySuppliedTag();
    tag.setSeparator(separator);
    tag.setPropertyNamesFromArray(driverSlotNames);

    BTagRule rule = new BTagRule();
    rule.setCondition(or);
    rule.getTagList().add(tagName, tag);

    return rule;
  }

}
