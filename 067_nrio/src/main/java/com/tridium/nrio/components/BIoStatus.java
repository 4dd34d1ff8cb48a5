package com.tridium.nrio.components;

import com.tridium.nrio.messages.NrioInputStream;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(name = "ioStatus", type = "BBlob", defaultValue = "BBlob.DEFAULT", flags = Flags.TRANSIENT | Flags.READONLY, facets = {
				@Facet(value = "BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"nrio:FlexBlobFE\"))"),
				@Facet(value = "BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"webEditors:FlexBlobEditor\"))") }),
		@NiagaraProperty(name = "sdi1", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "sdi2", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "sdi3", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "sdi4", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "sdi5", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "sdi6", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "sdi7", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "sdi8", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "di1", type = "boolean", defaultValue = "false", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "di2", type = "boolean", defaultValue = "false", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "di3", type = "boolean", defaultValue = "false", flags = Flags.TRANSIENT | Flags.READONLY) })
public class BIoStatus extends BStruct {

	/* Generated Code Included Here */
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	// +/- AUTO-GENERATED Property: ioStatus
	/**
	 * Slot for the {@code ioStatus} property.
	 */
	public static final Property ioStatus = newProperty(Flags.TRANSIENT | Flags.READONLY, BBlob.DEFAULT,
			BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make("nrio:FlexBlobFE")),
					BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("webEditors:FlexBlobEditor"))));

	//@formatter:off
	/**
	 * Get the {@code ioStatus} property.
	 */
	public BBlob getIoStatus() { return (BBlob)get(ioStatus); }
	/**
	 * Set the {@code ioStatus} property.
	 */
	public void setIoStatus(BBlob v) { set(ioStatus, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: sdi1
	/**
	 * Slot for the {@code sdi1} property.
	 */
	public static final Property sdi1 = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

	//@formatter:off
	/**
	 * Get the {@code sdi1} property.
	 */
	public int getSdi1() { return getInt(sdi1); }
	/**
	 * Set the {@code sdi1} property.
	 */
	public void setSdi1(int v) { setInt(sdi1, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: sdi2
	/**
	 * Slot for the {@code sdi2} property.
	 */
	public static final Property sdi2 = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

	//@formatter:off
	/**
	 * Get the {@code sdi2} property.
	 */
	public int getSdi2() { return getInt(sdi2); }
	/**
	 * Set the {@code sdi2} property.
	 */
	public void setSdi2(int v) { setInt(sdi2, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: sdi3
	/**
	 * Slot for the {@code sdi3} property.
	 */
	public static final Property sdi3 = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

	//@formatter:off
	/**
	 * Get the {@code sdi3} property.
	 */
	public int getSdi3() { return getInt(sdi3); }
	/**
	 * Set the {@code sdi3} property.
	 */
	public void setSdi3(int v) { setInt(sdi3, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: sdi4
	/**
	 * Slot for the {@code sdi4} property.
	 */
	public static final Property sdi4 = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

	//@formatter:off
	/**
	 * Get the {@code sdi4} property.
	 */
	public int getSdi4() { return getInt(sdi4); }
	/**
	 * Set the {@code sdi4} property.
	 */
	public void setSdi4(int v) { setInt(sdi4, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: sdi5
	/**
	 * Slot for the {@code sdi5} property.
	 */
	public static final Property sdi5 = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

	//@formatter:off
	/**
	 * Get the {@code sdi5} property.
	 */
	public int getSdi5() { return getInt(sdi5); }
	/**
	 * Set the {@code sdi5} property.
	 */
	public void setSdi5(int v) { setInt(sdi5, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: sdi6
	/**
	 * Slot for the {@code sdi6} property.
	 */
	public static final Property sdi6 = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

	//@formatter:off
	/**
	 * Get the {@code sdi6} property.
	 */
	public int getSdi6() { return getInt(sdi6); }
	/**
	 * Set the {@code sdi6} property.
	 */
	public void setSdi6(int v) { setInt(sdi6, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: sdi7
	/**
	 * Slot for the {@code sdi7} property.
	 */
	public static final Property sdi7 = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

	//@formatter:off
	/**
	 * Get the {@code sdi7} property.
	 */
	public int getSdi7() { return getInt(sdi7); }
	/**
	 * Set the {@code sdi7} property.
	 */
	public void setSdi7(int v) { setInt(sdi7, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: sdi8
	/**
	 * Slot for the {@code sdi8} property.
	 */
	public static final Property sdi8 = newProperty(Flags.TRANSIENT | Flags.READONLY, 0, null);

	//@formatter:off
	/**
	 * Get the {@code sdi8} property.
	 */
	public int getSdi8() { return getInt(sdi8); }
	/**
	 * Set the {@code sdi8} property.
	 */
	public void setSdi8(int v) { setInt(sdi8, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: di1
	/**
	 * Slot for the {@code di1} property.
	 */
	public static final Property di1 = newProperty(Flags.TRANSIENT | Flags.READONLY, false, null);

	//@formatter:off
	/**
	 * Get the {@code di1} property.
	 */
	public boolean getDi1() { return getBoolean(di1); }
	/**
	 * Set the {@code di1} property.
	 */
	public void setDi1(boolean v) { setBoolean(di1, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: di2
	/**
	 * Slot for the {@code di2} property.
	 */
	public static final Property di2 = newProperty(Flags.TRANSIENT | Flags.READONLY, false, null);

	//@formatter:off
	/**
	 * Get the {@code di2} property.
	 */
	public boolean getDi2() { return getBoolean(di2); }
	/**
	 * Set the {@code di2} property.
	 */
	public void setDi2(boolean v) { setBoolean(di2, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: di3
	/**
	 * Slot for the {@code di3} property.
	 */
	public static final Property di3 = newProperty(Flags.TRANSIENT | Flags.READONLY, false, null);

	//@formatter:off
	/**
	 * Get the {@code di3} property.
	 */
	public boolean getDi3() { return getBoolean(di3); }
	/**
	 * Set the {@code di3} property.
	 */
	public void setDi3(boolean v) { setBoolean(di3, v, null); }
	//@formatter:on

	//@formatter:off
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	//@formatter:on
	/* End Generated Code Section */
	
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(com.tridium.nrio.components.BIoStatus.class);

	/**
	 * Construct a default
	 */
	public BIoStatus() {
	}

	/**
	 * Construct from message bytes.
	 * 
	 * @param data
	 * @param start
	 * @param length
	 */
	public BIoStatus(byte[] data, int start, int length) {
		// Decoding happens during construction, so the blob and all fields are filled in before
		// the struct is used.
		readIoStatus(data, start, length);
	}

	/**
	 * Return the message bytes.
	 * 
	 * @return a copy of the stored IO status bytes
	 */
	public byte[] copyBytes() {
		// The stored blob is copied, so callers cannot modify the status this struct holds.
		return getIoStatus().copyBytes();
	}

	/**
	 * Handle the IO Status message.
	 * 
	 * @param data    A byte array with the status message starting at "start"
	 *                with length "length"
	 * @param start   Start of the status message
	 * @param length  Length of the status message
	 * @return always true
	 */
	public boolean readIoStatus(byte[] data, int start, int length) {
		// The raw bytes are kept as a blob so that copyBytes can return the exact message later.
		// The decoded fields below are derived from the same range.
		setIoStatus(BBlob.make(data, start, length));
		NrioInputStream in = new NrioInputStream(data, start, length);

		// The four header bytes must be read even though only the fields after them are used. They
		// position the stream at the first SDI value.
		int address = in.read() & 0xFF;
		int msgLength = in.read() & 0xFF;
		int type = in.read() & 0xFF;
		int status = in.read() & 0xFF;

		// The eight SDI values are read in channel order. Reordering these calls would shift every
		// value onto the wrong property.
		setSdi1(in.readSdi());
		setSdi2(in.readSdi());
		setSdi3(in.readSdi());
		setSdi4(in.readSdi());
		setSdi5(in.readSdi());
		setSdi6(in.readSdi());
		setSdi7(in.readSdi());
		setSdi8(in.readSdi());

		// a cleared bit means the digital input is active
		int ciData = in.readSdi();
		setDi1((ciData & 0x1) == 0);
		setDi2((ciData & 0x2) == 0);
		setDi3((ciData & 0x4) == 0);

		// There is no failure path here, so callers cannot use the result to detect a short or
		// malformed message.
		return true;
	}
}
