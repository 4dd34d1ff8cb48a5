/*
 * Frozen enum of the 24 syslog facility names, with ordinals 0 to 23 and local0 as the default.
 * Both make factories resolve an ordinal or a tag through the range of the kern instance.
 * getFacility maps a Facility by its name() onto a tag. makeFacilitiesFacets builds facets that
 * narrow the choices editors offer to the ordinals in ALLOWED_FACILITY_ORDINALS. The int
 * constants, the @Range annotations and the instance fields must agree: each annotation tag and
 * each instance uses the same constant.
 */
package com.tridium.platform.syslog;

import com.tridium.nre.syslog.Facility;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BEnumSet;

/**
 * SyslogFacilityEnum defines the Syslog facility.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "kern",     ordinal=BSyslogFacilityEnum.KERN),
    @Range(value = "user",     ordinal=BSyslogFacilityEnum.USER),
    @Range(value = "mail",     ordinal=BSyslogFacilityEnum.MAIL),
    @Range(value = "daemon",   ordinal=BSyslogFacilityEnum.DAEMON),
    @Range(value = "auth",     ordinal=BSyslogFacilityEnum.AUTH),
    @Range(value = "syslog",   ordinal=BSyslogFacilityEnum.SYSLOG),
    @Range(value = "lpr",      ordinal=BSyslogFacilityEnum.LPR),
    @Range(value = "news",     ordinal=BSyslogFacilityEnum.NEWS),
    @Range(value = "uucp",     ordinal=BSyslogFacilityEnum.UUCP),
    @Range(value = "cron",     ordinal=BSyslogFacilityEnum.CRON),
    @Range(value = "security", ordinal=BSyslogFacilityEnum.SECURITY),
    @Range(value = "ftp",      ordinal=BSyslogFacilityEnum.FTP),
    @Range(value = "ntp",      ordinal=BSyslogFacilityEnum.NTP),
    @Range(value = "logaudit", ordinal=BSyslogFacilityEnum.LOGAUDIT),
    @Range(value = "logalert", ordinal=BSyslogFacilityEnum.LOGALERT),
    @Range(value = "clock",    ordinal=BSyslogFacilityEnum.CLOCK),
    @Range(value = "local0",   ordinal=BSyslogFacilityEnum.LOCAL_0),
    @Range(value = "local1",   ordinal=BSyslogFacilityEnum.LOCAL_1),
    @Range(value = "local2",   ordinal=BSyslogFacilityEnum.LOCAL_2),
    @Range(value = "local3",   ordinal=BSyslogFacilityEnum.LOCAL_3),
    @Range(value = "local4",   ordinal=BSyslogFacilityEnum.LOCAL_4),
    @Range(value = "local5",   ordinal=BSyslogFacilityEnum.LOCAL_5),
    @Range(value = "local6",   ordinal=BSyslogFacilityEnum.LOCAL_6),
    @Range(value = "local7",   ordinal=BSyslogFacilityEnum.LOCAL_7)
  },
  defaultValue = "local0"
)
public final class BSyslogFacilityEnum
  extends BFrozenEnum
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public final static int KERN     = 0;
  // Ordinals run consecutively from KERN = 0. LOCAL_0 to LOCAL_7 take 16 to 23, which are the
  // values ALLOWED_FACILITY_ORDINALS refers to.
  public final static int USER     = 1;
  public final static int MAIL     = 2;
  public final static int DAEMON   = 3;
  public final static int AUTH     = 4;
  public final static int SYSLOG   = 5;
  public final static int LPR      = 6;
  public final static int NEWS     = 7;
  public final static int UUCP     = 8;
  public final static int CRON     = 9;
  public final static int SECURITY = 10;
  public final static int FTP      = 11;
  public final static int NTP      = 12;
  public final static int LOGAUDIT = 13;
  public final static int LOGALERT = 14;
  public final static int CLOCK    = 15;
  public final static int LOCAL_0  = 16;
  public final static int LOCAL_1  = 17;
  public final static int LOCAL_2  = 18;
  public final static int LOCAL_3  = 19;
  public final static int LOCAL_4  = 20;
  public final static int LOCAL_5  = 21;
  public final static int LOCAL_6  = 22;
  public final static int LOCAL_7  = 23;

////////////////////////////////////////////////////////////////
// Static Factories
////////////////////////////////////////////////////////////////

  public static final BSyslogFacilityEnum kern     = new BSyslogFacilityEnum(KERN);
  // One shared instance per ordinal. The make factories look values up through the range instead
  // of constructing new ones.
  public static final BSyslogFacilityEnum user     = new BSyslogFacilityEnum(USER);
  public static final BSyslogFacilityEnum mail     = new BSyslogFacilityEnum(MAIL);
  public static final BSyslogFacilityEnum daemon   = new BSyslogFacilityEnum(DAEMON);
  public static final BSyslogFacilityEnum auth     = new BSyslogFacilityEnum(AUTH);
  public static final BSyslogFacilityEnum syslog   = new BSyslogFacilityEnum(SYSLOG);
  public static final BSyslogFacilityEnum lpr      = new BSyslogFacilityEnum(LPR);
  public static final BSyslogFacilityEnum news     = new BSyslogFacilityEnum(NEWS);
  public static final BSyslogFacilityEnum uucp     = new BSyslogFacilityEnum(UUCP);
  public static final BSyslogFacilityEnum cron     = new BSyslogFacilityEnum(CRON);
  public static final BSyslogFacilityEnum security = new BSyslogFacilityEnum(SECURITY);
  public static final BSyslogFacilityEnum ftp      = new BSyslogFacilityEnum(FTP);
  public static final BSyslogFacilityEnum ntp      = new BSyslogFacilityEnum(NTP);
  public static final BSyslogFacilityEnum logaudit = new BSyslogFacilityEnum(LOGAUDIT);
  public static final BSyslogFacilityEnum logalert = new BSyslogFacilityEnum(LOGALERT);
  public static final BSyslogFacilityEnum clock    = new BSyslogFacilityEnum(CLOCK);
  public static final BSyslogFacilityEnum local0   = new BSyslogFacilityEnum(LOCAL_0);
  public static final BSyslogFacilityEnum local1   = new BSyslogFacilityEnum(LOCAL_1);
  public static final BSyslogFacilityEnum local2   = new BSyslogFacilityEnum(LOCAL_2);
  public static final BSyslogFacilityEnum local3   = new BSyslogFacilityEnum(LOCAL_3);
  public static final BSyslogFacilityEnum local4   = new BSyslogFacilityEnum(LOCAL_4);
  public static final BSyslogFacilityEnum local5   = new BSyslogFacilityEnum(LOCAL_5);
  public static final BSyslogFacilityEnum local6   = new BSyslogFacilityEnum(LOCAL_6);
  public static final BSyslogFacilityEnum local7   = new BSyslogFacilityEnum(LOCAL_7);

  // Looks up by ordinal through kern's range, since every instance shares the same range. For
  // example, make(16) yields local0 and make(3) yields daemon.
  public static BSyslogFacilityEnum make(int ordinal)
  {
    return (BSyslogFacilityEnum)kern.getRange().get(ordinal, false);
  }

  // Looks up by tag as declared in @Range. For example, make("security") yields the instance with
  // ordinal 10.
  public static BSyslogFacilityEnum make(String tag)
  {
    return (BSyslogFacilityEnum)kern.getRange().get(tag);
  }

  // Private, so the only instances are the static fields above.
  private BSyslogFacilityEnum(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public static final BSyslogFacilityEnum DEFAULT = BSyslogFacilityEnum.local0;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSyslogFacilityEnum.class);

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////
  
  /**
   * Convert a Facility to a BSyslogFacilityEnum.
   *
   * @param facility the syslog facility to convert
   * @return the BSyslogFacilityEnum that contains the syslog
   * facility passed in.
   */
  public static BSyslogFacilityEnum getFacility(Facility facility)
  {
    // The mapping is by name, not by ordinal, so Facility constant names must match the @Range
    // tags. For example, a constant named local0 maps to ordinal 16. A null facility throws
    // NullPointerException at name().
    return BSyslogFacilityEnum.make(facility.name());
  }

  /**
   * Create a BFacets that will limit the allowable facilities to
   * those in {@link #ALLOWED_FACILITY_ORDINALS}
   *
   * @return BFacets
   */
  public static BFacets makeFacilitiesFacets()
  {
    // Also limit the options offered by the UX field editor to the allowed facilities.
    BString facilityFacets = BString.make("");
    // If encoding throws IOException, uxValidOptions keeps the empty string made above, while
    // range and fieldEditor are still set.
    try
    {
      // Encodes the set of ten allowed ordinals, 3, 10 and 16 through 23, as one string.
      facilityFacets = BString.make(BEnumSet.make(ALLOWED_FACILITY_ORDINALS).encodeToString());
    }
    catch (IOException e)
    {
      // Ignore
    }

    // Need to make the custom BEnumRange from the list of allowed facilities (and their tags!)
    BEnumRange originalFacilityEnumRange = ((BSyslogFacilityEnum)BSyslogFacilityEnum.TYPE.getInstance()).getRange();
    // Parallel array: slot i holds the tag of ordinal ALLOWED_FACILITY_ORDINALS[i] taken from the
    // full range. For example, slot 0 gets "daemon", slot 1 gets "security" and slot 2 gets
    // "local0".
    String[] allowedFacilityTagsList = new String[ALLOWED_FACILITY_ORDINALS.length];
    for (int i = 0; i < ALLOWED_FACILITY_ORDINALS.length; ++i)
    {
      allowedFacilityTagsList[i] = originalFacilityEnumRange.getTag(ALLOWED_FACILITY_ORDINALS[i]);
    }
    // The narrowed range keeps the original ordinals and tags, so a value chosen from it is the
    // same ordinal as in the full enum.
    BEnumRange allowedFacilityEnumRange = BEnumRange.make(ALLOWED_FACILITY_ORDINALS, allowedFacilityTagsList);

    // The range facet limits the values themselves, fieldEditor selects the limited editor, and
    // uxValidOptions carries the encoded set for the UX editor.
    return BFacets.make("range", allowedFacilityEnumRange,
                        "fieldEditor", BString.make("platform:LimitedFrozenEnumFE"),
                        "uxValidOptions", facilityFacets);
  }

  // Ten ordinals: DAEMON (3), SECURITY (10) and LOCAL_0 to LOCAL_7 (16 to 23). It is declared
  // after the instances, but it is only read when makeFacilitiesFacets runs, by which time class
  // initialization has set it.
  private final static int[] ALLOWED_FACILITY_ORDINALS = { 3, 10, 16, 17, 18, 19, 20, 21, 22, 23 };
}
