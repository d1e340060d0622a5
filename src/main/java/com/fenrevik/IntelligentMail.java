/*
 * Converts a 20-digit tracking number, optionally followed by a 5-, 9- or 11-digit routing number,
 * into a 65-character bar string with one letter from 's', 'r', 'q' or 'p' per bar. FontEncode
 * checks the input and packs the digits into a 13-byte big-endian number with multiplyArray and
 * addToArray. It then takes an 11-bit check value with crc11 and splits the number into ten cells
 * by repeated division in reduceRows and divideBuffer. Each cell selects a 13-bit codeword from
 * tables built by generateCombinations, and rowIndexA/B and shiftA/B scatter the codeword bits
 * over the bars. Tables, offsets, cell values and the remainder are static fields that FontEncode
 * resets at the start of each call.
 */
package com.fenrevik;

public class IntelligentMail
{
    //Constructor
    public IntelligentMail()
    {
    }
    
    /**
     * Returns either the 65-character bar string or an error message string; nothing is thrown for
     * bad input, so callers must tell the two apart by content.
     */
    public String FontEncode(String intelligentMail)
    {
        StringBuffer strReturn = new StringBuffer("");

        // table ready flags
        smallTableReady = false;
        // Clearing both ready flags makes prepareTable regenerate the tables on every call, which
        // is required because the table arrays are reallocated just below.
        largeTableReady = false;
     
        // table offsets
        largeTableOffset = 0;
        smallTableOffset = 0;
        
        // reset the division remainder
        remainder = 0;

        // intialize arrays and sub-arrays
        smallTable = new int[smallTableSize];
        // The arrays are freshly allocated and all zero on each call; codewordBuffer holds the
        // packed number with the most significant byte at index 0.
        largeTable = new int[largeTableSize];
        codewordBuffer = new int[13];
        int[] leftVector = new int[65];
        int[] rightVector = new int[65];
        double[][] codewords = new double[10][2];
        
        StringBuffer sbRoutingNumber = new StringBuffer();
        StringBuffer sbTrackingNumber = new StringBuffer();
        
        // The first 20 characters are the tracking number and everything after them is the routing
        // number, so a 20-character input encodes with no routing number at all.
        if (intelligentMail.length() < 20)
        	return "Incorrectly formatted DataToEncode";
        sbTrackingNumber.append(intelligentMail.substring(0, 20));
        sbRoutingNumber.append(intelligentMail.substring(20));
        if (sbTrackingNumber.length() != 20)
        	return "Incorrectly formatted tracking number";
        
        for (int x = 0; x < sbRoutingNumber.length(); x++)
        {
        	if (!Character.isDigit(sbRoutingNumber.charAt(x)))
        		return "Incorrectly formatted Routing number";
        }
        for (int x = 0; x < sbTrackingNumber.length(); x++)
        {
        	if (!Character.isDigit(sbTrackingNumber.charAt(x)))
        		return "Incorrectly formatted tracking number";
        }
        
        // The second tracking digit must be 0 to 4 because it is packed with a multiply by 5
        // rather than 10.
        if (Character.getNumericValue(sbTrackingNumber.charAt(1)) > 4)
        	return "Incorrectly formatted Barcode Identifier";
        
        long lngTemp = 0 ;
        // Each routing length maps to its own range. A 5-digit value v becomes v+1, a 9-digit
        // value becomes v+100001, an 11-digit value becomes v+1000100001, and an empty routing
        // number stays 0, so no two lengths can produce the same number. Example: 12345 gives
        // 12346. Lengths 1-4, 6-8, 10 and over 11 are rejected.
        if (sbRoutingNumber.length() == 5)
            lngTemp = Integer.valueOf(sbRoutingNumber.toString()).intValue() + 1;
        else if (sbRoutingNumber.length() == 9)
            lngTemp = (Integer.valueOf(sbRoutingNumber.toString()).intValue() + 100000) + 1;
        else if (sbRoutingNumber.length() == 11)
            lngTemp = ((Long.valueOf(sbRoutingNumber.toString()).longValue() + 1000000000) + 100000) + 1;
        else if (sbRoutingNumber.length() > 0)
            return "Incorrectly formed DataToEncode parameter"; 

        // Writes the low five bytes of lngTemp big-endian into bytes 8 to 12, and bytes 0 to 7
        // stay zero; example: 12346 = 0x303A gives byte 11 = 0x30 and byte 12 = 0x3A.
        codewordBuffer[12] = (int)(0xFF & lngTemp);
        codewordBuffer[11] = (int)(0xFF & (lngTemp >> 8));
        codewordBuffer[10] = (int)(0xFF & (lngTemp >> 16));
        codewordBuffer[9] = (int)(0xFF & (lngTemp >> 24));
        codewordBuffer[8] = (int)(0xFF & (lngTemp >> 32));

        // Mixed-radix packing: the value is multiplied by 10 and the first tracking digit added,
        // then multiplied by 5 and the second added, then multiplied by 10 and each of the
        // remaining 18 digits added, in that order.
        multiplyArray(codewordBuffer, 13, 10);
        addToArray(codewordBuffer, 13, Integer.valueOf(sbTrackingNumber.substring(0, 1)));

        multiplyArray(codewordBuffer, 13, 5);
        addToArray(codewordBuffer, 13, Integer.valueOf(sbTrackingNumber.substring(1,2)));
   
        for (int x = 2; x < 20; x++)
        {
            multiplyArray(codewordBuffer, 13, 10);
            addToArray(codewordBuffer, 13, Integer.valueOf(sbTrackingNumber.substring(x, x+1)));
        }
        
        //CRC Computation
        int crc = crc11(codewordBuffer);
        // Convert the 13 bytes into a 10 cell (units, each unit between 0 and 1364)

        // get table 5 of 13

        if (!prepareTable(5, largeScratch))
            return "Table 5 of 13 retrieve error";

        // get table 2 of 13

        if (!prepareTable(2, smallScratch))
            return "Table 2 of 13 retrieve error";

        // perform radix conversion

        for (int x = 0; x < 10; x++)
        {
            // prepareTable has just set the offsets to 1287 and 78, so each middle row divides by
            // 1365 and cells 1 to 8 hold 0 to 1364. crc11 has already read codewordBuffer, which
            // matters because the division overwrites it with quotients.
            cellValues[x][0] = largeTableOffset + smallTableOffset;	// Not an output - the divisor used by divideBuffer
            cellValues[x][1] = 0;			// The cell data
        }

        cellValues[0][0] = 659;			// Initial divisor for first row of the array is the fixed 659
        // A first cell below 659 still stays below 1365 after the +659 adjustment, reaching at
        // most 658+659 = 1317.
        cellValues[9][0] = 636;			// The last row of the array has fixed divisor of 636

        // Perform radix conversion, generates 10 numeric values (0 to 1364)

        if (!reduceRows(13, 10))		// Start the division at the right-most array row
            return "Codeword conversion failed";

        // Range check
        if ((cellValues[0][1] >= 659))
            return "Codeword conversion failed1";

        // After doubling below, the last cell is even and at most 2*635 = 1270, inside the
        // combined table range.
        if ((cellValues[9][1] >= 636))
            return "Codeword conversion failed2";

        // Postprocessing

        cellValues[9][1] = cellValues[9][1] * 2;					// Double the value of the last row

        // Bit 10 is the top bit of the 11-bit CRC, and bits 0 to 9 invert the ten codewords below,
        // so all 11 CRC bits are carried into the bars.
        if ((crc >> 10) != 0)
            cellValues[0][1] = cellValues[0][1] + 659;	// If bit 10 in the CRC is set, add 659 to the first cell

        // convert radix values into codeword values using the two tables

        for (int x = 0; x < 10; x++)
        {
            // Values below 1287 index the 5-bit table directly, and values 1287 to 1364 index the
            // 2-bit table at value minus 1287; example: 1300 selects smallTable[13].
            if (cellValues[x][1] >= (largeTableOffset + smallTableOffset))
                return "Character Range Error";
            if (cellValues[x][1] >= largeTableOffset)
            {
                codewords[x][0] = 8192;
                codewords[x][1] = smallTable[(int)(cellValues[x][1] - largeTableOffset)];
            }
            else
            {
                codewords[x][0] = 8192;
                codewords[x][1] = largeTable[(int)cellValues[x][1]];
            }
        }

        // Invert the codeword if the corresponding bit in the CRC is set
        for (int x = 0; x < 10; x++)
        {
            // Inverting a 13-bit codeword with 5 bits set gives one with 8 set, and one with 2 set
            // gives one with 11, so an inverted codeword never equals a table entry.
            if ((1 << x & crc) != 0) 
                codewords[x][1] = ~ (int)codewords[x][1] & 0x1FFF;
        }

        // Render the 13-bit codewords as 65 bars

        // build the two bit arrays for each bar

        for (int x = 0; x < 65; x++)
        {
            // Bar x takes one bit from two codewords: rowIndexA[x] and shiftA[x] pick the codeword
            // and bit for the left vector, and rowIndexB[x] and shiftB[x] do the same for the
            // right.
            leftVector[x] = ((int)codewords[rowIndexA[x]][1] >> shiftA[x]) & 1;
            rightVector[x] = ((int)codewords[rowIndexB[x]][1] >> shiftB[x]) & 1;
        }
        
        // With left*2+right as the bar's two-bit value, 0, 1, 2 and 3 map to 's', 'r', 'q' and
        // 'p'.
        for (int x = 0; x < 65; x++)
        {
            if (leftVector[x] == 0)
            {
                if (rightVector[x] == 0)
                    strReturn.append('s');
                else
                    strReturn.append('r');
            }
            else
            {
                if (rightVector[x] == 0)
                    strReturn.append('q');
                else
                    strReturn.append('p');
            }
        }

        return strReturn.toString();
    }

