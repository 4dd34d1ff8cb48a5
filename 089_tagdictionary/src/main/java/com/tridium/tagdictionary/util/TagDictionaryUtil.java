package com.tridium.tagdictionary.util;

import com.tridium.sys.tag.ComponentTags;
import com.tridium.tagdictionary.BNiagaraTagDictionary;
import com.tridium.util.CompUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelation;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;
import javax.baja.tag.TagDictionary;
import javax.baja.tag.TagDictionaryService;
import javax.baja.tag.TagInfo;
import javax.baja.tagdictionary.BTagDictionaryService;
import javax.baja.tagdictionary.BTagGroupInfo;

/**
 * Utility methods used by the Tag Dictionary framework.
 */
public final class TagDictionaryUtil
{
  /**
   * Private constructor prevents instantiation.
   */
  private TagDictionaryUtil()
  {
  }

  private static final Pattern INDEXED_TAGS_SPLIT = Pattern.compile("\\s*;\\s*");
  private static final String ID_DICT_SEP = String.valueOf(':');

  private static final Logger logger = Logger.getLogger("tagdictionary");

  /////////////////////////////////////////////////////////////////
  // parseIndexedTags
  /////////////////////////////////////////////////////////////////

  /**
   * Parse a semicolon-delimited string of QNames and return a set of corresponding Ids. If any QNames
   * have no namespace prefix, the default namespace is prepended. This method is used to convert the indexedTags
   * property of a BTagDictionary to indexed Ids.
   *
   * @param value the QName string to parse
   * @param service the tag dictionary service
   * @return a set of Ids parsed from value
   */
  public static Set<Id> parseIndexedTags(String value,
                                         BTagDictionaryService service)
  {
    Objects.requireNonNull(value, "value");
    Objects.requireNonNull(service, "service");

    // remove leading and trailing whitespace from the value
    value = value.trim();
    // A blank or whitespace-only value yields an empty set rather than a set holding one
    // empty-named Id.
    if (value.isEmpty()) return Collections.emptySet();

    String defaultNamespace = service.getDefaultNamespace();
    // Whitespace around each semicolon is dropped, so " a ; b " splits into "a" and "b"; empty
    // pieces such as the one between ";;" are filtered out below.
    String[] qNames = INDEXED_TAGS_SPLIT.split(value);

    // construct empty HashSet with a capacity of the number of qNames to parse
    Set<Id> ids = new HashSet<>(qNames.length);

    Arrays.stream(qNames)
      .filter(qName -> !qName.isEmpty())
      .forEach(qName ->
      {
        try
        {
          // A QName with no prefix, e.g. "site" with default namespace "n", becomes n:site.
          Id id = prependDefaultIfMissingNamespace(qName, defaultNamespace);
          Optional<TagDictionary> dictionary = service.getTagDictionary(id.getDictionary());
          if (dictionary.isPresent())
          {
            boolean found = false;
            Iterator<TagInfo> tagInfos = dictionary.get().getTags();
            while (tagInfos.hasNext())
            {
              TagInfo tagInfo = tagInfos.next();
              // A linear scan of the dictionary's tags, done only to decide whether to warn.
              if (tagInfo.getTagId().equals(id))
              {
                found = true;
                break;
              }
            }
            if (!found)
            {
              // log a warning that the name of the tag ID is not in the dictionary
              logger.warning(() -> "The name of QName \"" + qName + "\" in the indexedTags property does not " +
                "match any tags in the dictionary with namespace " + id.getDictionary());
            }
          }
          else
          {
            // log a warning that the dictionary does not exist
            logger.warning(() -> "The namespace of QName \"" + qName + "\" in the indexedTags property does not " +
              "match any tag dictionaries");
          }
          // The Id is added even when its dictionary or tag is unknown; the checks above only
          // produce warnings.
          ids.add(id);
        }
        catch (Exception e)
        {
          // A QName that fails to parse is logged and skipped, so one bad entry does not stop the
          // rest from being parsed.
          logger.warning(() -> "Error converting qName \"" + qName + "\" in the indexedTags property to an ID; " + e);
          logger.log(Level.FINE, e, () -> "");
        }
      });
    return ids;
  }

