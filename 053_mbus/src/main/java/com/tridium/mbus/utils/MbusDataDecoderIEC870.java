/*
 * Converts data-record payloads between an int array of byte values and Baja status values, and
 * back again. decode takes a start index and a data field code and sizes the record in a first
 * switch. It then checks the record fits the array and, in mode 2, reverses its bytes in place
 * through mode2Swap. A second switch builds the value, and decode returns it in a ValueData with
 * the index of the next record, so a caller can walk a frame record by record. encode goes the
 * other way, keyed by BMbusCommandCodes ordinals, and writes multi-byte values least significant
 * byte first.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusCommandCodes;

import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;

/**
 *  This is a wrapping class to decode the raw byte string into 
 *  meaningful status values and to encode status values back into
 *  raw bytes.  This class only has static methods.
 * 
 */
public final class MbusDataDecoderIEC870
{
    /**
     *  The constructor is set to private, so there is no instance 
     *  of this class.
     */
    private MbusDataDecoderIEC870()
    {
    }
    
    /**
     *  The decode method translates the raw io stream into value depending on the data type. 
     *  If mode 2 is active, the byte order of the record is reversed first.
     *  The signs are taken care of.
     *  Then, the value is converted to a baja data object, and bundled together with the gcount (index)
     *  update to be returned.
     *  
     *  @param index offset from start of frame for curent record
     *  @param inputArray array containing entire record payload
     *  @param inputCode data field code of the record
     *  @param noValueFlag true if the record carries no value
     *  @param mode2Active true if the byte order of the record has to be reversed
     *  @return ValueData object containing value and updated array index
     */

    public static ValueData decode(int index, int[] inputArray, int inputCode, boolean noValueFlag, boolean mode2Active)
    {
        // The trace reads inputArray[index] before any bounds check, so callers must pass an index
        // inside the array even for a record that carries no data.
        if (MbusToolkit.isTraceOn())
        {
            MbusToolkit.trace("In MbusDataDecoderIEC870(), Index = "+index+"  Code= "+inputCode+"  Value= "+inputArray[index]);
        }
       
        // increment is the number of array elements the record occupies; decode adds it to index
        // for the returned position whether or not a value could be decoded.
        int increment = 0;
        // Starts as a faulted zero, so any code without a case in the value switch below, and
        // REAL_32DIGIT when no value is flagged, comes back as this fault.
        BStatusValue valueHold = new BStatusNumeric(0,BStatus.fault);
        
        //Determine length of record to process (for array index increment)
        switch (inputCode)
        {
        // A code with no data consumes nothing, so the returned index equals the one passed in.
        case DATA_NONE:
            increment = 0;
            if (MbusToolkit.isTraceOn())
            { 
                MbusToolkit.trace("NO DATA"); 
            }
            break;
            
        // Fixed-size types: increment is simply the type's byte count, and each branch only dumps
        // the raw bytes when tracing is on.
        case INT_8BIT:
        case BCD_2DIGIT:
            increment = 1;
            if (MbusToolkit.isTraceOn()) 
            {
                traceRawData(increment,"INT_8BIT || BCD_2DIGIT",inputArray,index); 
            }
            break;
            
        case INT_16BIT:
        case BCD_4DIGIT:
        case CP16DATE:
            increment = 2;
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"INT_16BIT || BCD_4DIGIT || CP_16DATE",inputArray,index); 
            }
            break;
                
