/*
 * Flags a record as bad when its extracted value is NaN, checked both as a double and after
 * narrowing to float. Each call is judged on the single record given, and initialize keeps no
 * state, so the result never depends on the table or on earlier records.
 */
package com.tridium.seriestransform.cleanser.detectors;

import com.tridium.seriestransform.cleanser.CleanserCursor;
import com.tridium.seriestransform.cleanser.interfaces.BIDetector;

import javax.baja.collection.BITable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Detects for nan values in a given dataset.
 */
@NiagaraType
public class BNanDetector
  extends BObject
  implements BIDetector
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BNanDetector.class);

  /*+ ------------------------------------------------------------ BEGIN MANUAL CODE -----------------------------------------------------------*/

  @Override
  public boolean isDataBad( BComplex record ){
    BDouble data = CleanserCursor.extractFromRecord( record );
    return data.equals( BDouble.NaN ) || BFloat.make( data.getFloat() ).equals( BFloat.NaN );
  }


  /**
   * Left empty because a NaN test needs no statistics or setup drawn from the table before records
   * are checked.
   */
  @Override
  public void initialize( BITable<? extends BComplex> table ){

  }

  /*+ ------------------------------------------------------------ END MANUAL CODE -------------------------------------------------------------*/
}
