// Stand-in for the host framework's source of the current date and time seen by expressions (module absent).
package com.tridium.expressions;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;

public interface IDateTimeSource
{
  BAbsTime currentAbsTime();

  BAbsTime currentDate();

  BTime currentTime();
}
