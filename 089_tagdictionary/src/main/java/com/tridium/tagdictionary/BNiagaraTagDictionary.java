package com.tridium.tagdictionary;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.file.types.bog.BBogSpace;
import com.tridium.tagdictionary.tag.BHasPxViewTag;
import com.tridium.tagdictionary.util.ImportUtil;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.RelationInfo;
import javax.baja.tag.TagGroupInfo;
import javax.baja.tag.TagInfo;
import javax.baja.tagdictionary.BSmartTagDictionary;
import javax.baja.tagdictionary.BTagDictionary;
import javax.baja.tagdictionary.BTagRule;
import javax.baja.tagdictionary.TagRule;
import javax.baja.user.BUser;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * An extension of the {@link BSmartTagDictionary}, BNiagaraTagDictionary holds the standard Niagara
 * tags, tag groups, relations and tag rules. It is frozen, which means you cannot edit it. When started,
 * it reloads itself from the Niagara.bog file of its module if its content differs from that file.
 */
@NiagaraType
/**
 * Disable the namespace property so that is cannot be modified. This property allows the user to
 * enter the tag dictionary namespace.
 */
@NiagaraProperty(
  name = "namespace",
  type = "String",
  defaultValue = "n",
  flags = 1,
  override = true
)
/**
 * Disable for the neqlizeExcludedTags property so that it does cannot be changed.
 * The neqlizeExcludedTags property
 * is a comma separated String of tags that should NOT be listed in a neqlize context.
 */
