/*
 * Keeps up to seven flags in one byte as an immutable Niagara bit string; the flags are named for
 * kNN interpolation, linear interpolation, ignored point and baseline, and three are reserved. The
 * ordinals used throughout are the bit masks themselves (1, 2, 4, 8 and so on), so set, getBit and
 * getInstance combine them with plain OR and AND rather than shifting. New values come from make
 * or the decoders, which give the shared DEFAULT for zero and intern other values. Tag lookups go
 * through a static Support table that the static block fills in.
 */
package com.norderio.analytics.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
public final class BInterpolationTrendFlags extends BBitString
{

    public byte getBits()
    {
        return bits;
    }

    /**
     * Treats ordinal as a mask. Setting LINEAR_INTERPOLATED on bits 1 ORs in 2 to give 3, and
     * clearing it from 3 ANDs with ~2 to give 1. The result is a new value from make, and this
     * instance is left unchanged.
     */
    public BInterpolationTrendFlags set( int ordinal, boolean newState )
    {
        byte newBits = getBits();
        if( newState )
            newBits |= (byte) ( 0xff & ordinal );
        else
            newBits &= ~(byte) ( 0xff & ordinal );
        return make( newBits );
    }

    public static BInterpolationTrendFlags make()
    {
        return DEFAULT;
    }

    public static BInterpolationTrendFlags make( int bits )
    {
        // The zero test runs before masking, so 256 does not return DEFAULT. It builds an interned
        // instance holding zero instead, which still equals DEFAULT.
        return bits == 0 ? DEFAULT : (BInterpolationTrendFlags) new BInterpolationTrendFlags( (byte) ( 0xff & bits ) ).intern();
    }

    public static BInterpolationTrendFlags make( byte bits )
    {
        return bits == 0 ? DEFAULT : (BInterpolationTrendFlags) new BInterpolationTrendFlags( bits ).intern();
    }

    /**
     * Constructor.
     */
    private BInterpolationTrendFlags()
    {
    }

    private BInterpolationTrendFlags( byte bits ) { this.bits = bits; }

    public boolean getBit( int ordinal )
    {
        // Returns true if any bit of ordinal is set here, so a combined mask such as 3 tests for
        // either flag.
        return ( bits & ordinal ) != 0;
    }

    public boolean getBit( String tag )
    {
        return getBit( tagToOrdinal( tag ) );
    }

    public int[] getOrdinals()
    {
        // Lists only the four tagged masks; the reserved masks are left out, although toString
        // still reports them.
        return new int[]{ KNN_INTERPOLATED, LINEAR_INTERPOLATED, IGNORE_POINT, BASELINE };
    }

    public boolean isOrdinal( int ordinal )
    {
        return support.isOrdinal( ordinal );
    }

    public String getTag( int ordinal )
    {
        return support.getTag( ordinal );
    }

    public String getDisplayTag( int ordinal, Context cx )
    {
        return support.getTag( ordinal );
    }

    public BBitString getInstance( int[] ordinals )
    {
        byte mask = 0;
        // ORs every given mask together, so {1, 8} gives 9 and an empty array gives DEFAULT.
        for( int i = 0; i < ordinals.length; i++ )
            mask |= (byte) ( 0xff & ordinals[i] );
        return make( mask );
    }

    public boolean isTag( String tag )
    {
        return support.isTag( tag );
    }

    public int tagToOrdinal( String tag )
    {
        return support.tagToOrdinal( tag );
    }

    public boolean isEmpty()
    {
        return bits == 0;
    }

    public String getEmptyTag()
    {
        return "none";
    }

    /**
     * Equality and hashing depend only on the byte, so the uninterned static constants equal
     * interned values with the same bits.
     */
    public int hashCode()
    {
        return bits;
    }

    public boolean equals( Object obj )
    {
        if( obj instanceof BInterpolationTrendFlags )
            return ( (BInterpolationTrendFlags) obj ).bits == bits;
        else
            return false;
    }

    public void encode( DataOutput out )
            throws IOException
    {
        out.writeByte( bits );
    }

    public BObject decode( DataInput in )
            throws IOException
    {
        // Reads the single byte written by encode; unlike make, it does not swap in DEFAULT for
        // zero.
        return new BInterpolationTrendFlags( in.readByte() ).intern();
    }

