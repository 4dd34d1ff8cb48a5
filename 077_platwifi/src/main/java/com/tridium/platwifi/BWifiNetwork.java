/*
 * Holds the settings and latest scan data for one wireless network as a Niagara component, and can
 * build or refresh itself from one whitespace-separated scan-results line. Parsing fills in
 * several values in order: the BSSID, the frequency, a channel looked up from that frequency, and
 * a 0 to 100 signal quality. It then reads any bracketed security flags with the protocols and
 * policy they imply, the SSID and whether it is broadcast, and finally a network state. The state
 * is disconnected when a PSK flag was recognized and disabled otherwise. isNetworkSupported reads
 * the policy that parsing set.
 */
package com.tridium.platwifi;

import com.tridium.platwifi.security.BWifiSecurityPolicy;
import com.tridium.platwifi.security.BWifiWPAPSKSettings;
import com.tridium.platwifi.status.BWifiNetworkStateEnum;

import java.util.StringTokenizer;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BWifiNetwork models a wireless LAN and its configuration parameters.
 *
 *  The scan results line looks like   this:
 *  <bssid> <freq> <strength> <security_flags> <ssid>
 *  00:11:11:11:11:11	2432	40	[PSK-TKIP]	TestDHCP2
 *  00:22:22:22:22:22	2432	30	[PSK-TKIP+CCMP]	TestDHCP3
 *  00:33:33:33:33:33	2462	20	[PSK-TKIP]	SomeHiddenSSID   -> deviates from standard.  The characters are escaped
 *  00:44:44:44:44:44 	2427  	65 	[PSK-TKIP+CCMP]	\x00
 *  
 *  Note that hidden SSIDs start with '\x00' and are marked as not broadcasted.
 *  A line without any SSID is shown as "hidden".
*/
@NiagaraType
@NiagaraProperties
({
	@NiagaraProperty (name="bssid", 			type="String",				defaultValue="00:00:00:00:00:00",	flags=1),
	@NiagaraProperty (name="ssid",				type="String",				defaultValue="New_Wireless_Network",flags=1),
	@NiagaraProperty (name="ssidBroadcasted",	type="boolean",				defaultValue="true",				flags=1),
	@NiagaraProperty (name="priority",			type="int",					defaultValue="1", 					flags=1, 
			facets=@Facet("BFacets.make(new String[] { BFacets.MIN, BFacets.MAX, BFacets.FIELD_WIDTH }, new BIDataValue[] { BInteger.make(1), BInteger.make(10), BInteger.make(3) })")),
	@NiagaraProperty (name="scanResultFlags",	type="String",				defaultValue="",					flags=3),
	@NiagaraProperty (name="mode",				type="BWifiNetworkMode",	defaultValue="BWifiNetworkMode.managed",		flags=1),
	@NiagaraProperty (name="frequency",			type="int",					defaultValue="0",					flags=3),	
	@NiagaraProperty (name="channel",			type="int",					defaultValue="0", 					flags=3, 
			facets=@Facet("BFacets.make(new String[] { BFacets.MIN, BFacets.MAX, BFacets.FIELD_WIDTH }, new BIDataValue[] { BInteger.make(1), BInteger.make(11), BInteger.make(3) })")),
	@NiagaraProperty (name="protocols",	 		type="String",				defaultValue="WPA RSN",					flags=1),
	@NiagaraProperty (name="securityPolicies",	type="BWifiSecurityPolicy",	defaultValue="BWifiSecurityPolicy.DEFAULT",flags=1),
	@NiagaraProperty (name="securitySettings",	type="BWifiWPAPSKSettings",	defaultValue="new BWifiWPAPSKSettings()",flags=1),
	@NiagaraProperty (name="networkState",		type="BWifiNetworkStateEnum",defaultValue="BWifiNetworkStateEnum.unknown",flags=3),
	@NiagaraProperty (name="signalStrength",	type="int",					defaultValue="0",					flags=3,
			facets=@Facet("BFacets.make(new String[] { BFacets.MIN, BFacets.MAX, BFacets.FIELD_WIDTH, BFacets.UNITS }, new BIDataValue[] { BInteger.make(0), BInteger.make(100), BInteger.make(3), BUnit.getUnit(\"percent\") })"))
})
public class BWifiNetwork extends BComponent
{

	// /////////////////////////////////////////////////////////////////
	// Properties
	// /////////////////////////////////////////////////////////////////
  
	public static final Property bssid = newProperty(1,"00:00:00:00:00:00",null);
	public String getBssid() { return getString(bssid); }
	public void setBssid(String v) { setString(bssid,v,null); }