@NiagaraProperty(
  name = "neqlizeExcludedTags",
  type = "String",
  defaultValue = "BNiagaraTagDictionary.DEFAULT_EXCLUDE_TAGS",
  facets = {@Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")},
  flags = 1,
  override = true
)
/**
 * Disable for the neqlizeExcludedRelations property so that it does cannot be changed.
 * The neqlizeExcludedRelations property
 * is a comma separated String of relations that should NOT be listed in a neqlize context.
 */
@NiagaraProperty(
  name = "neqlizeExcludedRelations",
  type = "String",
  defaultValue = "BNiagaraTagDictionary.DEFAULT_EXCLUDE_RELATIONS",
  facets = {@Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")},
  flags = 1,
  override = true
)
/**
 * Disable for the frozen property so that it does cannot be changed.
 * The frozen property is used to determine whether
 * or not the dictionary is frozen.
 */
@NiagaraProperty(
  name = "frozen",
  type = "boolean",
  defaultValue = "true",
  flags = 1,
  override = true
)
/**
 * Disable for the version property so that it does cannot be changed.
 * The version property contains information about the version
 * of the dictionary.
 */
@NiagaraProperty(
  name = "version",
  type = "String",
  defaultValue = "Undefined",
  flags = 1,
  override = true
)
/**
 * Hide the importDictionary action so the user cannot invoke an import.
 */
@NiagaraAction(
  name = "importDictionary",
  flags = 20,
  parameterType = "BOrd",
  defaultValue = "BOrd.NULL",
  override = true
)
public class BNiagaraTagDictionary
  extends BSmartTagDictionary
{

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

  @Override
  public void started()
    throws Exception
  {
    // The parent start runs first so the dictionary's slots exist before they are compared with
    // and replaced from the module's bog file.
    super.started();
    // A null context means the startup reload does not pass through the permission checks in
    // doImportDictionary(Context).
    importFromBog(null);
  }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  /**
   * Display name for views.
   */
  public String toString(Context cx)
  {
    // An unnamed dictionary falls back to the parent's display text.
    String name = this.getName();
    if (name != null)
    {
      return lex.getText("tag.dictionary.shortName", new Object[]{name});
    }
    return super.toString(cx);
  }

////////////////////////////////////////////////////////////////
// BTagDictionary
////////////////////////////////////////////////////////////////

  /**
   * Override to prevent commanding the "importDictionary" action
   */
  public BValue getActionParameterDefault(Action action)
  {
    // Returning null as the parameter default keeps the hidden importDictionary action from being
    // commanded with a file ord.
    if (action.equals(importDictionary))
    {
      return null;
    }
    return super.getActionParameterDefault(action);
  }


  /**
   * The NiagaraTagDictionary's standard dictionary
   * is its default implementation in the .bog file.
   * It resides in the Niagara.bog of this type's module.
   * If it cannot be loaded, then null is returned.
   */
  public BTagDictionary getStandardDictionary()
  {
    BBogFile file = null;
    try
    {
      // The bog is looked up in this type's own module, so a subclass from another module reads
      // that module's Niagara.bog.
      String moduleName = this.getType().getModule().getModuleName();
      file = (BBogFile) BOrd.make("module://" + moduleName + "/bog/Niagara.bog").resolve().get();
      file.open();
      // The dictionary is the first BSmartTagDictionary property under the bog's root component;
      // if there is none this is null and the lease call throws, which is caught below and yields
      // null.
      BSmartTagDictionary dict = getStandardDictionary(file);
      // The lease is taken before the finally block closes the file, so the returned dictionary
      // stays in memory after the file is closed.
      dict.lease(Integer.MAX_VALUE);
      return dict;
    }
    catch (Exception ex)
    {
      // Any failure to resolve, open or read the bog is reported only as a stack trace, and
      // callers receive null.
      ex.printStackTrace();
      return null;
    }
    finally
    {
      // The file is closed even when reading fails, but only if the resolve succeeded and it
      // actually opened.
      if (file != null && file.isOpen())
      {
        file.close();
      }
    }
  }

////////////////////////////////////////////////////////////////
// BITagDictionary
////////////////////////////////////////////////////////////////

  /**
   * Invoke the action on a separate thread.
   */
  @Override
  public IFuture post(Action action, final BValue value, final Context cx)
  {
    // The action runs on its own thread, so the import does not block the caller; no future is
    // returned, so callers cannot wait on or inspect the result.
    Invocation inv = new Invocation(this, action, value, cx);
    Thread thread = new Thread(inv, "Niagara Dictionary Import");
    thread.start();
    return null;
  }

  /**
   * Reimport the Niagara.bog back into the tag dictionary,
   * overwriting any modifications the user has made.
   */
  @Override
  public void doImportDictionary(BOrd file)
  {
    // The ord argument is ignored; the import always reads the module's Niagara.bog and runs as
    // the current authenticated user.
    doImportDictionary(BUser.getCurrentAuthenticatedUser());
  }

  /**
   * Reimport all tag information from the Niagara.bog.
   * Note: The following slots are replaced:<br>
   *  -tag definitions<br>
   *  -tag group definitions<br>
   *  -relation definitions<br>
   *  -tag rules<br>
   */
  public void doImportDictionary(Context cx)
  {
    // a populated dictionary may only be reimported by a user with admin write permission
    if (this.getTagDefinitions().getSlotCount() != 0)
    {
      // A missing context, missing user, or user without admin write quietly does nothing; an
      // empty dictionary can be populated without these checks.
      if (cx == null)
      {
        return;
      }
      BUser user = cx.getUser();
      if (user == null)
      {
        return;
      }
      if (!user.getPermissionsFor(this).hasAdminWrite())
      {
        return;
      }
    }
    // The import runs with importContext rather than the caller's context, so the user only gates
    // whether the import happens.
    importFromBog(importContext);
  }

  /**
   * Reimport all tag information from the Niagara.bog to the NiagaraTagDictionary.
   */
  public void importFromBog(Context cx)
  {
    try
    {
      // If the standard dictionary could not be loaded this is null, and the resulting exception
      // ends up as the warning logged below.
      BSmartTagDictionary bogNiagaraTagDict = (BSmartTagDictionary) getStandardDictionary();
      bogNiagaraTagDict.lease(Integer.MAX_VALUE);
      // When the contents already match the bog, nothing is removed or rewritten, so a restart of
      // an unchanged dictionary is cheap.
      if (ImportUtil.equivalent(this, bogNiagaraTagDict))
      {
        if (logger.isLoggable(Level.FINE))
        {
          logger.fine(this.getName() + " tagdictionary is up to date.");
        }

        return;
      }
      logger.info(this.getName() + " tagdictionary is out of date or has been modified.");

      // mark the frozen property readonly and freeze the dictionary
      this.setFlags(frozen, this.getFlags(frozen) | 1);
      this.setFrozen(true);

      // save and restore the includePxFromRegistry value because
      // it's possible the imported file it is set to something else
      boolean includePxFromRegistry = false;

      // This has to be read before the tag rules are cleared, because the hasPxView tag is reached
      // through the "object tags" rule.
      BHasPxViewTag oldHasPxViewTag = getHasPxView();
      if (oldHasPxViewTag != null)
      {
        includePxFromRegistry = oldHasPxViewTag.getIncludePxFromRegistry();
      }

      // save the data policies so they can be restored after the reload
      ArrayList<ImportUtil.DataPolicyInfo> savedDataPolicies = ImportUtil.saveDataPolicyInfo(this, new ArrayList<ImportUtil.DataPolicyInfo>());

      // Each group is cleared and then refilled with deep copies, so slots that are not in the bog
      // are dropped and the bog's own components are never reparented.
      this.getTagDefinitions().removeAll(cx);

      SlotCursor<Property> bogNiagaraTagDictCursor = bogNiagaraTagDict.getTagDefinitions().getProperties();
      // Only properties of the matching info type are copied; other slots in the bog's container
      // are skipped.
      while (bogNiagaraTagDictCursor.next(TagInfo.class))
      {
        BComponent tagDefn = (BComponent) bogNiagaraTagDictCursor.get();
        this.getTagDefinitions().add(tagDefn.getName(), tagDefn.newCopy(true), cx);
      }

      // populate the tag group info
      this.getTagGroupDefinitions().removeAll(cx);

      bogNiagaraTagDictCursor = bogNiagaraTagDict.getTagGroupDefinitions().getProperties();
      while (bogNiagaraTagDictCursor.next(TagGroupInfo.class))
      {
        BComponent tagGroupDefn = (BComponent) bogNiagaraTagDictCursor.get();
        this.getTagGroupDefinitions().add(tagGroupDefn.getName(), tagGroupDefn.newCopy(true), cx);
      }

      // populate the relation info
      this.getRelationDefinitions().removeAll(cx);

      bogNiagaraTagDictCursor = bogNiagaraTagDict.getRelationDefinitions().getProperties();
      while (bogNiagaraTagDictCursor.next(RelationInfo.class))
      {
        BComponent relationDefn = (BComponent) bogNiagaraTagDictCursor.get();
        this.getRelationDefinitions().add(relationDefn.getName(), relationDefn.newCopy(true), cx);
      }

      // populate the tagRules
      this.getTagRules().removeAll(cx);

      bogNiagaraTagDictCursor = bogNiagaraTagDict.getTagRules().getProperties();
      while (bogNiagaraTagDictCursor.next(TagRule.class))
      {
        BComponent tagRule = (BComponent) bogNiagaraTagDictCursor.get();
        this.getTagRules().add(tagRule.getName(), tagRule.newCopy(true), cx);
      }

      // Reset the dictionary version
      this.setVersion(bogNiagaraTagDict.getVersion());
      logger.info(this.getName() + " tagdictionary has been reloaded.");

      // Data policies are restored only after every definition has been replaced, so they attach
      // to the newly loaded components.
      ImportUtil.restoreDataPolicies(savedDataPolicies, this);

      // pull the hasPxView tag from the reloaded dictionary and restore its includePxFromRegistry value
      BHasPxViewTag hasPxViewTag = getHasPxView();
      if (hasPxViewTag != null)
      {
        // This keeps the station's includePxFromRegistry setting in place of whatever value the
        // bog carries.
        hasPxViewTag.setIncludePxFromRegistry(includePxFromRegistry);
      }
      else
      {
        logger.info("hasPxViewTag not found after importing the Niagara Tag Dictionary");
      }
    }
    catch (Exception e)
    {
      // If a failure happens partway through, earlier groups may already be cleared or replaced;
      // nothing is rolled back.
      logger.log(Level.WARNING, "Exception while importing Niagara tag dictionary", e);
    }
  }

  // get the hasPxView tag from the "object tags" tag rule
  private BHasPxViewTag getHasPxView()
  {
    // "$20" is the escaped space in the slot name "object tags".
    BTagRule rule = (BTagRule) this.getTagRules().get("object$20tags");
    if (rule == null)
    {
      logger.fine("object tags tag rule not found during Niagara Tag Dictionary import");
      return null;
    }
    // This cast throws if the hasPxView entry exists but is some other type.
    return (BHasPxViewTag) rule.getTagList().get("hasPxView");
  }

  /**
   * Reads the standard dictionary from the specified bog file.
   */
  private static BSmartTagDictionary getStandardDictionary(BBogFile file)
  {
    BBogSpace bogspace = file.getBogSpace();
    BComponent root = bogspace.getRootComponent();
    SlotCursor<Property> cursor = root.getProperties();
    if (cursor.next(BSmartTagDictionary.class))
    {
      return (BSmartTagDictionary) cursor.get();
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  // The Property and Action constants below must match the @NiagaraProperty and @NiagaraAction
  // declarations above; flag value 1 is the readonly disable and 20 is the hidden action.
  public static final Type TYPE = Sys.loadType(BNiagaraTagDictionary.class);

  public static final Property namespace = newProperty(1, "n", null);
  // This text must match DEFAULT_EXCLUDE_TAGS, which the annotation names as its default.
  public static final Property neqlizeExcludedTags =
    newProperty(1, "n:bindHints, n:displayName, n:geo*,\n"
                   + "n:hasPxView, n:history, n:alarmablePoint, n:name, n:node,\n"
                   + "n:ordInSession, n:station,\n"
                   + "n:targetSlotHint, n:type, n:vendor,\n"
                   + "n:version", BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));
  public static final Property neqlizeExcludedRelations =
    newProperty(1, "n:child, n:parent, n:tagGroup", BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));
  public static final Property frozen = newProperty(1, true, null);
  public static final Property version = newProperty(1, "Undefined", null);
  public static final Action importDictionary = newAction(20, BOrd.NULL, null);

  public static final String CONNECT_TYPE_FOXS = "foxs";
  public static final String NIAGARA_DICT = "n";

////////////////////////////////////////////////////////////////
// All Standard Niagara Tags
////////////////////////////////////////////////////////////////

  /** The address tag */
  public static final Id ADDRESS = Id.newId(NIAGARA_DICT, "address");
  /** The bindHints tag */
  public static final Id BIND_HINTS = Id.newId(NIAGARA_DICT, "bindHints");
  /** The credentials tag */
  public static final Id CREDENTIALS = Id.newId(NIAGARA_DICT, "credentials");
  /** The connection type tag */
  public static final Id CONNECTION_TYPE = Id.newId(NIAGARA_DICT, "connectionType");
  /** The device tag */
  public static final Id DEVICE = Id.newId(NIAGARA_DICT, "device");
  /** The displayName tag */
  public static final Id DISPLAY_NAME = Id.newId(NIAGARA_DICT, "displayName");
  /** the description tag */
  public static final Id DESCRIPTION = Id.newId(NIAGARA_DICT, "description");
  /** The geo address tag */
  public static final Id GEO_ADDR = Id.newId(NIAGARA_DICT, "geoAddr");
  /** The city tag */
  public static final Id GEO_CITY = Id.newId(NIAGARA_DICT, "geoCity");
  /** The geocoordinate tag */
  public static final Id GEO_COORD = Id.newId(NIAGARA_DICT, "geoCoord");
  /** The country tag */
  public static final Id GEO_COUNTRY = Id.newId(NIAGARA_DICT, "geoCountry");
  /** The county tag */
  public static final Id GEO_COUNTY = Id.newId(NIAGARA_DICT, "geoCounty");
  /** The postal code tag */
  public static final Id GEO_POSTAL_CODE = Id.newId(NIAGARA_DICT, "geoPostalCode");
  /** The state tag */
  public static final Id GEO_STATE = Id.newId(NIAGARA_DICT, "geoState");
  /** The street tag */
  public static final Id GEO_STREET = Id.newId(NIAGARA_DICT, "geoStreet");
  /** The history tag */
  public static final Id HISTORY = Id.newId(NIAGARA_DICT, "history");
  /** The alarmablePoint tag */
  public static final Id ALARMABLEPOINT = Id.newId(NIAGARA_DICT, "alarmablePoint");
  /** The hasPxView tag */
  public static final Id HAS_PX_VIEW = Id.newId(NIAGARA_DICT, "hasPxView");
  /** The id tag */
  public static final Id ID = Id.newId(NIAGARA_DICT, "id");
  /** the input tag */
  public static final Id INPUT = Id.newId(NIAGARA_DICT, "input");
  /** The name tag */
  public static final Id NAME = Id.newId(NIAGARA_DICT, "name");
  /** The network tag */
  public static final Id NETWORK = Id.newId(NIAGARA_DICT, "network");
  /** The node tag */
  public static final Id NODE = Id.newId(NIAGARA_DICT, "node");
  /**
   * The node path tag.
   */
  public static final Id NODE_PATH = Id.newId(NIAGARA_DICT, "nodePath");
  /**
   * The node state tag.
   */
  public static final Id NODE_STATE = Id.newId(NIAGARA_DICT, "nodeState");
  /** The ord in session tag */
  public static final Id ORD_IN_SESSION = Id.newId(NIAGARA_DICT, "ordInSession");
  /**
   * The output tag.
   */
  public static final Id OUTPUT = Id.newId(NIAGARA_DICT, "output");
  /**
   * The point tag.
   */
  public static final Id POINT = Id.newId(NIAGARA_DICT, "point");
  /**
   * The port tag
   */
  public static final Id PORT = Id.newId(NIAGARA_DICT, "port");
  /**
   * The schedule tag
   */
  public static final Id SCHEDULE = Id.newId(NIAGARA_DICT, "schedule");
  /**
   * The station tag
   */
  public static final Id STATION = Id.newId(NIAGARA_DICT, "station");
  /**
   * The user tip tag
   */
  public static final Id USER_TIP = Id.newId(NIAGARA_DICT, "userTip");
  /**
   * The target slot hint tag
   */
  public static final Id TARGET_SLOT_HINT = Id.newId(NIAGARA_DICT, "targetSlotHint");
  /**
   * The template tag
   */
  public static final Id TEMPLATE = Id.newId(NIAGARA_DICT, "template");
  /**
   * The type tag
   */
  public static final Id TYPE_ID = Id.newId(NIAGARA_DICT, "type");
  /**
   * The UUID tag
   */
  public static final Id UUID = Id.newId(NIAGARA_DICT, "uuid");
  /**
   * The vendor tag
   */
  public static final Id VENDOR = Id.newId(NIAGARA_DICT, "vendor");
  /**
   * The version tag
   */
  public static final Id VERSION = Id.newId(NIAGARA_DICT, "version");

////////////////////////////////////////////////////////////////
// All Standard Niagara Relations
////////////////////////////////////////////////////////////////

  /**
   * Child relation.
   */
  public static final Id CHILD = Id.newId(NIAGARA_DICT, "child");
  /**
   * Parent relation.
   */
  public static final Id PARENT = Id.newId(NIAGARA_DICT, "parent");

  /**
   * Child point relation.
   */
  public static final Id CHILD_POINT = Id.newId(NIAGARA_DICT, "childPoint");
  /**
   * Child null proxy point relation.
   */
  public static final Id CHILD_NULL_PROXY_POINT = Id.newId(NIAGARA_DICT, "childNullProxyPoint");
  /**
   * Parent device relation.
   */
  public static final Id PARENT_DEVICE = Id.newId(NIAGARA_DICT, "parentDevice");
  /**
   * Child device relation.
   */
  public static final Id CHILD_DEVICE = Id.newId(NIAGARA_DICT, "childDevice");
  /**
   * Parent network relation.
   */
  public static final Id PARENT_NETWORK = Id.newId(NIAGARA_DICT, "parentNetwork");

////////////////////////////////////////////////////////////////
// All Standard Niagara TagGroups
////////////////////////////////////////////////////////////////
  /**
   * Tag group relation.
   */
  public static final Id TAG_GROUP_RELATION = Id.newId(NIAGARA_DICT, "tagGroup");
  /**
   * Tag group facet prefix.
   */
  public static final String TAG_GROUP_FACET = "tg__";

////////////////////////////////////////////////////////////////
// String defaults for the exclude tags/excludeRelations properties
////////////////////////////////////////////////////////////////
  /**
   * The following tags should all be excluded from the neqlize operation
   */
  public static final String DEFAULT_EXCLUDE_TAGS = "n:bindHints, n:displayName, n:geo*,\n"
                                                    + "n:hasPxView, n:history, n:alarmablePoint, n:name, n:node,\n"
                                                    + "n:ordInSession, n:station,\n"
                                                    + "n:targetSlotHint, n:type, n:vendor,\n"
                                                    + "n:version";
  /**
   * This list of tags corresponds to the relations that will be excluded by default from the neqlize operation
   */
  public static final String DEFAULT_EXCLUDE_RELATIONS = "n:child, n:parent, n:tagGroup";
}
