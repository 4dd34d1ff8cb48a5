package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.orionTools.replicate.BReplicableObject;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * Per-type join engine that lines up one orion type's subordinate (jace) records with the
 * supervisor's records. Call load before any method that reads actions; until then actions is null
 * and getImportDescription and hasErrors throw.
 */
public abstract class SysJoinType {
    private static final String TENANT_ID = "tenantId";
    private static final String TENANT_MATCH = "tenantName";
    private static final String INFOTEMPLATE_ID = "infoTemplateId";
    private static final String INFOTEMPLATE_MATCH = "infoTemplateName";
    private static final String KEYPAD_ID = "keypadFormatId";
    private static final String KEYPAD_MATCH = "keypadFormatName";

    /**
     * Constructor.
     *
     * @param orionType The orionType of this particular orion type
     */
    protected SysJoinType(OrionType orionType) {
        this.orionType = orionType;
    }

    /**
     * Loads the subordinate records and matches them against the supervisor
     *
     * @param jaceConn Jace conn
     * @param manifest The sys join manifest
     */
    public void load(SubordinateConnection jaceConn, SysJoinManifest manifest) {
        // Set up the summary properties.  Basically, everything that is
        // summarized in the search view, except references to other objects
        // (because those would just show as types, not useful names)
        summaryProps = null;
        // Summary properties are the summary-flagged, non-BRef properties of the type. They are
        // rebuilt on every load, so a reload replaces the previous list.
        Array<Property> summaryList = new Array<>(Property.class, 5);

        Property[] props = orionType.getProperties();
        for (int i = 0; i < props.length; i++) {
            // 8 is the summary flag
            if ((props[i].getDefaultFlags() & 8) != 0) {
                if (!props[i].getType().is(BRef.TYPE))
                    summaryList.add(props[i]);
            }
        }
        summaryProps = summaryList.trim();

        Array<JoinAction> joinActions = new Array<>(JoinAction.class);

        // iterate through records in the jace station
        Cursor<BObject> cursor = getSubordinateRecordsCursor(jaceConn);
        // This count is never read. The record count is actions.length.
        long count = 0;
        while (cursor.next()) {
            count++;
            joinActions.add(new JoinAction((BIOrionObject) cursor.get()));
        }
        // Only one JoinAction is created per subordinate record. Matching and join work from this
        // array, in scan order.
        actions = joinActions.trim();

        // Open a supervisor connection, to execute the read operations
        BAccessControlService service = (BAccessControlService) Sys.getService(BAccessControlService.TYPE);
        OrionSession supSession = null;
        // The supervisor session is opened by the access control service and closed in finally, so
        // it is released even if match throws. Subclasses must not keep supSession after match
        // returns.
        try {
            supSession = service.createSession(null);
            match(supSession, jaceConn, manifest);
        } finally {
            if (supSession != null) {
                supSession.close();
                supSession = null;
            }
        }
    }

    /**
     * get cursor for subordinate records
     */
    public Cursor<BObject> getSubordinateRecordsCursor(SubordinateConnection jaceConn) {
        // Scans every record of this type in the subordinate session. Subclasses may override this
        // to narrow or reorder the records that load turns into actions.
        return (Cursor<BObject>) jaceConn.getSession().scan(orionType);
    }

    /**
     * import status for the join type
     */
    public BTypeImportStatus getImportStatus() {
        return importStatus;
    }