	public static final Property ssid = newProperty(1,"New_Wireless_Network",null);
	public String getSsid() { return getString(ssid); }
	public void setSsid(String v) { setString(ssid,v,null); }

	public static final Property ssidBroadcasted = newProperty(1,true,null);
	public boolean getSsidBroadcasted() { return getBoolean(ssidBroadcasted); }
	public void setSsidBroadcasted(boolean v) { setBoolean(ssidBroadcasted,v,null); }

	public static final Property priority = newProperty(1,1,BFacets.make(new String[] { BFacets.MIN, BFacets.MAX, BFacets.FIELD_WIDTH }, new BIDataValue[] { BInteger.make(1), BInteger.make(10), BInteger.make(3) }));
	public int getPriority() { return getInt(priority); }
	public void setPriority(int v) { setInt(priority,v,null); }

	// Holds the raw bracketed flags token from the last parsed line that had one; lines without a
	// flags token leave it unchanged.
	public static final Property scanResultFlags = newProperty(3,"",null);
	public String getScanResultFlags() { return getString(scanResultFlags); }
	public void setScanResultFlags(String v) { setString(scanResultFlags,v,null); }

	public static final Property mode = newProperty(1,BWifiNetworkMode.managed,null);
	public BWifiNetworkMode getMode() { return (BWifiNetworkMode)get(mode); }
	public void setMode(BWifiNetworkMode v) { set(mode,v,null); }
	
	public static final Property frequency = newProperty(3,0,null);
	public int getFrequency() { return getInt(frequency); }
	public void setFrequency(int v) { setInt(frequency,v,null); }

	public static final Property channel = newProperty(3,0,BFacets.make(new String[] { BFacets.MIN, BFacets.MAX, BFacets.FIELD_WIDTH }, new BIDataValue[] { BInteger.make(1), BInteger.make(11), BInteger.make(3) }));
	public int getChannel() { return getInt(channel); }
	public void setChannel(int v) { setInt(channel,v,null); }
	
	public static final Property protocols = newProperty(1, "WPA RSN",null);	
	public String getProtocols() { return getString(protocols); }
	public void setProtocols(String v) { setString(protocols,v,null); }

	public static final Property securityPolicies = newProperty(1, BWifiSecurityPolicy.DEFAULT,null);
	public BWifiSecurityPolicy getSecurityPolicies() { return (BWifiSecurityPolicy)get(securityPolicies); }
	public void setSecurityPolicies(BWifiSecurityPolicy v) { set(securityPolicies,v,null); }

	public static final Property securitySettings = newProperty(1, new BWifiWPAPSKSettings(), null);
	public BWifiWPAPSKSettings getSecuritySettings() { return (BWifiWPAPSKSettings)get(securitySettings); }
	public void setSecuritySettings(BWifiWPAPSKSettings v) { set(securitySettings,v,null); }

	// Parsing sets this only as its last step, and only to disabled or disconnected.
	public static final Property networkState = newProperty(3,BWifiNetworkStateEnum.unknown,null);
	public BWifiNetworkStateEnum getNetworkState() { return (BWifiNetworkStateEnum)get(networkState); }
	public void setNetworkState(BWifiNetworkStateEnum v) { set(networkState,v,null); }
	
	// The 0 to 100 percent range matches the quality scale that the parser produces from the
	// strength column.
	public static final Property signalStrength = newProperty(3,0,BFacets.make(new String[] { BFacets.MIN, BFacets.MAX, BFacets.FIELD_WIDTH, BFacets.UNITS }, new BIDataValue[] { BInteger.make(0), BInteger.make(100), BInteger.make(3), BUnit.getUnit("percent") }));
	public int getSignalStrength() { return getInt(signalStrength); }
	public void setSignalStrength(int v) { setInt(signalStrength,v,null); }