  /////////////////////////////////////////////////////////////////
  // prependDefaultIfMissingNamespace
  /////////////////////////////////////////////////////////////////

  /**
   * Create an Id by parsing the qName. If the QName has no namespace prefix, the default
   * namespace is prepended.
   *
   * @param qName         the QName representation of the ID to be parsed
   * @param defaultNamespace the namespace to prepend to the ID, if the ID has no current namespace.
   * @return the parsed ID
   */
  public static Id prependDefaultIfMissingNamespace(String qName, String defaultNamespace)
  {
    Objects.requireNonNull(qName, "qName");
    Id id = Id.newId(qName);
    // A null default namespace leaves the Id without a dictionary.
    if (!id.hasDictionary() && (defaultNamespace != null))
    {
      id = Id.newId(defaultNamespace, id.getName());
    }
    return id;
  }

  /////////////////////////////////////////////////////////////////
  // generateId
  /////////////////////////////////////////////////////////////////

  /**
   * Generate a new Id for this component's dictionary.
   *
   * @param component         the component to be added to the dictionary
   * @param dictionarySupplier a supplier of the dictionary to which the new id should belong.
   * @return an id for adding a new component to the dictionary
   * @throws IllegalStateException if the component does not have a name set,
   *                               or is not in a dictionary, or its dictionary does not have a namespace set.
   */
  public static Id generateId(BComponent component, Supplier<Optional<TagDictionary>> dictionarySupplier)
  {
    Objects.requireNonNull(component, "component");
    Objects.requireNonNull(dictionarySupplier, "dictionarySupplier");

    String escName = component.getName();
    if (escName == null)
      throw new IllegalStateException("Component of type " + component.getType() + " is not mounted.");
    // The slot name is unescaped first so that an escaped colon can be found by the split below.
    String name = SlotPath.unescape(escName);

    // Check if the name includes a namespace
    String[] nameSplit = name.split ( ID_DICT_SEP );

    // A name holding exactly one colon, e.g. "n:site", supplies its own namespace and the
    // dictionary is never looked up. Zero colons or two or more fall through to the dictionary
    // namespace.
    if ( nameSplit.length == 2 )
    {
      return Id.newId ( nameSplit[0], nameSplit[1] );
    }

    TagDictionary dictionary = dictionarySupplier.get().orElseThrow(() ->
      new IllegalStateException("Component of type " + component.getType() + " is not in a dictionary."));

    String namespace = dictionary.getNamespace();
    if (namespace.isEmpty())
      throw new IllegalStateException("Dictionary namespace undefined");

    // use the component name as the ID name and the dictionary namespace
    return Id.newId(namespace, name);
  }

  /////////////////////////////////////////////////////////////////
  // Multiple Children Handler
  /////////////////////////////////////////////////////////////////

  /**
   * Handle multiple children for single-child components. If this is a proxy component space, do nothing.
   * If context is decoding, logs a warning. Otherwise, throws an IllegalChildException.
   *
   * @param parent the parent component of child
   * @param child the child
   * @param context the child context
   */
  public static void handleMultipleChildren(BComponent parent, BValue child, Context context)
  {
    BComponentSpace space = parent.getComponentSpace();
    // Proxy spaces mirror another space, so their child checks are skipped here.
    if (space != null && space.isProxyComponentSpace())
    {
      // ignore multiple children in a proxy component space
      return;
    }

    // While decoding, only a warning is logged so the stored data still loads; any other context
    // rejects the add.
    if (context == Context.decoding)
    {
      logger.warning("Only a single child " + child.getType() + " is allowed for parent " + parent.getType() +
        " (" + parent.getSlotPathOrd() + ")");
    }
    else
    {
      throw new IllegalChildException("tagdictionary", "singleChildException",
        new Object[] { parent.getType(), child.getType() });
    }
  }