        // TIME_OF_DAY shares the three-byte length with the 24-bit integer and six-digit BCD
        // forms.
        case INT_24BIT:
        case BCD_6DIGIT:
        case TIME_OF_DAY:
            increment = 3;
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"INT_24BIT || BCD_6DIGIT || TIME_OF_DAY",inputArray,index); 
            }
            break;
                
        case INT_32BIT:
        case REAL_32DIGIT:
        case BCD_8DIGIT:
        case CP32DATE:
        case DAYLIGHT_SAVING:
            increment = 4;
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"INT_32BIT || REAL_32DIGIT || BCD_8DIGIT || CP_32DATE" +
                    " || DAYLIGHT_SAVING",inputArray,index); 
            }
            break;
                    
        // YEAR_TO_SECOND shares the six-byte length with the 48-bit integer and twelve-digit BCD
        // forms.
        case INT_48BIT:
        case BCD_12DIGIT:
        case YEAR_TO_SECOND:
            increment = 6;
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"INT_48BIT || BCD_12DIGIT || YEAR_TO_SECOND",inputArray,index); 
            }
            break;
                
        case INT_64BIT:
            increment = 8;
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"INT_64BIT",inputArray,index); 
            }
            break;
                
        // A readout-selection record occupies a single element, which the value switch skips and
        // answers with 0.0.
        case READOUT_SELECTION:
            increment = 1;
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"READOUT_SELECTION",inputArray,index); 
            }
            break;
            
        case VAR_LENGTH:
        case STRING:
            // String and ASCII variable-length records carry their own length in the first byte, so the
            // record spans that many bytes plus the length byte itself; a first byte of 5 gives
            // increment 6. For BCD and double variable-length records the byte count follows from the code.
            increment = inputArray[index] + 1;
            // For VAR_LENGTH the first byte is a code, not a plain count: 0xC3 means three BCD
            // digits packed in (3+1)/2 = 2 bytes, giving increment 3, and 0xF8 means eight bytes,
            // giving 9.
            if (inputCode == VAR_LENGTH)
            {
                increment = varLengthBytes(inputArray[index]) + 1;
            }
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"VAR_LENGTH || STRING",inputArray,index); 
            }
            break;
            
        case SPECIAL_FUNCTIONS:
            // Special-function records take every remaining element, so the returned index equals
            // inputArray.length and nothing after this record is parsed.
            increment = (inputArray.length-index); 
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"SPECIAL FUNCTIONS",inputArray,index); 
            }
            break;
                
        case CP16_UNITS_AND_INFO:
            // Like special functions, this form consumes the rest of the array and ends the walk
            // through the frame.
            increment = (inputArray.length-index); 
            if (MbusToolkit.isTraceOn()) 
            { 
                traceRawData(increment,"CP_16UNITS_AND_INFO",inputArray,index); 
            }
            break;
                        
        // Any other code, CP72 included, is treated as one element long.
        default:
            increment = 1;
            break;
        }

        /* This if statement covers instance where record length does not conform to code
        spec.  It prevents reading past the end of the array */
        if ((index+increment)>inputArray.length)
        {
            // No decoding is attempted, yet newIndex still becomes index + increment: with a
            // 10-element array, index 8 and INT_32BIT, the result is this fault string and a
            // returned index of 12.
            valueHold = new BStatusString("Number Out of bounds", BStatus.fault);
        }                             
        
        /* If the noValueFlag is false, then the value is valid and will be decoded. 
         * Otherwise, an empty value is sent back
         */
        else if (!noValueFlag)
        {
            // mode2Swap rewrites the caller's array in place, so after this call the bytes stay
            // reversed for anyone who reads the same array again.
            if (mode2Active)
            {
            	if (MbusToolkit.isTraceOn())
            	{ 
            		MbusToolkit.trace("Apply MODE 2 ACTIVE during decode"); 
            	}
                // Variable-length and string records keep their leading length or code byte where
                // it is and reverse only the data bytes that follow it.
                if ((inputCode == VAR_LENGTH) || (inputCode == STRING))
                {
                    mode2Swap(inputArray, index + 1, increment - 1);
                }
                else
                {
                    mode2Swap(inputArray, index, increment);
                }
            }
            
            // Scratch values shared by all the cases below; each case sets only the ones it needs
            // and leaves the rest at zero.
            double multiplier = 1.0;
            int value = 0;
            int digit1 = 0;
            int digit2 = 0;
            int digit3 = 0;
            int digit4 = 0;
            int digit5 = 0;
            int digit6 = 0;
            int digit7 = 0;
            int digit8 = 0;
            long longValue = 0;
            long longDigit1 = 0;
            long longDigit2 = 0;
            long longDigit3 = 0;
            long longDigit4 = 0;
            long longDigit5 = 0;
            long longDigit6 = 0;
            long longDigit7 = 0;
            long longDigit8 = 0;
            long longDigit9 = 0;
            long longDigit10 = 0;
            long longDigit11 = 0;
            int second = 0;
            int minute = 0;
            int hour = 0;
            int day = 0;
            int month = 0;
            int year = 0;
            
            switch (inputCode)
            {
            case DATA_NONE:
                valueHold = new BStatusNumeric(0, BStatus.ok);
                break;
            
            //8 Bit, Signed
            case INT_8BIT:
                // Casting to byte sign-extends the low eight bits, so an element of 0xF0 yields
                // -16 and 0x7F yields 127.
                valueHold = new BStatusNumeric((byte)inputArray[index], BStatus.ok);
                break;
            
            //16 Bit, Signed
            //Cast to short to get the sign
            case INT_16BIT:
                // Bytes arrive least significant first: 0x34 then 0xFF combine to 0xFF34, which
                // the short cast below turns into -204. The combination assumes each element holds
                // one byte value from 0 to 255.
                value = (((inputArray[index+1])<<8)|(inputArray[index]));
                valueHold = new BStatusNumeric((short)value, BStatus.ok);
                break;
            
            //24 Bit, Signed
            case INT_24BIT:
                value = ((inputArray[index+2])<<16) | 
                ((inputArray[index+1])<<8)
                | ((inputArray[index]));
                // Bit 23 is the sign of a 24-bit value; copying it into the top byte of the int
                // sign-extends it, so bytes 00 00 80 give 0x800000 and then -8388608.
                if ((value & 0x800000) != 0)
                {
                    value |= 0xFF000000;
                }
                valueHold = new BStatusNumeric(value, BStatus.ok);
                break;
            
            //32 Bit Signed
            case INT_32BIT:
                // Shifting the fourth byte into bits 24 to 31 makes the int's own sign bit the
                // record's sign bit, so no extension step is needed here.
                value = ((inputArray[index + 3])<<24) | ((inputArray[index + 2])<<16) | 
                ((inputArray[index + 1])<<8) | ((inputArray[index]));
                valueHold = new BStatusNumeric(value, BStatus.ok);
                break;
                        
            //32 Bit real
            case REAL_32DIGIT:
                // The four bytes are the IEEE 754 single-precision bits least significant first:
                // 00 00 80 3F give 0x3F800000, which Float.intBitsToFloat turns into 1.0.
                value = ((inputArray[index + 3])<<24) | ((inputArray[index + 2])<<16) | 
                ((inputArray[index + 1])<<8) | ((inputArray[index]));
                float floatValue = Float.intBitsToFloat(value);
                valueHold = new BStatusNumeric(floatValue, BStatus.ok);
                break;
                        
            //48 Bit Int
            case INT_48BIT:
                // Each byte is widened to long before shifting, because an int shift by 32 or 40
                // would wrap and place the upper bytes in the wrong bits.
                longDigit1 = (inputArray[index]);
                longDigit2 = (inputArray[index+1]);
                longDigit3 = (inputArray[index+2]);
                longDigit4 = (inputArray[index+3]);
                longDigit5 = (inputArray[index+4]);
                longDigit6 = (inputArray[index+5]);
                longValue = longDigit1 | (longDigit2 << 8) | (longDigit3 << 16) | (longDigit4 << 24) |
                (longDigit5 << 32) | (longDigit6 << 40);
                // Bit 47 is the sign; six bytes of 0xFF give 0xFFFFFFFFFFFF, which becomes -1 once
                // the top sixteen bits are filled with ones.
                if ((longValue & 0x0000800000000000l) != 0)
                {
                    longValue |= 0xFFFF000000000000l;
                }
                
                valueHold = new BStatusNumeric(longValue, BStatus.ok);
                break;
             
            //8 byte Integer value, ls byte first
            case INT_64BIT:
                longDigit1 = (inputArray[index]);
                longDigit2 = (inputArray[index+1]);
                longDigit3 = (inputArray[index+2]);
                longDigit4 = (inputArray[index+3]);
                longDigit5 = (inputArray[index+4]);
                longDigit6 = (inputArray[index+5]);
                longDigit7 = (inputArray[index+6]);
                longDigit8 = (inputArray[index+7]);
                // The eighth byte lands in bits 56 to 63, so the long's sign bit comes straight
                // from the record without any extension step.
                longValue = longDigit1 | (longDigit2 << 8) | (longDigit3 << 16) | (longDigit4 << 24) |
                (longDigit5 << 32) | (longDigit6 << 40) | (longDigit7 << 48)  | 
                (longDigit8 << 56);
                
                valueHold = new BStatusNumeric(longValue, BStatus.ok);
                break;
            
            case READOUT_SELECTION:
                // The value is fixed at 0.0 regardless of the byte's content; only the increment
                // accounts for it.
                valueHold = new BStatusNumeric(0.0, BStatus.ok);
                break;
                    
            //8 Bit BCD value.  The MSN being 0000 - 1001 means msnibble * 10 + lsnibble of leading 
            //               byte is a positive number.
            //         The MSN being 1111 means that the output load is a negative.  msb msnibble will determine 
            //              sign and should be ignored in converting byte to value to be output.
            case BCD_2DIGIT:
                // The low nibble is the units digit and the high nibble the tens: 0x42 decodes to
                // 42, while 0xF5 has a high nibble of 15, which marks a negative number, and
                // decodes to -5.
                value = (inputArray[index] & 0x0F);
                digit1 = (inputArray[index] >> 4) & 0x0F;
                if (digit1 == 15)
                {
                    multiplier = -1;
                    digit1 = 0;
                }
                value = (value + (digit1 * 10));
                valueHold = new BStatusNumeric(value * multiplier, BStatus.ok);
                break;
                        
            //16 Bit BCD value
            case BCD_4DIGIT:   
                // Digits run from the low nibble of the first byte upward: bytes 0x34 then 0x12
                // give 4 + 30 + 200 + 1000 = 1234. A top nibble of 15 flips the sign and
                // contributes no digit.
                value = (inputArray[index] & 0x0F);
                digit1 = ((inputArray[index] >> 4) & 0x0F);
                digit2 = (inputArray[index+1] & 0x0F);
                digit3 = ((inputArray[index+1] >> 4) & 0x0F);
                if (digit3 == 15)
                {
                    multiplier = -1;
                    digit3 = 0;
                }
                digit4 = value + (digit1 * 10) + (digit2 * 100) + (digit3 * 1000);
                valueHold = new BStatusNumeric(digit4 * multiplier ,BStatus.ok);
                break;
                        
            //24 Bit BCD value
            case BCD_6DIGIT:
                value = inputArray[index] & 0x0F;
                digit1 = (inputArray[index] >> 4) & 0x0F;
                digit2 = (inputArray[index+1] & 0x0F);
                digit3 = (inputArray[index+1] >> 4) & 0x0F;   
                digit4 = (inputArray[index+2] & 0x0F);
                digit5 = (inputArray[index+2] >> 4) & 0x0F;
                
                // As in the smaller BCD forms, the topmost nibble doubles as the sign, so only
                // five digits remain for a negative value.
                if (digit5 == 15)
                {
                    multiplier = -1;
                    digit5 = 0;
                }
                digit6 = value + (digit1 * 10) + (digit2 * 100) + (digit3 * 1000) 
                + (digit4 * 10000) + (digit5 * 100000);
                valueHold = new BStatusNumeric(digit6 * multiplier , BStatus.ok);
                break;        
            
            //32 Bit BCD value
            case BCD_8DIGIT:
                value = inputArray[index] & 0x0F;
                digit1 = (inputArray[index] >> 4) & 0x0F;
                digit2 = (inputArray[index+1] & 0x0F);
                digit3 = (inputArray[index+1] >> 4) & 0x0F;   
                digit4 = (inputArray[index+2] & 0x0F);
                digit5 = (inputArray[index+2] >> 4) & 0x0F;
                digit6 = (inputArray[index+3] & 0x0F);
                digit7 = (inputArray[index+3] >> 4) & 0x0F;
                // Bytes 0x78, 0x56, 0x34, 0x12 give 12345678; with a top nibble of 15 the value
                // keeps seven digits and is negative.
                if (digit7 == 15)
                {
                    multiplier = -1;
                    digit7 = 0;
                }
                digit8 = value + (digit1 * 10) + (digit2 * 100) + (digit3 * 1000) 
                + (digit4 * 10000) + (digit5 * 100000) + (digit6 * 1000000) + (digit7 * 10000000);
                valueHold = new BStatusNumeric(digit8 * multiplier , BStatus.ok);
                break;        
                    
                
            //string variable length, numeric, supplementary text
            case STRING:
                            
                // The first element is the character count and the characters are placed last byte
                // first, so data bytes 'a' then 'b' produce "ba"; under mode 2 they were reversed
                // beforehand and come out as "ab".
                char[] strHold = new char[inputArray[index]];
                for (int i = 0 ; i<inputArray[index]; i++)
                {
                    strHold[inputArray[index] - i - 1] = (char)(inputArray[i+index+1]);
                }
                String strData = new String(strHold);
                valueHold = new BStatusString(strData, BStatus.ok);
                break;
                    
            //variable length data; MNemonic;
            case VAR_LENGTH:
                // Masking keeps the code byte within 0 to 255 before it is compared with the range
                // limits below.
                int varCode = inputArray[index] & 0xFF;
                
                int charIndex = 0;
                int oddFlag = 0;
                int nibble=0;
                                    
                //LVAR 00h to BFh	ASCII string with LVAR characters (default)
                if (varCode < 0xC0)
                {
                    // Codes below 0xC0 are a plain character count, read in reverse exactly as in
                    // the STRING case.
                    char[] varStr = new char[varCode];
                    for (charIndex = 0; charIndex < varCode; charIndex++) 
                    {
                        varStr[varCode - charIndex - 1] = ((char)inputArray[charIndex + index + 1]);
                    }
                    String varData = new String(varStr); 
                    valueHold = new BStatusString(varData, BStatus.ok); 
                    break;
                } 
                            
                //LVAR C0h to CFh	Positive BCD number with LVAR - C0h digits
                else if (varCode < 0xd0)
                {
                    // Subtracting 0xC0 leaves the digit count. Even digit positions take a byte's
                    // low nibble and odd ones its high nibble, filling the array from the end, so
                    // code 0xC3 over bytes 0x21, 0x03 gives "321".
                    varCode = varCode - 192;
                    char[] varStrPosBCDi = new char[varCode];
                    int byteIndPos = 0;
                    for (charIndex = 0; charIndex < varCode; charIndex++) 
                    {
                        oddFlag = charIndex & 0x01;
                        if (oddFlag != 0)
                        {
                            byteIndPos = charIndex/2;
                            nibble = ((inputArray[index +1 + byteIndPos] >> 4)& 0x0F);
                        }
                        else
                        {
                            byteIndPos = charIndex/2;
                            nibble = ((inputArray[index + 1+ byteIndPos]) & 0x0F);
                        }
                        // Adding 0x30 turns a digit from 0 to 9 into its ASCII character, so the
                        // result is a digit string rather than a number.
                        varStrPosBCDi[varCode - charIndex - 1] = (char)(nibble + 0x30);
                    }
                    String varDataPos = new String(varStrPosBCDi); 
                    valueHold = new BStatusString(varDataPos, BStatus.ok); 
                    break;
                } 
                            
                //LVAR D0h to DFh	Negative BCD number with LVAR - D0h digits
                else if (varCode < 0xE0)
                {
                    // Subtracting 0xD0 gives the digit count; digits are read as in the positive
                    // case and a minus sign is prefixed, so code 0xD2 over byte 0x45 yields "-45".
                    varCode = varCode - 208;
                    nibble = 0;
                    char[] varStrNegBCD = new char[varCode];
                    int byteIndNeg = 0;
                    for (charIndex = 0; charIndex < varCode; charIndex++) 
                    {
                        oddFlag = charIndex & 0x01;
                        if (oddFlag != 0)
                        {
                            byteIndNeg = charIndex/2;
                            nibble = ((inputArray[index + 1+ byteIndNeg] >> 4) & 0x0F);
                        }
                        else
                        {
                            byteIndNeg = charIndex/2;
                            nibble = ((inputArray[index + 1 + byteIndNeg]) & 0x0F);
                        }
                        varStrNegBCD[varCode - charIndex - 1] = (char)(nibble + 0x30);
                    }
                    String varDataNegBCD="-"+(new String(varStrNegBCD));
                    valueHold = new BStatusString(varDataNegBCD, BStatus.ok); 
                    break;
                } 
                            
                //LVAR E0h to EFh	BCD number with LVAR - E0h digits
                else if (varCode < 0xF0)
                {
                    // Codes 0xE0 to 0xEF decode like the positive BCD case, with the digit count
                    // taken from the code, and no sign is added.
                    varCode = varCode - 224;
                    nibble = 0;
                    char[] varStrBCD = new char[varCode];
                    int byteIndBCD = 0;
                    for (charIndex = 0; charIndex < varCode; charIndex++) 
                    {
                        oddFlag = charIndex & 0x01;
                        if (oddFlag != 0)
                        {
                            byteIndBCD = charIndex/2;
                            nibble = ((inputArray[index + 1 + byteIndBCD] >> 4) & 0x0F);
                        }
                        else
                        {
                            byteIndBCD = charIndex/2;
                            nibble = ((inputArray[index + 1 + byteIndBCD]) & 0x0F);
                        }
                        varStrBCD[varCode - charIndex - 1] = (char)(nibble + 0x30);
                    }
                    String varDataBCD = new String(varStrBCD); 
                    valueHold = new BStatusString(varDataBCD, BStatus.ok); 
                    break;
                } 
                            
                //LVAR F0h to FAh and FCh	Reserved
                //LVAR F8h binary floating point number, IEEE 754, double format
                else if (varCode == 0xF8)
                {
                    // Among codes from 0xF0 up only 0xF8 is decoded; the others reach the break
                    // still holding the faulted zero set at the top of decode.
                    int bytedbl = 8;
                    long binaryHolder = 0;
                    long[] binaryData = new long[bytedbl];
                    for (int i = 0; i<bytedbl; i++)
                    {                                    
                        // These bytes are read from the record, right after its code byte.
                        binaryData[i] = (long)(inputArray[index + 1 + i]);
                    }
                    // binaryData[0], the byte right after the code, is least significant; a double
                    // of 1.0 arrives as six zero bytes followed by 0xF0 and 0x3F.
                    binaryHolder = (binaryData[7] << 56) | (binaryData[6] << 48) | (binaryData[5] << 40)
                    | (binaryData[4] << 32) | (binaryData[3] << 24) | (binaryData[2] << 16) | 
                    (binaryData[1] << 8) | binaryData[0];
                    double binaryVar = Double.longBitsToDouble(binaryHolder); 
                    valueHold = new BStatusNumeric(binaryVar, BStatus.ok);
                }
                break;
            
            //48 Bit BCD value
            case BCD_12DIGIT: 
                // The twelve nibbles are combined in long arithmetic because eleven and twelve
                // digit values exceed the int range; a top nibble of 15 marks a negative value as
                // in the shorter BCD forms.
                longValue = (inputArray[index] & 0x0f);
                longDigit1 = ((inputArray[index] >> 4) & 0x0f);
                longDigit2 = (inputArray[index + 1] & 0x0f);
                longDigit3 = ((inputArray[index + 1] >> 4) & 0x0f);
                longDigit4 = (inputArray[index + 2] & 0x0f);
                longDigit5 = ((inputArray[index + 2] >> 4) & 0x0f);
                longDigit6 = (inputArray[index + 3] & 0x0f);
                longDigit7 = ((inputArray[index + 3] >> 4) & 0x0f);
                longDigit8 = (inputArray[index + 4] & 0x0f);
                longDigit9 = ((inputArray[index + 4] >> 4) & 0x0f);
                longDigit10 = (inputArray[index + 5] & 0x0f);
                longDigit11 = ((inputArray[index + 5] >> 4) & 0x0f);
                if (longDigit11 == 15)
                {
                    multiplier = -1;
                    longDigit11 = 0;
                }
                longValue = longValue + longDigit1 * 10  + longDigit2 * 100 
                + longDigit3 * 1000  + longDigit4 * 10000 + longDigit5 * 100000 
                + longDigit6 * 1000000 + longDigit7 * 10000000 + longDigit8 * 100000000 
                + longDigit9 * 1000000000 + longDigit10 * 10000000000l + longDigit11 * 100000000000l;   
                valueHold = new BStatusNumeric(longValue * multiplier, BStatus.ok);
                break;
                        
            //for expanded data format identifiers; next octet indicate file number; 
            //next octet indicates section number within file
            case SPECIAL_FUNCTIONS:
                // Unsupported forms return a fault string; their increment has already consumed
                // the rest of the array.
                valueHold = new BStatusString("Special Functions Not Supported.", BStatus.fault);
                break;
                        
            //CP16 units and information
            case CP16_UNITS_AND_INFO:
                valueHold = new BStatusString("CP16 Units & Info Not Supported.", BStatus.fault);
                break;
                        
            //2-byte date
            case CP16DATE: 
                // Bits 0 to 4 of the first byte are the day; a day of 0 is only traced and is
                // still passed to BAbsTime.make unchanged.
                day = (inputArray[index] & 0x1f);
                if ((day == 0) && (MbusToolkit.isTraceOn()))
                {
                    MbusLogInputOutput.log.trace("Every Day Detected");
                }
                // Month is the low nibble of the second byte; 0 is raised to 1 and 13 to 15 are
                // lowered to 12, so BMonth.make always receives an ordinal from 0 to 11.
                month = (inputArray[index + 1] & 0x0f);
                if (month < 1)
                {
                    month = 1;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Month Not Specified, Jan is output");
                    }
                }
                else if (month > 12) 
                {
                    month = 12;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Month Detected, Dec is output");
                    }
                }
                // BMonth ordinals start at 0, hence month - 1, which matches encode's getOrdinal()
                // + 1.
                BMonth monthHold = BMonth.make(month-1);
                // The year is seven bits: bits 5 to 7 of the first byte are its low three bits and
                // bits 4 to 7 of the second byte, shifted right once and masked with 0x78, its
                // upper four. Bytes 0x0F and 0x36 give day 15, month 6 and a year field of 24.
                year = ((((inputArray[index]) >> 5) & 0x07) | (((inputArray[index + 1]) >> 1) & 0x78));
                // A field of 127 is turned into 0, which the next step then moves into the 2000
                // range.
                if (year== 127)
                {
                    year = 0;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Year Detected");
                    }
                }
                // Fields below 81 get 2000 added and values from 82 up to 1999 get 1900 added; in
                // CP32DATE a century count may already have lifted the field past 99 before these
                // steps run.
                if (year < 81)
                {
                    year = year + 2000;
                }
                if ((year > 81) && (year < 2000))
                {
                    year = year + 1900;
                }
                BAbsTime date = BAbsTime.make(year, monthHold, day);
                // The date is returned as its epoch milliseconds inside a numeric status, not as a
                // BAbsTime object.
                valueHold = new BStatusNumeric(date.getMillis(), BStatus.ok);
                break;      
                 
            //4-byte date and time
            case CP32DATE:
                //IV (Bit 7) acts as mask for minute and hour
                minute = (inputArray[index] & 0x3f);
                // Hour is bits 0 to 4 of the second byte; bits 5 and 6 of that same byte are read
                // next as a count of hundred-year steps.
                hour = (inputArray[index + 1] & 0x1f);
                day = (inputArray[index + 2] & 0x1f);
                month = (inputArray[index + 3] & 0x0f);
                year = ((((inputArray[index + 2]) >> 5) & 0x07) | (((inputArray[index + 3]) >> 1) & 0x78));
                int hundredYears = (((inputArray[index + 1]) >> 5) & 0x03);
                // Each hundred-year step adds 100 before the century rules: field 24 with one step
                // is 124, which the 1900 rule below brings to 2024, the same result as field 24
                // with no step.
                year = year + (100 * hundredYears);

                // With bit 7 of the first byte set, the minute and hour read above are replaced by
                // 0 while the date fields are kept.
                boolean IV7OF81 = (inputArray[index] & 0x80) != 0;
                if (IV7OF81)
                {
                    minute = 0;
                    hour = 0;
                }
                
                // 63 in the six-bit minute field and 31 in the five-bit hour field mean every
                // minute or every hour and are mapped to 0.
                if (minute == 63)
                {
                    minute = 0;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Minute");
                    }
                }
                if (hour == 31)
                {
                    hour = 0;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Hour");
                    }
                }
                if ((day == 0) && (MbusToolkit.isTraceOn()))
                {
                    MbusLogInputOutput.log.trace("Every Day Detected");
                }
                if (month < 1)
                {
                    month = 1;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Month Not Specified, Jan is output");
                    }
                }
                else if (month > 12) 
                {
                    month = 12;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Month Detected, Dec is output");
                    }
                }
                monthHold = BMonth.make(month-1);
                if (year== 127)
                {
                    year = 0;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Year Detected");
                    }
                }
                if (year < 81)
                {
                    year = year + 2000;
                }
                if ((year > 81) && (year < 2000))
                {
                    year = year + 1900;
                }
                // Unlike CP16DATE, hour and minute are passed to BAbsTime.make, so the millisecond
                // result carries a time of day.
                date = BAbsTime.make(year, monthHold, day, hour, minute);
                valueHold = new BStatusNumeric(date.getMillis(), BStatus.ok); 
                break;
                        
            //6-byte date and time
            case YEAR_TO_SECOND:
                // If bit 7 of the first byte is set, none of the fields are read and a fault
                // status holding epoch 0 is returned instead.
                boolean IV7OF814 = (inputArray[index] & 0x80) != 0;
                if (!IV7OF814)
                {
                    second = (inputArray[index] & 0x3f);
                    minute = (inputArray[index + 1] & 0x3f);
                    hour = (inputArray[index + 2] & 0x1f);
                    day = (inputArray[index + 3] & 0x1f);
                    month = (inputArray[index + 4] & 0x0f);
                    // Same seven-bit year layout as CP16DATE, taken from the fourth and fifth
                    // bytes; this form has no hundred-year bits, so only the 2000 or 1900 rule
                    // applies.
                    year = ((((inputArray[index + 3] & 0xe0) >> 5) & 0x7f) | (((inputArray[index + 4]) >> 1) & 0x78));
                    // 63 in seconds or minutes and 31 in hours stand for every second, minute or
                    // hour and are mapped to 0.
                    if (second == 63)
                    {
                        second = 0;
                        if (MbusToolkit.isTraceOn())
                        {
                            MbusLogInputOutput.log.trace("Every Second");
                        }
                    }
                    if (minute == 63)
                    {
                        minute = 0;
                        if (MbusToolkit.isTraceOn())
                        {
                            MbusLogInputOutput.log.trace("Every Minute");
                        }
                    }
                    if (hour == 31)
                    {
                        hour = 0;
                        if (MbusToolkit.isTraceOn())
                        {
                            MbusLogInputOutput.log.trace("Every Hour");
                        }
                    }
                    if ((day == 0) && (MbusToolkit.isTraceOn()))
                    {
                        MbusLogInputOutput.log.trace("Every Day Detected");
                    }
                    if (month < 1)
                    {
                        month = 1;
                        if (MbusToolkit.isTraceOn())
                        {
                            MbusLogInputOutput.log.trace("Month Not Specified, Jan is output");
                        }
                    }
                    else if (month > 12) 
                    {
                        month = 12;
                        if (MbusToolkit.isTraceOn())
                        {
                            MbusLogInputOutput.log.trace("Every Month Detected, Dec is output");
                        }
                    }
                    monthHold = BMonth.make(month-1);
                    if (year== 127)
                    {
                        year = 0;
                        if (MbusToolkit.isTraceOn())
                        {
                            MbusLogInputOutput.log.trace("Every Year Detected");
                        }
                    }
                    if (year < 81)
                    {
                        year = year + 2000;
                    }
                    if ((year > 81) && (year < 2000))
                    {
                        year = year + 1900;
                    }
                    date = BAbsTime.make(year, monthHold, day, hour, minute, second, 0);
                    valueHold = new BStatusNumeric(date.getMillis(), BStatus.ok); 
                }
                else
                {
                    // BAbsTime.make(0L) is the epoch, so the millisecond value is 0 while the
                    // status marks it as fault.
                    date = BAbsTime.make(0L);              
                    valueHold = new BStatusNumeric(date.getMillis(), BStatus.fault); 
                }
                break;
                    
            //3-byte time of day, placed on the current day
            case TIME_OF_DAY:  
                // Only the time of day is taken from the record. The date comes from the current
                // clock, so the result changes with the day the record is decoded.
                BAbsTime currentTime = BAbsTime.now();
                // Seconds, minutes and hours use six, six and five bits of three successive bytes,
                // the same masks encode applies when writing this form.
                second = (inputArray[index] & 0x3f);
                minute = (inputArray[index + 1] & 0x3f);
                hour = (inputArray[index + 2] & 0x1f);
                if (second == 63)
                {
                    second = 0;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Second");
                    }
                }
                if (minute == 63)
                {
                    minute = 0;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Minute");
                    }
                }
                if (hour == 31)
                {
                    hour = 0;
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusLogInputOutput.log.trace("Every Hour");
                    }
                }
                // Year, month and day all come from the single now() call above, so the three
                // parts belong to one moment.
                BMonth currentMonth = currentTime.getMonth();
                date = BAbsTime.make(currentTime.getYear(), currentMonth, currentTime.getDay(), hour, 
                	minute, second, 0);
                valueHold = new BStatusNumeric(date.getMillis(), BStatus.ok); 
                        
                break;                    
                   
            //daylight saving
            case DAYLIGHT_SAVING:  
                // Daylight saving is reported as unsupported; its four bytes are still skipped
                // through the increment.
                valueHold = new BStatusString("Daylight Saving Not Supported.", BStatus.fault);
                break;
                        
            //used for window management with auxiliary equipment
            case CP72:      
                // CP72 has no entry in the length switch, so only one element is skipped for it.
                valueHold = new BStatusString("Window Management Not Supported.", BStatus.fault);
                break;

            }
        }             
        
        //Logic in the case of a noValueFlag (conditional information status)
        else
        {

               // With no value flagged each type still gets a placeholder, and the returned index
               // still advances by increment past the record's bytes.
               switch (inputCode)
               {
                   case DATA_NONE:
                   case INT_8BIT:
                   case INT_16BIT:
                   case INT_24BIT:
                   case INT_32BIT:
                   case INT_48BIT:
                   case INT_64BIT:
                   case READOUT_SELECTION:
                   case BCD_2DIGIT:
                   case BCD_4DIGIT:
                   case BCD_6DIGIT:
                   case BCD_8DIGIT:
                   case BCD_12DIGIT:
                   case CP16DATE:
                   case CP32DATE:
                   case YEAR_TO_SECOND:
                   case TIME_OF_DAY:
                       // Numeric and date types return 0 with status ok rather than a fault.
                       valueHold = new BStatusNumeric(0, BStatus.ok);
                       break;

                   // REAL_32DIGIT is the only numeric type left as the faulted zero created at the
                   // start of decode.
                   case REAL_32DIGIT:
                   {
                       //keeps the fault value
                       break;
                   }

                   case STRING:
                   {
                       valueHold = new BStatusString("", BStatus.ok);
                       break;
                   }
                   
                   case VAR_LENGTH:
                   {
                       // The code byte still decides the kind: 0xF8 gets a numeric 0 and every
                       // other code an empty string.
                       int varCode = inputArray[index] & 0xFF;
                       if (varCode == 0xF8) //check if is a double
                       {
                           valueHold = new BStatusNumeric(0, BStatus.ok);
                       }
                       else
                       {
                           valueHold = new BStatusString("", BStatus.ok);
                       }
                       break;
                   }
                   
                   case SPECIAL_FUNCTIONS:
                   {
                       valueHold = new BStatusString("Special Functions Not Supported.", BStatus.fault);
                       break;
                   }
                       
                   case CP16_UNITS_AND_INFO:
                   {
                       valueHold = new BStatusString("CP16 Units & Info Not Supported.", BStatus.fault);
                       break;
                   }
                       
                   case DAYLIGHT_SAVING:
                   {
                       valueHold = new BStatusString("Daylight Saving Not Supported.", BStatus.fault);
                       break;
                   }
                               
                   case CP72:
                   {
                       valueHold = new BStatusString("Window Management Not Supported.", BStatus.fault);
                       break;
                   }               
               }
           }

           // The caller continues at newIndex; after SPECIAL_FUNCTIONS or CP16_UNITS_AND_INFO it
           // equals inputArray.length.
           int newIndex = index + increment;
           ValueData outputData = new ValueData(newIndex, valueHold);
           return outputData;
    }
    
    /**
     * Translates a status value into a raw byte string.  The code is the ordinal
     * of the command code.
     * 
     * Special note for Date format (IEC870): 
     * The binary octet is:
     * |--------|--------|--------|--------|
     *     A       B        C        D
     *     
     *     MSB                     LSB
     *     
     *     A = Most Significant Octet
     *     D = Least Significant Octet
     *     
     * The leftmost bit (7th bit in the binary octet) is the most significant bit
     * The rightmost bit (0th bit in the binary octet) is the least significant bit.
     * 
     * @param inputValue BajaValue to be written to MBus device
     * @param outputType MBUS TYPE of value to be written
     * @return Byte string to be written, or null if the type is not supported
     */
    public static byte[] encode(BStatusValue inputValue, BMbusCommandCodes outputType)
    {
        // The switch keys on command-code ordinals, not on the data field constants decode uses,
        // and each multi-byte case accepts two ordinals.
        int code = outputType.getOrdinal();
        
        // Stays null for any ordinal without a case, which is what callers receive for unsupported
        // types.
        byte[] output = null;
        long longValue = 0;
        boolean negativeValue = false;
        switch (code)
        {
        //8 Bit Unsigned
        case 1:
        case 16:
            output = new byte[1];
            // The double is narrowed to a byte, keeping only the low eight bits, so 300 is written
            // as 44. Any input that is not a BStatusNumeric fails this cast.
            output[0] = (byte)((BStatusNumeric)inputValue).getValue();
            return output;
        
        //16 Bit, Unsigned
        case 2:
        case 18:
            output = new byte[2];
            // Casting to long drops any fraction, then bytes are written least significant first:
            // 0x1234 becomes 0x34, 0x12.
            longValue = (long)(((BStatusNumeric)inputValue).getValue());
            output[0] = (byte)(longValue & 0xff);
            output[1] = (byte)((longValue >> 8) & 0xff);
            return output;
        
        //24 Bit, Unsigned
        case 3:
        case 19:
            output = new byte[3];
            // Bits above the 24th are dropped, so 0x1234567 is written as 0x67, 0x45, 0x23.
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            output[0] = (byte)(longValue & 0xff);
            output[1] = (byte)((longValue >> 8) & 0xff);
            output[2] = (byte)((longValue >> 16) & 0xff);
            return output;
            
        //32 Bit, Unsigned
        case 4:
        case 20:
            output = new byte[4];
            // A negative value is written as its two's complement, so -1 becomes four bytes of
            // 0xFF.
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            output[0] = (byte)(longValue & 0xff);
            output[1] = (byte)((longValue >> 8) & 0xff);
            output[2] = (byte)((longValue >> 16) & 0xff);
            output[3] = (byte)((longValue >> 24) & 0xff);
            return output;
        
        //4 byte real (float)
        case 5:
        case 21:
            // The value is narrowed to float before its IEEE bits are taken; 1.0 is written as 00
            // 00 80 3F, the order the REAL_32DIGIT decode reads back.
            float float32 = (float)((((BStatusNumeric)inputValue).getValue()));
            int floatToInt32 = Float.floatToIntBits(float32);
            output = new byte[4];
            output[0] = (byte)(floatToInt32 & 0xff);
            output[1] = (byte)((floatToInt32>>8) & 0xff);
            output[2] = (byte)((floatToInt32>>16) & 0xff);
            output[3] = (byte)((floatToInt32>>24) & 0xff);
            return output;
            
        //48 Bit
        case 6:
        case 23:
            output = new byte[6];
            // Six bytes least significant first; the INT_48BIT decode restores the sign from bit
            // 47 when reading them back.
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            output[0] = (byte)(longValue & 0xff);
            output[1] = (byte)((longValue >> 8) & 0xff);
            output[2] = (byte)((longValue >> 16) & 0xff);
            output[3] = (byte)((longValue >> 24) & 0xff);
            output[4] = (byte)((longValue >> 32) & 0xff);
            output[5] = (byte)((longValue >> 40) & 0xff);
            return output;
        
        //64 Bit Long
        case 7:
        case 24:
            output = new byte[8];
            // The long cast truncates towards zero, so 2.9 is written as 2 and -2.9 as -2, then
            // all eight bytes go out least significant first.
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            output[0] = (byte)(longValue & 0xff);
            output[1] = (byte)((longValue >> 8) & 0xff);
            output[2] = (byte)((longValue >> 16) & 0xff);
            output[3] = (byte)((longValue >> 24) & 0xff);
            output[4] = (byte)((longValue >> 32) & 0xff);
            output[5] = (byte)((longValue >> 40) & 0xff);
            output[6] = (byte)((longValue >> 48) & 0xff);
            output[7] = (byte)((longValue >> 56) & 0xff);
            return output;
                    
        //8 Bit BCD value.
        case 9:
        case 25:
            output = new byte[1];
            // The sign is stripped here and set as a nibble after packing; positive 42 packs as
            // 0x42 with the tens digit in the high nibble.
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            if (longValue < 0)
            {
                negativeValue = true;
                longValue = -longValue;
            }
            output[0] = (byte)((longValue % 10) | ((longValue / 10) << 4));
            if (negativeValue)
            {
                output[0] = (byte)(output[0] | 0x0f);
            }
            return output;
                    
        //16 Bit BCD value
        case 10:
        case 26:
            output = new byte[2];
            // A negative value's magnitude is packed first and the sign is applied to the top
            // nibble afterwards.
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            if (longValue < 0)
            {
                negativeValue = true;
                longValue = -longValue;
            }
            // 1234 packs as 0x34, 0x12; digits above the fourth are dropped, so 12345 is written
            // as 2345.
            output[0] = (byte)((longValue % 10) | (((longValue / 10) % 10) << 4));
            // Dividing by a power of ten and taking the remainder by 10 picks out one digit.
            output[1] = (byte)(((longValue / 100) % 10) | (((longValue / 1000) % 10) << 4));
            if (negativeValue)
            {
                // Setting the high nibble to 15 takes the place of the thousands digit, so a
                // negative value keeps only three digits: -234 becomes 0x34, 0xF2.
                output[1] = (byte)(output[1] | 0xf0);
            }
            return output;
            
        //24 Bit BCD value
        case 11:
        case 27:
            output = new byte[3];
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            if (longValue < 0)
            {
                negativeValue = true;
                longValue = -longValue;
            }
            output[0] = (byte)((longValue % 10) | (((longValue / 10) % 10) << 4));
            output[1] = (byte)(((longValue / 100) % 10) | (((longValue / 1000) % 10) << 4));
            // Six digits across three bytes; for a negative value the sixth digit gives way to the
            // sign nibble.
            output[2] = (byte)(((longValue / 10000) % 10) | (((longValue / 100000) % 10) << 4));
            if (negativeValue)
            {
                output[2] = (byte)(output[2] | 0xf0);
            }
            return output;

        //32 Bit BCD value
        case 12:
        case 28:
            output = new byte[4];
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            if (longValue < 0)
            {
                negativeValue = true;
                longValue = -longValue;
            }
            output[0] = (byte)((longValue % 10) | (((longValue / 10) % 10) << 4));
            output[1] = (byte)(((longValue / 100) % 10) | (((longValue / 1000) % 10) << 4));
            output[2] = (byte)(((longValue / 10000) % 10) | (((longValue / 100000) % 10) << 4));
            // The eighth digit sits in the high nibble of the last byte, which the sign replaces
            // when the value is negative.
            output[3] = (byte)(((longValue / 1000000) % 10) | (((longValue / 10000000) % 10) << 4));
            if (negativeValue)
            {
                output[3] = (byte)(output[3] | 0xf0);
            }
            return output;
            
        //48 Bit BCD value
        case 14:
        case 30:
            output = new byte[6];
            // Twelve digits fit within both a long and the exact integer range of a double, so the
            // cast keeps them intact.
            longValue = (long)((BStatusNumeric)inputValue).getValue();
            if (longValue < 0)
            {
                negativeValue = true;
                longValue = -longValue;
            }
            output[0] = (byte)((longValue % 10) | (((longValue / 10) % 10) << 4));
            output[1] = (byte)(((longValue / 100) % 10) | (((longValue / 1000) % 10) << 4));
            output[2] = (byte)(((longValue / 10000) % 10) | (((longValue / 100000) % 10) << 4));
            output[3] = (byte)(((longValue / 1000000) % 10) | (((longValue / 10000000) % 10) << 4));
            output[4] = (byte)(((longValue / 100000000) % 10) | (((longValue / 1000000000) % 10) << 4));
            // The two largest divisors carry the l suffix because they exceed the int range.
            output[5] = (byte)(((longValue / 10000000000l) % 10) | (((longValue / 100000000000l) % 10) << 4));
            if (negativeValue)
            {
                output[5] = (byte)(output[5] | 0xf0);
            }
            return output;
        
        //string variable length, numeric, supplementary text
        case 32:
            // The characters are written last first, matching how decode reads them in reverse.
            // Each char is cut down to its low byte, and no length byte is added.
            String outHolder = ((BStatusString)inputValue).getValue();
            // One output byte per character; an empty string yields an empty array, and any input
            // that is not a BStatusString fails the cast above.
            output = new byte[outHolder.length()];
            for (int i = 0; i < output.length; i++)
            {
                output[output.length - i - 1] = (byte)(outHolder.charAt(i));
            }
            return output;
            
        //2-byte date
        case 33:
        case 34:
            
            output = new byte[2];
            // The numeric value is read as epoch milliseconds, the same form decode produces for
            // dates.
            BAbsTime timeHold = BAbsTime.make((long)((BStatusNumeric)inputValue).getValue());
            // Years are counted from 1900 and split into a century count and a two-digit
            // remainder; a year 124 past 1900 gives hundredYears 1 and a field of 24, and only the
            // 24 fits the two-byte form.
            int year = timeHold.getYear() - 1900;
            int hundredYears =   (year /100);                     
            year = year - (hundredYears * 100);
            int day = timeHold.getDay();
            int month = timeHold.getMonth().getOrdinal();
            month ++;
            // Day fills bits 0 to 4 and the low three year bits fill bits 5 to 7, the layout
            // CP16DATE decoding unpacks.
            output[0] = (byte)((day & 0x1F) | ((year & 0x07)<<5));
            // Month takes the low nibble and year bits 3 to 6 move left once into bits 4 to 7; day
            // 15, month 6 and year field 24 give 0x0F, 0x36.
            output[1] = (byte)((month & 0x0F) | (( year & 0x78) << 1));
            return output;
         
        //4-byte date and time
        case 35:
            output = new byte[4];
            timeHold = BAbsTime.make((long)((BStatusNumeric)inputValue).getValue());
            int minute = timeHold.getMinute();
            int hour =  timeHold.getHour();
            day = timeHold.getDay();
            month = timeHold.getMonth().getOrdinal();
            month ++;
            year = timeHold.getYear() - 1900;
            hundredYears =   (year /100);                     
            year = year - (hundredYears *100);
            output[0] = (byte)(minute & 0x3f);
            // Unlike the two-byte form, the hundred-year count goes into bits 5 and 6 of the hour
            // byte, and bit 7 of the minute byte is left clear, so decode keeps the minute and
            // hour.
            output[1] = (byte)((hour & 0x1F) | ((hundredYears & 0x03)<<5));
            output[2] = (byte)((day & 0x1F) | ((year & 0x07)<<5));
            output[3] = (byte)((month & 0x0F) | (( year & 0x78) << 1));
            return output;
            
        //3-byte time of day
        case 36: 
            output = new byte[3];
            timeHold = BAbsTime.make((long)((BStatusNumeric)inputValue).getValue());
            // Only the time of day is written; the date part of the value is dropped, and decoding
            // later places the time on the current day.
            int seconds = timeHold.getSecond(); 
            minute = timeHold.getMinute();
            hour =  timeHold.getHour();
            output[0] = (byte)(seconds & 0x3f);
            output[1] = (byte)(minute & 0x3f);
            output[2] = (byte)((hour & 0x1f));
            return output;          

        //64 Bit double
        case 22:
            // The double's IEEE bits go out least significant first, the order the 0xF8
            // variable-length decode reads them in; no code byte is written in front.
            longValue = Double.doubleToLongBits(((BStatusNumeric)inputValue).getValue());
            output = new byte[8];
            output[0] = (byte)(longValue & 0xff);
            output[1] = (byte)((longValue >> 8) & 0xff);
            output[2] = (byte)((longValue >> 16) & 0xff);
            output[3] = (byte)((longValue >> 24) & 0xff);
            output[4] = (byte)((longValue >> 32) & 0xff);
            output[5] = (byte)((longValue >> 40) & 0xff);
            output[6] = (byte)((longValue >> 48) & 0xff);
            output[7] = (byte)((longValue >> 56) & 0xff);
            return output;
            
        }
        
        // Reached only for ordinals with no case, so the null set above is returned.
        return output;
    }

