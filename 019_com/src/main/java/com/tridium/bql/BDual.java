package com.tridium.bql;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

////////////////////////////////////////////////////////////////
//   Class: BDual
//   Description: The BQL select statement allows for queries to be performed that
//   don't have any source data.  ie
//     select( 1 + 1 )
//   In this case the component *Q* is a dual
////////////////////////////////////////////////////////////////

@NiagaraType
public class BDual
  extends BComponent
{

//region Constructor
/*+ ------------------------------------------------------------
    BEGIN NIAGARA MANAGED BLOCK : 3d0053cf2884aa2b
   @formatter:off*/

  /**
   * Type
   */
  public Type getType() { return TYPE; }

/*
/*@ $com.tridium.bql.BDual(1933433219.p:0:Type TYPE = Sys.loadType(BDual.class);)/@*/

/*
/*[*/
  public static final Type TYPE = Sys.loadType(BDual.class);

/* @formatter:on
  -------------------------------------------------------------
  END NIAGARA MANAGED BLOCK : 3d0053cf2884aa2b
  + -------------------------------------------------------------*/
//endregion

}
