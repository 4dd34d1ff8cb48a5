/*
 * Declares a table of history records of type T that can be merged with a value of type C, with
 * its Niagara type registered through Sys.loadType.
 */
package com.tridium.history.util;

import javax.baja.collection.BITable;
import javax.baja.history.BHistoryRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BICombinableHistory is a history table that can be combined with other data.
 *
 */
@NiagaraType
public interface BICombinableHistory<T extends BHistoryRecord, C> extends BITable<T>
{

  public boolean isEmpty();


  public BAbsTime lastTimestamp();


  /**
   * The result has the same type parameters, so a combined history can itself be combined again.
   */
  public BICombinableHistory<T, C> combine(C p_other);

////////////////////////////////////////////////////////////////
// Definitions
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BICombinableHistory.class);
}