    /**
     * Adds value to the big-endian number held in the first arraySize bytes. The last two bytes
     * are treated as one 16-bit word, and any carry then ripples toward the front one byte at a
     * time.
     */
    static boolean addToArray(int[] byteArray, int arraySize, int value)
    {
        if ((byteArray == null || (arraySize < 1)))
        {
            return false;
        }

        int sum = (byteArray[arraySize - 1] | (byteArray[arraySize - 2] << 8));
        sum += value;

        byteArray[arraySize - 1] = sum & 0xFF;
        byteArray[arraySize - 2] = (sum >> 8) & 0xFF;

        // A 16-bit word plus a single digit stays below 0x20000, so carry is 0 or 1, which the
        // loop condition relies on.
        int carry = sum >> 16;

        // The loop stops as soon as a byte absorbs the carry, and index 0 is never updated here.
        for (int count = arraySize - 3; ((carry == 1) && (count > 0)); count--)
        {
            sum = byteArray[count] + carry;

            byteArray[count] = sum & 0xFF;

            carry = sum >> 8;
        }

        return true;
    }

    /**
     * Multiplies in place, working on 16-bit words from the end. Each step forms
     * word*multiplier+carry, keeps the low 16 bits in the two bytes and passes the rest to the
     * next word up.
     */
    static boolean multiplyArray(int[] byteArray, int arraySize, int multiplier)
    {
        if ((byteArray == null || (arraySize < 1)))
        {
            return false;
        }

        int carry = 0;

        int count = arraySize - 1;

        while (count > 0)
        {
            int product = carry;

            product += (byteArray[count] | (byteArray[count - 1] << 8)) * multiplier;

            byteArray[count] = product & 0xFF;
            byteArray[count - 1] = (product >> 8) & 0xFF;

            carry = product >> 16;

            count -= 2;
        }

        // With an odd size such as 13, the loop ends at count 0, so the lone leading byte is
        // multiplied by itself; anything beyond its 8 bits is dropped by the mask.
        if (count == 0)
        {
            byteArray[0] = ((byteArray[0] * multiplier) + carry) & 0xFF;
        }

        return true;
    }

