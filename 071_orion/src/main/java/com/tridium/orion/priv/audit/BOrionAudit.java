/*
 * Stores one audit entry about an Orion object as an Orion record and reports the same changes to
 * the system auditor. auditCreated, auditDeleted and auditModified each check the BAuditMode. Mode
 * both or databaseRecord builds a record with makeAuditRecord, sets its audit type and inserts it
 * through the given session. Mode both or auditEvent builds an AuditEvent with makeAuditEvent and
 * passes it to Nre.auditor when one is set, and any other mode does nothing in these methods.
 * Modifications also store the property name and its old and new values as text.
 */
package com.tridium.orion.priv.audit;

import com.tridium.orion.BAuditMode;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;
import com.tridium.sys.Nre;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
@NiagaraOrionType
@NiagaraProperties
({
  // The id property is declared with the ID_KEY facet and defaults to 0; makeAuditRecord leaves it
  // at that default.
  @NiagaraProperty
  (
    name = "id",
    type = "int",
    defaultValue = "0",
    facets = @Facet("ID_KEY")
  ),
  @NiagaraProperty
  (
    name = "timestamp",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL"
  ),
  @NiagaraProperty
  (
    name = "userName",
    type = "String",
    defaultValue = "",
    facets = {@Facet(name="INDEXED",value="true"), @Facet(name="WIDTH",value="64")}
  ),
  @NiagaraProperty
  (
    name = "objectTypeSpec",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.DEFAULT",
    facets = @Facet(name="WIDTH",value="64")
  ),
  @NiagaraProperty
  (
    name = "objectDisplay",
    type = "String",
    defaultValue = "",
    facets = @Facet(name="WIDTH",value="512")
  ),
  @NiagaraProperty
  (
    name = "auditType",
    type = "BOrionAuditType",
    defaultValue = "BOrionAuditType.unspecified"
  ),
  @NiagaraProperty
  (
    name = "slotName",
    type = "String",
    defaultValue = "",
    facets = @Facet(name="WIDTH",value="64")
  ),
  @NiagaraProperty
  (
    name = "oldValue",
    type = "String",
    defaultValue = "",
    facets = @Facet(name="WIDTH",value="128")
  ),
  @NiagaraProperty
  (
    name = "newValue",
    type = "String",
    defaultValue = "",
    facets = @Facet(name="WIDTH",value="128")
  )
})
public class BOrionAudit
  extends BOrionObject
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*
  Property: id
  id
  */
  public static final Property id = newProperty(0, 0, BOrionAudit.ID_KEY);

  /**
   * Get the id property.
   * id
   * @see #id
   */
  public int getId() { return getInt(id); }

  /**
   * Set the id property.
   * id
   * @see #id
   */
  public void setId(int v) { setInt(id, v, null); }

  /*
  Property: timestamp
  timestamp
  */
  public static final Property timestamp = newProperty(0, BAbsTime.NULL,  null);

  /**
   * Get the timestamp property.
   * timestamp
   * @see #timestamp
   */
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }

  /**
   * Set the timestamp property.
   * timestamp
   * @see #timestamp
   */
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  /*
  Property: userName
  userName
  */
  public static final Property userName = newProperty(0, "", BFacets.make(BFacets.make("indexed", true),BFacets.make("width", 64)));

  /**
   * Get the userName property.
   * userName
   * @see #userName
   */
  public String getUserName() { return getString(userName); }

  /**
   * Set the userName property.
   * userName
   * @see #userName
   */
  public void setUserName(String v) { setString(userName, v, null); }

  /*
  Property: objectTypeSpec
  objectTypeSpec
  */
  public static final Property objectTypeSpec = newProperty(0, BTypeSpec.DEFAULT, BFacets.make("width", 64));

  /**
   * Get the objectTypeSpec property.
   * objectTypeSpec
   * @see #objectTypeSpec
   */
  public BTypeSpec getObjectTypeSpec() { return (BTypeSpec)get(objectTypeSpec); }

  /**
   * Set the objectTypeSpec property.
   * objectTypeSpec
   * @see #objectTypeSpec
   */
  public void setObjectTypeSpec(BTypeSpec v) { set(objectTypeSpec, v, null); }

  /*
  Property: objectDisplay
  objectDisplay
  */
  public static final Property objectDisplay = newProperty(0, "", BFacets.make("width", 512));

  /**
   * Get the objectDisplay property.
   * objectDisplay
   * @see #objectDisplay
   */
  public String getObjectDisplay() { return getString(objectDisplay); }

  /**
   * Set the objectDisplay property.
   * objectDisplay
   * @see #objectDisplay
   */
  public void setObjectDisplay(String v) { setString(objectDisplay, v, null); }

  /*
  Property: auditType
  auditType
  */
  public static final Property auditType = newProperty(0, BOrionAuditType.unspecified, null);

  /**
   * Get the auditType property.
   * auditType
   * @see #auditType
   */
  public BOrionAuditType getAuditType() { return (BOrionAuditType)get(auditType); }

  /**
   * Set the auditType property.
   * auditType
   * @see #auditType
   */
  public void setAuditType(BOrionAuditType v) { set(auditType, v, null); }

  /*
  Property: slotName
  slot name
  */
  public static final Property slotName = newProperty(0, "", BFacets.make("width", 64));

  /**
   * Get the slot name property.
   * slot name
   * @see #slotName
   */
  public String getSlotName() { return getString(slotName); }

  /**
   * Set the slot name property.
   * slot name
   * @see #slotName
   */
  public void setSlotName(String v) { setString(slotName, v, null); }

  /*
  Property: oldValue
  old value
  */
  public static final Property oldValue = newProperty(0, "", BFacets.make("width", 128));

  /**
   * Get the old value property.
   * old value
   * @see #oldValue
   */
  public String getOldValue() { return getString(oldValue); }

  /**
   * Set the old value property.
   * old value
   * @see #oldValue
   */
  public void setOldValue(String v) { setString(oldValue, v, null); }


  /*
  Property: newValue
  new value
  */
  public static final Property newValue = newProperty(0, "", BFacets.make("width", 128));

  /**
   * Get the new value property.
   * new value
   * @see #newValue
   */
  public String getNewValue() { return getString(newValue); }

  /**
   * Set the new value property.
   * new value
   * @see #newValue
   */
  public void setNewValue(String v) { setString(newValue, v, null); }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  /** @see javax.baja.sys.BObject#getType() */
  public Type getType() { return getTypeFromSpace(TYPE); }

  // Always false, so records of this type report themselves as not auditable.
  public final boolean isAuditable() { return false; }

