package com.tridium.nrio.components;

import com.tridium.nrio.BNrio34Module;
import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.messages.NrioInputStream;
import com.tridium.nrio.util.DualModuleUtils;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(name = "enableCommLossDefaults", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "enableStartupDefaults", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "commLossTimeout", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "startupTimeout", type = "int", defaultValue = "0", flags = Flags.TRANSIENT | Flags.READONLY),
		@NiagaraProperty(name = "do1", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do2", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do3", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do4", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do5", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do6", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do7", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do8", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do9", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "do10", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "ao1", type = "float", defaultValue = "0.0f"),
		@NiagaraProperty(name = "ao2", type = "float", defaultValue = "0.0f"),
		@NiagaraProperty(name = "ao3", type = "float", defaultValue = "0.0f"),
		@NiagaraProperty(name = "ao4", type = "float", defaultValue = "0.0f"),
		@NiagaraProperty(name = "ao5", type = "float", defaultValue = "0.0f"),
		@NiagaraProperty(name = "ao6", type = "float", defaultValue = "0.0f"),
		@NiagaraProperty(name = "ao7", type = "float", defaultValue = "0.0f"),
		@NiagaraProperty(name = "ao8", type = "float", defaultValue = "0.0f")
})
public class BIo34OutputDefaultValues extends BComponent implements BIOutputDefaultValues {

