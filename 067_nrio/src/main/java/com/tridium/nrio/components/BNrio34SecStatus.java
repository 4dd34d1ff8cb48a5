/*
 * Decodes one binary I/O status message into a struct of analog input values, a digital input bit
 * map and eight raw counter readings, and turns successive counter readings into running totals.
 * readIoStatus checks two filler bytes, keeps the raw bytes as a blob, reads the fields in a fixed
 * order and hands each counter reading to updateCounts. updateCounts computes a delta against the
 * previous reading held in the countHighSpeedDI properties and, once one message has been
 * accepted, adds it to a total through addTotalCount. The firstUpdate flag links these calls,
 * because the first accepted message only primes the baselines. The index-based accessors map
 * instances 1 to 8 onto the numbered properties for callers working through BINrioIoStatus.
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
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio34SecStatus data container that holds read data from the inputs
 * and the old counts for delta processing.
 */
@NiagaraType
@NiagaraProperties({
// The annotations describe the same slots that the static Property fields below create. Live
// decoded values are transient and read-only, while the eight totals are only read-only.
@NiagaraProperty(
        name = "ioStatus",
        type = "BBlob",
        defaultValue = "BBlob.DEFAULT",
        facets = {
                @Facet(name="BFacets.FIELD_EDITOR", value="BString.make(\"nrio:FlexBlobFE\")"),
                @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"webEditors:FlexBlobEditor\"))")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "activeAiMap",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueAI1",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueAI2",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueAI3",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueAI4",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueAI5",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueAI6",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueAI7",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueAI8",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "activeDiMap",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueHighSpeedDIs",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "countHighSpeedDI1",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "countHighSpeedDI2",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "countHighSpeedDI3",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "countHighSpeedDI4",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "countHighSpeedDI5",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "countHighSpeedDI6",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "countHighSpeedDI7",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "countHighSpeedDI8",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "valueOverrides",
        type = "int",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.TRANSIENT | Flags.READONLY
),
@NiagaraProperty(
        name = "totalCount1",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.READONLY
),
@NiagaraProperty(
        name = "totalCount2",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.READONLY
),
@NiagaraProperty(
        name = "totalCount3",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.READONLY
),
@NiagaraProperty(
        name = "totalCount4",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.READONLY
),
@NiagaraProperty(
        name = "totalCount5",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.READONLY
),
@NiagaraProperty(
        name = "totalCount6",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.READONLY
),
@NiagaraProperty(
        name = "totalCount7",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.READONLY
),
@NiagaraProperty(
        name = "totalCount8",
        type = "long",
        defaultValue = "0",
        facets = {
                @Facet(name="BFacets.RADIX", value="16")
        },
        flags = Flags.READONLY
)
})
public class BNrio34SecStatus 
  extends BStruct 
  implements BINrioIoStatus
{

  // Facet set that selects the flex blob field editor; ioStatus adds the web UX editor to it when
  // its property is created.
  private static BFacets blobFeFacets = BFacets.make( "fieldEditor", BString.make( "nrio:FlexBlobFE" ) );
  private static BFacets plusReverse = BFacets.make( blobFeFacets, "reverse", BBoolean.make(true) );
  private static BFacets radex16 = BFacets.make( "radix", BInteger.make(16) );
  // Shared flag mask for every decoded value; the totals use Flags.READONLY alone so that they are
  // not transient.
  private static int transientReadonly = (Flags.TRANSIENT | Flags.READONLY );

// Raw bytes of the last message that passed the filler-byte check in readIoStatus; a rejected
// message leaves it unchanged.
public static final Property ioStatus = newProperty( transientReadonly, BBlob.DEFAULT, BFacets.make(blobFeFacets, BFacets.make("uxFieldEditor",BString.make("webEditors:FlexBlobEditor"))) );

  @Override
  public BBlob getIoStatus() { return (BBlob)get( ioStatus ); }

  @Override
  public void setIoStatus( BBlob v ) { set( ioStatus, v, null ); }

// Bit map read from the message ahead of the eight analog values; the radix facet makes it display
// in hex, as with the other numeric slots.
public static final Property activeAiMap = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getActiveAiMap() { return getInt( activeAiMap ); }

  public void setActiveAiMap( int v ) { setInt( activeAiMap, v, null ); }

// Signed int taken straight from the stream; getAi(1) returns it, and valueAI2 through valueAI8
// follow the same pattern for instances 2 to 8.
public static final Property valueAI1 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueAI1() { return getInt( valueAI1 ); }

  public void setValueAI1( int v ) { setInt( valueAI1, v, null ); }

public static final Property valueAI2 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueAI2() { return getInt( valueAI2 ); }

  public void setValueAI2( int v ) { setInt( valueAI2, v, null ); }

public static final Property valueAI3 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueAI3() { return getInt( valueAI3 ); }

  public void setValueAI3( int v ) { setInt( valueAI3, v, null ); }

public static final Property valueAI4 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueAI4() { return getInt( valueAI4 ); }

  public void setValueAI4( int v ) { setInt( valueAI4, v, null ); }

public static final Property valueAI5 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueAI5() { return getInt( valueAI5 ); }

  public void setValueAI5( int v ) { setInt( valueAI5, v, null ); }

public static final Property valueAI6 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueAI6() { return getInt( valueAI6 ); }

  public void setValueAI6( int v ) { setInt( valueAI6, v, null ); }

public static final Property valueAI7 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueAI7() { return getInt( valueAI7 ); }

  public void setValueAI7( int v ) { setInt( valueAI7, v, null ); }

public static final Property valueAI8 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueAI8() { return getInt( valueAI8 ); }

  public void setValueAI8( int v ) { setInt( valueAI8, v, null ); }

public static final Property activeDiMap = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getActiveDiMap() { return getInt( activeDiMap ); }

  public void setActiveDiMap( int v ) { setInt( activeDiMap, v, null ); }

// Filled from a single unsigned byte, so only bits 0 to 7 are ever set; getDi tests one of those
// bits per input.
public static final Property valueHighSpeedDIs = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getValueHighSpeedDIs() { return getLong( valueHighSpeedDIs ); }

  public void setValueHighSpeedDIs( long v ) { setLong( valueHighSpeedDIs, v, null ); }

// Last raw counter reading for input 1, kept as the baseline for the next delta. Being transient,
// it starts at 0 on a new instance.
public static final Property countHighSpeedDI1 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getCountHighSpeedDI1() { return getLong( countHighSpeedDI1 ); }

  public void setCountHighSpeedDI1( long v ) { setLong( countHighSpeedDI1, v, null ); }

public static final Property countHighSpeedDI2 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getCountHighSpeedDI2() { return getLong( countHighSpeedDI2 ); }

  public void setCountHighSpeedDI2( long v ) { setLong( countHighSpeedDI2, v, null ); }

public static final Property countHighSpeedDI3 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getCountHighSpeedDI3() { return getLong( countHighSpeedDI3 ); }

  public void setCountHighSpeedDI3( long v ) { setLong( countHighSpeedDI3, v, null ); }

public static final Property countHighSpeedDI4 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getCountHighSpeedDI4() { return getLong( countHighSpeedDI4 ); }

  public void setCountHighSpeedDI4( long v ) { setLong( countHighSpeedDI4, v, null ); }

public static final Property countHighSpeedDI5 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getCountHighSpeedDI5() { return getLong( countHighSpeedDI5 ); }

  public void setCountHighSpeedDI5( long v ) { setLong( countHighSpeedDI5, v, null ); }

public static final Property countHighSpeedDI6 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getCountHighSpeedDI6() { return getLong( countHighSpeedDI6 ); }

  public void setCountHighSpeedDI6( long v ) { setLong( countHighSpeedDI6, v, null ); }

public static final Property countHighSpeedDI7 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getCountHighSpeedDI7() { return getLong( countHighSpeedDI7 ); }

  public void setCountHighSpeedDI7( long v ) { setLong( countHighSpeedDI7, v, null ); }

public static final Property countHighSpeedDI8 = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public long getCountHighSpeedDI8() { return getLong( countHighSpeedDI8 ); }

  public void setCountHighSpeedDI8( long v ) { setLong( countHighSpeedDI8, v, null ); }

public static final Property valueOverrides = newProperty( transientReadonly, 0, BFacets.make("radix", 16) );

  public int getValueOverrides() { return getInt( valueOverrides ); }

  public void setValueOverrides( int v ) { setInt( valueOverrides, v, null ); }

// Accumulated count for input 1, built up by addTotalCount. Unlike the raw readings it lacks the
// TRANSIENT flag, so it survives with the saved component.
public static final Property totalCount1 = newProperty( Flags.READONLY, 0, BFacets.make("radix", 16) );

  public long getTotalCount1() { return getLong( totalCount1 ); }

  public void setTotalCount1( long v ) { setLong( totalCount1, v, null ); }

public static final Property totalCount2 = newProperty( Flags.READONLY, 0, BFacets.make("radix", 16) );

  public long getTotalCount2() { return getLong( totalCount2 ); }

  public void setTotalCount2( long v ) { setLong( totalCount2, v, null ); }

public static final Property totalCount3 = newProperty( Flags.READONLY, 0, BFacets.make("radix", 16) );

  public long getTotalCount3() { return getLong( totalCount3 ); }

  public void setTotalCount3( long v ) { setLong( totalCount3, v, null ); }

public static final Property totalCount4 = newProperty( Flags.READONLY, 0, BFacets.make("radix", 16) );

  public long getTotalCount4() { return getLong( totalCount4 ); }

  public void setTotalCount4( long v ) { setLong( totalCount4, v, null ); }

public static final Property totalCount5 = newProperty( Flags.READONLY, 0, BFacets.make("radix", 16) );

  public long getTotalCount5() { return getLong( totalCount5 ); }

  public void setTotalCount5( long v ) { setLong( totalCount5, v, null ); }

public static final Property totalCount6 = newProperty( Flags.READONLY, 0, BFacets.make("radix", 16) );

  public long getTotalCount6() { return getLong( totalCount6 ); }

  public void setTotalCount6( long v ) { setLong( totalCount6, v, null ); }

public static final Property totalCount7 = newProperty( Flags.READONLY, 0, BFacets.make("radix", 16) );

  public long getTotalCount7() { return getLong( totalCount7 ); }

  public void setTotalCount7( long v ) { setLong( totalCount7, v, null ); }

public static final Property totalCount8 = newProperty( Flags.READONLY, 0, BFacets.make("radix", 16) );

  public long getTotalCount8() { return getLong( totalCount8 ); }

  public void setTotalCount8( long v ) { setLong( totalCount8, v, null ); }

  //region BObject TYPE
public Type getType() { return TYPE; }

  /**
   * The Type associated with this class.
   */
  public final static Type TYPE = Sys.loadType(BNrio34SecStatus.class);
  //endregion BObject TYPE


  @Override
  public void doClearTotals() {
    // Only the totals are zeroed. Baselines and firstUpdate are kept, so the next message adds
    // just the counts gained since the previous message.
    setTotalCount1( 0 );
    setTotalCount2( 0 );
    setTotalCount3( 0 );
    setTotalCount4( 0 );
    setTotalCount5( 0 );
    setTotalCount6( 0 );
    setTotalCount7( 0 );
    setTotalCount8( 0 );
  }

  // Requires data to hold at least start + 58 bytes, because offsets 56 and 57 are read before
  // length is considered. Returns false for a rejected message, and true once every field and
  // counter has been updated.
  @Override
  public boolean readIoStatus( byte[] data, int start, int length )
  {
    // check space holder bytes for dropped bytes.
    if ( ( data[start + 56] & 0xff ) != 0xff || ( data[start + 57] & 0xff ) != 0xff )
    {
      // dropped byte detected, throw away this message
      counterLog.message( "dropped byte detected, throwing away message" );
      // Returning before any setter runs keeps every property and counter baseline from the
      // previous good message.
      return false;
    }
    // The blob spans data[start] through data[start + length - 1], the same range the stream below
    // decodes.
    setIoStatus( BBlob.make( data, start, length ) );

    // The stream reads sequentially, so the order of the reads below defines the message layout;
    // swapping any two calls would shift every later field.
    NrioInputStream in = new NrioInputStream( data, start, length );
    // The four header bytes are read so that the stream is positioned at the analog input map;
    // masking with 0xff yields 0 to 255.
    int address = in.read() & 0xff;
    int msgLength = in.read() & 0xff;
    int type = in.read() & 0xff;
    int status = in.read() & 0xff;

    /* read status from the data blob. */
    setActiveAiMap( in.readInt() );
    // Eight analog values follow the map in input order, 1 through 8.
    setValueAI1( in.readInt() );
    setValueAI2( in.readInt() );
    setValueAI3( in.readInt() );
    setValueAI4( in.readInt() );
    setValueAI5( in.readInt() );
    setValueAI6( in.readInt() );
    setValueAI7( in.readInt() );
    setValueAI8( in.readInt() );
    // Each of these two fields is one byte, masked so the value is 0 to 255 and the long DI value
    // is never negative.
    setActiveDiMap( in.read() & 0xff );
    setValueHighSpeedDIs( in.read() & 0xffL );
    // The loop runs i from 1 to 8, matching the case labels in the index helpers; the i-th long
    // read is counter i.
    for ( int i = 1; i < 9; i++ )
    {
      updateCounts( i, in.readLong() );
    }
    // This is set only after the loop, so during the first accepted message hasFirstUpdate is
    // false and every delta is discarded while the baselines are stored. For example, if a new
    // instance's baseline is 0 and the hardware reports 50000, nothing is added; on the next
    // message reporting 50010, the total grows by 10.
    firstUpdate = true;
    // Every later accepted message adds its deltas to the totals.
    return true;
  }

  // Reads the stored baseline for index, derives a non-negative delta, adds it to the total only
  // after the first update, and then saves newCount as the next baseline. Callers pass index 1 to
  // 8.
  @Override
  public void updateCounts( int index, long newCount )
  {
    // normalized counts to count up
    long currentCount = getDiCounts( index );
    // The delta is never negative: either newCount itself or newCount minus a smaller baseline.
    long deltaCount;
    // A reading below the baseline is treated as the counter having restarted from zero, so the
    // whole new reading counts. For example, a baseline of 4000 and a reading of 20 give a delta
    // of 20.
    if ( newCount < currentCount )
    {
      // Counter Rollover occurred.
      deltaCount = newCount;
      // The trace string is built only when tracing is on, so nothing is concatenated on the
      // normal path.
      if ( counterLog.isTraceOn() )
      {
        counterLog.trace( index + ": Rollover; newCount=" + newCount +
                          ", currentCount= " + currentCount +
                          ", countDelta = " + deltaCount );
      }
    }
    else
    {
      // For example, a baseline of 100 and a reading of 130 give 30; an unchanged reading gives 0.
      deltaCount = ( newCount - currentCount );
    }

    // Only jumps larger than 25 counts in one message are traced, keeping routine increments out
    // of the log.
    if ( deltaCount > 0 && counterLog.isTraceOn() && deltaCount > 25 )
    {
      counterLog.trace(
        "Input: " + index + ", " + "new Count = " + newCount + ", countDelta = " + deltaCount );
    }

    // For on startup, ignore the counts to prevent really large count jumps
    if ( hasFirstUpdate() )
    {
      // Skipped while hasFirstUpdate is false, so a baseline of 0 on a fresh instance cannot add a
      // device's whole lifetime count at once.
      addTotalCount( index, deltaCount );
    }
    else
    {
      // During priming, the only effect is the baseline write that follows.
      if ( counterLog.isTraceOn() )
      {
        counterLog.trace( "Frist count update, initialize counts." );
      }
    }

    // keep the raw count to subtract against on the next update.
    setCountHighSpeedDi( index, newCount );
  }

  // Reads the current total for index in the first switch and writes the sum back in the second.
  // For an index outside 1 to 8, neither switch matches and nothing is written.
  @Override
  public void addTotalCount( int index, long deltaCount )
  {
    // Stays 0 only when index matches no case, and in that case the second switch writes nothing
    // either.
    long newCount = 0;
    switch( index )
    {
      case 1:
        newCount = deltaCount + getTotalCount1();
        break;
      case 2:
        newCount = deltaCount + getTotalCount2();
        break;
      case 3:
        newCount = deltaCount + getTotalCount3();
        break;
      case 4:
        newCount = deltaCount + getTotalCount4();
        break;
      case 5:
        newCount = deltaCount + getTotalCount5();
        break;
      case 6:
        newCount = deltaCount + getTotalCount6();
        break;
      case 7:
        newCount = deltaCount + getTotalCount7();
        break;
      case 8:
        newCount = deltaCount + getTotalCount8();
        break;
    }
    // This switch must use the same index as the read above so that each total is written back to
    // the slot it came from.
    switch( index )
    {
      case 1:
        setTotalCount1( newCount );
        break;
      case 2:
        setTotalCount2( newCount );
        break;
      case 3:
        setTotalCount3( newCount );
        break;
      case 4:
        setTotalCount4( newCount );
        break;
      case 5:
        setTotalCount5( newCount );
        break;
      case 6:
        setTotalCount6( newCount );
        break;
      case 7:
        setTotalCount7( newCount );
        break;
      case 8:
        setTotalCount8( newCount );
        break;
    }
  }

  // Stores a raw reading as the baseline that updateCounts subtracts on the next message; indexes
  // outside 1 to 8 are ignored.
  @Override
  public void setCountHighSpeedDi( int index, long newCount )
  {
    switch( index )
    {
      case 1:
        setCountHighSpeedDI1( newCount );
        break;
      case 2:
        setCountHighSpeedDI2( newCount );
        break;
      case 3:
        setCountHighSpeedDI3( newCount );
        break;
      case 4:
        setCountHighSpeedDI4( newCount );
        break;
      case 5:
        setCountHighSpeedDI5( newCount );
        break;
      case 6:
        setCountHighSpeedDI6( newCount );
        break;
      case 7:
        setCountHighSpeedDI7( newCount );
        break;
      case 8:
        setCountHighSpeedDI8( newCount );
        break;
    }
  }

  // Returns true when the input's bit in valueHighSpeedDIs is clear and false when it is set, so
  // the stored bit is inverted.
  @Override
  public boolean getDi( int instance )
  {
    // Instances are 1-based, while bits are 0-based.
    int index = instance - 1;
    // Out-of-range instances are clamped rather than rejected: instance 0 or below tests bit 0,
    // and instance 9 or above tests bit 7.
    if(index < 0) index = 0;
    if(index > 7) index = 7;
    int mask = 1 << index;
    // For example, instance 3 gives mask 0x04; with valueHighSpeedDIs = 0x04 the result is false,
    // and with 0x00 it is true.
    return ( ( getValueHighSpeedDIs() & mask ) == 0 );
  }

  // Maps instance 1 to 8 onto valueAI1 to valueAI8 and returns -1 for any other instance.
  @Override
  public int getAi( int instance )
  {
    switch( instance )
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

  // Overwrites a total directly, with no delta arithmetic as in addTotalCount; instances outside 1
  // to 8 are ignored.
  @Override
  public void setTotalCounts( int instance, long value )
  {
    switch( instance )
    {
      case 1:
        setTotalCount1( value );
        break;
      case 2:
        setTotalCount2( value );
        break;
      case 3:
        setTotalCount3( value );
        break;
      case 4:
        setTotalCount4( value );
        break;
      case 5:
        setTotalCount5( value );
        break;
      case 6:
        setTotalCount6( value );
        break;
      case 7:
        setTotalCount7( value );
        break;
      case 8:
        setTotalCount8( value );
        break;
    }
  }

  // Returns the accumulated total for instance 1 to 8, or -1 for any other instance.
  @Override
  public long getTotalCounts( int instance )
  {
    switch( instance )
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
        return -1;
    }
  }

  // Returns the stored baseline, which is the last raw reading. updateCounts calls it only with 1
  // to 8, so the -1 default is not reached on that path.
  @Override
  public long getDiCounts( int instance )
  {
    switch( instance )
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
        return -1;
    }
  }

  // Exposes the bytes of the last accepted message held in ioStatus, or the default blob's bytes
  // if none has been accepted yet.
  @Override
  public byte[] copyBytes()
  {
    return getIoStatus().copyBytes();
  }

  // Reports whether readIoStatus has accepted at least one message on this instance; updateCounts
  // uses it to decide whether deltas are added.
  @Override
  public boolean hasFirstUpdate()
  {
    return firstUpdate;
  }

  // A plain field rather than a property, so it starts false on every new instance and is never
  // saved; nothing shown resets it to false.
  private boolean firstUpdate = false;


  // One static log shared by every instance; rejected messages are logged with message, and
  // counter details only at trace level.
  public static Log counterLog = Log.getLog( "nrio.counter" );
}
