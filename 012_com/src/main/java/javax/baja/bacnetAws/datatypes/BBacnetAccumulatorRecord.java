package javax.baja.bacnetAws.datatypes;

import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BIBacnetDataType;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;
import javax.baja.bacnetAws.enums.BAccumulatorStatus;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Accumulator record struct: a timestamp, present value, accumulated value and status, encoded as
 * a context-tagged ASN.1 sequence.
 */
@NiagaraType
@NiagaraProperties(
{
  // Values are held as Java int, so unsigned values above 2147483647 cannot be kept as read.
  @NiagaraProperty(name="timestamp", type="BBacnetDateTime", defaultValue="new BBacnetDateTime()"),
  @NiagaraProperty(name="presentValue", type="int", defaultValue="0"),
  @NiagaraProperty(name="accumulateValue", type="int", defaultValue="0"),
  @NiagaraProperty(name="accumulatorStatus", type="BAccumulatorStatus", defaultValue="BAccumulatorStatus.normal")
})
@Deprecated
public class BBacnetAccumulatorRecord
  extends BStruct
  implements BIBacnetDataType
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
   * Slot for the <code>timestamp</code> property.
   * @see #getTimestamp
   * @see #setTimestamp
   */
  public static final Property timestamp = newProperty(0, new BBacnetDateTime(), null);
  
  /**
   * Get the <code>timestamp</code> property.
   * @see #timestamp
   */
  public BBacnetDateTime getTimestamp() { return (BBacnetDateTime)get(timestamp); }
  
  /**
   * Set the <code>timestamp</code> property.
   * @see #timestamp
   */
  public void setTimestamp(BBacnetDateTime v) { set(timestamp, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "presentValue"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>presentValue</code> property.
   * @see #getPresentValue
   * @see #setPresentValue
   */
  public static final Property presentValue = newProperty(0, 0, null);
  
  /**
   * Get the <code>presentValue</code> property.
   * @see #presentValue
   */
  public int getPresentValue() { return getInt(presentValue); }
  
  /**
   * Set the <code>presentValue</code> property.
   * @see #presentValue
   */
  public void setPresentValue(int v) { setInt(presentValue, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "accumulateValue"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>accumulateValue</code> property.
   * @see #getAccumulateValue
   * @see #setAccumulateValue
   */
  public static final Property accumulateValue = newProperty(0, 0, null);
  
  /**
   * Get the <code>accumulateValue</code> property.
   * @see #accumulateValue
   */
  public int getAccumulateValue() { return getInt(accumulateValue); }
  
  /**
   * Set the <code>accumulateValue</code> property.
   * @see #accumulateValue
   */
  public void setAccumulateValue(int v) { setInt(accumulateValue, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "accumulatorStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>accumulatorStatus</code> property.
   * @see #getAccumulatorStatus
   * @see #setAccumulatorStatus
   */
  public static final Property accumulatorStatus = newProperty(0, BAccumulatorStatus.normal, null);
  
  /**
   * Get the <code>accumulatorStatus</code> property.
   * @see #accumulatorStatus
   */
  public BAccumulatorStatus getAccumulatorStatus() { return (BAccumulatorStatus)get(accumulatorStatus); }
  
  /**
   * Set the <code>accumulatorStatus</code> property.
   * @see #accumulatorStatus
   */
  public void setAccumulatorStatus(BAccumulatorStatus v) { set(accumulatorStatus, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAccumulatorRecord.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public static final int TIMESTAMP_TAG = 0;
  // The context tags 0 to 3 fix the field order on the wire; writeAsn and readAsn must both use
  // them in this order.
  public static final int PRESENT_VALUE_TAG = 1;
  public static final int ACCUMULATED_VALUE_TAG = 2;
  public static final int ACCUMULATED_STATUS_TAG = 3;
  
  // The timestamp is enclosed in opening and closing tag 0 because it is a constructed value; the
  // other fields are primitive.
  @Override
  public void writeAsn(AsnOutput out)
  {
    out.writeOpeningTag(TIMESTAMP_TAG);
    getTimestamp().writeAsn(out);
    out.writeClosingTag(TIMESTAMP_TAG);
    // The int goes out as unsigned, so a negative value set locally would not encode as that
    // value.
    out.writeUnsignedInteger(PRESENT_VALUE_TAG, getPresentValue());
    out.writeUnsignedInteger(ACCUMULATED_VALUE_TAG, getAccumulateValue());
    out.writeEnumerated(ACCUMULATED_STATUS_TAG, getAccumulatorStatus().getOrdinal());
  }

  // Reads fields in the same order as writeAsn; a missing or misordered tag is expected to fail
  // with AsnException.
  @Override
  public void readAsn(AsnInput in) throws AsnException
  {
    in.skipOpeningTag(TIMESTAMP_TAG);
    // The timestamp is decoded into the existing child struct in place rather than being replaced.
    getTimestamp().readAsn(in);
    in.skipClosingTag(TIMESTAMP_TAG);
    // The cast to int truncates unsigned values of 2^31 and above; for example 4294967295 becomes
    // -1. The noWrite context stops the decoded value from being written back to the device.
    setInt(presentValue, (int)in.readUnsignedInteger(PRESENT_VALUE_TAG), noWrite);
    // Truncated the same way as presentValue, and also stored with noWrite.
    setInt(accumulateValue, (int)in.readUnsignedInteger(ACCUMULATED_VALUE_TAG), noWrite);
    set(accumulatorStatus, BAccumulatorStatus.make(in.readEnumerated(ACCUMULATED_STATUS_TAG)), noWrite);
  }
  
}