    /**
     * Starting from all ones, computes an 11-bit CRC over 102 bits, most significant bit first:
     * the low 6 bits of byte 0 (shifted so bit 5 lines up with 0x400), then all 8 bits of each of
     * bytes 1 to 12.
     */
    static int crc11(int[] byteArray)
    {
        int test = byteArray[0] << 5;

        int crc = 0x7FF;

        for (int counter = 2; counter < 8; counter++)
        {
            // When the top CRC bit differs from the current data bit, the CRC is shifted and XORed
            // with 0xF35; otherwise it is only shifted. The mask on the following line keeps 11
            // bits.
            crc = ((crc ^ test) & 0x400) != 0 ? (crc << 1) ^ 0xF35 : crc << 1;
            test = test << 1;
            crc = crc & 0x7FF;
        }

        for (int current = 1; current < 13; current++)
        {
            test = byteArray[current] << 3;
            for (int counter = 0; counter < 8; counter++)
            {
                crc = ((crc ^ test) & 0x400) != 0 ? (crc << 1) ^ 0xF35 : crc << 1;
                test = test << 1;
                crc = crc & 0x7FF;
            }
        }

        return crc;
    }

    /**
     * Builds the requested table if its ready flag is clear, then stores its size as the offset
     * that FontEncode uses both as a divisor and as the boundary between the tables; any n other
     * than 5 or 2 returns false.
     */
    private boolean prepareTable(int n, int[] table)
    {
        switch (n)
        {
        case 5:
            {
                if (!largeTableReady)
                {
                    largeTableReady = generateCombinations(largeTable, 5, largeTableSize);
                    if (!largeTableReady)
                        return false;
                }

                table = largeTable;
                largeTableOffset = largeTableSize;

                return true;
            }
        case 2:
            {
                if (!smallTableReady)
                {
                    smallTableReady = generateCombinations(smallTable, 2, smallTableSize);
                    if (!smallTableReady)
                        return false;
                }

                table = smallTable;
                smallTableOffset = smallTableSize;

                return true;
            }
        default:
            break;
        }

        return false;
    }

