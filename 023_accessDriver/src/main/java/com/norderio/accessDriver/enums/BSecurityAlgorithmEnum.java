/*
 * Defines a fixed Niagara enum of six security states, normal, doorForced, doorHeldOpen,
 * intrusionTimeout, supervisionFault and exitRequestTimeout, numbered 0 to 5 in the order of the
 * annotation tags. Code can use the int constants as case labels against an ordinal. The make
 * methods turn a stored ordinal or tag back into one of the six shared instances, and normal is
 * the default.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("normal"),
                @Range("doorForced"),
                @Range("doorHeldOpen"),
                @Range("intrusionTimeout"),
                @Range("supervisionFault"),
                @Range("exitRequestTimeout")
        })

public final class BSecurityAlgorithmEnum
        extends BFrozenEnum
{

    // Each number equals the position of its tag in the range, so exitRequestTimeout, the sixth
    // tag, is 5.
    public static final int NORMAL = 0;
    public static final int DOOR_FORCED = 1;
    public static final int DOOR_HELD_OPEN = 2;
    public static final int INTRUSION_TIMEOUT = 3;
    public static final int SUPERVISION_FAULT = 4;
    public static final int EXIT_REQUEST_TIMEOUT = 5;

    public static final BSecurityAlgorithmEnum normal = new BSecurityAlgorithmEnum(NORMAL);
    public static final BSecurityAlgorithmEnum doorForced = new BSecurityAlgorithmEnum(DOOR_FORCED);
    public static final BSecurityAlgorithmEnum doorHeldOpen = new BSecurityAlgorithmEnum(DOOR_HELD_OPEN);
    public static final BSecurityAlgorithmEnum intrusionTimeout = new BSecurityAlgorithmEnum(INTRUSION_TIMEOUT);
    public static final BSecurityAlgorithmEnum supervisionFault = new BSecurityAlgorithmEnum(SUPERVISION_FAULT);
    public static final BSecurityAlgorithmEnum exitRequestTimeout = new BSecurityAlgorithmEnum(EXIT_REQUEST_TIMEOUT);


    // Resolves through the range shared by all values, reached by way of normal;
    // make(SUPERVISION_FAULT) gives supervisionFault.
    public static BSecurityAlgorithmEnum make(int ordinal)
    {
        return (BSecurityAlgorithmEnum) normal.getRange().get(ordinal, false);
    }

    public static BSecurityAlgorithmEnum make(String tag)
    {
        return (BSecurityAlgorithmEnum) normal.getRange().get(tag);
    }

    // The constructor is private and the class is final, so the six constants above are the only
    // instances.
    private BSecurityAlgorithmEnum(int ordinal)
    {
        super(ordinal);
    }

    /**
     * The default value of the enum
     */
    public static final BSecurityAlgorithmEnum DEFAULT = normal;

    @Override
    public Type getType() { return TYPE; }

    // Declared after the constants, so static initialization creates them before the type is
    // loaded.
    public static final Type TYPE = Sys.loadType(BSecurityAlgorithmEnum.class);
}
