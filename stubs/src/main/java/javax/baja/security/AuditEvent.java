// Stand-in for the host framework's audited operation record (the framework core is absent).
package javax.baja.security;

public class AuditEvent
{
  public AuditEvent(String operation, String target, String slotName, String oldValue, String newValue, String userName)
  {
    this.operation = operation;
    this.target = target;
    this.slotName = slotName;
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.userName = userName;
  }

  public String getOperation() { return operation; }
  public String getTarget() { return target; }
  public String getSlotName() { return slotName; }
  public String getOldValue() { return oldValue; }
  public String getNewValue() { return newValue; }
  public String getUserName() { return userName; }

  public String toString()
  {
    return operation + " " + target + " " + slotName + " " + oldValue + " " + newValue + " " + userName;
  }

  private final String operation;
  private final String target;
  private final String slotName;
  private final String oldValue;
  private final String newValue;
  private final String userName;
}
