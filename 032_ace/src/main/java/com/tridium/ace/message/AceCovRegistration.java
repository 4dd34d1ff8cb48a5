package com.tridium.ace.message;

import com.tridium.ace.enums.BAceCovRegisterTypeEnum;
import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

import java.util.ArrayList;

/**
 * Registers or unregisters change-of-value reports for object properties; property 0xFF stands for the whole object.
 */
public class AceCovRegistration extends AceMessage {

  public static AceCovRegistration make(BAceCovRegisterTypeEnum regType)
  {
    AceCovRegistration m = new AceCovRegistration();
    m.regType = regType;
    return m;
  }

  public AceCovRegistration() { super(MSG_COV_REGISTER); }

  /**
   * The object id is written in two bytes and the property id in one, so they must fit 0 to 65535
   * and 0 to 255.
   */
  public void addObjProp(int objectId, int propId)
  {
    objProps.add(new int[] { objectId, propId });
  }

  /** True when the message holds as many pairs as its one-byte count can tell. */
  public boolean isMaxCount() { return objProps.size() >= MAX_COUNT; }

  public BAceCovRegisterTypeEnum getRegType() { return regType; }

  /**
   * Layout: registration type byte, count byte, then per pair a two-byte object id and a one-byte
   * property id. For example, two pairs take 2 + 2 × 3 = 8 bytes.
   */
  protected void toTypedOutputStream(TypedOutputStream out) {
    out.writeUnsigned8(regType.getOrdinal());
    out.writeUnsigned8(objProps.size());
    for (int[] op : objProps) {
      out.writeUnsigned16(op[0]);
      out.writeUnsigned8(op[1]);
    }
  }

  protected void fromTypedInputStream(TypedInputStream in) {
    throw new RuntimeException("Not implemented");
  }

  protected void toTraceString(StringBuffer sb) {
    sb.append(regType.getTag()).append('\n');
    for (int[] op : objProps) sb.append("  ").append(op[0]).append('.').append(op[1]).append('\n');
  }

  /**
   * The count is written in one byte, so 255 pairs is the most a message can carry. addObjProp
   * does not stop at the limit; check isMaxCount first.
   */
  public static final int MAX_COUNT = 255;
  BAceCovRegisterTypeEnum regType = BAceCovRegisterTypeEnum.Register;
  ArrayList<int[]> objProps = new ArrayList<int[]>();
}
