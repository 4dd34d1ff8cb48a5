/*
 * Defines a frozen Niagara enum of nine server states and converts each one to the OPC UA stack's
 * ServerState. Each ordinal is the previous constant plus one, so the sequence runs from 0 to 8 in
 * the order of the @Range entries. Instances exist only as the static fields, and make looks up an
 * ordinal or tag in the range reached through Running, which is also DEFAULT.
 */
package com.tridium.opcUaCore.enums;

import com.galbevo.ua.stack.core.ServerState;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BServerState represents the different server states known to the OPC UA stack
 */
@NiagaraType
@NiagaraEnum(range = { @Range("Running"),
        @Range("Failed"), @Range("NoConfiguration"), @Range("Suspended"),
        @Range("Shutdown"), @Range("Test"), @Range("CommunicationFault"),
        @Range("Unknown"), @Range("ResettingConnection")
})
public final class BServerState extends BFrozenEnum {
    // Because each constant is built on the previous one, inserting a state here shifts every
    // later ordinal. The @Range list must change at the same position to keep names and ordinals
    // aligned.
    public static final int RUNNING = 0;
    public static final int FAILED = RUNNING + 1;
    public static final int NO_CONFIGURATION = FAILED + 1;
    public static final int SUSPENDED = NO_CONFIGURATION + 1;
    public static final int SHUTDOWN = SUSPENDED + 1;
    public static final int TEST = SHUTDOWN + 1;
    public static final int COMMUNICATION_FAULT = TEST + 1;
    public static final int UNKNOWN = COMMUNICATION_FAULT + 1;
    public static final int RESETTING_CONNECTION = UNKNOWN + 1;

    public static final BServerState Running = new BServerState(RUNNING);
    public static final BServerState Failed = new BServerState(FAILED);
    public static final BServerState NoConfiguration = new BServerState(NO_CONFIGURATION);
    public static final BServerState Suspended = new BServerState(SUSPENDED);
    public static final BServerState Shutdown = new BServerState(SHUTDOWN);
    public static final BServerState Test = new BServerState(TEST);
    public static final BServerState CommunicationFault = new BServerState(COMMUNICATION_FAULT);
    public static final BServerState Unknown = new BServerState(UNKNOWN);
    public static final BServerState ResettingConnection = new BServerState(RESETTING_CONNECTION);


    public static BServerState make(int ordinal) {
        return (BServerState) Running.getRange().get(ordinal, false);
    }

    public static BServerState make(String tag) {
        return (BServerState) Running.getRange().get(tag);
    }

    // The constructor is private, so only the instances declared above exist; any other lookup
    // must go through make.
    private BServerState(int ordinal) {
        super(ordinal);
    }


    public static final BServerState DEFAULT = Running;

    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BServerState.class);

    /**
     * Converts this state to the corresponding OPC UA stack server state
     * @return the converted server state
     */
    public ServerState getServerState() {
        // The case labels use the named constants, so they follow any renumbering. Ordinals 0 to 7
        // each map to the stack state of the same name.
        switch (this.getOrdinal()) {
            case RUNNING:
                return ServerState.Running;
            case FAILED:
                return ServerState.Failed;
            case NO_CONFIGURATION:
                return ServerState.NoConfiguration;
            case SUSPENDED:
                return ServerState.Suspended;
            case SHUTDOWN:
                return ServerState.Shutdown;
            case TEST:
                return ServerState.Test;
            case COMMUNICATION_FAULT:
                return ServerState.CommunicationFault;
            case UNKNOWN:
                return ServerState.Unknown;
        }
        // ResettingConnection (ordinal 8) has no case, so it ends here and returns
        // ServerState.Unknown, as does any other ordinal without a case.
        return ServerState.Unknown;
    }
}