	// /////////////////////////////////////////////////////////////////
	// Type
	// /////////////////////////////////////////////////////////////////

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BWifiNetwork.class);

	// /////////////////////////////////////////////////////////////////
	// Constructor
	// /////////////////////////////////////////////////////////////////
	
	public BWifiNetwork()
	{
	}

	// Parses the line during construction, so any parsing exception means no instance is created.
	private BWifiNetwork(String networkAsString)
	{
		updateNetworkFromScanResultsLine(networkAsString);

	}
	
	// Returns a new network filled from one scan-results line. A line with fewer than three
	// tokens, or with a non-numeric frequency or strength, throws instead of returning.
	public static BWifiNetwork makeNetwork(String networkAsString)
	{
		return new BWifiNetwork(networkAsString);
	}
	
	/**
	 * parses BWifiNetwork object values from the following line (result from the scan command):
	 * <bssid> <freq> <strength> <security_flags> <ssid>
	 * @param scanResultsLine
	 */  
	public void updateNetworkFromScanResultsLine(String scanResultsLine)
	{
		// The default StringTokenizer delimiters are space, tab, newline, carriage return and form
		// feed. Runs of whitespace therefore act as one separator, and no token contains
		// whitespace.
		StringTokenizer tokenizer = new StringTokenizer(scanResultsLine); 
		//bssid
		this.setBssid(tokenizer.nextToken()); 	
		//frequency, channel (inferred from freq)
		int freq = Integer.valueOf(tokenizer.nextToken());
		this.setFrequency( freq );
		// Maps known center frequencies to channel numbers. In 2.4 GHz, channels 1 to 13 go up in
		// 5 MHz steps from 2412, so 2437 gives 6, and 2484 gives 14. The 4.9 and 5 GHz entries
		// follow their own listed values, and any frequency not listed, even one off by 1 MHz,
		// falls to the default.
		switch (freq) {
		case 2412: this.setChannel(1); break;
		case 2417: this.setChannel(2); break;
		case 2422: this.setChannel(3); break;
		case 2427: this.setChannel(4); break;
		case 2432: this.setChannel(5); break;
		case 2437: this.setChannel(6); break;
		case 2442: this.setChannel(7); break;
		case 2447: this.setChannel(8); break;
		case 2452: this.setChannel(9); break;
		case 2457: this.setChannel(10);break;
		case 2462: this.setChannel(11);break;
		case 2467: this.setChannel(12);break;
		case 2472: this.setChannel(13);break;
		case 2484: this.setChannel(14);break;
			
		case 4915: this.setChannel(183); break;
		case 4920: this.setChannel(184);break;
		case 4925: this.setChannel(185);break;
		case 4935: this.setChannel(187);break;
		case 4940: this.setChannel(188);break;
		case 4945: this.setChannel(189);break;
		case 4960: this.setChannel(192);break;
		case 4980: this.setChannel(196);break;
		case 5035: this.setChannel(7);break;
		case 5040: this.setChannel(8);break;
		case 5045: this.setChannel(9);break;
		case 5055: this.setChannel(11); break;
		case 5170: this.setChannel(34); break;
		case 5180: this.setChannel(36); break;
		case 5190: this.setChannel(38); break;
		case 5200: this.setChannel(40); break;
		case 5210: this.setChannel(42); break;
		case 5220: this.setChannel(44); break;
		case 5230: this.setChannel(46); break;
		case 5240: this.setChannel(48); break;
		case 5260: this.setChannel(52); break;
		case 5280: this.setChannel(56); break;
		case 5300: this.setChannel(60); break;
		case 5320: this.setChannel(64);break;
		case 5500: this.setChannel(100); break;
		case 5520: this.setChannel(104); break;
		case 5540: this.setChannel(108); break;
		case 5560: this.setChannel(112);break;
		case 5580: this.setChannel(116);break;
		case 5600: this.setChannel(120);break;
		case 5620: this.setChannel(124);break;
		case 5640: this.setChannel(128);break;
		case 5660: this.setChannel(132);break;
		case 5680: this.setChannel(136);break;
		case 5700: this.setChannel(140);break;
		case 5745: this.setChannel(149);break;
		case 5765: this.setChannel(153);break;
		case 5785: this.setChannel(157);break;
		case 5805: this.setChannel(161);break;
		case 5825: this.setChannel(165);break;
		// Resets the channel to 0, so a refreshed network never keeps a channel left over from an
		// earlier frequency.
		default:   this.setChannel(0); break;
		}
		
		// A signal strength
		double RSSI = Double.valueOf(tokenizer.nextToken());
		// Two scales are handled. Negative values are treated as dBm, and non-negative ones are
		// first shifted down by 160. Both then give 2 points per unit over a 50-unit window,
		// clamped to 0..100.
		int signalQuality;
		// In dBm, -70 gives 2 * 30 = 60, -100 and below give 0, and -50 and above give 100.
		if (RSSI < 0) {
			// RSSI (dBm) to signal quality conversion
			if (RSSI <= -100)
				signalQuality = 0;
			else if (RSSI >= -50)
				signalQuality = 100;
			else
				signalQuality = (int)(2 * (RSSI + 100));
		} else {
			// Signal quality from a non-negative strength value
			RSSI -= 160;
			// A raw 190 becomes 30 and gives 60. A raw 40, as in the sample lines above, becomes
			// -120 and gives 0. A raw 210 or more gives 100.
			if (RSSI > 50)
				signalQuality = 100;
			else if (RSSI < 0)
				signalQuality = 0;
			else
				signalQuality = (int)(2 * RSSI);
		}
		
		this.setSignalStrength( signalQuality );
	     // Security flags in the legacy format (WPA vs. RSN)
		boolean disableNetwork = true;
		// Holds a token read ahead. After the flags step it is still non-null only when that token
		// was not a flags token, and so must become the start of the SSID.
		String nextToken = null;
		if (tokenizer.hasMoreElements())
		{
			nextToken = tokenizer.nextToken();	
		}
		// A token counts as flags only if it contains both '[' and ']'. Otherwise scanResultFlags,
		// protocols and the security policy keep their previous values, and the token is treated
		// as SSID text.
		if (nextToken != null && nextToken.indexOf('[') != -1 && nextToken.indexOf(']') != -1)				
		{			
			this.setScanResultFlags( nextToken );
			// The combined check must come first, because a token such as
			// [WPA-PSK-TKIP][WPA2-PSK-CCMP] would also match each single check below. That token
			// gives protocols "WPA RSN".
			if(nextToken.contains("[WPA-PSK") && nextToken.contains("[WPA2-PSK"))
			{
				this.setProtocols("WPA RSN");
				this.setSecurityPolicies(BWifiSecurityPolicy.wpapsk_wpa2psk);
				disableNetwork = false;
			} 
			else if(nextToken.contains("[WPA-PSK"))
			{
				this.setProtocols("WPA");				
				this.setSecurityPolicies(BWifiSecurityPolicy.wpa_psk);
				disableNetwork = false;

			} 
			else if(nextToken.contains("[WPA2-PSK"))
			{
				this.setProtocols("RSN");				
				this.setSecurityPolicies(BWifiSecurityPolicy.wpa_2_psk);
				disableNetwork = false;
			} 
			else if(nextToken.contains("[WPA2-EAP"))
			{
				// EAP networks get an empty protocol string and leave disableNetwork true, so they
				// end up disabled.
				this.setProtocols("");				
				this.setSecurityPolicies(BWifiSecurityPolicy.unsupported);				
			} 			
			else
			{
				// Any flags token without one of the three prefixes checked above lands here. Its
				// protocols are emptied and the network is left disabled.
				this.setProtocols("");
				this.setSecurityPolicies(BWifiSecurityPolicy.none);				
			}
			// Clears the consumed flags token so the SSID step reads fresh tokens from the
			// tokenizer.
			nextToken = null;
		}
		//SSID ("\x00" marks a hidden SSID)
		if (nextToken != null || tokenizer.hasMoreElements())
		{
			// When the read-ahead token was not flags, it is the first SSID word, and no new token
			// is read.
			if (nextToken == null)
				nextToken = tokenizer.nextToken();	
			StringBuilder buffer = new StringBuilder(nextToken);
			 // Rejoins the rest of the line with single spaces, so an SSID containing tabs or
			 // repeated spaces is stored with each gap collapsed to one space.
			 while (tokenizer.hasMoreTokens())
			 {
				 buffer.append(" ").append(tokenizer.nextToken());
			 }
			this.setSsid(buffer.toString());			
			// Compares against the four literal characters backslash, x, 0, 0 as printed in the
			// scan output, not against a NUL character.
			this.setSsidBroadcasted( !buffer.toString().startsWith("\\x00") );
		}
		else
		{
			// Reached when the line ends after the strength or after the flags. For example,
			// "00:00:00:00:00:00 2412 -60 [WPA2-PSK-CCMP]" is stored with SSID "hidden", not
			// broadcast, on channel 1 with quality 80, and state disconnected.
			this.setSsid("hidden");		
			this.setSsidBroadcasted(false);
		}
		// Only the three PSK branches clear disableNetwork. Lines with no flags token, EAP flags
		// or unrecognized flags all end up disabled.
		BWifiNetworkStateEnum status = disableNetwork? BWifiNetworkStateEnum.disabled : BWifiNetworkStateEnum.disconnected; 
		this.setNetworkState( status );

	}
	
	
	// Returns true only when the security policy ordinal is 3, 5 or 6. It compares ordinal numbers
	// rather than constants, so its result depends on BWifiSecurityPolicy keeping those ordinals
	// in place.
	public boolean isNetworkSupported()
	{
		if(this.getSecurityPolicies().getOrdinal() != 6
				&& this.getSecurityPolicies().getOrdinal() != 5
				&& this.getSecurityPolicies().getOrdinal() != 3)
		{
			return false;
		}			
		return true;
	}
	
}
