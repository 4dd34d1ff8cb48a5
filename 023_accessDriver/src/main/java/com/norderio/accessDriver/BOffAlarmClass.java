package com.norderio.accessDriver;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Alarm class that routes and escalates nothing, so alarms assigned to it are silenced; offered as
 * an agent on the alarm service.
 */
@NiagaraType(
        agent = @AgentOn( types = "alarm:AlarmService" )
)
public class BOffAlarmClass
        extends BAlarmClass
        implements BIMixIn
{

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType( BOffAlarmClass.class );

///////////////////////////////////////////////////////////////////////////
// Methods
///////////////////////////////////////////////////////////////////////////

    public String getDisplayNameInParent( Context cx ) {
        // Every instance shows the type display name, whatever slot name it has in its parent.
        return DISPLAY_NAME;
    }

    /**
     * Get the alarm class name, which is declared by the {@link #MIX_IN_NAME} value.
     *
     * @return the alarm class name
     * @see #MIX_IN_NAME
     */
    public static String getAlarmClassName()
    {
        return MIX_IN_NAME;
    }

    /**
     * Silence all alarms by doing nothing.
     */
    public void doRouteAlarm(BAlarmRecord alarm) {
        // do nothing
    }

    /**
     * Turn off escalation by doing nothing.
     */
    public void doEscalateAlarms() {
        // do nothing
    }

    /**
     * Get the icon for this alarm class.
     */
    public BIcon getIcon() { return ICON; }

    public static final BIcon ICON = BIcon.std( "alarm/alarmSilence.png" );

    public static final Lexicon lex = Lexicon.make(BOffAlarmClass.class);

    /**
     * Computed once at class load with a null context, so it does not follow a user's locale.
     */
    public static final String DISPLAY_NAME = TYPE.getDisplayName( null);
    /**
     * The type spec with ':' replaced by '_', giving a name usable as a slot name where ':' is not
     * allowed.
     */
    public static final String MIX_IN_NAME = TextUtil.replace( TYPE.toString(), ":", "_" );
    
}
