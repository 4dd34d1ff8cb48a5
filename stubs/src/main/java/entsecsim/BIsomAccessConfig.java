// Stand-in for the access-control application's ISOM configuration (entsec module absent): maps ISOM entities and fields to its persons, badges and access rights in the Orion database.
package entsecsim;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.isom.BISOMConfig;
import com.norderio.isom.InvalidInputDataException;
import com.norderio.isom.IsomConstants;
import com.norderio.isom.factory.DataObjectFactory;
import com.tridium.json.JSONObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.query.BQuery;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BIsomAccessConfig
  extends BISOMConfig
  implements IsomConstants
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIsomAccessConfig.class);

  public OrionType getOrionType(String entity) { return TYPES.get(entity); }

  public Property getIdentifierProperty(String entity)
  {
    OrionType t = TYPES.get(entity);
    return t == null ? null : t.getKey()[0];
  }

  public Property getObjectProperty(String entity, String field)
    throws InvalidInputDataException
  {
    Property p = FIELDS.getOrDefault(entity, new HashMap<>()).get(field);
    if (p == null) throw new InvalidInputDataException(field + " is not a field of " + entity);
    return p;
  }

  public BOrionObject[] queryObjects(BQuery query)
  {
    OrionType t = TYPES.get(DataObjectFactory.getEntity(query));
    String id = DataObjectFactory.getId(query);
    try (OrionSession s = session())
    {
      return collect(id.isEmpty() ? s.select(t) : s.select(t, new PropertyValue(t.getKey()[0], (BValue)((BSimple)t.getKey()[0].getDefaultValue()).decodeFromString(id))));
    }
    catch (java.io.IOException e)
    {
      return new BOrionObject[0];
    }
  }

  public BOrionObject orionObjectFromJson(JSONObject json, String entity)
    throws Exception
  {
    return populate(json, entity, (BOrionObject)((Type)TYPES.get(entity)).getInstance());
  }

  public BOrionObject populateOrionObjectFromJson(JSONObject json, BOrionObject o)
    throws Exception
  {
    for (Map.Entry<String, OrionType> e : TYPES.entrySet())
      if (e.getValue() == o.getOrionType()) return populate(json, e.getKey(), o);
    return o;
  }

  public BOrionObject[] getRefObject(BQuery query, String associated)
    throws Exception
  {
    BOrionObject[] found = queryObjects(query);
    if (found.length == 0) return null;
    try (OrionSession s = session())
    {
      if (found[0] instanceof BBadge && CREDENTIAL_HOLDER_ENTITY_NAME.equals(associated) && ((BBadge)found[0]).getOwner().isBound())
        return collect(s.select(BPerson.ORION_TYPE, new PropertyValue(BPerson.personId, ((BBadge)found[0]).getOwner().getId())));
      if (found[0] instanceof BPerson && CREDENTIAL_ENTITY_NAME.equals(associated))
        return collect(s.select(BBadge.ORION_TYPE, new PropertyValue(BBadge.owner, ((BPerson)found[0]).ref())));
    }
    return null;
  }

  public BOrionObject[] createNewObjects(BOrionObject[] objects)
    throws Exception
  {
    try (OrionSession s = session())
    {
      for (BOrionObject o : objects) s.insert(o);
    }
    return objects;
  }

  public BOrionObject[] updateObjects(JSONObject json, BOrionObject o)
    throws Exception
  {
    try (OrionSession s = session())
    {
      s.update(o);
    }
    return new BOrionObject[] { o };
  }

  public boolean deleteObjects(BQuery query)
  {
    BOrionObject[] found = queryObjects(query);
    try (OrionSession s = session())
    {
      for (BOrionObject o : found) s.delete(o);
    }
    return found.length > 0;
  }

  /** Sets the object's properties from the JSON fields; a badge must name an existing holder and a valid period. */
  private BOrionObject populate(JSONObject json, String entity, BOrionObject o)
    throws Exception
  {
    for (String field : json.keySet())
    {
      if (field.equals(CREDENTIAL_VALIDITY)) continue;
      Property p = getObjectProperty(entity, field);
      BValue def = o.get(p);
      Object v = json.get(field);
      o.set(p, def instanceof BInteger ? BInteger.make(Integer.parseInt(v.toString()))
        : def instanceof BBoolean ? BBoolean.make(Boolean.parseBoolean(v.toString()))
        : def instanceof BRef ? BRef.make(BPerson.ORION_TYPE.getTypeSpec(), BUuid.make(v.toString())) : BString.make(v.toString()));
    }
    if (o instanceof BBadge)
    {
      JSONObject validity = json.optJSONObject(CREDENTIAL_VALIDITY);
      if (validity != null)
      {
        String from = validity.optString(CREDENTIAL_VALID_FROM, "");
        String to = validity.optString(CREDENTIAL_VALID_TO, "");
        if (!from.isEmpty() && !to.isEmpty() && !OffsetDateTime.parse(to).isAfter(OffsetDateTime.parse(from)))
          throw new InvalidInputDataException(INVALID_VALIDITY_INFO_FOR_BADGE);
        o.setString(BBadge.validFrom, from, null);
        o.setString(BBadge.validTo, to, null);
      }
      try (OrionSession s = session())
      {
        if (!((BBadge)o).getOwner().isBound() || s.read(BPerson.ORION_TYPE, ((BBadge)o).getOwner().getId()) == null)
          throw new InvalidInputDataException(CREDENTIAL_HOLDER_NOT_FOUND);
      }
    }
    return o;
  }

  private static BOrionObject[] collect(OrionCursor c)
  {
    List<BOrionObject> list = new ArrayList<>();
    while (c.next()) list.add((BOrionObject)c.get());
    return list.toArray(new BOrionObject[0]);
  }

  private static OrionSession session()
  {
    BAccessControlService app = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
    return app.getOrionDatabase().createSession(null);
  }

  private static final Map<String, OrionType> TYPES = new HashMap<>();
  private static final Map<String, Map<String, Property>> FIELDS = new HashMap<>();
  static
  {
    TYPES.put(CREDENTIAL_HOLDER_ENTITY_NAME, BPerson.ORION_TYPE);
    TYPES.put(CREDENTIAL_ENTITY_NAME, BBadge.ORION_TYPE);
    TYPES.put(PERMISSION_ENTITY_NAME, BAccessRight.ORION_TYPE);
    Map<String, Property> person = new HashMap<>();
    person.put(CREDENTIAL_HOLDER_NAME, BPerson.firstName);
    person.put(CREDENTIAL_HOLDER_LAST_NAME, BPerson.lastName);
    person.put(CREDENTIAL_HOLDER_MIDDLE_INITIAL, BPerson.middleInitial);
    person.put(CREDENTIAL_HOLDER_EMAIL, BPerson.email);
    person.put(CREDENTIAL_HOLDER_EID, BPerson.employeeId);
    person.put(CREDENTIAL_HOLDER_DEPARTMENT, BPerson.department);
    person.put(CREDENTIAL_HOLDER_CONTACT, BPerson.contact);
    FIELDS.put(CREDENTIAL_HOLDER_ENTITY_NAME, person);
    Map<String, Property> badge = new HashMap<>();
    badge.put(CREDENTIAL_CREDENTIAL_NUMBER, BBadge.credential);
    badge.put(CREDENTIAL_FACILITY_CODE, BBadge.facilityCode);
    badge.put(CREDENTIAL_ENABLE, BBadge.enabled);
    badge.put(CREDENTIAL_TO_CREDENTIAL_HOLDER_REF, BBadge.owner);
    FIELDS.put(CREDENTIAL_ENTITY_NAME, badge);
    Map<String, Property> right = new HashMap<>();
    right.put(PERMISSION_NAME, BAccessRight.accessRightName);
    FIELDS.put(PERMISSION_ENTITY_NAME, right);
  }
}