  /**
   * Handle illegal child for parents. If this is a proxy component space, do nothing.
   * If context is decoding, logs a warning. Otherwise, throws an IllegalChildException.
   *
   * @param parent the parent component of child
   * @param child the child
   * @param context the child context
   */
  public static void handleIllegalChild(BComponent parent, BValue child, Context context)
  {
    BComponentSpace space = parent.getComponentSpace();
    if (space != null && space.isProxyComponentSpace())
    {
      // ignore illegal child in a proxy component space
      return;
    }

    if (context == Context.decoding)
    {
      logger.warning("Illegal child " + child.getType() + " for parent " + parent.getType() +
        " (" + parent.getSlotPathOrd() + ").");
    }
    else
    {
      throw new IllegalChildException("baja", "IllegalChildException.parentAndChild",
        new Object[] { parent.getType(), child.getType() });
    }
  }

  /**
   * Handle illegal parent for child. If context is decoding or null, logs a warning.
   * Otherwise, throws an IllegalParentException.
   *
   * @param parent the parent
   * @param child the child component
   * @param context the parent-child context
   */
  public static void handleIllegalParent(BComponent parent, BComponent child, Context context)
  {
    // A null context is treated like decoding and only logs a warning; any other context throws.
    if (context != null && context != Context.decoding)
    {
      throw new IllegalParentException("baja", "IllegalParentException.parentAndChild",
        new Object[] { parent.getType(), child.getType() });
    }

    logger.warning("Illegal parent " + parent.getType() + " (" + parent.getSlotPathOrd() + ")" +
      " for child " + child.getType() + " (" + child.getName() + ").");
  }

  /////////////////////////////////////////////////////////////////
  // Tag Group relations
  /////////////////////////////////////////////////////////////////

  public static void updateTagGroupRelations(BComponent root, Logger logger)
  {
    // Only the station BTagDictionaryService holds BTagGroupInfo children; with any other service
    // nothing is done.
    TagDictionaryService tdService = root.getTagDictionaryService();
    if (tdService instanceof BTagDictionaryService)
    {
      // We found the station TagDictionaryService, grab the tag groups
      BTagDictionaryService service = (BTagDictionaryService)tdService;
      BTagGroupInfo[] descendants = CompUtil.getDescendants(service, BTagGroupInfo.class);
      List<BTagGroupInfo> tagGroups = new ArrayList<>(descendants.length);
      Collections.addAll(tagGroups, descendants);
      // The root itself is handled first because getDescendants does not return it, and the root
      // may carry tags of its own.
      updateTagGroupRelations(root, tagGroups, logger);

      // the root may not actually be a component with tags on it
      BComponent[] childComps = CompUtil.getDescendants(root, BComponent.class);
      for(BComponent childComp : childComps)
        updateTagGroupRelations(childComp, tagGroups, logger);
    }
  }

  private static void updateTagGroupRelations(BComponent root, Iterable<BTagGroupInfo> tagGroups, Logger logger)
  {
    // Components without tags are skipped before the per-tag work.
    if (new ComponentTags(root).getAll().isEmpty()) return;

    Collection<Tag> tags = root.tags().getAll();
    for (Tag tag : tags)
    {
      String propName = SlotPath.escape(tag.getId().getQName());

      // find out if it is a direct property
      Property tagProp = root.getProperty(propName);
      if (tagProp == null)
        continue;

      // see if it has the faceted tag
      boolean isTagGroupTag = root.getSlotFacets(tagProp).getb("tg__", false);
      if (!isTagGroupTag)
        continue;

      boolean found = false;

      // see if it matches one of the tag groups
      for (BTagGroupInfo tagGroup : tagGroups)
      {
        if (tagGroup.getGroupId().equals(tag.getId()))
        {
          // if we found it, remove the direct tags and add the relation
          removeTagGroupDirectTags(root, tagGroup);

          BRelation addRelation = new BRelation(BNiagaraTagDictionary.TAG_GROUP_RELATION, tagGroup.getSlotPathOrd());

          // This check keeps repeated runs from adding duplicate relations to the same group.
          if (!hasRelation(addRelation, root))
          {
            // only add if it doesn't already have one
            logger.fine(() -> "adding tgr: " + addRelation);
            root.add("r?", addRelation, 1, null);
          }
          found = true;
          break;
        }
      }

      if (!found)
        logger.warning(() -> "Tag group not found in station TagDictionaryService! : " + tag.getId());
    }
  }

