/*
 * Hidden request record for a single credential check: reader type, reader handle, credential and
 * PIN, plus the tick count at which it was created. Every construction path stamps startTicks from
 * Clock.ticks(), and ValidationWorker subtracts it from the current ticks to decide whether the
 * validation has exceeded the network's validation timeout. The reader is held in a plain Java
 * field rather than a property slot.
 */
package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.BReaderTypeEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "readerType",
                type = "BReaderTypeEnum",
                defaultValue = "BReaderTypeEnum.readerOnly",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "readerHandle",
                type = "String",
                defaultValue = "",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "credential",
                type = "String",
                defaultValue = "",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "pin",
                type = "String",
                defaultValue = "",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "startTicks",
                type = "long",
                defaultValue = "0L"
        )
})
public class BValidationInfo extends BAuthorization {

    //region properties readerType
    public static final Property readerType = newProperty(Flags.HIDDEN, BReaderTypeEnum.readerOnly, null); 
    // readerType, readerHandle, credential and pin are all created with Flags.HIDDEN, so they do
    // not appear in the default property views.
    public BReaderTypeEnum getReaderType() { return (BReaderTypeEnum)get(readerType); }
    public void setReaderType(BReaderTypeEnum v) { set(readerType,v,null); }
    //endregion properties readerType

    //region properties readerHandle
    public static final Property readerHandle = newProperty(Flags.HIDDEN, "", null);
    public String getReaderHandle() { return getString(readerHandle); }
    public void setReaderHandle(String v) { setString(readerHandle,v,null); }
    //endregion properties readerHandle


    //region properties credential
    public static final Property credential = newProperty(Flags.HIDDEN, "", null);
    public String getCredential() { return getString(credential); }
    public void setCredential(String v) { setString(credential,v,null); }
    //endregion properties credential

    //region properties pin
    public static final Property pin = newProperty(Flags.HIDDEN, "", null);
    public String getPin() { return getString(pin); }
    public void setPin(String v) { setString(pin,v,null); }
    //endregion properties pin

    //region properties startTicks
    public static final Property startTicks = newProperty(0, 0L, null);
    // Example: stamped at tick 5000 with a 2000 ms timeout, work processed at tick 6500 (elapsed
    // 1500) runs normally, while processing at tick 7200 (elapsed 2200) goes to
    // validateBadgeTimeout.
    public long getStartTicks() { return getLong(startTicks); }
    public void setStartTicks(long v) { setLong(startTicks,v,null); }
    //endregion properties startTicks

    //region Type
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BValidationInfo.class);
    //endregion Type

    public BValidationInfo(){
        // The request's age is measured from this moment, so any queueing delay after construction
        // counts against the validation timeout.
        setStartTicks( Clock.ticks() );
    }

    public BValidationInfo(BAccessReader reader, BReaderTypeEnum readerType,
                           String credential, String pin){
        // Chaining to this() gives the full constructor the same start stamp before its fields are
        // filled in.
        this();
        setCredential(credential);
        setPin(pin);
        setAccessReader(reader);
        setReaderType(readerType);
    }


    // A plain field and not a slot, so it is outside the component's property set and starts as
    // null until setAccessReader is called.
    private BAccessReader reader;
    public BAccessReader getAccessReader() {return reader;}
    public void setAccessReader(BAccessReader reader){ this.reader=reader;}


}