    /**
     * import description text
     */
    public String getImportDescription() {
        // special case: use the import status enum itself
        if (getImportStatus().equals(BTypeImportStatus.notConfigured))
            return getImportStatus().toString();

        // special case: no objects
        if (actions.length == 0)
            return lex.getText("join.noObjects");

        // count up how many objects of each status type
        int errors = 0;
        int newObjects = 0;
        int matchedObjects = 0;
        int deletedObjects = 0;
        int warnings = 0;
        // Each action counts toward exactly one status bucket by ordinal: 0 error, 1 new, 2
        // matched, 3 deleted. Any other ordinal throws, so adding a status to BObjectImportStatus
        // needs a case here.
        for (int i = 0; i < actions.length; i++) {
            // count object statuses
            switch (actions[i].getStatus().getOrdinal()) {
                case 0: // error
                    errors++;
                    break;
                case 1: // new object
                    newObjects++;
                    break;
                case 2: // matched object
                    matchedObjects++;
                    break;
                case 3: // deleted object
                    deletedObjects++;
                    break;
                default:
                    throw new IllegalStateException();
            }

            // count warnings
            if (actions[i].getWarningDescription() != null)
                warnings++;
        }

        // create the import description
        int sectionCount = 0;
        // Only non-zero counts appear, in a fixed order, joined by ", ". For example, 2 errors and
        // 5 matched with no others gives "2 <errors> , 5 <matched>" in lexicon text, i.e. "2 x, 5
        // y". If every action had a status but none was counted, the result would be empty, but
        // every action always lands in one bucket.
        StringBuffer sb = new StringBuffer();
        if (errors > 0) {
            sb.append(errors).append(' ').append(lex.getText("join.errors"));
            sectionCount++;
        }
        if (newObjects > 0) {
            if (sectionCount > 0)
                sb.append(", ");
            sb.append(newObjects).append(' ').append(lex.getText("join.newObjects"));
            sectionCount++;
        }
        if (matchedObjects > 0) {
            if (sectionCount > 0)
                sb.append(", ");
            sb.append(matchedObjects).append(' ').append(lex.getText("join.matchedObjects"));
            sectionCount++;
        }
        if (deletedObjects > 0) {
            if (sectionCount > 0)
                sb.append(", ");
            sb.append(deletedObjects).append(' ').append(lex.getText("join.deletedObjects"));
            sectionCount++;
        }
        if (warnings > 0) {
            if (sectionCount > 0)
                sb.append(", ");
            sb.append(warnings).append(' ').append(lex.getText("join.warnings"));
            sectionCount++;
        }
        return sb.toString();
    }

    /**
     * sets the import type status
     *
     * @param importStatus The type import status
     */
    public void setImportStatus(BTypeImportStatus importStatus) {
        this.importStatus = importStatus;
    }

    /**
     * summary properties
     */
    public Property[] getSummaryProperties() {
        return summaryProps;
    }

    /**
     * row count.
     */
    public int getRowCount() {
        // Unlike getImportDescription and hasErrors, this is null-safe before load.
        if (actions == null)
            return 0;

        return actions.length;
    }

    /**
     * get a row
     *
     * @param index Index for row
     */
    public JoinAction get(int index) {
        return actions[index];
    }