    // Fills the table with all 13-bit values having the given number of bits set.
    // Value/bit-reversed pairs fill the table from the start, symmetric values from the end.
    static boolean generateCombinations(int[] table, int bitsSet, int tableSize)
    {
        // Visits every 13-bit value. A non-symmetric value is stored only when it is the smaller
        // of itself and its reversal, with the reversal placed right after it, so each such pair
        // fills two adjacent slots.
        int upperIndex = tableSize - 1;
        int lowerIndex = 0;

        for (int count = 0; count < 8192; count++)
        {
            int bitCount = 0;
            for (int bit = 0; bit < 13; bit++)
            {
                if ((1 << bit & count) != 0)
                    bitCount++;
            }

            if (bitCount == bitsSet)
            {
                // The 16-bit reversal shifted right by 3 is the 13-bit reversal; example: 1
                // reverses to 0x8000, and shifting gives 0x1000, which is bit 12.
                int reverse = reverseUnsignedShort(count) >> 3;
                boolean isSymmetric = count == reverse;

                if (reverse >= count)
                {
                    if (isSymmetric)
                    {
                        table[upperIndex] = count;
                        upperIndex--;
                    }
                    else
                    {
                        table[lowerIndex] = count;
                        lowerIndex++;
                        table[lowerIndex] = reverse;
                        lowerIndex++;
                    }
                }
            }
        }

        // Success means the front and back fills met exactly, so every slot was written exactly
        // once.
        return lowerIndex == upperIndex + 1;
    }

    // Reverses the order of the lowest 16 bits
    static int reverseUnsignedShort(int value)
    {
        int reverse = 0;

        for (int count = 0; count < 16; count++)
        {
            reverse = reverse << 1 | value & 1;
            value >>= 1;
        }

        return reverse;
    }

    // Divides the codeword buffer by each row's divisor, starting at the last row,
    // and stores each remainder as the row's cell value
    private boolean reduceRows(int byteCount, int rowCount)
    {
        // Row 9 is divided first and row 0 last, with each division leaving its quotient in
        // codewordBuffer for the next row. Example: a buffer holding 1000 gives row 9 a cell of
        // 1000 % 636 = 364 and leaves 1 for the rows above.
        for (int row = rowCount - 1; row >= 0; row--)
        {
            if (!divideBuffer(byteCount, (int)cellValues[row][0]))
                return false;
            cellValues[row][1] = remainder;
        }

        return true;
    }

    // Divides the codeword buffer in place by the divisor and keeps the remainder
    private boolean divideBuffer(int byteCount, int divisor)
    {
        if (codewordBuffer == null || byteCount < 2 || divisor == 0)
            return false;

        int rem = 0;
        int start;

        // With an odd byte count, byte 0 is divided first as a single 8-bit digit, and the
        // remaining bytes are then taken in 16-bit pairs from the front.
        if (byteCount % 2 == 1)
        {
            int value = codewordBuffer[0];
            rem = value % divisor;
            codewordBuffer[0] = (byte)(value / divisor);
            start = 1;
        }
        else
        {
            start = 0;
        }

        for (int index = start; index < byteCount; index += 2)
        {
            // rem is always below the divisor, so rem << 16 combined with the next word fits in an
            // int for divisors up to 1365, and the quotient stays below 65536.
            int dividend = rem << 16 | codewordBuffer[index] << 8 | codewordBuffer[index + 1];
            rem = dividend % divisor;
            int quotient = dividend / divisor;
            codewordBuffer[index] = quotient >> 8;
            codewordBuffer[index + 1] = quotient;
        }

        remainder = (short)rem;

        return true;
    }

