/*
 * Defines a frozen five-value urgency scale for weather advisories, with ordinals 0 (immediate)
 * through 4 (unknown), laid out like the severity enum. Static fields hold the shared instances,
 * and make converts an ordinal or tag name into one of them.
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
                @Range("immediate"),
                @Range("expected"),
                @Range("future"),
                @Range("past"),
                @Range("unknown")
        }
)
public final class BAdvisoryUrgency extends BFrozenEnum {
    // These ordinals must stay in step with the @Range order and the constructor arguments below;
    // PAST is 3 because past is the fourth range entry.
    public static final int IMMEDIATE = 0;
    public static final int EXPECTED = 1;
    public static final int FUTURE = 2;
    public static final int PAST = 3;
    public static final int UNKNOWN = 4;

    public static final BAdvisoryUrgency immediate = new BAdvisoryUrgency(0);
    public static final BAdvisoryUrgency expected = new BAdvisoryUrgency(1);
    public static final BAdvisoryUrgency future = new BAdvisoryUrgency(2);
    public static final BAdvisoryUrgency past = new BAdvisoryUrgency(3);
    public static final BAdvisoryUrgency unknown = new BAdvisoryUrgency(4);

    public static BAdvisoryUrgency make(int tag) {
        return (BAdvisoryUrgency)immediate.getRange().get(tag, false);
    }

    // Resolves a tag name such as "future" through the range and casts the match to this type.
    public static BAdvisoryUrgency make(String tag) {
        return (BAdvisoryUrgency)immediate.getRange().get(tag);
    }

    private BAdvisoryUrgency(int tag) {
        super(tag);
    }

    public Type getType() {
        return TYPE;
    }

    public static final BAdvisoryUrgency DEFAULT;
    public static final Type TYPE;

    static {
        DEFAULT = BAdvisoryUrgency.immediate;
        TYPE = Sys.loadType(BAdvisoryUrgency.class);
    }
}