    /**
     * Depending on errors, returns true
     *
     * @return boolean
     */
    public boolean hasErrors() {
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].getStatus().equals(BObjectImportStatus.error))
                return true;
        }
        return false;
    }

    // Abstract Methods
    //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Each type must implement this, and examine the records on both sides to
     * find matching pairs, determine which records need to be added.
     *
     * @param supSession Session
     * @param jaceConn Jace Conn
     * @param manifest Manifest
     */
    protected abstract void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest);

    ////////////////////////////////////////////////////////////////////////////
    // Abstract Methods
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Perform the join of variuos objects
     *
     * @param supSession Session
     * @param jaceConn Jace connection
     * @param job Job configuration
     * @param manifest Manifest to scan subordinate
     */
    public abstract void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest);

    /**
     * If this type does not map 1-to-1 between supervisor and subordinate, then
     * this method should return a value.  It will be used as a key in a Map() so
     * that lookups can be done.
     *
     * @param jaceObj Jace Object to get key of
     * @return BSSimple
     */
    public abstract BSimple getKey(BIOrionObject jaceObj);

    /**
     * Creates a dummy clone of the input object (as a sys object, not a jace
     * object), copying all properties.  Note that children will *not* be
     * copied.
     *
     * @param oldObj Orion object
     * @return BIOrionObject
     */
    protected final BIOrionObject copyObject(BIOrionObject oldObj) {
        BReplicableObject orionObj = (BReplicableObject)oldObj.getOrionType().getInstance();
        orionObj.copyFrom(oldObj);

        return orionObj;
    }

    /**
     * handles ORION references.  Looks up the clone of the (jace) child object,
     * gets the reference (which would point to a jace object), then finds the
     * match in the given parent join.  It then adjusts the reference to point
     * to the supervisor object instead.
     *
     * @param childJaceObj Jace child obj
     * @param refName Name of rel
     * @param parentJoin Parent join type
     */
    public static void adjustRef(BOrionObject childJaceObj, String refName, SysJoinType parentJoin) {
        // The ref is replaced on childJaceObj itself, so callers pass a copy (as from copyObject)
        // when the jace object must stay untouched.
        BRef ref = (BRef)childJaceObj.get(refName);

        if (!ref.isBound()) {
            // not specified.  Nothing to adjust
            return;
        }

        // Jace ids are looked up only in parentJoin's actionByJaceId map. That map is filled only
        // by setActionByJaceId, so the parent join must have registered its actions before this
        // call, or every ref is left as it is.
        JoinAction action = parentJoin.getActionByJaceId(ref.getId());
        if (action == null) {
            // no match (the parent object was deleted).  Nothing to adjust
            return;
        }

        // Only matched parents are rewritten to the supervisor key. Refs to new, error or deleted
        // parents keep the jace id.
        if (action.getStatus().equals(BObjectImportStatus.matchedObject)) {
            BSimple supKey = action.getMatchKey();

            // found a matching object.  Adjust the ref
            ref = BRef.make(parentJoin.getOrionType().getTypeSpec(), supKey);
            childJaceObj.set(refName, ref);
        }
    }

    /**
     * get join action based on orion id
     *
     * @param jaceId Join id
     * @return join action
     */
    public JoinAction getActionByJaceId(BSimple jaceId) {
        // The key is compared by BSimple equals and hashCode; the value is null when no action was
        // registered.
        return actionByJaceId.get(jaceId);
    }

     /**
     * Registers the join action for the given jace id
     *
     * @param jaceId Jace Id
     */
     public void setActionByJaceId(BSimple jaceId, JoinAction value) {
        actionByJaceId.put(jaceId, value);
    }

    /**
     * get orion type
     */
    public OrionType getOrionType() {
        return orionType;
    }

    /**
     * Static factory method.  Given the type name, create the type-specific
     * join engine object.
     *
     * @param type The orion type
     * @return Join type
     */
    public static SysJoinType makeFor(OrionType type) {
        // Dispatch is by exact type spec equality. A type with no entry here throws
        // IllegalStateException, so each new spec needs a branch.
        if (type.getTypeSpec().equals(ACCREADER_SPEC))
            return new SysJoinTypeAccReaderRec();

        if (type.getTypeSpec().equals(ACCFLOOR_SPEC))
            return new SysJoinTypeAccFloorRec();

        if (type.getTypeSpec().equals(TENANT_SPEC))
            return new SysJoinTypeSimple(type, TENANT_ID, TENANT_MATCH);

        if (type.getTypeSpec().equals(PERSONINFO_SPEC))
            return new SysJoinTypePersonInfo();

        if (type.getTypeSpec().equals(INFOTEMPLATE_SPEC))
            return new SysJoinTypeInfoTemplate(type, INFOTEMPLATE_ID, INFOTEMPLATE_MATCH);

        if (type.getTypeSpec().equals(KEYPAD_SPEC))
            return new SysJoinTypeKeypadFormat();

        if (type.getTypeSpec().equals(WIEGAND_SPEC))
            return new SysJoinTypeWiegandFormat();

        if (type.getTypeSpec().equals(PERSON_SPEC))
            return new SysJoinTypePerson();

        if (type.getTypeSpec().equals(BADGE_SPEC))
            return new SysJoinTypeBadge();

        if (type.getTypeSpec().equals(NIAGARA_INT_SPEC))
            return new SysJoinTypeNiagaraIntegrationID();

        if (type.getTypeSpec().equals(ACCESSRIGHT_SPEC))
            return new SysJoinTypeAccessRight();

        if (type.getTypeSpec().equals(PERSONACCJOIN_SPEC))
            return new SysJoinTypePersonAccJoin();

        if (type.getTypeSpec().equals(ACCREADERJOIN_SPEC))
            return new SysJoinTypeAccReaderJoin();

        if (type.getTypeSpec().equals(ACCFLOORJOIN_SPEC))
            return new SysJoinTypeAccFloorJoin();

        if (type.getTypeSpec().equals(INTRUSIONPIN_SPEC))
            return new SysJoinTypeIntrusionPin();

        if (type.getTypeSpec().equals(INTRUSIONPINJOIN_SPEC))
            return new SysJoinTypeIntrusionPinJoin();

        if (type.getTypeSpec().equals(INTRUSIONZONEGROUP_SPEC))
            return new SysJoinTypeIntrusionZoneGroup();

        if (type.getTypeSpec().equals(INTRUSIONZONE_SPEC))
            return new SysJoinTypeIntrusionZoneRec();

        if (type.getTypeSpec().equals(THREATLEVELGROUP_SPEC))
            return new SysJoinTypeThreatLevelGroupRec();

        if (type.getTypeSpec().equals(THREATLEVELBADGEJOIN_SPEC))
            return new SysJoinTypeThreatLevelBadgeJoin();

        if (type.getTypeSpec().equals(THREATLEVELSTATIONJOIN_SPEC))
            return new SysJoinTypeThreatLevelStationJoin();

        if (type.getTypeSpec().equals(THREATLEVEL_SPEC))
            return new SysJoinTypeThreatLevel();

        throw new IllegalStateException();
    }

    ////////////////////////////////////////////////////////////////
    // Types
    ////////////////////////////////////////////////////////////////

    public static final BTypeSpec ACCREADER_SPEC = BTypeSpec.make("entsec:AccReaderRec");
    public static final BTypeSpec ACCFLOOR_SPEC = BTypeSpec.make("entsec:AccFloorRec");
    public static final BTypeSpec TENANT_SPEC = BTypeSpec.make("entsec:Tenant");
    public static final BTypeSpec PERSONINFO_SPEC = BTypeSpec.make("entsec:PersonInfo");
    public static final BTypeSpec INFOTEMPLATE_SPEC = BTypeSpec.make("entsec:InfoTemplate");
    public static final BTypeSpec KEYPAD_SPEC = BTypeSpec.make("entsec:KeypadFormat");
    public static final BTypeSpec WIEGAND_SPEC = BTypeSpec.make("entsec:WiegandFormat");
    public static final BTypeSpec PERSON_SPEC = BTypeSpec.make("entsec:Person");
    public static final BTypeSpec BADGE_SPEC = BTypeSpec.make("entsec:Badge");
    public static final BTypeSpec NIAGARA_INT_SPEC = BTypeSpec.make("entsec:NiagaraIntegrationID");
    public static final BTypeSpec ACCESSRIGHT_SPEC = BTypeSpec.make("entsec:AccessRight");
    public static final BTypeSpec PERSONACCJOIN_SPEC = BTypeSpec.make("entsec:PersonAccJoin");
    public static final BTypeSpec ACCREADERJOIN_SPEC = BTypeSpec.make("entsec:AccReaderJoin");
    public static final BTypeSpec ACCFLOORJOIN_SPEC = BTypeSpec.make("entsec:AccFloorJoin");
    public static final BTypeSpec INTRUSIONPIN_SPEC = BTypeSpec.make("entsec:IntrusionPin");
    public static final BTypeSpec INTRUSIONPINJOIN_SPEC = BTypeSpec.make("entsec:IntrusionPinJoin");
    public static final BTypeSpec INTRUSIONZONE_SPEC = BTypeSpec.make("entsec:IntrusionZoneRec");
    public static final BTypeSpec INTRUSIONZONEGROUP_SPEC = BTypeSpec.make("entsec:IntrusionZoneGroup");
    public static final BTypeSpec THREATLEVELGROUP_SPEC = BTypeSpec.make("entsec:ThreatLevelGroupRec");
    public static final BTypeSpec THREATLEVELBADGEJOIN_SPEC = BTypeSpec.make("entsec:ThreatLevelBadgeJoin");
    public static final BTypeSpec THREATLEVELSTATIONJOIN_SPEC = BTypeSpec.make("entsec:ThreatLevelStationJoin");
    public static final BTypeSpec THREATLEVEL_SPEC = BTypeSpec.make("entsec:ThreatLevel");

    // Simple types
    public static final OrionType ACCREADER_TYPE = (OrionType)ACCREADER_SPEC.getResolvedType();
    public static final OrionType ACCFLOOR_TYPE = (OrionType)ACCFLOOR_SPEC.getResolvedType();
    public static final OrionType TENANT_TYPE = (OrionType)TENANT_SPEC.getResolvedType();
    public static final OrionType PERSONINFO_TYPE = (OrionType)PERSONINFO_SPEC.getResolvedType();
    public static final OrionType INFOTEMPLATE_TYPE = (OrionType)INFOTEMPLATE_SPEC.getResolvedType();
    public static final OrionType KEYPAD_TYPE = (OrionType)KEYPAD_SPEC.getResolvedType();
    public static final OrionType WIEGAND_TYPE = (OrionType)WIEGAND_SPEC.getResolvedType();
    public static final OrionType PERSON_TYPE = (OrionType)PERSON_SPEC.getResolvedType();
    public static final OrionType BADGE_TYPE = (OrionType)BADGE_SPEC.getResolvedType();
    public static final OrionType NIAGARA_INT_TYPE = (OrionType)NIAGARA_INT_SPEC.getResolvedType();
    public static final OrionType ACCESSRIGHT_TYPE = (OrionType)ACCESSRIGHT_SPEC.getResolvedType();
    public static final OrionType PERSONACCJOIN_TYPE = (OrionType)PERSONACCJOIN_SPEC.getResolvedType();
    public static final OrionType ACCREADERJOIN_TYPE = (OrionType)ACCREADERJOIN_SPEC.getResolvedType();
    public static final OrionType ACCFLOORJOIN_TYPE = (OrionType)ACCFLOORJOIN_SPEC.getResolvedType();
    public static final OrionType INTRUSIONPIN_TYPE = (OrionType)INTRUSIONPIN_SPEC.getResolvedType();
    public static final OrionType INTRUSIONPINJOIN_TYPE = (OrionType)INTRUSIONPINJOIN_SPEC.getResolvedType();
    public static final OrionType INTRUSIONZONE_TYPE = (OrionType)INTRUSIONZONE_SPEC.getResolvedType();
    public static final OrionType INTRUSIONZONEGROUP_TYPE = (OrionType)INTRUSIONZONEGROUP_SPEC.getResolvedType();
    public static final OrionType THREATLEVELGROUP_TYPE = (OrionType)THREATLEVELGROUP_SPEC.getResolvedType();
    public static final OrionType THREATLEVELBADGEJOIN_TYPE = (OrionType)THREATLEVELBADGEJOIN_SPEC.getResolvedType();
    public static final OrionType THREATLEVELSTATIONJOIN_TYPE = (OrionType)THREATLEVELSTATIONJOIN_SPEC.getResolvedType();
    public static final OrionType THREATLEVEL_TYPE = (OrionType)THREATLEVEL_SPEC.getResolvedType();

    /**
     * The threat-level types appear only when the enterprise security service reports threat
     * support. InfoTemplate is also shown only in that case.
     */
    public static OrionType[] getDisplayedTypes() {
        if(BEnterpriseSecurityService.isThreatAvailable()){
            return DISPLAYED_THREAT_TYPES;
        }
        return DISPLAYED_NON_THREAT_TYPES;
    }

    /** Types that are currently displayed on each side **/
    public static final OrionType[] DISPLAYED_THREAT_TYPES = new OrionType[]{TENANT_TYPE, KEYPAD_TYPE, WIEGAND_TYPE,
            PERSON_TYPE, INFOTEMPLATE_TYPE, BADGE_TYPE, NIAGARA_INT_TYPE, ACCESSRIGHT_TYPE, INTRUSIONZONE_TYPE,
            INTRUSIONPIN_TYPE, ACCREADER_TYPE, ACCFLOOR_TYPE, THREATLEVELGROUP_TYPE,
            THREATLEVEL_TYPE};

    public static final OrionType[] DISPLAYED_NON_THREAT_TYPES = new OrionType[]{TENANT_TYPE, KEYPAD_TYPE, WIEGAND_TYPE,
            PERSON_TYPE, BADGE_TYPE, NIAGARA_INT_TYPE, ACCESSRIGHT_TYPE, INTRUSIONZONE_TYPE, INTRUSIONPIN_TYPE,
            ACCREADER_TYPE, ACCFLOOR_TYPE};

    /**
     * Every type that makeFor accepts is listed here, including join and info types that are never
     * displayed.
     */
    public static final OrionType[] ALL_TYPES = new OrionType[]{ACCREADER_TYPE, ACCFLOOR_TYPE, INTRUSIONZONE_TYPE,
            INTRUSIONZONEGROUP_TYPE, TENANT_TYPE, KEYPAD_TYPE, WIEGAND_TYPE, PERSON_TYPE, INFOTEMPLATE_TYPE,
            PERSONINFO_TYPE, BADGE_TYPE, NIAGARA_INT_TYPE, THREATLEVELGROUP_TYPE, ACCESSRIGHT_TYPE,
            INTRUSIONPIN_TYPE, PERSONACCJOIN_TYPE, ACCREADERJOIN_TYPE, ACCFLOORJOIN_TYPE, INTRUSIONPINJOIN_TYPE,
            THREATLEVELBADGEJOIN_TYPE, THREATLEVELSTATIONJOIN_TYPE, THREATLEVEL_TYPE};

    // Lexicon keys of the join type names, filled in by the static block below
    private final static Map<OrionType, String> lexText = new HashMap<>();

    /**
     * Get Lexicon (i18n) text for the join type
     *
     * @param type Orion type
     */
    public static String getLexiconText(OrionType type) {
        // Gives the lexicon key, not the text. Types with no display entry (the join types,
        // PersonInfo, IntrusionZoneGroup) return null.
        return lexText.get(type);
    }

    /**
     * Get text from Lexicon (i18n).  Different from the static get, in that it
     * allows filling in of dynamic data.
     *
     * @param lexiconKey Lex key
     * @param args Args for format
     */
     public static String getLexiconText(String lexiconKey, Object[] args)
    {
        // A key missing from the lexicon falls back to the key itself, so the UI shows the key
        // rather than null.
        String value = lex.get(lexiconKey);
        if (value == null)
            return lexiconKey;

        return MessageFormat.format(value, args);
    }

    /**
     * Get text from Lexicon (i18n)
     *
     * @param lexiconKey Lex key
     */
    public static String getLexiconText(String lexiconKey)
    {
        // Unlike the formatted overload, this returns null for a missing key.
        return lex.get(lexiconKey);
    }

    static
    {
        lexText.put(TENANT_TYPE, "join.tenant");
        lexText.put(KEYPAD_TYPE, "join.keypadFormat");
        lexText.put(WIEGAND_TYPE, "join.wiegandFormat");
        lexText.put(PERSON_TYPE, "join.person");
        lexText.put(BADGE_TYPE, "join.badge");
        lexText.put(NIAGARA_INT_TYPE, "join.niagaraIntegrationID");
        lexText.put(ACCESSRIGHT_TYPE, "join.accessRight");
        lexText.put(INTRUSIONPIN_TYPE, "join.intrusionPin");
        lexText.put(INTRUSIONZONE_TYPE,"join.intrusionZone");
        lexText.put(ACCREADER_TYPE, "join.accessReader");
        lexText.put(ACCFLOOR_TYPE, "join.accessFloor");
        lexText.put(THREATLEVELGROUP_TYPE, "join.threatLevelGroup");
        lexText.put(THREATLEVEL_TYPE, "join.threatLevel");
        lexText.put(INFOTEMPLATE_TYPE, "join.infoTemplate");
    }

    /** lexicon to access i18n text */
    private static final Lexicon lex = Lexicon.make("entsecHx");

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    /** Orion type */
    private OrionType orionType;

    /** Map of jace ids to their JoinAction */
    private Map<BSimple, JoinAction> actionByJaceId = new HashMap<>();

    /** Properties to display for summary page */
    private Property[] summaryProps;

    /** Import status */
    private BTypeImportStatus importStatus = BTypeImportStatus.notConfigured;

    /** Array of JoinActions. Initially null until load sets it */
    protected JoinAction[] actions;

    /**
     * These are protected static and not final, so any subclass that changes them affects every
     * join type.
     */
    protected static int CHUNK_SIZE = 500;
    protected static int EXECUTE_SIZE = 10_000;
}