    static int smallTableSize = 78;	// Table size for n over 2, 13 choose 2

    static int largeTableSize = 1287;	// Table size for n over 5, 13 choose 5

    static int[] largeTable = new int[largeTableSize];
    static int[] smallTable = new int[smallTableSize];

    static boolean largeTableReady = false;
    static boolean smallTableReady = false;

    /**
     * Both offsets are 0 until prepareTable sets them to the table sizes.
     */
    static long largeTableOffset = 0;
    static long smallTableOffset = 0;

    /**
     * Column 0 holds each row's divisor and column 1 holds the remainder that becomes the cell
     * value.
     */
    static double[][] cellValues = new double[10][2];

    /**
     * Set by divideBuffer after each division and read by reduceRows immediately afterward.
     */
    static short remainder = 0;

    /**
     * Unlike the surrounding state, this buffer is per instance, and FontEncode reallocates it on
     * each call.
     */
    int[] codewordBuffer = new int[13];
    static int[] largeScratch = new int[largeTableSize];
    static int[] smallScratch = new int[smallTableSize];

    //Row values for two arrays, for the two ascender bits and the two
    //descender bits of each column, defines row that ascender or descender
    //bit lives in
    static int[] rowIndexA = new int[] {

        4, 0, 2, 6, 3, 5, 1, 9, 8, 7, 
        1, 2, 0, 6, 4, 8,
        2, 9, 5, 3, 0, 1,
        3, 7, 4, 6, 8, 9,
        2, 0, 5, 1, 9, 4,
        3, 8, 6, 7, 1, 2,
        4, 3, 9, 5, 7, 8,
        3, 0, 2, 1, 4, 0,
        9, 1, 7, 0, 2, 4,
        6, 3, 7, 1, 9, 5, 8 

    };

    /**
     * Holds 65 entries, each a codeword row from 0 to 9, used index by index together with shiftB.
     */
    static int[] rowIndexB = new int[] {

        7, 1, 9, 5, 8, 0, 2, 4, 6, 3, 
        5, 8, 9, 7, 3, 0,
        6, 1, 7, 4, 6, 8,
        9, 2, 5, 1, 7, 5,
        4, 3, 8, 7, 6, 0,
        2, 5, 4, 9, 3, 0,
        1, 6, 8, 2, 0, 4,
        5, 9, 6, 7, 5, 2,
        6, 3, 8, 5, 1, 9,
        8, 7, 4, 0, 2, 6, 
        3 

    };


    //Array of bit positions for the two ascender and the two descender
    //bits of each column value

    static int[] shiftA = new int[] {

        3, 0, 8, 11, 1, 12, 8, 11, 10, 6, 
        4, 12, 2, 7, 9, 6,
        7, 9, 2, 8, 4, 0,
        12, 7, 10, 9, 0, 7,
        10, 5, 7, 9, 6, 8,
        2, 12, 1, 4, 2, 0,
        1, 5, 4, 6, 12, 1,
        0, 9, 4, 7, 5, 10,
        2, 6, 9, 11, 2, 12, 
        6, 7, 5, 11, 0, 3, 2 

    };

    /**
     * Each entry is a bit position from 0 to 12 within a 13-bit codeword.
     */
    static int[] shiftB = new int[] {

        2, 10, 12, 5, 9, 1, 5, 4, 3, 9,
        11, 5, 10, 1, 6, 3,
        4, 1, 10, 0, 2, 11,
        8, 6, 1, 12, 3, 8,
        6, 4, 4, 11, 0, 6,
        1, 9, 11, 5, 3, 7,
        3, 10, 7, 11, 8, 2,
        10, 3, 5, 8, 0, 3,
        12, 11, 8, 4, 5, 1,
        3, 0, 7, 12, 9, 8, 10 

    };
}