  private static void removeTagGroupDirectTags(BComponent component, BTagGroupInfo tagGroup)
  {
    Iterator<TagInfo> tagInfos = tagGroup.getTags();
    while(tagInfos.hasNext())
    {
      TagInfo tagInfo = tagInfos.next();
      removeDirectTag(component, tagInfo.getTagId(), tagInfo.getDefaultValue());
    }

    // Remove temporary tag for group
    removeDirectTag(component, tagGroup.getGroupId(), null);
  }

  /**
   * A null defaultValue removes the property whatever its value; this is how the group marker tag
   * is always removed.
   */
  private static void removeDirectTag(BComponent component, Id id, BIDataValue defaultValue)
  {
    String tagPropName = SlotPath.escape(id.getQName());
    Property property = component.getProperty(tagPropName);

    if (property != null && (defaultValue == null || component.get(property).equivalent(defaultValue)))
    {
      logger.fine(() -> "removeDirectTag: " + component.getName() + '.' + property.getName());
      // The removal passes the decoding context.
      component.remove(property, Context.decoding);
    }
  }

  private static boolean hasRelation(BRelation relation, BComponent component)
  {
    boolean hasRelation = false;
    BRelation[] components = component.getChildren(BRelation.class);
    for(BRelation existingRelation : components)
    {
      // Two relations match when both their Id and their endpoint ord are equal.
      if (existingRelation.getId().equals(relation.getId()) &&
          existingRelation.getEndpointOrd().equals(relation.getEndpointOrd()))
      {
        hasRelation = true;
        break;
      }
    }

    return hasRelation;
  }

  /////////////////////////////////////////////////////////////////
  // Tag Groups based on the Tags in a base component
  /////////////////////////////////////////////////////////////////

  public static List<BComponent> getComponents(BComponent base)
  {
    BComponent[] descendants = CompUtil.getDescendants(base, BComponent.class);
    List<BComponent> components = new ArrayList<>(descendants.length);
    Collections.addAll(components, descendants);
    return components;
  }

  public static List<BTagGroupInfo> getTagGroups(BTagDictionaryService service)
  {
    // grab the tag groups
    BTagGroupInfo[] descendants = CompUtil.getDescendants(service, BTagGroupInfo.class);
    List<BTagGroupInfo> tagGroups = new ArrayList<>(descendants.length);
    Collections.addAll(tagGroups, descendants);
    return tagGroups;
  }

  public static List<ComponentTagGroupChoices> listPotentialTagGroupsFromTags(BComponent comp)
  {
    List<ComponentTagGroupChoices> retList = new ArrayList<>();
    List<BTagGroupInfo> tagGroups = TagDictionaryUtil.getTagGroups((BTagDictionaryService)comp.getTagDictionaryService());
    List<BComponent> entities = TagDictionaryUtil.getComponents(comp);
    return listPotentialTagGroupsFromTags(entities, tagGroups, retList);
  }

