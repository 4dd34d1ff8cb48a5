/*
 * Defines a frozen five-value severity scale for weather advisories, with ordinals 0 (extreme) to
 * 4 (unknown). Callers reach the shared instances through the static fields or through make, which
 * resolves an ordinal or tag name against the type's range.
 */
package javax.baja.weather.advisory;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("extreme"),
                @Range("severe"),
                @Range("moderate"),
                @Range("minor"),
                @Range("unknown")
        }
)
public final class BAdvisorySeverity extends BFrozenEnum {
    // Each constant equals the matching instance's ordinal and its position in the @Range list;
    // for example, MINOR is 3 and minor is built with 3.
    public static final int EXTREME = 0;
    public static final int SEVERE = 1;
    public static final int MODERATE = 2;
    public static final int MINOR = 3;
    public static final int UNKNOWN = 4;

    public static final BAdvisorySeverity extreme = new BAdvisorySeverity(0);
    public static final BAdvisorySeverity severe = new BAdvisorySeverity(1);
    public static final BAdvisorySeverity moderate = new BAdvisorySeverity(2);
    public static final BAdvisorySeverity minor = new BAdvisorySeverity(3);
    public static final BAdvisorySeverity unknown = new BAdvisorySeverity(4);

    // Any instance gives the shared range, so extreme is used for the lookup.
    public static BAdvisorySeverity make(int tag) {
        return (BAdvisorySeverity)extreme.getRange().get(tag, false);
    }

    public static BAdvisorySeverity make(String tag) {
        return (BAdvisorySeverity)extreme.getRange().get(tag);
    }

    private BAdvisorySeverity(int tag) {
        super(tag);
    }

    public Type getType() {
        return TYPE;
    }

    public static final BAdvisorySeverity DEFAULT;
    public static final Type TYPE;

    static {
        // Static initializers run in textual order, so extreme already exists at this point.
        DEFAULT = BAdvisorySeverity.extreme;
        TYPE = Sys.loadType(BAdvisorySeverity.class);
    }
}
