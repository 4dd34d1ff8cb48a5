package com.tridium.seriestransform.cleanser.interfaces;

import javax.baja.collection.BITable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The interface used to declare a detector.
 */
@NiagaraType
public interface BIDetector
  extends BInterface
{
  /**
   * Type for public static final instances of this interface.
   */
  Type TYPE = Sys.loadType(BIDetector.class);

  /**
   * Checks if the data is bad according to a given detector.
   *
   * @param data Data from cursor.
   *
   * @return True if data isn't good and defined by detector.
   */
  boolean isDataBad( BComplex data );

  /*+ ------------------------------------------------------------ BEGIN MANUAL CODE -----------------------------------------------------------*/

  void initialize( BITable<? extends BComplex> table );
  /*+ ------------------------------------------------------------ END MANUAL CODE -------------------------------------------------------------*/

}