/******************************************************************************
*  Private Methods
******************************************************************************/
    
    /**
     * Utility method to log raw data to MbusToolkit.trace
     * @param length of the array being traced
     * @param typeDescription String description of the data
     * @param inputArray array of raw data to trace
     * @param currentIdx starting index of data of interest
     */
    private static void traceRawData(int length, String typeDescription, int[] inputArray, int currentIdx)
    {
        // Reads length elements starting at currentIdx, so those elements must exist in the array.
        MbusToolkit.trace(typeDescription);
        StringBuilder sb = new StringBuilder();
        sb.append("0x");
        for (int i = 0; i < length; i++)
        {
            // Each element is appended as hex with no separator after the single 0x prefix, so the
            // record shows as one run of digits.
            sb.append(TextUtil.byteToHexString(inputArray[currentIdx + i]));
        }
        MbusToolkit.trace("[" + sb + "]");
    }
    
    /**
     * ValueData is a data structure class to hold processed value from the
     * decode function and also the update of the array index (gcount).
     */
    public static class ValueData
    {
        /**
         * Index of the element after this record, where the caller resumes decoding.
         */
        public int getIndex()
        {  
            return newIndex;
        }
        
        public BStatusValue getValue()
        { 
            return value; 
        }

        public ValueData(int inputIndex, BStatusValue inputValue)
        {
            this.newIndex = inputIndex;
            this.value = inputValue;
        }
        
        /**
         * Both fields are set only by the constructor and no setters exist, so a ValueData does
         * not change after it is created.
         */
        private int newIndex = 0;
        private BStatusValue value = null;        
    }    
    
    /**
     * Reverses the byte order of the record in place.
     */
    private static void mode2Swap(int[] inputArray, int index, int increment)
    {
        // Copying into a scratch array first lets the second loop write in reverse without
        // overwriting values it still needs; elements 1, 2, 3 become 3, 2, 1, and an increment of
        // 0 leaves the array as it was.
        int[] swapped = new int[increment];
        for (int j = 0; j < increment; j++)
        {
            swapped[j] = inputArray[index + j];
        }
        for (int k = 0; k < increment; k++)
        {
            inputArray[index + k] = swapped[increment - k - 1];
        }
    }
    
    /**
     * Returns the number of data bytes that follow a variable-length code byte.
     */
    private static int varLengthBytes(int varCode)
    {
        // Masking to a byte keeps the range checks below working on 0 to 255.
        varCode = varCode & 0xFF;
        if ((varCode >= 0xC0) && (varCode < 0xF0))
        {
            // For BCD codes the low four bits are the digit count and two digits share a byte,
            // rounded up: 0xC3 gives (3+1)/2 = 2 and 0xE4 gives (4+1)/2 = 2.
            return ((varCode & 0x0F) + 1) / 2;
        }
        if (varCode == 0xF8)
        {
            // An IEEE double always takes eight bytes.
            return 8;
        }
        // Below 0xC0 the code is the character count itself; codes from 0xF0 other than 0xF8 are
        // returned as they are too, so 0xF0 counts as 240 bytes.
        return varCode;
    }
    
    /**
     * Data field codes for decode's inputCode, numbered 0 to 23; encode switches on command-code
     * ordinals and does not use them.
     */
    private static final int DATA_NONE = 0;
    private static final int INT_8BIT = 1;
    private static final int INT_16BIT = 2;
    private static final int INT_24BIT = 3;
    private static final int INT_32BIT = 4;
    private static final int REAL_32DIGIT = 5;
    private static final int INT_48BIT = 6;
    private static final int INT_64BIT = 7;
    private static final int READOUT_SELECTION = 8;
    private static final int BCD_2DIGIT = 9;
    private static final int BCD_4DIGIT = 10;
    private static final int BCD_6DIGIT = 11;
    private static final int BCD_8DIGIT = 12;
    private static final int VAR_LENGTH = 13;
    private static final int BCD_12DIGIT = 14;
    private static final int SPECIAL_FUNCTIONS = 15;
    private static final int STRING = 16;
    private static final int CP16_UNITS_AND_INFO = 17;
    private static final int CP16DATE = 18;
    private static final int CP32DATE = 19;
    private static final int YEAR_TO_SECOND = 20;
    private static final int TIME_OF_DAY = 21;
    private static final int DAYLIGHT_SAVING = 22;
    private static final int CP72 = 23;
}
