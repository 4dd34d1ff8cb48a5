/*
 * Defines a frozen Niagara enum of three certificate kinds, client, server and ca. The static
 * fields, built through the private constructor, are its only instances. make resolves an ordinal
 * or a tag through the range reached via client, and DEFAULT aliases server.
 */
package com.tridium.opcUaCore.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCertificateType is a Niagara Enum type representing the different
 * predefined types of certificates
 */
@NiagaraType
@NiagaraEnum(range = { @Range("client"),
        @Range("server"), @Range("ca") }, defaultValue = "server")
public final class BCertificateType extends BFrozenEnum {
    private BCertificateType(int ordinal) {
        super(ordinal);
    }

    // These ordinals follow the order of the @Range entries, so client is 0, server 1 and ca 2;
    // keep both in step when adding a kind.
    public static final int CLIENT = 0;
    public static final int SERVER = 1;
    public static final int CA = 2;
    
    public static final BCertificateType client = new BCertificateType(CLIENT);
    public static final BCertificateType server = new BCertificateType(SERVER);
    public static final BCertificateType ca = new BCertificateType(CA);

    public static BCertificateType make(int ordinal) {
        return (BCertificateType) client.getRange().get(ordinal, false);
    }

    public static BCertificateType make(String tag) {
        return (BCertificateType) client.getRange().get(tag);
    }

    public static final BCertificateType DEFAULT = server;

    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCertificateType.class);

}
