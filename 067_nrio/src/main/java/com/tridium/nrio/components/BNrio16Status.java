/*
 * Holds the decoded status of one I/O module as a Niagara struct. readIoStatus takes one raw
 * reply, keeps the whole frame as a blob, and unpacks an analog map, eight analog values, a
 * digital-input map, the digital-input states and eight raw high-speed counters into properties.
 * Each raw counter goes through updateCounts, which turns the change since the last reply into a
 * delta and, once firstUpdate is set, adds it to a running total through addTotalCount. The
 * accessors getAi, getDi, getDiCounts and getTotalCounts map an input number from 1 to 8 onto the
 * numbered properties, and doClearTotals sets every total back to zero.
 */
package com.tridium.nrio.components;

import com.tridium.nrio.messages.NrioInputStream;

import javax.baja.log.Log;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotation list and the static Property fields below describe the same slots with matching
 * flags, defaults and facets, so a change to one has to be made in the other as well.
 */
@NiagaraType
@NiagaraProperties({
  // ioStatus keeps the raw reply frame; its facets select a blob field editor for the workbench
  // and another for the web UI, and add the reverse setting to the first.
  @NiagaraProperty(
    name = "ioStatus",
    type = "BBlob",
    defaultValue = "BBlob.DEFAULT",
    flags = 3,
    facets =
      {
        @Facet("BFacets.make(blobFeFacets, \"reverse\", BBoolean.make(true))"),
        @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"webEditors:FlexBlobEditor\"))")
      }
  ),
  @NiagaraProperty(
    name = "activeAiMap",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueAI1",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueAI2",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueAI3",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueAI4",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueAI5",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueAI6",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueAI7",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueAI8",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "activeDiMap",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueHighSpeedDIs",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "countHighSpeedDI1",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "countHighSpeedDI2",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "countHighSpeedDI3",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "countHighSpeedDI4",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "countHighSpeedDI5",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "countHighSpeedDI6",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "countHighSpeedDI7",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "countHighSpeedDI8",
    type = "long",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "valueOverrides",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet("BFacets.make(BFacets.RADIX, BInteger.make(16))")
  ),
  @NiagaraProperty(
    name = "totalCount1",
    type = "long",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "totalCount2",
    type = "long",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "totalCount3",
    type = "long",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "totalCount4",
    type = "long",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "totalCount5",
    type = "long",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "totalCount6",
    type = "long",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "totalCount7",
    type = "long",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "totalCount8",
    type = "long",
    defaultValue = "0",
    flags = 1
  )
})
public class BNrio16Status
  extends BStruct
  implements BINrioIoStatus
{
  // must be initialized before the ioStatus property that uses it
  private static BFacets blobFeFacets = BFacets.make("fieldEditor", BString.make("nrio:FlexBlobFE"));

  // The reverse flag is merged into blobFeFacets first and uxFieldEditor is added to that result,
  // so one facet set carries both editors' settings; blobFeFacets must already be non-null when
  // this field is initialized.
  public static final Property ioStatus = newProperty(3, BBlob.DEFAULT,
    BFacets.make(BFacets.make(blobFeFacets, "reverse", BBoolean.make(true)),
      BFacets.make("uxFieldEditor", BString.make("webEditors:FlexBlobEditor"))));

  @Override
  public BBlob getIoStatus()
  {
    return (BBlob) get(ioStatus);
  }

  @Override
  public void setIoStatus(BBlob v)
  {
    set(ioStatus, v, null);
  }

  // Bit map of the analog inputs the device reports as active; the radix facet shows it, like the
  // other live values, in hexadecimal.
  public static final Property activeAiMap = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getActiveAiMap()
  {
    return getInt(activeAiMap);
  }

  public void setActiveAiMap(int v)
  {
    setInt(activeAiMap, v, null);
  }

  // Raw reading for analog input 1 as it arrives in the reply, with no scaling applied here;
  // valueAI2 to valueAI8 follow the same pattern and are reached by number through getAi.
  public static final Property valueAI1 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueAI1()
  {
    return getInt(valueAI1);
  }

  public void setValueAI1(int v)
  {
    setInt(valueAI1, v, null);
  }

  public static final Property valueAI2 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueAI2()
  {
    return getInt(valueAI2);
  }

  public void setValueAI2(int v)
  {
    setInt(valueAI2, v, null);
  }

  public static final Property valueAI3 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueAI3()
  {
    return getInt(valueAI3);
  }

  public void setValueAI3(int v)
  {
    setInt(valueAI3, v, null);
  }

  public static final Property valueAI4 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueAI4()
  {
    return getInt(valueAI4);
  }

  public void setValueAI4(int v)
  {
    setInt(valueAI4, v, null);
  }

  public static final Property valueAI5 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueAI5()
  {
    return getInt(valueAI5);
  }

  public void setValueAI5(int v)
  {
    setInt(valueAI5, v, null);
  }

  public static final Property valueAI6 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueAI6()
  {
    return getInt(valueAI6);
  }

  public void setValueAI6(int v)
  {
    setInt(valueAI6, v, null);
  }

  public static final Property valueAI7 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueAI7()
  {
    return getInt(valueAI7);
  }

  public void setValueAI7(int v)
  {
    setInt(valueAI7, v, null);
  }

  public static final Property valueAI8 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueAI8()
  {
    return getInt(valueAI8);
  }

  public void setValueAI8(int v)
  {
    setInt(valueAI8, v, null);
  }

  // Bit map of active digital inputs, filled from one unsigned byte of the reply, so only its low
  // 8 bits are ever set by readIoStatus.
  public static final Property activeDiMap = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getActiveDiMap()
  {
    return getInt(activeDiMap);
  }

  public void setActiveDiMap(int v)
  {
    setInt(activeDiMap, v, null);
  }

  // Digital-input states, one bit per input with bit 0 for input 1; it is a long but is filled
  // from one unsigned byte, so its value lies between 0 and 255, and getDi reads it with inverted
  // sense.
  public static final Property valueHighSpeedDIs = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getValueHighSpeedDIs()
  {
    return getLong(valueHighSpeedDIs);
  }

  public void setValueHighSpeedDIs(long v)
  {
    setLong(valueHighSpeedDIs, v, null);
  }

  // Last raw counter value reported for input 1; updateCounts uses it as the baseline for the next
  // delta and then overwrites it, and the other seven counters work the same way.
  public static final Property countHighSpeedDI1 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getCountHighSpeedDI1()
  {
    return getLong(countHighSpeedDI1);
  }

  public void setCountHighSpeedDI1(long v)
  {
    setLong(countHighSpeedDI1, v, null);
  }

  public static final Property countHighSpeedDI2 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getCountHighSpeedDI2()
  {
    return getLong(countHighSpeedDI2);
  }

  public void setCountHighSpeedDI2(long v)
  {
    setLong(countHighSpeedDI2, v, null);
  }

  public static final Property countHighSpeedDI3 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getCountHighSpeedDI3()
  {
    return getLong(countHighSpeedDI3);
  }

  public void setCountHighSpeedDI3(long v)
  {
    setLong(countHighSpeedDI3, v, null);
  }

  public static final Property countHighSpeedDI4 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getCountHighSpeedDI4()
  {
    return getLong(countHighSpeedDI4);
  }

  public void setCountHighSpeedDI4(long v)
  {
    setLong(countHighSpeedDI4, v, null);
  }

  public static final Property countHighSpeedDI5 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getCountHighSpeedDI5()
  {
    return getLong(countHighSpeedDI5);
  }

  public void setCountHighSpeedDI5(long v)
  {
    setLong(countHighSpeedDI5, v, null);
  }

  public static final Property countHighSpeedDI6 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getCountHighSpeedDI6()
  {
    return getLong(countHighSpeedDI6);
  }

  public void setCountHighSpeedDI6(long v)
  {
    setLong(countHighSpeedDI6, v, null);
  }

  public static final Property countHighSpeedDI7 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getCountHighSpeedDI7()
  {
    return getLong(countHighSpeedDI7);
  }

  public void setCountHighSpeedDI7(long v)
  {
    setLong(countHighSpeedDI7, v, null);
  }

  public static final Property countHighSpeedDI8 = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public long getCountHighSpeedDI8()
  {
    return getLong(countHighSpeedDI8);
  }

  public void setCountHighSpeedDI8(long v)
  {
    setLong(countHighSpeedDI8, v, null);
  }

  // readIoStatus does not write this value; only its setter changes it.
  public static final Property valueOverrides = newProperty(3, 0, BFacets.make("radix", BInteger.make(16)));

  public int getValueOverrides()
  {
    return getInt(valueOverrides);
  }

  public void setValueOverrides(int v)
  {
    setInt(valueOverrides, v, null);
  }

  // Accumulated count for input 1, built from deltas rather than copied from the device, so it
  // keeps growing across counter wraps; it uses flags 1 instead of 3 and has no radix facet,
  // unlike the live values above.
  public static final Property totalCount1 = newProperty(1, 0, null);

  public long getTotalCount1()
  {
    return getLong(totalCount1);
  }

  public void setTotalCount1(long v)
  {
    setLong(totalCount1, v, null);
  }

  public static final Property totalCount2 = newProperty(1, 0, null);

  public long getTotalCount2()
  {
    return getLong(totalCount2);
  }

  public void setTotalCount2(long v)
  {
    setLong(totalCount2, v, null);
  }

  public static final Property totalCount3 = newProperty(1, 0, null);

  public long getTotalCount3()
  {
    return getLong(totalCount3);
  }

  public void setTotalCount3(long v)
  {
    setLong(totalCount3, v, null);
  }

  public static final Property totalCount4 = newProperty(1, 0, null);

  public long getTotalCount4()
  {
    return getLong(totalCount4);
  }

  public void setTotalCount4(long v)
  {
    setLong(totalCount4, v, null);
  }

  public static final Property totalCount5 = newProperty(1, 0, null);

  public long getTotalCount5()
  {
    return getLong(totalCount5);
  }

  public void setTotalCount5(long v)
  {
    setLong(totalCount5, v, null);
  }

  public static final Property totalCount6 = newProperty(1, 0, null);

  public long getTotalCount6()
  {
    return getLong(totalCount6);
  }

  public void setTotalCount6(long v)
  {
    setLong(totalCount6, v, null);
  }

  public static final Property totalCount7 = newProperty(1, 0, null);

  public long getTotalCount7()
  {
    return getLong(totalCount7);
  }

  public void setTotalCount7(long v)
  {
    setLong(totalCount7, v, null);
  }

  public static final Property totalCount8 = newProperty(1, 0, null);

  public long getTotalCount8()
  {
    return getLong(totalCount8);
  }

  public void setTotalCount8(long v)
  {
    setLong(totalCount8, v, null);
  }

  public Type getType()
  {
    return TYPE;
  }

  // Loaded from this class through Sys.loadType and handed out by getType.
  public static final Type TYPE = Sys.loadType(BNrio16Status.class);

  /**
   * Clear the totals.
   */
  @Override
  public void doClearTotals()
  {
    // Only the accumulated totals are cleared; the last raw counts stay, so the next reply still
    // yields a small delta against them instead of adding a full raw count.
    setTotalCount1(0);
    setTotalCount2(0);
    setTotalCount3(0);
    setTotalCount4(0);
    setTotalCount5(0);
    setTotalCount6(0);
    setTotalCount7(0);
    setTotalCount8(0);
  }

  // Returns false and changes nothing when either byte at offset+56 or offset+57 is not 0xFF,
  // treating the frame as shifted by a dropped byte; otherwise it stores and decodes the frame and
  // returns true. The array must hold at least offset+58 bytes, or the check itself throws
  // ArrayIndexOutOfBoundsException.
  @Override
  public boolean readIoStatus(byte[] data, int offset, int len)
  {
    // check for dropped byte
    if (((data[offset + 56] & 0xff) == 255)
      && ((data[offset + 57] & 0xff) == 255))
    {
                               // get and set the io Status
      setIoStatus(BBlob.make(data, offset, len));
                       // extract values
      NrioInputStream in = new NrioInputStream(data, offset, len);
      // The four header bytes are read in this order to move the stream past the header, so that
      // the next read starts at the analog map.
      int address = in.read() & 0xff;
      int msgLen = in.read() & 0xff; // this is length of message
      int type = in.read() & 0xff;
      int status = in.read() & 0xff;

      // The reads below follow the reply layout field by field; changing the order or width of any
      // one of them shifts every later field, the counters included.
      setActiveAiMap(in.readInt());
      setValueAI1(in.readInt());
      setValueAI2(in.readInt());
      setValueAI3(in.readInt());
      setValueAI4(in.readInt());
      setValueAI5(in.readInt());
      setValueAI6(in.readInt());
      setValueAI7(in.readInt());
      setValueAI8(in.readInt());

      // Each byte is masked with 0xff so that values from 128 to 255 stay positive instead of
      // being sign-extended; for example 0xF0 becomes 240, not -16.
      setActiveDiMap(in.read() & 0xff);

      // this is the DI settings (on/off)
      setValueHighSpeedDIs(in.read() & 0xff);

      // Counters arrive in input order 1 to 8, one readLong each, and each goes through
      // updateCounts so that its total grows by the change since the previous reply.
      for (int i = 1; i < 9; i++)
      {
        // read all 8 counts
        updateCounts(i, in.readLong());
      }
      // Set only after all eight counters are processed, so during the first decoded reply no
      // delta reaches the totals and that reply only sets the baselines; nothing in this class
      // sets it back to false.
      firstUpdate = true;
    }
    else
    {
      // A rejected frame leaves ioStatus, the values and the counters as they were, so the next
      // good frame computes its deltas against the last accepted counts.
      counterLog.message("dropped byte detected, throwing away message");
      return false;
    }
    return true;
  }

  /**
   * Calculate and add to appropriate total count.
   *
   * @param inputNumber Digital input 1-8.
   * @param newCount    new count from NrioDevice.
   */
  @Override
  public void updateCounts(int inputNumber, long newCount)
  {
    // The delta is derived from the stored baseline: with a stored count of 100 and a new count of
    // 130 the delta is 30.
    long countDelta = 0L;
    long currentCount = getDiCounts(inputNumber);
    // A drop below the baseline is taken as a wrap or reset to zero, so the whole new value
    // becomes the delta: a stored 4000 and a new 12 give 12, and any counts between the last
    // report and the wrap are not added. For an input number outside 1 to 8 the baseline is -1, so
    // the else branch is taken.
    if (newCount < currentCount)
    {
      // the new counter value is less (or reset to zero) occurs at rollover point.
      // calculate delta
            countDelta = newCount;
      if (counterLog.isTraceOn())
      {
        counterLog.trace(inputNumber + ": Rollover;" + " newCount=" + newCount
          + ", currentCount= " + currentCount + ", countDelta = " + countDelta);
      }
    }
    else
    {
      // delta = newValue - oldValue
      countDelta = newCount - currentCount;
    }

     // Trace output is limited to jumps of more than 25 counts in one reply, so steady small
     // increments do not flood the log.
     if (countDelta > 0L && counterLog.isTraceOn())
       {
         if(countDelta > 25L)
         {
           counterLog.trace("Input: "+inputNumber + ", new Count = " + newCount + ", countDelta = " + countDelta);
         }
       }

    // add last delta to total count
    if (hasFirstUpdate())
    {
      // Before the first full reply the stored count may still be the default 0, and a delta of
      // newCount minus 0 would put the device's whole running count into the total; the
      // firstUpdate check keeps that out.
      addTotalCount(inputNumber, countDelta);
    }
    else if(counterLog.isTraceOn())
    {
      counterLog.trace("Frist count update, initialize counts.");
    }
    // update count with new count report
    setCountHighSpeedDi(inputNumber, newCount);
  }

  // Reads the total for the input and adds the delta in a first switch, then writes the sum back
  // in a second one; for example a total of 500 and a delta of 30 store 530. An input number
  // outside 1 to 8 matches neither switch, so nothing is written.
  @Override
  public void addTotalCount(int inputNumber, long countDelta)
  {
    long lastVal = (long) 0.0;
    switch (inputNumber)
    {
      case 1:
        lastVal = getTotalCount1();
        lastVal = countDelta + lastVal;
        break;
      case 2:
        lastVal = getTotalCount2();
        lastVal = countDelta + lastVal;
        break;
      case 3:
        lastVal = getTotalCount3();
        lastVal = countDelta + lastVal;
        break;
      case 4:
        lastVal = getTotalCount4();
        lastVal = countDelta + lastVal;
        break;
      case 5:
        lastVal = getTotalCount5();
        lastVal = countDelta + lastVal;
        break;
      case 6:
        lastVal = getTotalCount6();
        lastVal = countDelta + lastVal;
        break;
      case 7:
        lastVal = getTotalCount7();
        lastVal = countDelta + lastVal;
        break;
      case 8:
        lastVal = getTotalCount8();
        lastVal = countDelta + lastVal;
        break;
    }
    switch (inputNumber)
    {
      case 1:
        setTotalCount1(lastVal);
        break;
      case 2:
        setTotalCount2(lastVal);
        break;
      case 3:
        setTotalCount3(lastVal);
        break;
      case 4:
        setTotalCount4(lastVal);
        break;
      case 5:
        setTotalCount5(lastVal);
        break;
      case 6:
        setTotalCount6(lastVal);
        break;
      case 7:
        setTotalCount7(lastVal);
        break;
      case 8:
        setTotalCount8(lastVal);
        break;
    }
  }

  /**
   * Set the current report for this digital input.
   *
   * @param inputNumber Digital input 1-8.
   * @param newCount    new count from NrioDevice.
   */
  @Override
  public void setCountHighSpeedDi(int inputNumber, long newCount)
  {
    // Stores newCount as the baseline that the next updateCounts call for this input compares
    // against; input numbers outside 1 to 8 are ignored.
    switch (inputNumber)
    {
      case 1:
        setCountHighSpeedDI1(newCount);
        break;
      case 2:
        setCountHighSpeedDI2(newCount);
        break;
      case 3:
        setCountHighSpeedDI3(newCount);
        break;
      case 4:
        setCountHighSpeedDI4(newCount);
        break;
      case 5:
        setCountHighSpeedDI5(newCount);
        break;
      case 6:
        setCountHighSpeedDI6(newCount);
        break;
      case 7:
        setCountHighSpeedDI7(newCount);
        break;
      case 8:
        setCountHighSpeedDI8(newCount);
        break;
    }
  }

  @Override
  public boolean getDi(int instance)
  {
    long mask = 0x0;
    // Instances are converted to bit positions 0 to 7, with input 1 on bit 0.
    int di = instance - 1;  // get to base 0 mask bit
    // Out-of-range instances are clamped instead of rejected: 0 or less reads input 1's bit and 9
    // or more reads input 8's bit.
    if (di < 0)
    {
      di = 0;
    }
    if (di > 7)
    {
      di = 7;
    }

    // Example: instance 3 gives di 2 and mask 4; with valueHighSpeedDIs at 0xFB, bit 2 is clear,
    // so the method reports input 3 as on.
    mask = 1 << di; // high speed value for status bits and DI states

    // Note inputs come in reverse sense (0 is on) so return true
    // if value is 0.
    return (getValueHighSpeedDIs() & mask) == 0L;
  }

  // Returns the raw analog value for inputs 1 to 8, and -1 for any other instance.
  @Override
  public int getAi(int instance)
  {
    switch (instance)
    {
      case 1:
        return getValueAI1();
      case 2:
        return getValueAI2();
      case 3:
        return getValueAI3();
      case 4:
        return getValueAI4();
      case 5:
        return getValueAI5();
      case 6:
        return getValueAI6();
      case 7:
        return getValueAI7();
      case 8:
        return getValueAI8();
      default:
        return -1;
    }
  }

  // Overwrites the total directly, unlike addTotalCount, which adds to the stored total; instances
  // outside 1 to 8 are ignored.
  @Override
  public void setTotalCounts(int instance, long value)
  {
    switch (instance)
    {
      case 1:
        setTotalCount1(value);
        break;
      case 2:
        setTotalCount2(value);
        break;
      case 3:
        setTotalCount3(value);
        break;
      case 4:
        setTotalCount4(value);
        break;
      case 5:
        setTotalCount5(value);
        break;
      case 6:
        setTotalCount6(value);
        break;
      case 7:
        setTotalCount7(value);
        break;
      case 8:
        setTotalCount8(value);
        break;
    }
  }

  // Returns the accumulated total for inputs 1 to 8, and -1 for any other instance.
  @Override
  public long getTotalCounts(int instance)
  {
    switch (instance)
    {
      case 1:
        return getTotalCount1();
      case 2:
        return getTotalCount2();
      case 3:
        return getTotalCount3();
      case 4:
        return getTotalCount4();
      case 5:
        return getTotalCount5();
      case 6:
        return getTotalCount6();
      case 7:
        return getTotalCount7();
      case 8:
        return getTotalCount8();
      default:
        return -1L;
    }
  }

  // Returns the last raw counter, the baseline that updateCounts compares new reports against, and
  // -1 for instances outside 1 to 8.
  @Override
  public long getDiCounts(int instance)
  {
    switch (instance)
    {
      case 1:
        return getCountHighSpeedDI1();
      case 2:
        return getCountHighSpeedDI2();
      case 3:
        return getCountHighSpeedDI3();
      case 4:
        return getCountHighSpeedDI4();
      case 5:
        return getCountHighSpeedDI5();
      case 6:
        return getCountHighSpeedDI6();
      case 7:
        return getCountHighSpeedDI7();
      case 8:
        return getCountHighSpeedDI8();
      default:
        return -1L;
    }
  }

  // Returns the bytes of the last frame accepted by readIoStatus, or those of BBlob.DEFAULT before
  // any frame has been accepted.
  @Override
  public byte[] copyBytes()
  {
    return getIoStatus().copyBytes();
  }

  // Tells updateCounts whether the counter baselines have been set by a full reply, which decides
  // whether deltas are added to the totals.
  @Override
  public boolean hasFirstUpdate()
  {
    return firstUpdate;
  }

  // Plain field rather than a property, so every new instance starts with it false and needs one
  // accepted frame before totals begin to grow.
  private boolean firstUpdate = false;        // true = we have at least 1 update cycle

    // One static log shared by all instances; the counter trace messages appear only when trace is
    // on for it, while the dropped-byte notice is logged through message().
    public static Log counterLog = Log.getLog("nrio.counter");

}
