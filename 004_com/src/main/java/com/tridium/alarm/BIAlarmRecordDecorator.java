package com.tridium.alarm;

import com.tridium.sys.Nre;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
/**
 * BIAlarmRecordDecorator is a helper interface for modules that want to decorate alarm records
 * as they are read and undecorate them as they are written.
 *
 */
public interface BIAlarmRecordDecorator
  extends BInterface
{
  public static final Type TYPE = Sys.loadType(BIAlarmRecordDecorator.class);
  
  /**
   * Decorate the alarm record on the read start. Note: this method should never
   * throw an exception in order to ensure that all decorators a given alarm
   * passes through will have the chance to process the alarm.
   * 
   * @param alarmRecord
   *          alarm record to decorate
   * @param cx
   *          context
   */
  public default void decorateOnReadStart( BAlarmRecord alarmRecord, Context cx )
  {
    // nothing to do
  }
  
  /**
   * Decorate the alarm record on the read end. Note: this method should never
   * throw an exception in order to ensure that all decorators a given alarm
   * passes through will have the chance to process the alarm.
   * 
   * @param alarmRecord
   *          alarm record to decorate
   * @param cx
   *          context
   */
  public void decorateOnReadEnd( BAlarmRecord alarmRecord, Context cx );
  
  /**
   * The {@link BIAlarmRecordDecorator} method invoked to offer a decorator an
   * opportunity to undecorate the alarm on write start. Note: this method
   * should never throw an exception in order to ensure that all decorators a
   * given alarm passes through will have the chance to process the alarm.
   * 
   * @param alarmRecord
   *          alarm record to undecorate
   * @param cx
   *          context
   */
  public BAlarmRecord undecorateOnWriteStart( BAlarmRecord alarmRecord, Context cx );
  
  /**
   * The {@link BIAlarmRecordDecorator} method invoked to offer a decorator an
   * opportunity to redecorate the alarm on write end. Note: this method should
   * never throw an exception in order to ensure that all decorators a given
   * alarm passes through will have the chance to process the alarm.
   * 
   * @param alarmRecord
   *          alarm record to redecorate
   * @param cx
   *          context
   */
  public default void redecorateOnWriteEnd( BAlarmRecord alarmRecord, Context cx )
  {
    // nothing to do
  }
  
  /**
   * Decorate all alarm record decorators on the read start.
   * 
   * @param alarmRecord
   *          alarm record to decorate
   * @param cx
   *          context
   */
  public static void decorateAllOnReadStart( BAlarmRecord alarmRecord, Context cx )
  {
    // Every registered decorator runs in turn, and a decorator that throws stops the ones after
    // it.
    for( BIAlarmRecordDecorator decorator : AlarmUtil.DECORATORS )
    {
      decorator.decorateOnReadStart( alarmRecord, cx );
    }
  }
  
  /**
   * Decorate all alarm record decorators on the read end.
   * 
   * @param alarmRecord
   *          alarm record to decorate
   * @param cx
   *          context
   */
  public static void decorateAllOnReadEnd( BAlarmRecord alarmRecord, Context cx )
  {
    for( BIAlarmRecordDecorator decorator : AlarmUtil.DECORATORS )
    {
      decorator.decorateOnReadEnd( alarmRecord, cx );
    }
  }
  
  /**
   * Undecorate all alarm record decorators on the write start.
   * 
   * @param alarmRecord
   *          alarm record to undecorate
   * @param cx
   *          context
   * @return the undecorated alarm record
   */
  public static BAlarmRecord undecorateAllOnWriteStart( BAlarmRecord alarmRecord, Context cx )
  {
    for( BIAlarmRecordDecorator decorator : AlarmUtil.DECORATORS )
    {
      // Each decorator receives the record returned by the one before it, so registration order
      // decides the final record.
      alarmRecord = decorator.undecorateOnWriteStart( alarmRecord, cx );
    }
    return alarmRecord;
  }
  
  /**
   * Redecorate an alarm record on the write end for all of the registered
   * decorators.
   * 
   * @param alarmRecord
   *          alarm record to redecorate
   * @param cx
   *          context
   */
  public static void redecorateAllOnWriteEnd( BAlarmRecord alarmRecord, Context cx )
  {
    for( BIAlarmRecordDecorator decorator : AlarmUtil.DECORATORS )
    {
      decorator.redecorateOnWriteEnd( alarmRecord, cx );
    }
  }
  
  /**
   * Register the given implementation of {@link BIAlarmRecordDecorator} to
   * decorate alarm records processed by the {@link javax.baja.alarm.BAlarmService}.
   * 
   * @param decorator
   *          the decorator implementation to add
   * 
   * @throws NullPointerException
   *           if {@code decorator} is {@code null}
   * 
   * @throws IllegalStateException
   *           if the {@code BTypeSpec} associated with the provided
   *           {@code decorator} has not been registered as a trusted decorator.
   */
  public static void registerAlarmRecordDecorator( BIAlarmRecordDecorator decorator )
  {
    Objects.requireNonNull( decorator, "Cannot register a null alarm record decorator" );
    // Only types listed in TRUSTED_ALARM_RECORD_DECORATORS may register; the check uses the type
    // spec, not the instance.
    if( !TRUSTED_ALARM_RECORD_DECORATORS.contains( decorator.getType().getTypeSpec() ) )
    {
      throw new IllegalStateException( "Cannot register an untrusted alarm record decorator: " + decorator.getType() );
    }
    AlarmUtil.DECORATORS.add( decorator );

    // The spy page is added once, on the first successful registration.
    if (Nre.spySysManagers.find("alarmRecordDecorators") == null)
      Nre.spySysManagers.add("alarmRecordDecorators", new AlarmUtil.AlarmRecordDecoratorSpyPage());
  }
  
  /**
   * Unregister the provided {@code decorator} from decorating alarm records
   * processed by the {@link javax.baja.alarm.BAlarmService}.
   * 
   * @param decorator
   *          the decorator implementation to remove
   * 
   * @return {@code true} if the decorator was removed, {@code false} if it did
   *         not exist in the set of alarm record decorators
   */
  public static boolean unregisterAlarmRecordDecorator( BIAlarmRecordDecorator decorator )
  {
    // Removing a decorator does not remove the spy page.
    return AlarmUtil.DECORATORS.remove( decorator );
  }
  
  /**
   * The trusted alarm record decorators.
   */
  public static final Set<BTypeSpec> TRUSTED_ALARM_RECORD_DECORATORS =
    Collections.unmodifiableSet(
      Stream.of(
        BTypeSpec.make( "niagaraDriver:NiagaraVirtualNetworkExt" )
      )
      .collect( Collectors.toSet() )
    );
  
}
