package com.example.thermo;

import javax.baja.sys.*;

/**
 * BThermostat holds a room at its setpoint.
 */
public class BThermostat
  extends BComponent
{
/*-
class BThermostat
{
  properties
  {
    setpoint: double
      -- The temperature to hold.
      default {[ 21.0 ]}
      flags { summary }
      slotfacets { [MIN, BDouble.make(5)], [MAX, BDouble.make(35)] }
    mode: BString
      default {[ BString.make("heat") ]}
      flags { readonly, transient }
  }
  actions
  {
    raise(amount: double)
      default {[ BDouble.make(1) ]}
  }
  topics
  {
    alarm: BString
  }
}
-*/

  public void doRaise(BDouble amount)
  {
    // The amount is added as given, so the default amount of 1 takes a setpoint of 21.0 to 22.0
    // and a negative amount lowers it.
    setSetpoint(getSetpoint() + amount.getDouble());
  }
}