  public static List<ComponentTagGroupChoices> listPotentialTagGroupsFromTags(
    List<BComponent> entities, List<BTagGroupInfo> tgInfos,
    List<ComponentTagGroupChoices> retList)
  {
    for (Entity compEntity : entities)
    {
      BComponent comp = (BComponent)compEntity;

      ComponentTags componentTags = new ComponentTags(comp);

      for (BTagGroupInfo tgInfo : tgInfos)
      {
        boolean tgRelationExist = false;
        for (BRelation relation : comp.getComponentRelations())
        {
          if (relation.getId().equals(BNiagaraTagDictionary.TAG_GROUP_RELATION))
          {
            // The loop stops at the first inbound tag-group relation, so any outbound relation
            // listed after it is never checked.
            if (relation.isInbound())
            {
              break;
            }
            Entity entity = relation.getEndpoint();
            if (entity instanceof BTagGroupInfo)
            {
              BTagGroupInfo bTgi = (BTagGroupInfo)entity;
              if (bTgi.getGroupId().equals(tgInfo.getGroupId()))
              {
                tgRelationExist = true;
                break;
              }
            }
          }
        }
        // A group with no tags never matches; otherwise every group tag must be present on the
        // component.
        boolean hasAllGroupTags = false;
        Iterator<TagInfo> tagList = tgInfo.getTagList().iterator();
        if (tagList.hasNext())
        {
          hasAllGroupTags = true;
        }
        while (tagList.hasNext())
        {
          TagInfo tgTag = tagList.next();
          if (!componentTags.contains(tgTag.getTagId()))
          {
            hasAllGroupTags = false;
            break;
          }
        }

        if (hasAllGroupTags)
        {
          // Choices built here always have inTemplate set to false; decodeFromComponent works the
          // value out itself.
          retList.add(new ComponentTagGroupChoices(comp, tgInfo, false, tgRelationExist));
        }
      }
    }

    return retList;
  }

  /**
   * One pairing of a component with a tag group it could take, plus the selected and remove-tags
   * choices made for it.
   */
  public static class ComponentTagGroupChoices implements Comparable<ComponentTagGroupChoices>
  {
    public ComponentTagGroupChoices(BComponent comp, BTagGroupInfo tgInfo, boolean inTemplate, boolean tgRelationExist)
    {
      this.comp = comp;
      this.tgInfo = tgInfo;
      this.inTemplate = inTemplate;
      this.tgRelationExist = tgRelationExist;
    }

    public BComponent getComponent()
    {
      return comp;
    }

    public BTagGroupInfo getTagGroupInfo()
    {
      return tgInfo;
    }

    public boolean isSelected()
    {
      return select;
    }

    public void setSelected(boolean select)
    {
      this.select = select;
    }

    public boolean isRemoveTags()
    {
      return removeTags;
    }

    public boolean isInTemplate()
    {
      return inTemplate;
    }

    public boolean isTgRelationExist()
    {
      return tgRelationExist;
    }

    public void setRemoveTags(boolean removeTags)
    {
      this.removeTags = removeTags;
    }

    public static void encodeToComponent(List<ComponentTagGroupChoices> ctgChoices, BComponent comp)
    {
      BComponent lastComp = null;
      BComponent wrapperComp = null;
      for (ComponentTagGroupChoices ctgChoice : ctgChoices)
      {
        BComponent thisComp = ctgChoice.getComponent();
        // A new wrapper starts only when the component changes from the previous entry, so entries
        // for the same component must sit next to each other in the list or that component gets
        // several wrappers.
        if (lastComp == null || !lastComp.equals(thisComp))
        {
          // Each wrapper holds the component ord and the relation-exists flag of its first choice,
          // followed by one ord per tag group.
          wrapperComp = comp.get(comp.add(COMP_VECTOR, new BComponent(), 1)).asComponent();
          wrapperComp.add(COMP_ORD+"?", thisComp.getSlotPathOrd(), 1);
          wrapperComp.add(TG_RELATION_EXIST+"?", BBoolean.make(ctgChoice.isTgRelationExist()));
          lastComp = thisComp;
        }

        wrapperComp.add(TAG_GROUP+"?", ctgChoice.getTagGroupInfo().getSlotPathOrd(), 1);
      }
    }

