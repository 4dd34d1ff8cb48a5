/*
 * Defines a frozen Niagara enum of seven OPC UA security settings and maps each one to the stack's
 * SecurityMode through getSecurityMode. Each setting pairs a mode (none, sign, or sign and
 * encrypt) with a policy. Instances come only from the static fields or from make, which looks up
 * an ordinal or tag in the range reached through none. The declared default is
 * signEcriptBasic256Sha256.
 */
package com.tridium.opcUaCore.enums;

import com.galbevo.ua.stack.transport.security.SecurityMode;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSecurityMode represents the different security configurations available within the OPC UA stack
 */
@NiagaraType
@NiagaraEnum(range = { @Range("none"),
        @Range("signBasic128Rsa15"), @Range("signBasic256"), @Range("signBasic256Sha256"),
        @Range("signEcriptBasic128Rsa15"), @Range("signEcriptBasic256"), @Range("signEcriptBasic256Sha256") }, defaultValue = "signEcriptBasic256Sha256")
public final class BSecurityMode extends BFrozenEnum {
    private BSecurityMode(int ordinal) {
        super(ordinal);
    }

    // Ordinals 1 to 3 are sign-only and 4 to 6 are sign-and-encrypt, in the same policy order.
    // They match the @Range positions and the literal cases in getSecurityMode.
    public static final int NONE = 0;
    public static final int SIGN_BASIC_128RSA_15 = 1;
    public static final int SIGN_BASIC_256 = 2;
    public static final int SIGN_BASIC_256SHA_256 = 3;

    public static final int SIGN_ECRIPT_BASIC_128RSA_15 = 4;
    public static final int SIGN_ECRIPT_BASIC_256 = 5;
    public static final int SIGN_ECRIPT_BASIC_256SHA_256 = 6;

    public static final BSecurityMode none = new BSecurityMode(NONE);
    public static final BSecurityMode signBasic128Rsa15 = new BSecurityMode(SIGN_BASIC_128RSA_15);
    public static final BSecurityMode signBasic256 = new BSecurityMode(SIGN_BASIC_256);
    public static final BSecurityMode signBasic256Sha256 = new BSecurityMode(SIGN_BASIC_256SHA_256);
    public static final BSecurityMode signEcriptBasic128Rsa15 = new BSecurityMode(SIGN_ECRIPT_BASIC_128RSA_15);
    public static final BSecurityMode signEcriptBasic256 = new BSecurityMode(SIGN_ECRIPT_BASIC_256);
    public static final BSecurityMode signEcriptBasic256Sha256 = new BSecurityMode(SIGN_ECRIPT_BASIC_256SHA_256);

    public static BSecurityMode make(int ordinal) {
        return (BSecurityMode) none.getRange().get(ordinal, false);
    }

    public static BSecurityMode make(String tag) {
        return (BSecurityMode) none.getRange().get(tag);
    }

    // This must be declared after the instance it aliases, since static fields are set in text
    // order.
    public static final BSecurityMode DEFAULT = signEcriptBasic256Sha256;

    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSecurityMode.class);

    public SecurityMode getSecurityMode() {
        // The switch uses literal ordinals, which must stay equal to the constants above; for
        // example ordinal 5 (signEcriptBasic256) gives BASIC256_SIGN_ENCRYPT.
        switch (this.getOrdinal()) {
            case 0:
                return SecurityMode.NONE;
            case 1:
                return SecurityMode.BASIC128RSA15_SIGN;
            case 2:
                return SecurityMode.BASIC256_SIGN;
            case 3:
                return SecurityMode.BASIC256SHA256_SIGN;
            case 4:
                return SecurityMode.BASIC128RSA15_SIGN_ENCRYPT;
            case 5:
                return SecurityMode.BASIC256_SIGN_ENCRYPT;
            case 6:
                return SecurityMode.BASIC256SHA256_SIGN_ENCRYPT;
        }
        // Only an ordinal outside 0 to 6 reaches this line, and it returns NONE, not the enum's
        // declared default.
        return SecurityMode.NONE;
    }
}
