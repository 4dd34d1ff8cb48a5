package javax.baja.history;

import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

/**
 * BHistoryConfig describes a history: its id, the type of its records,
 * how many it keeps and what happens when it is full, its time zone and
 * the ords of the sources that feed it.
 */
@NiagaraType
public class BHistoryConfig
  extends BComponent
{
  public static final Property id = newProperty(0, BHistoryId.DEFAULT, null);
  public static final Property source = newProperty(0, BOrdList.DEFAULT, null);
  public static final Property timeZone = newProperty(0, BTimeZone.NULL, null);
  public static final Property recordType = newProperty(0, BTypeSpec.DEFAULT, null);
  public static final Property capacity = newProperty(0, BCapacity.DEFAULT, null);
  public static final Property fullPolicy = newProperty(0, BFullPolicy.DEFAULT, null);
  public static final Property interval = newProperty(0, BCollectionInterval.DEFAULT, null);
  /**
   * Starts as the null name list until tags are set.
   */
  public static final Property systemTags = newProperty(0, javax.baja.util.BNameList.NULL, null);

  public BHistoryConfig()
  {
  }

  /**
   * The config of a history of the given id and record type; other properties keep their defaults.
   */
  public BHistoryConfig(BHistoryId id, BTypeSpec recordType, BCapacity capacity)
  {
    set(BHistoryConfig.id, id);
    set(BHistoryConfig.recordType, recordType);
    set(BHistoryConfig.capacity, capacity);
  }

  /**
   * Capacity is left at its default.
   */
  public BHistoryConfig(BHistoryId id, BTypeSpec recordType)
  {
    set(BHistoryConfig.id, id);
    set(BHistoryConfig.recordType, recordType);
  }

  public BHistoryId getId() { return (BHistoryId)get(id); }
  public void setId(BHistoryId v) { set(id, v, null); }
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }
  /** The ord of the history's first source; the null ord when it has none. */
  public javax.baja.naming.BOrd getSourceHandle() { return getSource().size() == 0 ? javax.baja.naming.BOrd.NULL : getSource().get(0); }
  /**
   * The name part of the id, still in its escaped slot-name form; getHistoryDisplayName gives the
   * shown form.
   */
  public String getHistoryName() { return getId().getHistoryName(); }
  public BTimeZone getTimeZone() { return (BTimeZone)get(timeZone); }
  public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }
  public BTypeSpec getRecordType() { return (BTypeSpec)get(recordType); }
  public javax.baja.util.BNameList getSystemTags() { return (javax.baja.util.BNameList)get(systemTags); }
  public void setSystemTags(javax.baja.util.BNameList v) { set(systemTags, v, null); }
  public BCapacity getCapacity() { return (BCapacity)get(capacity); }
  public BFullPolicy getFullPolicy() { return (BFullPolicy)get(fullPolicy); }
  public void setFullPolicy(BFullPolicy v) { set(fullPolicy, v, null); }
  public BCollectionInterval getInterval() { return (BCollectionInterval)get(interval); }
  public void setInterval(BCollectionInterval v) { set(interval, v, null); }

  /** The layout of the history's records. */
  public BHistorySchema getSchema() { return new BHistorySchema(makeRecord()); }

  /** A new, empty record of the history's record type, in the given storage version. */
  public BHistoryRecord makeRecord() { return makeRecord(0); }

  /**
   * Each call makes a new instance of the resolved record type; the cast fails when the type spec
   * names a type that is not a BHistoryRecord.
   */
  public BHistoryRecord makeRecord(int version)
  {
    return (BHistoryRecord)getRecordType().getResolvedType().newInstance();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);
}