////////////////////////////////////////////////////////////////
// Audit
////////////////////////////////////////////////////////////////

  public static void auditCreated(BIOrionObject obj, String username, BAuditMode mode, OrionSession session)
  {
    // Mode both writes the record and also sends the event below, because the two checks are
    // independent rather than else-if.
    if(mode.equals(BAuditMode.both) || mode.equals(BAuditMode.databaseRecord))
    {
      BOrionAudit audit = makeAuditRecord(obj, username, session);

      audit.setAuditType(BOrionAuditType.created);

      session.insert(audit);
    }

    if(mode.equals(BAuditMode.both) || mode.equals(BAuditMode.auditEvent))
    {
      // With no auditor installed the event is dropped silently, while the record, if the mode
      // asks for one, has already been inserted.
      Auditor auditor = Nre.auditor;

      // Created events carry empty slot, old value and new value strings; only the operation word
      // Added marks them.
      if(auditor != null)
        auditor.audit(makeAuditEvent(obj, session, "Added", "", "", "", username));
    }
  }

  public static void auditDeleted(BIOrionObject obj, String username, BAuditMode mode, OrionSession session)
  {
    if(mode.equals(BAuditMode.both) || mode.equals(BAuditMode.databaseRecord))
    {
      BOrionAudit rec = makeAuditRecord(obj, username, session);

      rec.setAuditType(BOrionAuditType.deleted);

      session.insert(rec);
    }

    if(mode.equals(BAuditMode.both) || mode.equals(BAuditMode.auditEvent))
    {
      // Deletions mirror creations, using the operation word Removed.
      Auditor auditor = Nre.auditor;

      if(auditor != null)
        auditor.audit(makeAuditEvent(obj, session, "Removed", "", "", "", username));
    }
  }

  public static void auditModified(BIOrionObject obj, Property property, String username, BAuditMode mode, OrionSession session)
  {
    if(mode.equals(BAuditMode.both) || mode.equals(BAuditMode.databaseRecord))
    {
      BOrionAudit rec = makeAuditRecord(obj, username, session);

      rec.setAuditType(BOrionAuditType.modified);

      // The property name goes into slotName so the record says which property changed.
      rec.setSlotName(property.getName());

      // The old value comes from the object's fw hook called with the ORION_GET_ORIG_VALUE code,
      // and the new value is the property's current value; both are cast to BValue.
      BValue oldValue = (BValue)((BObject)obj).fw(ORION_GET_ORIG_VALUE, property, null, null, null);
      BValue newValue = obj.get(property);

      // References are shown by the display string of their target.
      if(property.getType().equals(BRef.TYPE))
      {
        rec.setOldValue(makeRefString((BRef)oldValue, session));
        rec.setNewValue(makeRefString((BRef)newValue, session));
      }
      else
      {
        // Values other than references are turned into text with the session as the formatting
        // context.
        rec.setOldValue(oldValue.toString(session));
        rec.setNewValue(newValue.toString(session));
      }

      session.insert(rec);
    }

    if(mode.equals(BAuditMode.both) || mode.equals(BAuditMode.auditEvent))
    {
      Auditor auditor = Nre.auditor;

      if(auditor != null)
      {
        // Both values are fetched again here, independently of the record branch, so mode both
        // reads them twice.
        BValue oldValue = (BValue)((BObject)obj).fw(ORION_GET_ORIG_VALUE, property, null, null, null);
        BValue newValue = obj.get(property);

        // References are shown by the display string of their target.
        if(property.getType().equals(BRef.TYPE))
        {
          auditor.audit(makeAuditEvent(obj, session, "Changed", property.getName(), makeRefString((BRef)oldValue, session), makeRefString((BRef)newValue, session), username));
        }
        else
          auditor.audit(makeAuditEvent(obj, session, "Changed", property.getName(), oldValue.toString(session), newValue.toString(session), username));
      }
    }
  }

  private static String makeRefString(BRef ref, OrionSession session)
  {
    // The reference is resolved through the session, and a reference with no target becomes the
    // text null instead of failing.
    BIOrionObject target = ref.getTarget(session);

    return ((target == null) ? "null" : target.toDisplayString(session));
  }

  private static BOrionAudit makeAuditRecord(BIOrionObject obj, String username, OrionSession session)
  {
    // Only the shared fields are filled here; callers set the audit type and, for modifications,
    // the slot name and values, and id keeps its default 0.
    BOrionAudit rec = new BOrionAudit();

    rec.setTimestamp(BAbsTime.now());
    rec.setUserName(username);
    rec.setObjectTypeSpec(obj.getOrionType().getTypeSpec());
    rec.setObjectDisplay(obj.toDisplayString(session));

    return rec;
  }

  private static AuditEvent makeAuditEvent(BIOrionObject obj, OrionSession session, String operation, String slotName, String oldValue, String value, String username)
  {
    String userName = username;
    // Example: an object whose type display name is Point and whose display string is P1 gives the
    // target "Orion Point, P1".
    String target = "Orion " + obj.getOrionType().getDisplayName(null) + ", " + obj.toDisplayString(session);

    AuditEvent event = new AuditEvent(operation, target, slotName, oldValue, value, userName);

    return event;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** @see javax.baja.sys.BObject#getType() */
  public static final Type TYPE = Sys.loadType(BOrionAudit.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** @see com.tridium.orion.BIOrionObject#getOrionType() */
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
  public static final int ORION_INIT_ORIG = 702;
  // The fw code that auditModified passes to obtain a property's earlier value.
  public static final int ORION_GET_ORIG_VALUE = 703;
}