	/* Generated Code Included Here */
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	// +/- AUTO-GENERATED Property: enableCommLossDefaults
	/**
	 * Slot for the {@code enableCommLossDefaults} property.
	 */
	public static final Property enableCommLossDefaults = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code enableCommLossDefaults} property.
	 */
	@Override
	public boolean getEnableCommLossDefaults() { return getBoolean(enableCommLossDefaults); }
	/**
	 * Set the {@code enableCommLossDefaults} property.
	 */
	public void setEnableCommLossDefaults(boolean v) { setBoolean(enableCommLossDefaults, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: enableStartupDefaults
	/**
	 * Slot for the {@code enableStartupDefaults} property.
	 */
	public static final Property enableStartupDefaults = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code enableStartupDefaults} property.
	 */
	@Override
	public boolean getEnableStartupDefaults() { return getBoolean(enableStartupDefaults); }
	/**
	 * Set the {@code enableStartupDefaults} property.
	 */
	public void setEnableStartupDefaults(boolean v) { setBoolean(enableStartupDefaults, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: commLossTimeout
	/**
	 * Slot for the {@code commLossTimeout} property.
	 */
	public static final Property commLossTimeout = newProperty(Flags.TRANSIENT | Flags.READONLY,
			0, null);

	//@formatter:off
	/**
	 * Get the {@code commLossTimeout} property.
	 */
	public int getCommLossTimeout() { return getInt(commLossTimeout); }
	//@formatter:on

	/**
	 * Set the {@code commLossTimeout} property.
	 */
	@Override
	public void setCommLossTimeout(int v) { setInt(commLossTimeout, v, null); }

	// +/- AUTO-GENERATED Property: startupTimeout
	/**
	 * Slot for the {@code startupTimeout} property.
	 */
	public static final Property startupTimeout = newProperty(Flags.TRANSIENT | Flags.READONLY,
			0, null);

	//@formatter:off
	/**
	 * Get the {@code startupTimeout} property.
	 */
	public int getStartupTimeout() { return getInt(startupTimeout); }
	//@formatter:on

	/**
	 * Set the {@code startupTimeout} property.
	 */
	@Override
	public void setStartupTimeout(int v) { setInt(startupTimeout, v, null); }

	// +/- AUTO-GENERATED Property: do1
	/**
	 * Slot for the {@code do1} property.
	 */
	public static final Property do1 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do1} property.
	 */
	public boolean getDo1() { return getBoolean(do1); }
	/**
	 * Set the {@code do1} property.
	 */
	public void setDo1(boolean v) { setBoolean(do1, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do2
	/**
	 * Slot for the {@code do2} property.
	 */
	public static final Property do2 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do2} property.
	 */
	public boolean getDo2() { return getBoolean(do2); }
	/**
	 * Set the {@code do2} property.
	 */
	public void setDo2(boolean v) { setBoolean(do2, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do3
	/**
	 * Slot for the {@code do3} property.
	 */
	public static final Property do3 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do3} property.
	 */
	public boolean getDo3() { return getBoolean(do3); }
	/**
	 * Set the {@code do3} property.
	 */
	public void setDo3(boolean v) { setBoolean(do3, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do4
	/**
	 * Slot for the {@code do4} property.
	 */
	public static final Property do4 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do4} property.
	 */
	public boolean getDo4() { return getBoolean(do4); }
	/**
	 * Set the {@code do4} property.
	 */
	public void setDo4(boolean v) { setBoolean(do4, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do5
	/**
	 * Slot for the {@code do5} property.
	 */
	public static final Property do5 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do5} property.
	 */
	public boolean getDo5() { return getBoolean(do5); }
	/**
	 * Set the {@code do5} property.
	 */
	public void setDo5(boolean v) { setBoolean(do5, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do6
	/**
	 * Slot for the {@code do6} property.
	 */
	public static final Property do6 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do6} property.
	 */
	public boolean getDo6() { return getBoolean(do6); }
	/**
	 * Set the {@code do6} property.
	 */
	public void setDo6(boolean v) { setBoolean(do6, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do7
	/**
	 * Slot for the {@code do7} property.
	 */
	public static final Property do7 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do7} property.
	 */
	public boolean getDo7() { return getBoolean(do7); }
	/**
	 * Set the {@code do7} property.
	 */
	public void setDo7(boolean v) { setBoolean(do7, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do8
	/**
	 * Slot for the {@code do8} property.
	 */
	public static final Property do8 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do8} property.
	 */
	public boolean getDo8() { return getBoolean(do8); }
	/**
	 * Set the {@code do8} property.
	 */
	public void setDo8(boolean v) { setBoolean(do8, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do9
	/**
	 * Slot for the {@code do9} property.
	 */
	public static final Property do9 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do9} property.
	 */
	public boolean getDo9() { return getBoolean(do9); }
	/**
	 * Set the {@code do9} property.
	 */
	public void setDo9(boolean v) { setBoolean(do9, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: do10
	/**
	 * Slot for the {@code do10} property.
	 */
	public static final Property do10 = newProperty(0, false, null);

	//@formatter:off
	/**
	 * Get the {@code do10} property.
	 */
	public boolean getDo10() { return getBoolean(do10); }
	/**
	 * Set the {@code do10} property.
	 */
	public void setDo10(boolean v) { setBoolean(do10, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: ao1
	/**
	 * Slot for the {@code ao1} property.
	 */
	public static final Property ao1 = newProperty(0, 0.0f, null);

	//@formatter:off
	/**
	 * Get the {@code ao1} property.
	 */
	public float getAo1() { return getFloat(ao1); }
	/**
	 * Set the {@code ao1} property.
	 */
	public void setAo1(float v) { setFloat(ao1, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: ao2
	/**
	 * Slot for the {@code ao2} property.
	 */
	public static final Property ao2 = newProperty(0, 0.0f, null);

	//@formatter:off
	/**
	 * Get the {@code ao2} property.
	 */
	public float getAo2() { return getFloat(ao2); }
	/**
	 * Set the {@code ao2} property.
	 */
	public void setAo2(float v) { setFloat(ao2, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: ao3
	/**
	 * Slot for the {@code ao3} property.
	 */
	public static final Property ao3 = newProperty(0, 0.0f, null);

	//@formatter:off
	/**
	 * Get the {@code ao3} property.
	 */
	public float getAo3() { return getFloat(ao3); }
	/**
	 * Set the {@code ao3} property.
	 */
	public void setAo3(float v) { setFloat(ao3, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: ao4
	/**
	 * Slot for the {@code ao4} property.
	 */
	public static final Property ao4 = newProperty(0, 0.0f, null);

	//@formatter:off
	/**
	 * Get the {@code ao4} property.
	 */
	public float getAo4() { return getFloat(ao4); }
	/**
	 * Set the {@code ao4} property.
	 */
	public void setAo4(float v) { setFloat(ao4, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: ao5
	/**
	 * Slot for the {@code ao5} property.
	 */
	public static final Property ao5 = newProperty(0, 0.0f, null);

	//@formatter:off
	/**
	 * Get the {@code ao5} property.
	 */
	public float getAo5() { return getFloat(ao5); }
	/**
	 * Set the {@code ao5} property.
	 */
	public void setAo5(float v) { setFloat(ao5, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: ao6
	/**
	 * Slot for the {@code ao6} property.
	 */
	public static final Property ao6 = newProperty(0, 0.0f, null);

	//@formatter:off
	/**
	 * Get the {@code ao6} property.
	 */
	public float getAo6() { return getFloat(ao6); }
	/**
	 * Set the {@code ao6} property.
	 */
	public void setAo6(float v) { setFloat(ao6, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: ao7
	/**
	 * Slot for the {@code ao7} property.
	 */
	public static final Property ao7 = newProperty(0, 0.0f, null);

	//@formatter:off
	/**
	 * Get the {@code ao7} property.
	 */
	public float getAo7() { return getFloat(ao7); }
	/**
	 * Set the {@code ao7} property.
	 */
	public void setAo7(float v) { setFloat(ao7, v, null); }
	//@formatter:on

	// +/- AUTO-GENERATED Property: ao8
	/**
	 * Slot for the {@code ao8} property.
	 */
	public static final Property ao8 = newProperty(0, 0.0f, null);

	//@formatter:off
	/**
	 * Get the {@code ao8} property.
	 */
	public float getAo8() { return getFloat(ao8); }
	/**
	 * Set the {@code ao8} property.
	 */
	public void setAo8(float v) { setFloat(ao8, v, null); }
	//@formatter:on

	//@formatter:off
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	//@formatter:on
	/* End Generated Code Section */
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(com.tridium.nrio.components.BIo34OutputDefaultValues.class);

	public BIo34OutputDefaultValues() {
	}

	/*
	 * Each byte array holds the startup timeout, the comm loss timeout,
	 * the DO default bits and then the packed AO default values.
	 */
	public BIo34OutputDefaultValues(byte[] priDefaults, byte[] secDefaults) {
		// The constructor reads the two halves of the dual module in parallel. The two streams
		// must be consumed in the same order: timeouts, then DO byte, then AO values.
		NrioInputStream priIn = new NrioInputStream(priDefaults);
		NrioInputStream secIn = new NrioInputStream(secDefaults);

		setStartupTimeout(priIn.readInt());
		setCommLossTimeout(priIn.readInt());

		// Defaults are enabled exactly when the module reported a nonzero timeout. A zero timeout
		// leaves both enable flags false.
		setEnableCommLossDefaults(getCommLossTimeout() != 0);
		setEnableStartupDefaults(getStartupTimeout() != 0);

		// The secondary stream's two timeouts are read and discarded only to advance past them.
		// Only the primary half's timeouts are kept, so the DO byte read next lines up in both
		// streams.
		secIn.readInt();
		secIn.readInt();

		// The primary byte is not masked with 0xFF, unlike the secondary byte. Only bits 0-9 are
		// examined by the loop below, so any higher bits set in doValues are ignored.
		int doValues = priIn.read();
		// The secondary half's DO byte is shifted up by MAX_DO (5) bits. Bits 0-4 then map to
		// do1-do5 and bits 5-9 map to do6-do10.
		doValues |= (secIn.read() & 0xFF) << MAX_DO;

		for (int i = 0; i < MAX_DO * 2; i++) {
			int mask = 1 << i;
			switch (i) {
			case 0:
				setDo1((doValues & mask) != 0);
				break;
			case 1:
				setDo2((doValues & mask) != 0);
				break;
			case 2:
				setDo3((doValues & mask) != 0);
				break;
			case 3:
				setDo4((doValues & mask) != 0);
				break;
			case 4:
				setDo5((doValues & mask) != 0);
				break;
			case 5:
				setDo6((doValues & mask) != 0);
				break;
			case 6:
				setDo7((doValues & mask) != 0);
				break;
			case 7:
				setDo8((doValues & mask) != 0);
				break;
			case 8:
				setDo9((doValues & mask) != 0);
				break;
			case 9:
				setDo10((doValues & mask) != 0);
				break;
			}
		}
		// Each half supplies four AO values. The primary half's values fill ao1-ao4, and the
		// secondary half's values fill ao5-ao8 through index i - 4.
		float[] priAoValues = DualModuleUtils.bytesToValues(priIn);

		float[] secAoValues = DualModuleUtils.bytesToValues(secIn);

		for (int i = 0; i < 8; i++) {
			switch (i) {
			case 0:
				setAo1(priAoValues[i]);
				break;
			case 1:
				setAo2(priAoValues[i]);
				break;
			case 2:
				setAo3(priAoValues[i]);
				break;
			case 3:
				setAo4(priAoValues[i]);
				break;
			case 4:
				setAo5(secAoValues[i - 4]);
				break;
			case 5:
				setAo6(secAoValues[i - 4]);
				break;
			case 6:
				setAo7(secAoValues[i - 4]);
				break;
			case 7:
				setAo8(secAoValues[i - 4]);
			}
		}
	}

	@Override
	public boolean isDualModule() {
		// This class always describes a dual module, which is two halves each with 5 DOs and 4
		// AOs.
		return true;
	}

	@Override
	public void started() throws Exception {
		super.started();
		BComplex parent = getParent();
		if (parent instanceof BNrioDevice) {
			// This cast assumes that the network of a BNrioDevice is always a BNrioNetwork.
			// subscribed() checks for that first, but this method does not.
			BNrioNetwork network = (BNrioNetwork) ((BNrioDevice) parent).getNetwork();
			// The timeouts are copied from the network's output failsafe config, not stored here.
			// That is why both are transient and read-only.
			setCommLossTimeout(network.getOutputFailsafeConfig().getCommLossTimeout());
			setStartupTimeout(network.getOutputFailsafeConfig().getStartupTimeout());
		}

	}

	@Override
	public void changed(Property property, Context context) {
		super.changed(property, context);
		// Property changes made before the component is running, such as values set while decoding
		// in the constructor, must not post a write.
		if (!isRunning()) {
			return;
		}

		// only non-transient frozen properties trigger a write to the module
		if (property.isFrozen() && (getFlags(property) & 2) == 0) {
			BComplex parent = getParent();
			if (parent instanceof BNrio34Module) {
				((BNrio34Module) parent).postWriteOutputDefaults();
			}
		}
	}

	// This refreshes the displayed timeouts from the network config each time the component is
	// subscribed, but only while it is running and under a BNrioDevice.
	public void subscribed() {
		if (!isRunning()) {
			return;
		}
		BComplex parent = getParent();
		if (parent instanceof BNrioDevice) {
			BDeviceNetwork net = ((BNrioDevice) parent).getNetwork();
			if ((net != null) && (net instanceof BNrioNetwork)) {
				BNrioNetwork network = (BNrioNetwork) net;
				setCommLossTimeout(network.getOutputFailsafeConfig().getCommLossTimeout());
				setStartupTimeout(network.getOutputFailsafeConfig().getStartupTimeout());
			}
		}
	}

	@Override
	public BFacets getSlotFacets(Slot slot) {
		if (slot.isProperty()) {
			Property prop = slot.asProperty();
			get(prop);

			// Every float-valued property, meaning ao1-ao8, gets the shared AO facets. All other
			// slots use the inherited facets.
			if (prop.getDefaultValue() instanceof BFloat) {
				return aoFacets;
			}
		}
		return super.getSlotFacets(slot);
	}

	/**
	 * Create the byte[] that is sent to the nrio devices.
	 * @param isPrimary true for the primary half of the module,
	 * false for the secondary half.
	 * 
	 * @return the DO default bits followed by the packed 12-bit AO defaults
	 */
	@Override
	public byte[] toMessageBytes(boolean isPrimary) {
		int doDefaults = 0;
		int[] aoDefaults = new int[MAX_AO];

		byte[] rtnBytes = new byte[ARRAY_SIZE];

		// Each half of the module gets its own five DOs in bits 0-4 and its own four AOs. The
		// primary half gets do1-do5 and ao1-ao4. The secondary half gets do6-do10 and ao5-ao8.
		if (isPrimary) {
			doDefaults |= (getDo1()) ? 1 << 0 : 0;
			doDefaults |= (getDo2()) ? 1 << 1 : 0;
			doDefaults |= (getDo3()) ? 1 << 2 : 0;
			doDefaults |= (getDo4()) ? 1 << 3 : 0;
			doDefaults |= (getDo5()) ? 1 << 4 : 0;

			// getRawValue must yield a 12-bit value. Any higher bits would be dropped or would
			// overlap the neighbouring value during packing.
			aoDefaults[0] = getRawValue(getAo1());
			aoDefaults[1] = getRawValue(getAo2());
			aoDefaults[2] = getRawValue(getAo3());
			aoDefaults[3] = getRawValue(getAo4());
		} else {
			doDefaults |= (getDo6()) ? 1 << 0 : 0;
			doDefaults |= (getDo7()) ? 1 << 1 : 0;
			doDefaults |= (getDo8()) ? 1 << 2 : 0;
			doDefaults |= (getDo9()) ? 1 << 3 : 0;
			doDefaults |= (getDo10()) ? 1 << 4 : 0;

			aoDefaults[0] = getRawValue(getAo5());
			aoDefaults[1] = getRawValue(getAo6());
			aoDefaults[2] = getRawValue(getAo7());
			aoDefaults[3] = getRawValue(getAo8());
		}

		rtnBytes[0] = (byte) (doDefaults & 0xFF);
		int byteIndex = 1;
		int nibbleIndex = 0;
		for (int i = 0; i < MAX_AO; i++) {
			if (i % 2 == 0) {
				// An even-indexed value puts its high eight bits in this byte and its low nibble
				// in the high nibble of the next byte. The odd branch then ORs its own high nibble
				// into that shared byte, so the odd branch must run after the even one.
				rtnBytes[byteIndex++] = (byte) (aoDefaults[i] >> 4 & 0xFF);
				rtnBytes[byteIndex] = (byte) ((aoDefaults[i] & 0x0F) << 4);
			} else {
				// The odd value's top four bits go into the low nibble of the byte the even value
				// started. Its low eight bits fill the following byte. For example 0xABC then
				// 0x123 packs as AB C1 23.
				rtnBytes[byteIndex++] |= (byte) (aoDefaults[i] >> 8 & 0x0F);
				rtnBytes[byteIndex++] = (byte) (aoDefaults[i] & 0xFF);
			}
		}
		return rtnBytes;
	}

	@Override
	public Property[] getDoProperties() {
		return doProps;
	}

	@Override
	public Property[] getAoProperties() {
		return aoProps;
	}

	// The order of these properties is the DO channel order: index 0 is do1.
	private static Property[] doProps = { BIo34OutputDefaultValues.do1, BIo34OutputDefaultValues.do2,
			BIo34OutputDefaultValues.do3, BIo34OutputDefaultValues.do4, BIo34OutputDefaultValues.do5,
			BIo34OutputDefaultValues.do6, BIo34OutputDefaultValues.do7, BIo34OutputDefaultValues.do8,
			BIo34OutputDefaultValues.do9, BIo34OutputDefaultValues.do10 };

	// The order of these properties is the AO channel order: index 0 is ao1.
	private static Property[] aoProps = { BIo34OutputDefaultValues.ao1, BIo34OutputDefaultValues.ao2,
			BIo34OutputDefaultValues.ao3, BIo34OutputDefaultValues.ao4, BIo34OutputDefaultValues.ao5,
			BIo34OutputDefaultValues.ao6, BIo34OutputDefaultValues.ao7, BIo34OutputDefaultValues.ao8 };

	private static int MAX_DO = 5;
	private static int MAX_AO = 4;
	// The wire layout is one DO byte followed by MAX_AO 12-bit values packed two per three bytes.
	// With MAX_AO = 4 that is 4 * 4 * 3 / 8 = 6 bytes, so ARRAY_SIZE = 7.
	private static int ARRAY_SIZE = 1 + ((4 * MAX_AO * 3) / 8);
}
