/*
 * Supplies a shared knob field editor whose query is the inherited knob query with one extra
 * filter: a slot named lastLocationId is dropped when its parent is an access reader, while every
 * other result passes through as before.
 */
package com.norderio.entsecHx.nrio.device;

import com.norderio.entsecHx.securityUtilHx.link.BHxKnobFE;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BQuery;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Exprs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraSingleton
public class
BHxNrioNumericKnobFE
        extends BHxKnobFE
{

    /**
     * Shared instance; the constructor is protected, so callers use this one object.
     */
    public static final BHxNrioNumericKnobFE INSTANCE = new BHxNrioNumericKnobFE();


    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHxNrioNumericKnobFE.class);

    protected BHxNrioNumericKnobFE ()
    {
    }


    /**
     * Excludes the lastLocationId slot of access readers from the query results.
     */
    @Override
    public BQuery getQuery(HxOp hxOp) {
        return super.getQuery(hxOp).where(this.getExclusionExpression());
    }

    private BExpression getExclusionExpression() {
        ExpressionBuilder builder = new ExpressionBuilder();
        // The conjunction is negated, so only the pair name = lastLocationId and parent type =
        // access reader is excluded; a lastLocationId slot under any other parent stays in the
        // results.
        BExpression exclusionExpression = Predicates.not(Exprs.builder(Predicates.eq("name", "'lastLocationId'")).and(Predicates.eq("parent.type", "'accessDriver:AccessReader'")).getExpression());
        return builder.and(exclusionExpression).getExpression();
    }

}