    public String encodeToString()
    {
        // Writes the unsigned byte in hex, so IGNORE_POINT plus BASELINE (12) gives "c".
        return Integer.toString( 0xff & bits, 16 );
    }

    public BObject decodeFromString( String s )
            throws IOException
    {
        try
        {
            // Values above ff are cut to their low byte, so "105" gives 5. Any parse failure,
            // including null input, becomes an IOException that names the input.
            int i = Integer.parseInt( s, 16 );
            byte b = (byte) ( i & 0xff );
            return ( b == 0 ) ? DEFAULT : new BInterpolationTrendFlags( b ).intern();
        }
        catch( Exception ex )
        {
            throw new IOException( "Invalid bits: " + s );
        }
    }

    public String toString( Context cx )
    {
        // An empty set prints with a space between the braces.
        if( bits == 0 ) return "{ }";
        StringBuilder s = new StringBuilder();
        s.append( '{' );
        boolean first = true;
        // Flags are appended in fixed ascending mask order and separated by commas without spaces.
        // Bits 9, for example, give the lexicon texts for keys .1 and .8 inside braces.
        if( getBit( KNN_INTERPOLATED ) )
        {
            first = false;
            s.append( lex.get( "missingdata.appliedmdc.1" ) );
        }
        if( getBit( LINEAR_INTERPOLATED ) )
        {
            if( !first ) s.append( "," );
            first = false;
            s.append( lex.get( "missingdata.appliedmdc.2" ) );
        }
        if( getBit( IGNORE_POINT ) )
        {
            if( !first ) s.append( "," );
            first = false;
            s.append( lex.get( "missingdata.appliedmdc.4" ) );
        }
        if( getBit( BASELINE ) )
        {
            if( !first ) s.append( "," );
            first = false;
            s.append( lex.get( "missingdata.appliedmdc.8" ) );
        }
        // Reserved bits have no lexicon key, so their text comes from getDisplayTag, which ignores
        // the context.
        if( getBit( RESERVED_0 ) )
        {
            if( !first ) s.append( "," );
            first = false;
            s.append( getDisplayTag( RESERVED_0, cx ) );
        }
        if( getBit( RESERVED_1 ) )
        {
            if( !first ) s.append( "," );
            first = false;
            s.append( getDisplayTag( RESERVED_1, cx ) );
        }
        if( getBit( RESERVED_2 ) )
        {
            if( !first ) s.append( "," );
            first = false;
            s.append( getDisplayTag( RESERVED_2, cx ) );
        }
        s.append( '}' );
        return s.toString();
    }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BInterpolationTrendFlags.class);
    public static final byte KNN_INTERPOLATED = 1;
    public static final byte LINEAR_INTERPOLATED = 2;
    public static final byte IGNORE_POINT = 4;
    public static final byte BASELINE = 8;
    public static final byte RESERVED_0 = 16;
    public static final byte RESERVED_1 = 32;
    public static final byte RESERVED_2 = 64;
    public static final BInterpolationTrendFlags knnInterpolated = new BInterpolationTrendFlags( KNN_INTERPOLATED );
    public static final BInterpolationTrendFlags linearInterpolated = new BInterpolationTrendFlags( LINEAR_INTERPOLATED );
    public static final BInterpolationTrendFlags ignorePoint = new BInterpolationTrendFlags( IGNORE_POINT );
    public static final BInterpolationTrendFlags baseline = new BInterpolationTrendFlags( BASELINE );
    /**
     * DEFAULT must be declared above the static block, because static initializers run in text
     * order and the Support table is built from it.
     */
    public static final BInterpolationTrendFlags DEFAULT = new BInterpolationTrendFlags( (byte)0 );

    private byte bits;
    private static BBitString.Support support;
    /**
     * Each instance holds its own Lexicon reference, and only toString uses it.
     */
    private Lexicon lex = Lexicon.make( BInterpolationTrendFlags.class );

    static
    {
        // Registers tags for the four named masks only; masks 16 to 64 get no tag.
        support = new BBitString.Support( DEFAULT );
        support.add( KNN_INTERPOLATED, "knn" );
        support.add( LINEAR_INTERPOLATED, "li" );
        support.add( IGNORE_POINT, "ignorePoint" );
        support.add( BASELINE, "baseline" );
    }
}
