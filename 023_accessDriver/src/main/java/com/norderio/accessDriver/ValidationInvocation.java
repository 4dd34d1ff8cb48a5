/*
 * Worker invocation that carries a BValidationInfo as its argument and exposes that info's start
 * stamp, from which ValidationWorker computes the request's age.
 */
package com.norderio.accessDriver;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.util.Invocation;

public class ValidationInvocation extends Invocation {
    public ValidationInvocation(BComponent instance, Action action, BValue argument, Context context){
        super(instance,action,argument,context);
    }

    public BValidationInfo getValidationInfo(){
        // Throws ClassCastException when the argument is not a BValidationInfo.
        return  ((BValidationInfo)argument);
    }

    public long getStartTicks(){
        return  getValidationInfo().getStartTicks();
    }
}