    public static List<ComponentTagGroupChoices> decodeFromComponent(BComponent comp, BComponent base)
      throws Exception
    {
      List<ComponentTagGroupChoices> compChoices = new ArrayList<>();
      for (BComponent wrapperComp : comp.getChildComponents())
      {
        BOrd compOrd = (BOrd)wrapperComp.get(COMP_ORD);
        OrdTarget ordTarget = compOrd.resolve(base);
        BComponent thisComp = ordTarget.get().asComponent();
        boolean isInTemplate = TagDictionaryUtil.isInTemplate(thisComp);
        BBoolean tagGroupExists = (BBoolean)wrapperComp.get(TG_RELATION_EXIST);

        // The component ord is also a BOrd child; it is resolved here too, and it is kept only if
        // its target is a BTagGroupInfo.
        for (BOrd bOrd : wrapperComp.getChildren(BOrd.class))
        {
          ordTarget = bOrd.resolve(base);
          BComponent maybeComp = ordTarget.get().asComponent();
          if (maybeComp instanceof BTagGroupInfo)
          {
            BTagGroupInfo tgInfo = (BTagGroupInfo)maybeComp;
            // Each resolved tag group is leased before the choice that holds it is built.
            tgInfo.lease(3);
            compChoices.add(new ComponentTagGroupChoices(thisComp, tgInfo, isInTemplate, tagGroupExists.getBoolean()));
          }
        }
      }
      return compChoices;
    }

    public String getTagsString()
    {
      StringBuilder sb = new StringBuilder();
      Iterator<TagInfo> tagInfos = getTagGroupInfo().getTags();
      while (tagInfos.hasNext())
      {
        sb.append(tagInfos.next().getTagId().getQName());
        // The output ends in "->" after the last QName, e.g. "n:a, n:b->"; for a group with no
        // tags it is empty.
        if (tagInfos.hasNext())
        {
          sb.append(", ");
        }
        else
        {
          sb.append("->");
        }
      }
      return sb.toString();
    }

    @Override
    public int compareTo(ComponentTagGroupChoices tgc)
    {
      // Choices are ordered by the component's slot path string, so two choices for the same
      // component compare as equal.
      return this.getComponent().getSlotPath().toString().compareTo(tgc.getComponent().getSlotPath().toString());
    }

    private final BComponent comp;
    private final BTagGroupInfo tgInfo;
    private boolean select;
    private boolean removeTags;
    private final boolean inTemplate;
    private final boolean tgRelationExist;

    private static final String COMP_VECTOR = "comp?";
    private static final String COMP_ORD = "compOrd";
    private static final String TG_RELATION_EXIST = "tgExist";
    private static final String TAG_GROUP = "tagGroup";
  }

  public static boolean isInTemplate(BComponent comp)
  {
    if (comp.tags().get(BNiagaraTagDictionary.TEMPLATE).isPresent())
    {
      return true;
    }

    BComplex parent = comp.getParent();
    while (parent != null)
    {
      // Slots are loaded before each parent's tags are read.
      parent.loadSlots();
      // Each ancestor is checked for the "ntpl:template" Id, while the component itself is checked
      // against BNiagaraTagDictionary.TEMPLATE.
      if (parent.asComponent().tags().get(Id.newId("ntpl:template")).isPresent())
      {
        return true;
      }

      parent = parent.getParent();
    }

    return false;
  }

  public static String getStationName(final BComplex entity)
  {
    BComponent component = entity.getParentComponent();
    if (component == null)
    {
      return null;
    }

    BComponentSpace space = component.getComponentSpace();
    if (space == null)
    {
      return null;
    }

    BComponent root = space.getRootComponent();
    // Returns null unless the root of the component space is a BStation.
    if (root instanceof BStation)
    {
      return ((BStation)root).getStationName();
    }
    else
    {
      return null;
    }
  }
}
