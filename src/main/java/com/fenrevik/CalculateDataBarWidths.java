/*
 * Builds GS1 DataBar width strings, in which each decimal digit is the width in modules of one bar
 * or space. GetDatabarBarWidths and GetDatabarLimitedBarWidths split a numeric value by division
 * and remainder into character values. For each value they load a group's parameters with a
 * compute…Group call, turn the odd and even parts into widths with getRssCombination, and add
 * checksum patterns and guard codes. GetDatabarExpandedBarWidths instead picks a compressed method
 * with determineEncodingType and builds a bit string from encodeSegment, encodeGeneralData and
 * computePadBits padding. It cuts that string into 12-bit character values and interleaves their
 * widths with a check character and finder patterns. The helpers pass results through shared
 * fields (BinaryString, regToEncode, LastSegmentIsNumeric, Columns and the group parameters), so
 * calls on one instance must not overlap.
 */
package com.fenrevik;

/**
 * numFinderPatterns and SpecialCaseStackedOmni are the only non-private fields and act as side
 * outputs of the expanded and stacked methods; every other field is working state passed between
 * the private helpers or the constructor flag.
 */
class CalculateDataBarWidths
{

   /**
    * Supplies PadLeft and PadRight, which every binary field here uses to reach a fixed bit width,
    * since toBinary returns no leading zeros.
    */
   private SpecialStringFunctions StringHelper = new SpecialStringFunctions();
   /**
    * The character with code 202 marks FNC1 inside data strings; isNumericChar counts it as
    * numeric, encodeDigitPairs gives it the value 10 in a pair, and on its own it is written as
    * 01111 in states 2 and 3.
    */
   private static int DB_FNC1 = 202;
   /**
    * Written by encodeGeneralData in state 2 before returning to numeric state 1.
    */
   private static String DB_NUMCODE = "000";
   /**
    * Written to leave numeric state 1 for state 2; GetDatabarExpandedBarWidths also starts padding
    * with four zeros after numeric data.
    */
   private static String DB_NUMSWITCHCODE = "0000";
   /**
    * Written in state 2 before a character outside the compact set, moving to state 3.
    */
   private static String DB_ALPHASWITCHCODE = "00100";
   /**
    * Returned by getModeSwitch when state 3 should move to state 1.
    */
   private static String DB_ALPHAPADCODE = "000";
   /**
    * Returned by getModeSwitch when state 3 should move to state 2; the expanded padding repeats
    * the same five-bit pattern.
    */
   private static String DB_NUMPADCODE = "00100";
   /**
    * Written at both ends of the stacked and limited width strings.
    */
   private static String DB_GUARDCODE = "11";

   /**
    * Segments per row, set at the start of GetDatabarExpandedBarWidths; computePadBits takes a
    * remainder by it, so it must be nonzero before any padding is computed, including the calls
    * made from encodeGeneralData.
    */
   private int Columns = 0;

   /**
    * Written by setStackedPattern and emptied after use in GetDatabarBarWidths; ChecksumPattern2
    * is built by appending, so it has to be empty before each setStackedPattern call.
    */
   private String ChecksumPattern1 = "";
   private String ChecksumPattern2 = "";
   /**
    * Compressed bits that encodeSegment produces for the fixed part of the element string, e.g. 44
    * bits for method 1: 4 for the first GTIN digit and 40 for the next twelve.
    */
   private String BinaryString = "";
   /**
    * The rest of the element string, parentheses removed, left for general-purpose encoding;
    * GetDatabarExpandedBarWidths then overwrites it with the bits that encoding produced.
    */
   private String regToEncode = "";
   /**
    * Set only by the constructor; it gives the first bit of the expanded bit string and decides
    * whether the limited value gets a fixed offset.
    */
   private boolean Expanded = false;
   /**
    * Whether the last thing encodeGeneralData wrote counts as numeric; it decides whether expanded
    * padding starts with four zeros.
    */
   private boolean LastSegmentIsNumeric = false;
   /**
    * Finder pattern count of the most recent expanded symbol, written by
    * GetDatabarExpandedBarWidths.
    */
   protected int numFinderPatterns = 0;
   /**
    * True when the last setStackedPattern call had remainder 3 after division by 9.
    */
   protected boolean SpecialCaseStackedOmni = false;

   // group parameters for DataBar Limited characters
   private int limitedGroup = 0;
   /**
    * Each StartValue is subtracted before a value is split into odd and even parts; every
    * compute…Group method overwrites all eight fields of its group at once, so the getters
    * describe only the most recent call.
    */
   private int limitedStartValue = 0;
   private int limitedOddModules = 0;
   private int limitedEvenModules = 0;
   private int limitedOddMaxWidth = 0;
   private int limitedEvenMaxWidth = 0;
   /**
    * Counts of odd and even width sets in the group; the offset after StartValue is divided by the
    * even count here and in the outer and expanded groups, but by the odd count for inner
    * characters.
    */
   private int limitedOddCombinations = 0;
   private int limitedEvenCombinations = 0;

   // group parameters for outer DataBar characters
   private int outerGroup = 0;
   /**
    * Outer groups cover values 0 to 2840; a larger value matches no range and leaves these fields
    * from the previous call.
    */
   private int outerStartValue = 0;
   private int outerOddModules = 0;
   private int outerEvenModules = 0;
   private int outerOddMaxWidth = 0;
   private int outerEvenMaxWidth = 0;
   private int outerOddCombinations = 0;
   private int outerEvenCombinations = 0;

   // group parameters for inner DataBar characters
   private int innerGroup = 0;
   /**
    * Inner groups cover 0 to 1596, the full range of a remainder by 1597.
    */
   private int innerStartValue = 0;
   private int innerOddModules = 0;
   private int innerEvenModules = 0;
   private int innerOddMaxWidth = 0;
   private int innerEvenMaxWidth = 0;
   private int innerOddCombinations = 0;
   private int innerEvenCombinations = 0;

   // group parameters for DataBar Expanded characters
   private int expandedGroup = 0;
   /**
    * Expanded groups cover 0 to 4191, above both the largest 12-bit segment value, 4095, and the
    * largest computeChecksum result, 4008 for 21 data characters.
    */
   private int expandedStartValue = 0;
   private int expandedOddModules = 0;
   private int expandedEvenModules = 0;
   private int expandedOddMaxWidth = 0;
   private int expandedEvenMaxWidth = 0;
   private int expandedOddCombinations = 0;
   private int expandedEvenCombinations = 0;

   /**
    * The flag holds for the whole life of the instance and affects both the expanded and the
    * limited encodings.
    */
   CalculateDataBarWidths(boolean isExpanded)
   {
      Expanded = isExpanded;
   }

   /**
    * Returns the 14-digit widths of a limited check character; the table has 89 entries, so every
    * index 0 to 88 that computeCheckCharacter can return has one.
    */
   private String getWidthPattern(int WidthPattern)
   {
      String[] Pattern = { "11111111113311", "11111111123211", "11111111133111", "11111112113211", "11111112123111", "11111113113111", "11111211113211", "11111211123111", "11111212113111",
            "11111311113111", "11121111113211", "11121111123111", "11121112113111", "11121211113111", "11131111113111", "12111111113211", "12111111123111", "12111112113111", "12111211113111",
            "12121111113111", "13111111113111", "11111111212311", "11111111222211", "11111111232111", "11111112212211", "11111112222111", "11111113212111", "11111211212211", "11111211222111",
            "11111212212111", "11111311212111", "11121111212211", "11121111222111", "11121112212111", "11121211212111", "11131111212111", "12111111212211", "12111111222111", "12111112212111",
            "12111211212111", "12121111212111", "13111111212111", "11111111311311", "11111111321211", "11111112311211", "11121111311211", "12111111311211", "11111121112311", "11111121122211",
            "11111121132111", "11111122112211", "11121121112211", "11121121122111", "11121122112111", "11121221112111", "11131121112111", "12111121112211", "12111121122111", "12121121112111",
            "11112111112311", "11112111122211", "11112111132111", "11112112112211", "11112112122111", "11112211112211", "12112111112211", "12112111122111", "12112112112111", "12112211112111",
            "12122111112111", "13112111112111", "11211111112311", "11211111122211", "11211111132111", "11211112112211", "11211112122111", "11211113112111", "11211211112211", "11211211122111",
            "11221111112211", "21111111122211", "21111111132111", "21111112112211", "21111112122111", "21111113112111", "21111211122111", "21111212112111", "21121111122111", "21111111221211" };

      return (Pattern[WidthPattern]);
   }

   /* Fills BinaryString with the compressed bits of the given method and regToEncode with the data left to encode */
   private void encodeSegment(String method, String elementString)
   {

      // Branches on the method string from determineEncodingType; for 00 nothing is compressed and
      // the whole element string, minus parentheses, goes to general encoding, e.g. (10)ABC12
      // becomes 10ABC12.
      if (method == "00")
      {
         BinaryString = "";

         regToEncode = elementString.replaceAll("\\(", "").replaceAll("\\)", "");
      }
      else if (method == "1")
      {
         try
         {
            // Expects (01) followed by at least 13 digits: index 4 is the first GTIN digit, stored
            // in 4 bits, and indices 5 to 16 go through encodeGtinDigits as 40 bits; the character
            // at index 17 is in neither the bits nor regToEncode.
            String firstDigitBits = toBinary(Integer.parseInt(elementString.substring(4, 5)));
            firstDigitBits = StringHelper.PadLeft(firstDigitBits, 4, '0');
            String gtinBits = encodeGtinDigits(elementString.substring(5, 17));

            BinaryString = firstDigitBits + gtinBits;

            // Anything from index 18 on is left for general encoding; an 18-character string
            // leaves nothing.
            if (elementString.length() >= 19)
               regToEncode = elementString.substring(18).replaceAll("\\(", "").replaceAll("\\)", "");
            else
               regToEncode = "";
         }
         catch (Exception e)
         {
            // A short or non-numeric string throws inside the try; each branch then leaves both
            // fields empty instead of failing.
            regToEncode = "";
            BinaryString = "";
         }

      }
      else if (method == "0100")
      {
         try
         {
            regToEncode = "";
            String gtinBits = encodeGtinDigits(elementString.substring(5, 17));

            // The weight after (3103) runs to the end of the string, so it must be the last
            // element; determineEncodingType has already limited it to 1..32767, which fits the 15
            // bits below.
            int lPos = elementString.indexOf("(3103)");

            // The 6 skips the six characters of (3103) itself.
            int weight = Integer.parseInt(elementString.substring(lPos + 6));

            String weightBits = toBinary(weight);
            weightBits = StringHelper.PadLeft(weightBits, 15, '0');

            BinaryString = gtinBits + weightBits;
         }
         catch (Exception e)
         {
            regToEncode = "";
            BinaryString = "";
         }

      } /* gtin + 3103 */
      else if (method == "0101")
      {
         try
         {
            regToEncode = "";

            String gtinBits = encodeGtinDigits(elementString.substring(5, 17));

            int lPos = elementString.indexOf("(3202)");

            int weight;

            // (3202) is never at index 0 because the string starts with (01), so a positive index
            // means it was found.
            if (lPos > 0)
            {
               weight = Integer.parseInt(elementString.substring(elementString.indexOf("(3202)") + 6));
            }
            else
            {
               weight = Integer.parseInt(elementString.substring(elementString.indexOf("(3203)") + 6));
            }

            int weightOffset = 0;
            if (elementString.indexOf("(3203)") > 0)
            {
               weightOffset = 10000;
            }

            // (3203) weights get 10000 added so both AIs share one 15-bit field: (3202)000500
            // gives 500 and (3203)000500 gives 10500; the largest accepted (3203) value, 22767,
            // becomes 32767, the 15-bit maximum.
            String weightBits = toBinary(weight + weightOffset);
            weightBits = StringHelper.PadLeft(weightBits, 15, '0');

            BinaryString = gtinBits + weightBits;
         }
         catch (Exception e)
         {
            regToEncode = "";
            BinaryString = "";
         }

      } /* gtin + 3202/3203 */
      else if (method == "01100")
      {
         try
         {
            String gtinBits = encodeGtinDigits(elementString.substring(5, 17));

            // indexOf("(392") + 4 is the AI's last digit, 0 to 3, stored in two bits below, e.g.
            // (3922) gives 10.
            String aiDigit = elementString.substring(elementString.indexOf("(392") + 4, elementString.indexOf("(392") + 4 + 1);

            String aiDigitBits = toBinary(Integer.parseInt(aiDigit));
            aiDigitBits = StringHelper.PadLeft(aiDigitBits, 2, '0');

            BinaryString = gtinBits + aiDigitBits;
            // General encoding starts right after the six characters of the AI.
            regToEncode = elementString.substring(elementString.indexOf("(392") + 6).replaceAll("\\(", "").replaceAll("\\)", "");

         }
         catch (Exception e)
         {
            regToEncode = "";
            BinaryString = "";
         }

      } /* gtin plus 3920-3923 */
      else if (method == "01101")
      {
         try
         {
            // Same layout as the 392x branch plus a three-digit value after the AI in ten bits (at
            // most 999, below 1024); general encoding starts nine characters after the AI's
            // opening parenthesis.
            String gtinBits = encodeGtinDigits(elementString.substring(5, 17));

            String aiDigit = elementString.substring(elementString.indexOf("(393") + 4, elementString.indexOf("(393") + 4 + 1);

            String aiDigitBits = toBinary(Integer.parseInt(aiDigit));
            aiDigitBits = StringHelper.PadLeft(aiDigitBits, 2, '0');

            String currencyBits = toBinary(Integer.parseInt(elementString.substring(elementString.indexOf("(393") + 6, elementString.indexOf("(393") + 6 + 3)));
            currencyBits = StringHelper.PadLeft(currencyBits, 10, '0');

            BinaryString = gtinBits + aiDigitBits + currencyBits;
            regToEncode = elementString.substring(elementString.indexOf("(393") + 9).replaceAll("\\(", "").replaceAll("\\)", "");

         }
         catch (Exception e)
         {
            regToEncode = "";
            BinaryString = "";
         }

      } /* gtin + 3930-3933 */
      else if (method == "")
      {
         regToEncode = "";
         BinaryString = "";
      }
      else /* gtin + 310x/320x weight with optional date */
      {
         try
         {
            regToEncode = "";

            // Reached for the seven-bit methods 0111000 to 0111111: 40 GTIN bits, then 20 weight
            // bits and 16 date bits.
            String gtinBits = encodeGtinDigits(elementString.substring(5, 17));

            String weightDigits;
            int weight;

            if (elementString.indexOf("(310") >= 0)
            {
               // Joins the AI's last digit with the last five of its six value digits, e.g.
               // (3103)001250 gives 301250; determineEncodingType picks these methods only when
               // the six-digit value is 1..99999, so the dropped first digit is 0.
               weightDigits = elementString.substring(elementString.indexOf("(310") + 4, elementString.indexOf("(310") + 4 + 1) + elementString.substring(elementString.indexOf("(310") + 7, elementString.indexOf("(310") + 7 + 5);
            }
            else
            {
               weightDigits = elementString.substring(elementString.indexOf("(320") + 4, elementString.indexOf("(320") + 4 + 1) + elementString.substring(elementString.indexOf("(320") + 7, elementString.indexOf("(320") + 7 + 5);
            }

            weight = Integer.parseInt(weightDigits);

            String weightBits = toBinary(weight);
            // 20 bits hold up to 1048575, above the largest joined value, 999999.
            weightBits = StringHelper.PadLeft(weightBits, 20, '0');

            int date;
            // The first AI found among (11), (13), (15) and (17), checked in that order, supplies
            // the six YYMMDD digits right after it.
            if ((elementString.indexOf("(11)") != -1 || elementString.indexOf("(13)") != -1 || elementString.indexOf("(15)") != -1 || elementString.indexOf("(17)") != -1))
            {
               int lPos = 0;
               if (elementString.indexOf("(11)") >= 0)
               {
                  lPos = elementString.indexOf("(11)");
               }
               else if (elementString.indexOf("(13)") >= 0)
               {
                  lPos = elementString.indexOf("(13)");
               }
               else if (elementString.indexOf("(15)") >= 0)
               {
                  lPos = elementString.indexOf("(15)");
               }
               else if (elementString.indexOf("(17)") >= 0)
               {
                  lPos = elementString.indexOf("(17)");
               }

               int year = Integer.parseInt(elementString.substring(lPos + 4, lPos + 4 + 2));
               int month = Integer.parseInt(elementString.substring(lPos + 6, lPos + 6 + 2));
               int day = Integer.parseInt(elementString.substring(lPos + 8, lPos + 8 + 2));

               // Packs the date with 32 slots per month and 384 per year: 240315 gives 24*384 +
               // 2*32 + 15 = 9295, and 991231 gives 38399.
               date = year * (32 * 12) + (month - 1) * 32 + day;
            }
            else
            {
               // value used when no date is given
               date = 38400;
            }

            String dateBits = toBinary(date);
            // 16 bits hold up to 65535, above anything the formula yields for two-digit fields, at
            // most 41251 for 999999.
            dateBits = StringHelper.PadLeft(dateBits, 16, '0');

            BinaryString = gtinBits + weightBits + dateBits;

         }
         catch (Exception e)
         {
            regToEncode = "";
            BinaryString = "";
         }
      }

   }

   /**
    * Returns binValue in binary with no leading zeros, "0" for 0, and callers pad it. For 5,
    * maxInt is 6, the first loop stops at countAll 3 because 6 >= 4, then 6 > 4 writes 1 leaving
    * 2, 2 > 2 writes 0, and 2 > 1 writes 1, giving 101.
    */
   private String toBinary(int binValue)
   {
      double maxInt;
      int countAll;
      maxInt = binValue + 1;
      countAll = 32;
      do
      {
         countAll -= 1;
      }
      while (!(maxInt >= (Math.pow(2, (countAll - 1)))));

      String toReturn = "";
      for (int c = countAll; c >= 1; c--)
      {
         // Testing binValue + 1 with > is the same as testing the remaining value with >=, so a
         // power of two exactly equal to the remainder still produces a 1.
         if (maxInt > Math.pow(2, (c - 1)))
         {
            maxInt -= Math.pow(2, (c - 1));
            toReturn = toReturn + "1";
         }
         else
            toReturn = toReturn + "0";
      }
      return toReturn;
   }

   /**
    * Counting FNC1 as numeric lets a digit and FNC1 form one numeric pair in encodeGeneralData and
    * getModeSwitch.
    */
   private boolean isNumericChar(char character)
   {
      boolean isNumeric = false;

      if (Character.isDigit(character) || character == (char) DB_FNC1)
      {
         isNumeric = true;
      }

      return isNumeric;
   }

   /**
    * Gives the state-3 bits for one character: five bits for digits and FNC1, seven for letters,
    * eight for the listed punctuation, and an empty string for any other character, which then
    * adds no bits.
    */
   private String getCharPattern(char character)
   {
      int charnum = 0;
      int posNum = 0;
      String BinaryValue;
      String returnValue = "";

      if (Character.isDigit(character))
      {
         // '0' (code 48) gives 48 + 1 - 44 = 5, so digits take 5..14, written 00101 to 01110.
         charnum = character;
         posNum = charnum + 1 - 44;
         BinaryValue = toBinary(posNum);

         returnValue = StringHelper.PadLeft(BinaryValue, 5, '0');
      }
      else if (character == (char) DB_FNC1)
      {
         returnValue = "01111";
      }
      else if (Character.isUpperCase(character))
      {
         charnum = character;
         // 'A' (code 65) gives 64, written 1000000, and 'Z' gives 89.
         posNum = charnum + 1 - 2;
         BinaryValue = toBinary(posNum);

         returnValue = StringHelper.PadLeft(BinaryValue, 7, '0');
      }
      else if (Character.isLowerCase(character))
      {
         charnum = character;
         // 'a' (code 97) gives 90, continuing right after 'Z', and 'z' gives 115; all letters fit
         // seven bits.
         posNum = charnum + 1 - 8;
         BinaryValue = toBinary(posNum);

         returnValue = StringHelper.PadLeft(BinaryValue, 7, '0');
      }
      else if (character == '!')
      {
         returnValue = "11101000";
      }
      else if (character == '\42')
      {
         returnValue = "11101001";
      }
      else if (character == '%')
      {
         returnValue = "11101010";
      }
      else if (character == '&')
      {
         returnValue = "11101011";
      }
      else if (character == '\47')
      {
         returnValue = "11101100";
      }
      else if (character == '(')
      {
         returnValue = "11101101";
      }
      else if (character == ')')
      {
         returnValue = "11101110";
      }
      else if (character == '*')
      {
         returnValue = "11101111";
      }
      else if (character == '+')
      {
         returnValue = "11110000";
      }
      else if (character == ',')
      {
         returnValue = "11110001";
      }
      else if (character == '-')
      {
         returnValue = "11110010";
      }
      else if (character == '.')
      {
         returnValue = "11110011";
      }
      else if (character == '/')
      {
         returnValue = "11110100";
      }
      else if (character == ':')
      {
         returnValue = "11110101";
      }
      else if (character == ';')
      {
         returnValue = "11110110";
      }
      else if (character == '<')
      {
         returnValue = "11110111";
      }
      else if (character == '=')
      {
         returnValue = "11111000";
      }
      else if (character == '>')
      {
         returnValue = "11111001";
      }
      else if (character == '?')
      {
         returnValue = "11111010";
      }
      else if (character == '_')
      {
         returnValue = "11111011";
      }
      else if (character == ' ')
      {
         returnValue = "11111100";
      }
      return returnValue;
   }

   /**
    * Encodes exactly the first 12 characters as four three-digit numbers of 10 bits each, 40 bits
    * in all; 10 bits reach 1023, above 999. For 012345678901 the groups are 012, 345, 678 and 901.
    * Non-digits or fewer than 12 characters throw, which encodeSegment catches.
    */
   private String encodeGtinDigits(String In12DigitNumber)
   {
      String PartOfNumber;
      String Encoded;
      int StartAt;
      String PadTo10 = "";
      String ToEncode;

      PartOfNumber = In12DigitNumber.substring(0, 3);
      Encoded = toBinary(Integer.parseInt(PartOfNumber));
      ToEncode = StringHelper.PadLeft(Encoded, 10, '0');
      StartAt = 3;

      PartOfNumber = In12DigitNumber.substring(StartAt, StartAt + 3);
      Encoded = toBinary(Integer.parseInt(PartOfNumber));
      PadTo10 = StringHelper.PadLeft(Encoded, 10, '0');
      StartAt += 3;
      ToEncode += PadTo10;

      PartOfNumber = In12DigitNumber.substring(StartAt, StartAt + 3);
      Encoded = toBinary(Integer.parseInt(PartOfNumber));
      PadTo10 = StringHelper.PadLeft(Encoded, 10, '0');
      StartAt += 3;
      ToEncode += PadTo10;

      PartOfNumber = In12DigitNumber.substring(StartAt, StartAt + 3);
      Encoded = toBinary(Integer.parseInt(PartOfNumber));
      PadTo10 = StringHelper.PadLeft(Encoded, 10, '0');
      ToEncode += PadTo10;

      return ToEncode;
   }

   /* Sets Stacked Checksum Pattern */
   private void setStackedPattern(int PatternValue)
   {
      int InputVal;
      String[] patterns = { "38211", "35511", "33711", "31911", "27411", "25611", "23811", "15711", "13911" };

      // Values 8 and 72 are skipped: the first step moves 8 and above up by one, the second moves
      // results of 72 and above up again, so 0..78 maps onto 0..80 without 8 and 72 (71 becomes
      // 73) and InputVal / 9 stays within the nine patterns.
      InputVal = PatternValue;

      if (InputVal >= 8)
         InputVal = InputVal + 1;
      if (InputVal >= 72)
         InputVal = InputVal + 1;

      // The quotient picks the first pattern and the remainder the second: 10 becomes 11, giving
      // 35511 and, reversed, 33711 as 11733.
      ChecksumPattern1 = patterns[InputVal / 9];

      int Rem9 = InputVal % 9;

      if (Rem9 == 3)
         SpecialCaseStackedOmni = true;
      else
         SpecialCaseStackedOmni = false;

      // Appends the remainder's pattern digit by digit from its last digit back, reversing it.
      for (int i = 4; i >= 0; i--)
         ChecksumPattern2 += patterns[Rem9].substring(i, i + 1);

   }

   /**
    * Weighted sum over the widths of every data character, mod 211, plus 211 times (listlen - 3),
    * so 3 characters give 0..210 and 21 give 3798..4008. listlen must be 3 to 21; for other
    * lengths the weight rows stay null.
    */
   private int computeChecksum(String[] SegArray, int listlen)
   {
      int[] PWT1 = { 1, 3, 9, 27, 81, 32, 96, 77 };
      int[] PWT2 = { 20, 60, 180, 118, 143, 7, 21, 63 };

      int[] PWT3 = { 189, 145, 13, 39, 117, 140, 209, 205 };
      int[] PWT4 = { 193, 157, 49, 147, 19, 57, 171, 91 };
      int[] PWT5 = { 62, 186, 136, 197, 169, 85, 44, 132 };

      int[] PWT6 = { 185, 133, 188, 142, 4, 12, 36, 108 };
      int[] PWT7 = { 113, 128, 173, 97, 80, 29, 87, 50 };
      int[] PWT8 = { 150, 28, 84, 41, 123, 158, 52, 156 };

      int[] PWT9 = { 46, 138, 203, 187, 139, 206, 196, 166 };
      int[] PW10 = { 76, 17, 51, 153, 37, 111, 122, 155 };
      int[] PW11 = { 43, 129, 176, 106, 107, 110, 119, 146 };

      int[] PW12 = { 16, 48, 144, 10, 30, 90, 59, 177 };
      int[] PW13 = { 109, 116, 137, 200, 178, 112, 125, 164 };
      int[] PW14 = { 70, 210, 208, 202, 184, 130, 179, 115 };

      int[] PW15 = { 134, 191, 151, 31, 93, 68, 204, 190 };
      int[] PW16 = { 148, 22, 66, 198, 172, 94, 71, 2 };
      int[] PW17 = { 6, 18, 54, 162, 64, 192, 154, 40 };

      int[] PW18 = { 120, 149, 25, 75, 14, 42, 126, 167 };
      int[] PW19 = { 79, 26, 78, 23, 69, 207, 199, 175 };
      int[] PW20 = { 103, 98, 83, 38, 114, 131, 182, 124 };

      int[] PW21 = { 161, 61, 183, 127, 170, 88, 53, 159 };
      int[] PW22 = { 55, 165, 73, 8, 24, 72, 5, 15 };
      int[] PW23 = { 45, 135, 194, 160, 58, 174, 100, 89 };

      // Each branch fills at least listlen rows, each with one weight per width digit of a
      // character.
      int[][] pWeight = new int[22][];

      if (listlen == 3)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PWT2;
         pWeight[2] = PWT3;
      }
      else if (listlen == 4 || listlen == 5)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PWT6;
         pWeight[2] = PWT7;
         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
      }
      else if (listlen == 6 || listlen == 7)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PW10;
         pWeight[2] = PW11;
         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
         pWeight[5] = PW14;
         pWeight[6] = PW15;
      }
      else if (listlen == 8 || listlen == 9)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PW18;
         pWeight[2] = PW19;

         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
         pWeight[5] = PW14;
         pWeight[6] = PW15;
         pWeight[7] = PWT8;
         pWeight[8] = PWT9;
      }
      else if (listlen == 10 || listlen == 11)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PW18;
         pWeight[2] = PW19;

         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
         pWeight[5] = PW14;
         pWeight[6] = PW15;
         pWeight[7] = PW12;
         pWeight[8] = PW13;
         pWeight[9] = PW22;
         pWeight[10] = PW23;
      }
      else if (listlen == 12 || listlen == 13)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PW18;
         pWeight[2] = PW19;

         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
         pWeight[5] = PW14;
         pWeight[6] = PW15;
         pWeight[7] = PW16;
         pWeight[8] = PW17;
         pWeight[9] = PW22;
         pWeight[10] = PW23;
         pWeight[11] = PW20;
         pWeight[12] = PW21;
      }
      else if (listlen == 14 || listlen == 15)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PWT2;
         pWeight[2] = PWT3;

         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
         pWeight[5] = PWT6;
         pWeight[6] = PWT7;
         pWeight[7] = PWT8;
         pWeight[8] = PWT9;
         pWeight[9] = PW10;
         pWeight[10] = PW11;
         pWeight[11] = PW12;
         pWeight[12] = PW13;
         pWeight[13] = PW14;
         pWeight[14] = PW15;
      }
      else if (listlen == 16 || listlen == 17)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PWT2;
         pWeight[2] = PWT3;

         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
         pWeight[5] = PWT6;
         pWeight[6] = PWT7;
         pWeight[7] = PWT8;
         pWeight[8] = PWT9;
         pWeight[9] = PW10;
         pWeight[10] = PW11;
         pWeight[11] = PW12;
         pWeight[12] = PW13;
         pWeight[13] = PW18;
         pWeight[14] = PW19;
         pWeight[15] = PW16;
         pWeight[16] = PW17;
      }
      else if (listlen == 18 || listlen == 19)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PWT2;
         pWeight[2] = PWT3;

         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
         pWeight[5] = PWT6;
         pWeight[6] = PWT7;
         pWeight[7] = PWT8;
         pWeight[8] = PWT9;
         pWeight[9] = PW10;
         pWeight[10] = PW11;
         pWeight[11] = PW12;
         pWeight[12] = PW13;
         pWeight[13] = PW18;
         pWeight[14] = PW19;
         pWeight[15] = PW20;
         pWeight[16] = PW21;
         pWeight[17] = PW22;
         pWeight[18] = PW23;
      }
      if (listlen == 20 || listlen == 21)
      {
         pWeight[0] = PWT1;
         pWeight[1] = PWT2;
         pWeight[2] = PWT3;

         pWeight[3] = PWT4;
         pWeight[4] = PWT5;
         pWeight[5] = PWT6;
         pWeight[6] = PWT7;
         pWeight[7] = PWT8;
         pWeight[8] = PWT9;
         pWeight[9] = PW14;
         pWeight[10] = PW15;
         pWeight[11] = PW12;
         pWeight[12] = PW13;
         pWeight[13] = PW18;
         pWeight[14] = PW19;
         pWeight[15] = PW16;
         pWeight[16] = PW17;
         pWeight[17] = PW22;
         pWeight[18] = PW23;
         pWeight[19] = PW20;
         pWeight[20] = PW21;
      }

      int weightedSum = 0;

      for (int i = 0; i <= listlen - 1; i++)
      {
         // Characters at even 0-based positions are read from their last width back, the same
         // positions that GetDatabarExpandedBarWidths builds in reverse order; the others are read
         // in order.
         if (((i + 1) % 2) != 0)
         {
            int DIdx = 0;
            int OnesValue;

            for (int j = SegArray[i].length() - 1; j >= 0; j--)
            {
               OnesValue = Integer.parseInt(SegArray[i].substring(j, j + 1));
               weightedSum += OnesValue * pWeight[i][DIdx];
               DIdx += 1;
            }
         }
         else
         {
            for (int j = 0; j <= SegArray[i].length() - 1; j++)
            {
               weightedSum += Integer.parseInt(SegArray[i].substring(j, j + 1)) * pWeight[i][j];
            }
         }
      }

      // Example: listlen 5 with a weighted sum of 1000 gives 1000 % 211 = 156, plus 211 * 2, so
      // 578.
      return (weightedSum % 211) + (211 * ((listlen + 1) - 4));
   }

   /* Finder pattern sequence for the given number of symbol characters */
   private String[] getFinderPatterns(int symbolChars)
   {
      String[] patterns = null;

      // Returns (symbolChars + 1) / 2 patterns, 2 for 4 characters up to 11 for 22; any count
      // outside 4..22 gives null.
      switch (symbolChars)
      {
         case 4:
            patterns = new String[] { "18411", "11481" };
            break;
         case 5:
         case 6:
            patterns = new String[] { "18411", "11463", "36411" };
            break;
         case 7:
         case 8:
            patterns = new String[] { "18411", "11643", "36411", "11823" };
            break;
         case 9:
         case 10:
            patterns = new String[] { "18411", "11562", "36411", "11823", "34611" };
            break;
         case 11:
         case 12:
            patterns = new String[] { "18411", "11562", "36411", "11823", "32811", "11922" };
            break;
         case 13:
         case 14:
            patterns = new String[] { "18411", "11562", "36411", "11823", "26511", "11922", "22911" };
            break;
         case 15:
         case 16:
            patterns = new String[] { "18411", "11481", "36411", "11463", "34611", "11643", "32811", "11823" };
            break;
         case 17:
         case 18:
            patterns = new String[] { "18411", "11481", "36411", "11463", "34611", "11643", "32811", "11562", "26511" };
            break;
         case 19:
         case 20:
            patterns = new String[] { "18411", "11481", "36411", "11463", "34611", "11643", "32811", "11562", "22911", "11922" };
            break;
         case 21:
         case 22:
            patterns = new String[] { "18411", "11481", "36411", "11463", "34611", "11823", "32811", "11562", "26511", "11922", "22911" };
            break;
         default:
            break;
      }

      return (patterns);
   }

   /**
    * Reads the digits from the right, adding 2 to the power of the position for each 1: 101 gives
    * 1 + 4 = 5. Only 12-bit segments are passed, so results stay within 0..4095.
    */
   private int binaryToInt(String BinaryNumber)
   {
      int counter = BinaryNumber.length();
      double power = 0;
      double totResult = 0;

      while (counter > 0)
      {
         if (BinaryNumber.charAt(counter - 1) == '1')
            totResult += Math.pow(2, power);

         power += 1;
         counter -= 1;
      }
      return (int) totResult;
   }

   /**
    * Both width strings need at least 14 digits; the first is weighted by C1 and the second by C2,
    * digit by digit in reading order.
    */
   private int computeCheckCharacter(String ValOne, String ValTwo)
   {
      int index;
      int[] C1 = { 1, 3, 9, 27, 81, 65, 17, 51, 64, 14, 42, 37, 22, 66 };
      int[] C2 = { 20, 60, 2, 6, 18, 54, 73, 41, 34, 13, 39, 28, 84, 74 };
      int Check1 = 0;
      int Check2 = 0;

      for (index = 0; index <= 13; index++)
      {
         Check1 += (Integer.parseInt(ValOne.substring(index, index + 1)) * C1[index]);
         Check2 += (Integer.parseInt(ValTwo.substring(index, index + 1)) * C2[index]);
      }

      // The remainder 0..88 indexes getWidthPattern's 89 entries.
      return (Check1 + Check2) % 89;
   }

   /**
    * Returns C(n, k) by multiplying n, n - 1 and so on down to one above the larger of k and n - k
    * while dividing by 1, 2 and so on up to the smaller; after j steps the product of j
    * consecutive integers is divisible by j!, so each division is exact. C(5, 2): 5 / 1 = 5, then
    * 5 * 4 / 2 = 10; k = 0 gives 1.
    */
   private int binomial(int n, int k)
   {
      // divides while multiplying to keep intermediate values small
      int a, b;
      int ntok, ktok, binom;

      if (n - k > k)
      {
         a = n - k;
         b = k;
      }
      else
      {
         a = k;
         b = n - k;
      }

      ntok = n;
      ktok = 1;
      binom = 1;

      while (ntok > a)
      {
         binom *= ntok;
         if (ktok <= b)
         {
            binom /= ktok;
            ktok++;
         }
         ntok--;
      }

      while (ktok <= b)
      {
         binom /= ktok;
         ktok++;
      }
      return binom;
   }

   /* Encodes pairs of characters (a non-digit counts as 10) as values of binWidth bits */
   private String encodeDigitPairs(String NumberToEncode, int binWidth)
   {
      int i;
      int pairVal;
      char[] digits;
      String toEncode;
      String Encoded;
      String encodedPairs = "";

      digits = NumberToEncode.toCharArray();

      // NumberToEncode must have even length, since each step reads character i + 1.
      for (i = 0; i <= NumberToEncode.length() - 1; i += 2)
      {
         if (Character.isDigit(digits[i]))
            pairVal = Integer.parseInt(NumberToEncode.substring(i, i + 1)) * 11;
         else
            pairVal = 10 * 11;

         if (Character.isDigit(digits[i + 1]))
            pairVal += Integer.parseInt(NumberToEncode.substring(i + 1, i + 2));
         else
            pairVal += 10;

         // Each pair becomes first * 11 + second + 8: 12 gives 21, 0010101 in seven bits, and 5
         // followed by FNC1 gives 55 + 10 + 8 = 73. Pairs from encodeGeneralData hold at least one
         // digit, so the value is at most 127 and fits seven bits.
         pairVal += 8;

         toEncode = toBinary(pairVal);

         Encoded = StringHelper.PadLeft(toEncode, binWidth, '0');
         encodedPairs = encodedPairs + Encoded;
      }
      return encodedPairs;
   }

   /* Checksum over the element widths of the four data characters */
   private int computeStackedChecksum(String leftOuterWidths, String leftInnerWidths, String rightOuterWidths, String rightInnerWidths)
   {
      int[] PWT1 = { 1, 3, 9, 27, 2, 6, 18, 54 };
      int[] PWT2 = { 4, 12, 36, 29, 8, 24, 72, 58 };
      int[] PWT3 = { 16, 48, 65, 37, 32, 17, 51, 74 };
      int[] PWT4 = { 64, 34, 23, 69, 49, 68, 46, 59 };

      int j;
      int leftOuterSum = 0;
      int leftInnerSum;
      int rightOuterSum;
      int rightInnerSum;

      rightInnerSum = 0;

      // The left outer and right inner widths are weighted in reading order; each of the four
      // strings needs at least 8 digits.
      for (j = 0; j < 8; j++)
      {
         leftOuterSum = leftOuterSum + Integer.parseInt(leftOuterWidths.substring(j, j + 1)) * PWT1[j];
         rightInnerSum = rightInnerSum + Integer.parseInt(rightInnerWidths.substring(j, j + 1)) * PWT4[j];
      }

      leftInnerSum = 0;
      rightOuterSum = 0;
      int weightIndex = 0;
      // The left inner and right outer widths are weighted from their last digit back.
      for (j = 7; j >= 0; j--)
      {
         leftInnerSum = leftInnerSum + Integer.parseInt(leftInnerWidths.substring(j, j + 1)) * PWT2[weightIndex];
         rightOuterSum = rightOuterSum + Integer.parseInt(rightOuterWidths.substring(j, j + 1)) * PWT3[weightIndex];
         weightIndex += 1;
      }

      // The result, 0..78, is the range setStackedPattern expects.
      return (leftOuterSum + leftInnerSum + rightOuterSum + rightInnerSum) % 79;

   }

   /* Picks the compressed encoding method bits for the element string */
   private String determineEncodingType(String elementString)
   {
      String method = "";

      // A string shorter than four characters cannot start with (01), so it goes to general
      // encoding.
      if (elementString.length() < 4)
      {
         method = "00";
      }
      else if (elementString.equals("(01)"))
      {
         method = "1";
      }
      // The compressed methods take 13 GTIN digits after "(01)"; with any other character there
      // the general method "00" is used.
      else if (elementString.charAt(0) == '(' && elementString.charAt(1) == '0' && elementString.charAt(2) == '1' && elementString.charAt(3) == ')'
            && elementString.charAt(4) == '9' && elementString.matches("\\(01\\)[0-9]{13}.*"))
      {

         // The weight-with-date pairs are tried before (3103) alone, so (3103) followed by a date
         // takes a seven-bit method. The six weight digits must be 1..99999 and everything after
         // the date AI must parse as 1..999999, so the date has to be the last element.
         if (elementString.indexOf("(310") > 0 && elementString.indexOf("(11)") > 0)
         {
            int valuePos = elementString.indexOf("(310") + 6;
            int ddPos = elementString.indexOf("(11)") + 4;
            String strVal = elementString.substring(valuePos, valuePos + 6);
            String ddVal = elementString.substring(ddPos);

            boolean pass = true;

            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > 99999)
                  pass = false;

               k = Integer.parseInt(ddVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0111000";

         }
         else if (elementString.indexOf("(320") > 0 && elementString.indexOf("(11)") > 0)
         {
            int valuePos = elementString.indexOf("(320") + 6;
            int ddPos = elementString.indexOf("(11)") + 4;
            String strVal = elementString.substring(valuePos, valuePos + 6);
            String ddVal = elementString.substring(ddPos);

            boolean pass = true;
            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > 99999)
                  pass = false;

               k = Integer.parseInt(ddVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0111001";
         }
         else if (elementString.indexOf("(310") > 0 && elementString.indexOf("(13)") > 0)
         {
            int valuePos = elementString.indexOf("(310") + 6;
            int ddPos = elementString.indexOf("(13)") + 4;
            String strVal = elementString.substring(valuePos, valuePos + 6);
            String ddVal = elementString.substring(ddPos);

            boolean pass = true;
            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > 99999)
                  pass = false;

               k = Integer.parseInt(ddVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0111010";
         }
         else if (elementString.indexOf("(320") > 0 && elementString.indexOf("(13)") > 0)
         {
            int valuePos = elementString.indexOf("(320") + 6;
            int ddPos = elementString.indexOf("(13)") + 4;
            String strVal = elementString.substring(valuePos, valuePos + 6);
            String ddVal = elementString.substring(ddPos);

            boolean pass = true;
            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > 99999)
                  pass = false;

               k = Integer.parseInt(ddVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0111011";
         }
         else if (elementString.indexOf("(310") > 0 && elementString.indexOf("(15)") > 0)
         {
            int valuePos = elementString.indexOf("(310") + 6;
            int ddPos = elementString.indexOf("(15)") + 4;
            String strVal = elementString.substring(valuePos, valuePos + 6);
            String ddVal = elementString.substring(ddPos);

            boolean pass = true;
            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > 99999)
                  pass = false;

               k = Integer.parseInt(ddVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0111100";
         }
         else if (elementString.indexOf("(320") > 0 && elementString.indexOf("(15)") > 0)
         {
            int valuePos = elementString.indexOf("(320") + 6;
            int ddPos = elementString.indexOf("(15)") + 4;
            String strVal = elementString.substring(valuePos, valuePos + 6);
            String ddVal = elementString.substring(ddPos);

            boolean pass = true;
            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > 99999)
                  pass = false;

               k = Integer.parseInt(ddVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0111101";
         }
         else if (elementString.indexOf("(310") > 0 && elementString.indexOf("(17)") > 0)
         {
            int valuePos = elementString.indexOf("(310") + 6;
            int ddPos = elementString.indexOf("(17)") + 4;
            String strVal = elementString.substring(valuePos, valuePos + 6);
            String ddVal = elementString.substring(ddPos);

            boolean pass = true;
            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > 99999)
                  pass = false;

               k = Integer.parseInt(ddVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0111110";
         }
         else if (elementString.indexOf("(320") > 0 && elementString.indexOf("(17)") > 0)
         {
            int valuePos = elementString.indexOf("(320") + 6;
            int ddPos = elementString.indexOf("(17)") + 4;
            String strVal = elementString.substring(valuePos, valuePos + 6);
            String ddVal = elementString.substring(ddPos);

            boolean pass = true;
            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > 99999)
                  pass = false;

               k = Integer.parseInt(ddVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0111111";
         }
         else if (elementString.indexOf("(3103)") > 0)
         {
            long k;
            // The weight runs to the end of the string and must be 1..32767, matching
            // encodeSegment's 15 bits; (3103)001750 passes as 1750.
            String strVal = elementString.substring(elementString.indexOf("(3103)") + 6);

            boolean pass = true;
            try
            {
               k = Integer.parseInt(strVal);

               if (k <= 0 || k > 32767)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0100";
         }
         else if (elementString.indexOf("(3202)") > 0 || elementString.indexOf("(3203)") > 0)
         {
            int maxValue = 0;
            int valuePos;
            String strVal;

            // Limits of 9999 for (3202) and 22767 for (3203) keep both within 15 bits once
            // encodeSegment adds its 10000 offset.
            if (elementString.indexOf("(3202)") > 0)
            {
               valuePos = elementString.indexOf("(3202)") + 6;
               maxValue = 9999;
            }
            else
            {
               valuePos = elementString.indexOf("(3203)") + 6;
               maxValue = 22767;
            }
            strVal = elementString.substring(valuePos);

            boolean pass = true;
            try
            {
               long k = Integer.parseInt(strVal);

               if (k <= 0 || k > maxValue)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "0101";
         }
         else if (elementString.indexOf("(3920)") > 0 || elementString.indexOf("(3921)") > 0 || elementString.indexOf("(3922)") > 0 || elementString.indexOf("(3923)") > 0)
         {
            long k;
            // Everything after the 392x AI must parse as 1..999999; a longer or non-numeric
            // remainder leaves the method empty, which ends as 00.
            String strVal = elementString.substring(elementString.indexOf("(392") + 6);

            boolean pass = true;
            try
            {
               k = Integer.parseInt(strVal);

               if (k <= 0 || k > 999999)
                  pass = false;
            }
            catch (Exception e)
            {
               pass = false;
            }

            if (pass)
               method = "01100";
         }
         else if ((elementString.indexOf("(3930)") > 0 || elementString.indexOf("(3931)") > 0 || elementString.indexOf("(3932)") > 0 || elementString.indexOf("(3933)") > 0))
         {
            // The three characters after the AI are the numeric currency code
            if (elementString.substring(elementString.indexOf("(393") + 6).matches("[0-9]{3}.*"))
               method = "01101";
         }
      }
      else if ((elementString.substring(0, 4).equals("(01)")) && (elementString.substring(4, elementString.length()).length() > 13) && elementString.matches("\\(01\\)[0-9]{13}.*"))
      {
         // A GTIN not starting with 9 takes method 1 only when something follows its 13 digits
         // (total length above 17); (01) plus 13 digits and nothing else goes to 00.
         method = "1";
      }
      else
      {
         method = "00";
      }

      // An empty method means no compressed method passed its checks, so callers always get a
      // non-empty method.
      if (method == "")
         return "00";
      else
         return method;

   }

   /* Converts a value into element widths for the given module count, element count and maximum element width */
   private String getRssCombination(long value, long modules, long elements, long maxWidth, boolean noNarrow)
   {
      String widths = "";
      int element = 0;
      // An element's bit is set while it is 1 module wide and cleared when its width grows, so
      // narrowMask is 0 only when no element so far, the current one included, is 1 wide.
      int narrowMask = 0;

      // Fixes widths one element at a time and gives the last element whatever modules remain.
      // Example with 5 modules, 4 elements and maxWidth 8: value 0 gives 1112 and value 1 gives
      // 1121; value 0 with 4 modules and maxWidth 1 gives 1111.
      while (element < elements - 1)
      {
         int elementWidth = 1;
         narrowMask |= 1 << element;

         while (true)
         {
            // Counts the combinations in which the current element has width elementWidth. The
            // value is subtracted until it goes negative, which fixes that width.
            int subValue = binomial((int) (modules - elementWidth - 1), (int) (elements - element - 2));

            // With noNarrow false and no narrow element yet, subtracts C(modules - w - (elements -
            // element), elements - element - 2), the number of completions in which every
            // remaining element is at least 2 wide, so those combinations are not counted.
            if (noNarrow == false)
            {
               if (narrowMask == 0)
               {
                  if ((modules - elementWidth - (elements - element - 1)) >= (elements - element - 1))
                  {
                     subValue = subValue - binomial((int) (modules - elementWidth - (elements - element)), (int) (elements - element - 2));
                  }
               }
            }

            // With two or more elements still to place, removes the completions in which one of
            // them would exceed maxWidth: each oversize width overWidth adds the ways to fill the
            // others, and the total is multiplied by the number of remaining elements that could
            // be the oversize one.
            if ((elements - element - 1) > 1)
            {
               int lessValue = 0;
               int overWidth = (int) (modules - elementWidth - (elements - element - 2));

               while (overWidth > maxWidth)
               {
                  int remainingModules = (int) (modules - elementWidth - overWidth - 1);
                  int remainingElements = (int) ((elements - element - 2) - 1);
                  lessValue += binomial(remainingModules, remainingElements);

                  overWidth--;
               }

               subValue = subValue - (lessValue * (int) (elements - 1 - element));
            }
            else
            {
               // With one element left its width is forced to modules - w, so the single
               // completion is dropped when that exceeds maxWidth.
               if ((modules - elementWidth) > maxWidth)
                  subValue = subValue - 1;
            }
            value = value - subValue;

            // Going negative means value lies among the subValue combinations for this width;
            // adding subValue back leaves the offset within them for the next element.
            if (value < 0)
            {
               modules = modules - elementWidth;
               widths = widths + Integer.toString(elementWidth);
               element++;
               value = value + subValue;
               break;
            }
            elementWidth++;
            narrowMask &= ~(1 << element);
         }
      }

      // The leftover modules become the last width, so the digits sum to the modules passed in.
      widths = widths + Long.toString(modules);
      return widths;

   }

   /* Characters allowed in alphanumeric encodation */
   private boolean isCompactCharacter(char inChar)
   {
      boolean matched = false;

      // Digits, uppercase letters and * , - . / are the characters state 2 can write;
      // getModeSwitch uses this set to judge whether the next characters suit that state.
      if (inChar == '*' || inChar == ',' || inChar == '-' || inChar == '.' || inChar == '/' || Character.isDigit(inChar) || Character.isUpperCase(inChar))
         matched = true;

      return matched;
   }

   /* Latch code for leaving ISO/IEC 646 encodation, or "" to stay */
   private String getModeSwitch(String sourceData)
   {
      char[] dataArray;
      int incrementer;
      int lengthOfInterest;
      String modeSwitch;

      modeSwitch = "";
      incrementer = 4;

      // Looks ahead at most 10 characters; callers must pass at least 4, since the first four are
      // read unconditionally.
      if (sourceData.length() >= 10)
         lengthOfInterest = 10;
      else
         lengthOfInterest = sourceData.length();

      dataArray = sourceData.substring(0, lengthOfInterest).toCharArray();

      // Four numeric characters (digits or FNC1) followed, within the window, only by numeric or
      // compact characters return DB_ALPHAPADCODE, e.g. 1234AB.
      if ((isNumericChar(dataArray[0]) == true) && (isNumericChar(dataArray[1]) == true) && (isNumericChar(dataArray[2]) == true) && (isNumericChar(dataArray[3]) == true))
      {
         boolean canBeNumeric = true;

         for (int i = 4; i <= lengthOfInterest - 1; i++)
         {
            if (!((isNumericChar(dataArray[i]) == true) || (isCompactCharacter(dataArray[i]) == true)))
            {
               canBeNumeric = false;
               break;
            }
         }

         if (canBeNumeric == true)
         {
            modeSwitch = DB_ALPHAPADCODE;
         }
      }

      // Otherwise at least five compact characters filling the rest of the window return
      // DB_NUMPADCODE, e.g. ABCDEF; anything else, such as ab12, returns an empty string.
      if ((modeSwitch == ""))
      {
         boolean canBeAlpha = false;

         if ((lengthOfInterest >= 5) && (isCompactCharacter(dataArray[0]) == true) && (isCompactCharacter(dataArray[1]) == true) && (isCompactCharacter(dataArray[2]) == true)
               && (isCompactCharacter(dataArray[3]) == true) && (isCompactCharacter(dataArray[4]) == true))
         {
            canBeAlpha = true;

            for (int i = incrementer; i <= lengthOfInterest - 1; i++)
            {
               if (!(isCompactCharacter(dataArray[i]) == true))
               {
                  canBeAlpha = false;
                  break;
               }
            }

            if (canBeAlpha == true)
               modeSwitch = DB_NUMPADCODE;
         }
      }

      return (modeSwitch);
   }

   // Encodes the general-purpose data field.
   // state 1: numeric, state 2: alphanumeric, state 3: ISO/IEC 646
   private String encodeGeneralData(String dataToEncode, int methodBitsLength, int compressedBitsLength)
   {
      char[] charArray;
      StringBuffer encodedString;

      // Starts in numeric state. Each pass handles character i, and the three state blocks are
      // separate ifs, so a latch written in one block lets the next block encode the same
      // character in the same pass.
      int state = 1;

      charArray = dataToEncode.toCharArray();
      encodedString = new StringBuffer();

      for (int i = 0; i <= dataToEncode.length() - 1; i++)
      {
         if (state == 1)
         {
            boolean noPairEncoded = true;

            if (i <= dataToEncode.length() - 2)
            {
               // A pair needs two digits or a digit and FNC1 in either order; two FNC1 characters
               // never pair.
               if ((Character.isDigit(charArray[i]) && Character.isDigit(charArray[i + 1])) || (Character.isDigit(charArray[i]) && charArray[i + 1] == DB_FNC1)
                     || (Character.isDigit(charArray[i + 1]) && charArray[i] == DB_FNC1))
               {
                  encodedString.append(encodeDigitPairs(dataToEncode.substring(i, i + 2), 7));

                  // increment because 2 characters were just encoded
                  i += 1;

                  LastSegmentIsNumeric = true;

                  noPairEncoded = false;
               }
               else
               {
                  noPairEncoded = true;
               }
            }
            else
            {
               noPairEncoded = true;
            }

            if (noPairEncoded == true)
            {
               // Two or more characters remain but they do not pair, so the latch is written and
               // state 2 encodes character i in this pass.
               if (i <= dataToEncode.length() - 2)
               {
                  encodedString.append(DB_NUMSWITCHCODE);
                  state = 2;
               }

               // The same happens when the last character is not a digit.
               if ((i == (dataToEncode.length() - 1)) && !(Character.isDigit(charArray[i])))
               {
                  encodedString.append(DB_NUMSWITCHCODE);
                  state = 2;
               }

               // a single digit is left at the end of the data
               if ((i == (dataToEncode.length() - 1)) && (Character.isDigit(charArray[i])))
               {
                  // Estimates the total bits if this digit were encoded alone: the bits so far,
                  // one leading bit, the method bits and the compressed bits, plus 2 for the
                  // variable-length field that methods of length 1, 2 and 5 get in
                  // GetDatabarExpandedBarWidths.
                  int case1EncodedLen = encodedString.length() + 1;
                  case1EncodedLen += methodBitsLength;
                  case1EncodedLen += compressedBitsLength;

                  if ((methodBitsLength == 1) || (methodBitsLength == 2) || (methodBitsLength == 5))
                  {
                     case1EncodedLen += 2;
                  }

                  int remainingSpaceInSeg = computePadBits(case1EncodedLen);

                  // Seven or more spare bits: the digit is written with 10 as its partner, d * 11
                  // + 18, so 7 gives 95.
                  if (remainingSpaceInSeg >= 7)
                  {
                     int encodedValue = (Integer.parseInt(dataToEncode.substring(i, i + 1)) * 11) + 10 + 8;
                     String binaryStringRepresentation = toBinary(encodedValue);
                     encodedString.append(StringHelper.PadLeft(binaryStringRepresentation, 7, '0'));
                  }
                  else if (remainingSpaceInSeg >= 4 && remainingSpaceInSeg <= 6)
                  {
                     // Four to six spare bits: the 4-bit latch is written and state 2 writes the
                     // digit in 5 bits during this pass.
                     encodedString.append(DB_NUMSWITCHCODE);
                     state = 2;
                  }
                  else
                  {
                     // Fewer than four: pairing the digit with FNC1 yields the same value, d * 11
                     // + 10 + 8.
                     String dummyFNC1String = dataToEncode.substring(i, i + 1) + (char) DB_FNC1;
                     encodedString.append(encodeDigitPairs(dummyFNC1String, 7));
                  }

                  LastSegmentIsNumeric = true;
               }
            }
         }

         if (state == 2)
         {
            // FNC1 keeps its 01111 code in state 2 without leaving the state.
            if (charArray[i] == (char) DB_FNC1)
            {
               encodedString.append("01111");
            }
            else if (!Character.isDigit(charArray[i]) && charArray[i] != (char) DB_FNC1 && (charArray[i] > 'Z' || charArray[i] < 'A') && charArray[i] != '*' && charArray[i] != ','
                  && charArray[i] != '-' && charArray[i] != '.' && charArray[i] != '/')
            {
               // A character outside the compact set moves to state 3, which writes it in this
               // same pass.
               encodedString.append(DB_ALPHASWITCHCODE);
               state = 3;
            }
            else if (i <= dataToEncode.length() - 6)
            {
               // Six digits ahead, or exactly four digits ending the data, are worth the 3-bit
               // return to state 1; the step back makes the next pass read this digit again.
               if (Character.isDigit(charArray[i]) && Character.isDigit(charArray[i + 1]) && Character.isDigit(charArray[i + 2]) && Character.isDigit(charArray[i + 3])
                     && Character.isDigit(charArray[i + 4]) && Character.isDigit(charArray[i + 5]))
               {
                  encodedString.append(DB_NUMCODE);
                  // encode this digit again in numeric state
                  i--;
                  state = 1;
               }
            }
            else if (i == dataToEncode.length() - 4 && Character.isDigit(charArray[i]) && Character.isDigit(charArray[i + 1]) && Character.isDigit(charArray[i + 2])
                  && Character.isDigit(charArray[i + 3]))
            {
               encodedString.append(DB_NUMCODE);
               i--;
               state = 1;
            }

            if (state == 2)
            {
               // The five punctuation marks get fixed six-bit codes.
               if (charArray[i] == '*')
               {
                  encodedString.append("111010");
               }
               else if (charArray[i] == ',')
               {
                  encodedString.append("111011");
               }
               else if (charArray[i] == '-')
               {
                  encodedString.append("111100");
               }
               else if (charArray[i] == '.')
               {
                  encodedString.append("111101");
               }
               else if (charArray[i] == '/')
               {
                  encodedString.append("111110");
               }
               else if (Character.isDigit(charArray[i]))
               {
                  // '0' (code 48) gives 5, written 00101, and '9' gives 14.
                  int encodedChar = charArray[i] - 43;
                  String encodedByte = toBinary(encodedChar);
                  encodedString.append(StringHelper.PadLeft(encodedByte, 5, '0'));
               }
               else if (Character.isUpperCase(charArray[i]))
               {
                  // 'A' (code 65) gives 32, written 100000, and 'Z' gives 57.
                  int encodedChar = charArray[i] - 33;
                  String encodedByte = toBinary(encodedChar);
                  encodedString.append(StringHelper.PadLeft(encodedByte, 6, '0'));
               }

               // Even a digit written here clears the flag, since it was not written as a numeric
               // pair.
               LastSegmentIsNumeric = false;
            }
         }

         if (state == 3)
         {
            if (charArray[i] == (char) DB_FNC1)
            {
               encodedString.append("01111");
            }
            else
            {
               String modeSwitch = "";

               // getModeSwitch is only asked when at least four characters remain; with fewer the
               // character is written in state 3 as it is.
               if ((dataToEncode.substring(i).length()) >= 4)
               {
                  modeSwitch = getModeSwitch(dataToEncode.substring(i));
               }

               if (modeSwitch == "")
               {
                  // No latch applies, so the character takes its getCharPattern bits: 5, 7 or 8 of
                  // them, or none for characters outside its table.
                  encodedString.append(getCharPattern(charArray[i]));
                  LastSegmentIsNumeric = false;
               }
               else
               {
                  // After the latch the step back below makes the next pass read this character
                  // again in the new state.
                  encodedString.append(modeSwitch);

                  if (modeSwitch == DB_ALPHAPADCODE)
                     state = 1;
                  else if (modeSwitch == DB_NUMPADCODE)
                     state = 2;

                  i = i - 1; /* encode this character again in the new state */
               }
            }
         }
      }

      // With no general-purpose bits at all, padding after the header starts with the four zeros
      // used after numeric data.
      if (encodedString.length() == 0)
         LastSegmentIsNumeric = true;

      return encodedString.toString();
   }

   /**
    * These getters return what the most recent computeLimitedGroup call wrote; the outer, inner
    * and expanded getters work the same way for their groups.
    */
   private int getLimitedStartValue()
   {
      return limitedStartValue;
   }

   private int getLimitedOddModules()
   {
      return limitedOddModules;
   }

   private int getLimitedEvenModules()
   {
      return limitedEvenModules;
   }

   private int getLimitedOddMaxWidth()
   {
      return limitedOddMaxWidth;
   }

   private int getLimitedEvenMaxWidth()
   {
      return limitedEvenMaxWidth;
   }

   private int getLimitedEvenCombinations()
   {
      return limitedEvenCombinations;
   }

   /**
    * Delegates to computeLimitedGroup; GetDatabarLimitedBarWidths uses both names for the same
    * step, and the other set…Group methods also delegate.
    */
   private void setLimitedGroup(long val)
   {
      computeLimitedGroup(val);
   }

   /**
    * Finds the range containing val and writes its eight parameters; ranges run 0..2013570, and a
    * larger value matches no branch. Example: 200000 is group 2, offset 16936 after StartValue,
    * which splits into odd 16936 / 728 = 23 and even 16936 % 728 = 192.
    */
   private void computeLimitedGroup(long val)
   {
      if (val <= 183063L)
      {
         limitedGroup = 1;
         limitedStartValue = 0;
         limitedOddModules = 17;
         limitedEvenModules = 9;
         limitedOddMaxWidth = 6;
         limitedEvenMaxWidth = 3;
         limitedOddCombinations = 6538;
         limitedEvenCombinations = 28;
      }
      else if (val > 183063L && val <= 820063L)
      {
         limitedGroup = 2;
         limitedStartValue = 183064;
         limitedOddModules = 13;
         limitedEvenModules = 13;
         limitedOddMaxWidth = 5;
         limitedEvenMaxWidth = 4;
         limitedOddCombinations = 875;
         limitedEvenCombinations = 728;
      }
      else if (val > 820063L && val <= 1000775L)
      {
         limitedGroup = 3;
         limitedStartValue = 820064;
         limitedOddModules = 9;
         limitedEvenModules = 17;
         limitedOddMaxWidth = 3;
         limitedEvenMaxWidth = 6;
         limitedOddCombinations = 28;
         limitedEvenCombinations = 6454;
      }
      else if (val > 1000775L && val <= 1491020L)
      {
         limitedGroup = 4;
         limitedStartValue = 1000776;
         limitedOddModules = 15;
         limitedEvenModules = 11;
         limitedOddMaxWidth = 5;
         limitedEvenMaxWidth = 4;
         limitedOddCombinations = 2415;
         limitedEvenCombinations = 203;
      }
      else if (val > 1491020L && val <= 1979844L)
      {
         limitedGroup = 5;
         limitedStartValue = 1491021;
         limitedOddModules = 11;
         limitedEvenModules = 15;
         limitedOddMaxWidth = 4;
         limitedEvenMaxWidth = 5;
         limitedOddCombinations = 203;
         limitedEvenCombinations = 2408;
      }
      else if (val > 1979844L && val <= 1996938L)
      {
         limitedGroup = 6;
         limitedStartValue = 1979845;
         limitedOddModules = 19;
         limitedEvenModules = 7;
         limitedOddMaxWidth = 8;
         limitedEvenMaxWidth = 1;
         limitedOddCombinations = 17094;
         limitedEvenCombinations = 1;
      }
      else if (val > 1996938L && val <= 2013570L)
      {
         limitedGroup = 7;
         limitedStartValue = 1996939;
         limitedOddModules = 7;
         limitedEvenModules = 19;
         limitedOddMaxWidth = 1;
         limitedEvenMaxWidth = 8;
         limitedOddCombinations = 1;
         limitedEvenCombinations = 16632;
      }
   }

   private int getOuterStartValue()
   {
      return outerStartValue;
   }

   private int getOuterOddModules()
   {
      return outerOddModules;
   }

   private int getOuterEvenModules()
   {
      return outerEvenModules;
   }

   private int getOuterOddMaxWidth()
   {
      return outerOddMaxWidth;
   }

   private int getOuterEvenMaxWidth()
   {
      return outerEvenMaxWidth;
   }

   private int getOuterEvenCombinations()
   {
      return outerEvenCombinations;
   }

   private void setOuterGroup(long val)
   {
      computeOuterGroup(val);
   }

   /**
    * Same scheme for outer values 0..2840: 1000 is group 3, offset 39, odd 39 / 34 = 1 and even 39
    * % 34 = 5.
    */
   private void computeOuterGroup(long val)
   {
      if (val <= 160L)
      {
         outerGroup = 1;
         outerStartValue = 0;
         outerOddModules = 12;
         outerEvenModules = 4;
         outerOddMaxWidth = 8;
         outerEvenMaxWidth = 1;
         outerOddCombinations = 161;
         outerEvenCombinations = 1;
      }
      else if (val > 160L && val <= 960L)
      {
         outerGroup = 2;
         outerStartValue = 161;
         outerOddModules = 10;
         outerEvenModules = 6;
         outerOddMaxWidth = 6;
         outerEvenMaxWidth = 3;
         outerOddCombinations = 80;
         outerEvenCombinations = 10;
      }
      else if (val > 960L && val <= 2014L)
      {
         outerGroup = 3;
         outerStartValue = 961;
         outerOddModules = 8;
         outerEvenModules = 8;
         outerOddMaxWidth = 4;
         outerEvenMaxWidth = 5;
         outerOddCombinations = 31;
         outerEvenCombinations = 34;
      }
      else if (val > 2014L && val <= 2714L)
      {
         outerGroup = 4;
         outerStartValue = 2015;
         outerOddModules = 6;
         outerEvenModules = 10;
         outerOddMaxWidth = 3;
         outerEvenMaxWidth = 6;
         outerOddCombinations = 10;
         outerEvenCombinations = 70;
      }
      else if (val > 2714L && val <= 2840L)
      {
         outerGroup = 5;
         outerStartValue = 2715;
         outerOddModules = 4;
         outerEvenModules = 12;
         outerOddMaxWidth = 1;
         outerEvenMaxWidth = 8;
         outerOddCombinations = 1;
         outerEvenCombinations = 126;
      }
   }

   private int getInnerStartValue()
   {
      return innerStartValue;
   }

   private int getInnerOddModules()
   {
      return innerOddModules;
   }

   private int getInnerEvenModules()
   {
      return innerEvenModules;
   }

   private int getInnerOddMaxWidth()
   {
      return innerOddMaxWidth;
   }

   private int getInnerEvenMaxWidth()
   {
      return innerEvenMaxWidth;
   }

   private int getInnerOddCombinations()
   {
      return innerOddCombinations;
   }

   private void setInnerGroup(long val)
   {
      computeInnerGroup(val);
   }

   /**
    * Inner values 0..1596, where callers divide the offset by the odd count: 400 is group 2,
    * offset 64, even 64 / 20 = 3 and odd 64 % 20 = 4.
    */
   private void computeInnerGroup(long val)
   {
      if (val <= 335L)
      {
         innerGroup = 1;
         innerStartValue = 0;
         innerOddModules = 5;
         innerEvenModules = 10;
         innerOddMaxWidth = 2;
         innerEvenMaxWidth = 7;
         innerOddCombinations = 4;
         innerEvenCombinations = 84;
      }
      else if (val > 335L && val <= 1035L)
      {
         innerGroup = 2;
         innerStartValue = 336;
         innerOddModules = 7;
         innerEvenModules = 8;
         innerOddMaxWidth = 4;
         innerEvenMaxWidth = 5;
         innerOddCombinations = 20;
         innerEvenCombinations = 35;
      }
      else if (val > 1035L && val <= 1515L)
      {
         innerGroup = 3;
         innerStartValue = 1036;
         innerOddModules = 9;
         innerEvenModules = 6;
         innerOddMaxWidth = 6;
         innerEvenMaxWidth = 3;
         innerOddCombinations = 48;
         innerEvenCombinations = 10;
      }
      else if (val > 1515L && val <= 1596L)
      {
         innerGroup = 4;
         innerStartValue = 1516;
         innerOddModules = 11;
         innerEvenModules = 4;
         innerOddMaxWidth = 8;
         innerEvenMaxWidth = 1;
         innerOddCombinations = 81;
         innerEvenCombinations = 1;
      }
   }

   private int getExpandedStartValue()
   {
      return expandedStartValue;
   }

   private int getExpandedOddModules()
   {
      return expandedOddModules;
   }

   private int getExpandedEvenModules()
   {
      return expandedEvenModules;
   }

   private int getExpandedOddMaxWidth()
   {
      return expandedOddMaxWidth;
   }

   private int getExpandedEvenMaxWidth()
   {
      return expandedEvenMaxWidth;
   }

   private int getExpandedEvenCombinations()
   {
      return expandedEvenCombinations;
   }

   private void setExpandedGroup(long val)
   {
      computeExpandedGroup(val);
   }

   /**
    * Expanded values 0..4191: 2000 is group 3, offset 612, odd 612 / 52 = 11 and even 612 % 52 =
    * 40.
    */
   private void computeExpandedGroup(long val)
   {
      if (val <= 347L)
      {
         expandedGroup = 1;
         expandedStartValue = 0;
         expandedOddModules = 12;
         expandedEvenModules = 5;
         expandedOddMaxWidth = 7;
         expandedEvenMaxWidth = 2;
         expandedOddCombinations = 87;
         expandedEvenCombinations = 4;
      }
      else if (val > 347L && val <= 1387L)
      {
         expandedGroup = 2;
         expandedStartValue = 348;
         expandedOddModules = 10;
         expandedEvenModules = 7;
         expandedOddMaxWidth = 5;
         expandedEvenMaxWidth = 4;
         expandedOddCombinations = 52;
         expandedEvenCombinations = 20;
      }
      else if (val > 1387L && val <= 2947L)
      {
         expandedGroup = 3;
         expandedStartValue = 1388;
         expandedOddModules = 8;
         expandedEvenModules = 9;
         expandedOddMaxWidth = 4;
         expandedEvenMaxWidth = 5;
         expandedOddCombinations = 30;
         expandedEvenCombinations = 52;
      }
      else if (val > 2947L && val <= 3987L)
      {
         expandedGroup = 4;
         expandedStartValue = 2948;
         expandedOddModules = 6;
         expandedEvenModules = 11;
         expandedOddMaxWidth = 3;
         expandedEvenMaxWidth = 6;
         expandedOddCombinations = 10;
         expandedEvenCombinations = 104;
      }
      else if (val > 3987L && val <= 4191L)
      {
         expandedGroup = 5;
         expandedStartValue = 3988;
         expandedOddModules = 4;
         expandedEvenModules = 13;
         expandedOddMaxWidth = 1;
         expandedEvenMaxWidth = 8;
         expandedOddCombinations = 1;
         expandedEvenCombinations = 204;
      }
   }

   /* Number of padding bits needed to fill the symbol characters for dataBits bits */
   private int computePadBits(int dataBits)
   {
      // Uses at least 3 data characters. With 41 bits and Columns 2, (41 + 11) / 12 = 4, then (4 +
      // 1 + 2) % 2 = 1 raises it to 5, and 60 - 41 = 19 pad bits are returned.
      int symbolChars = 3;
      if (dataBits <= 252)
      {
         int needed = (dataBits + 11) / 12;
         if (needed >= 3)
            symbolChars = needed;
         // Adds a character when the count plus one for the check character leaves remainder 1
         // after division by Columns; with Columns 1 the remainder is always 0.
         if ((symbolChars + 1 + Columns) % Columns == 1)
            symbolChars++;
      }
      else
      {
         // Above 252 bits the result is -dataBits, which makes GetDatabarExpandedBarWidths compute
         // one symbol character and return -1.
         symbolChars = 0;
      }
      return symbolChars * 12 - dataBits;
   }

   /**
    * DataToEncode must parse as a long; the value is split into left and right halves and each
    * half into an outer and an inner character value. The output has 2 + 8 + 5 + 8 + 8 + 5 + 8 + 2
    * = 46 digits.
    */
   protected String GetDatabarBarWidths(String DataToEncode)
   {
      StringBuffer widths = new StringBuffer();
      String leftOuterWidths = "";
      String leftInnerWidths = "";
      String rightOuterWidths = "";
      long value = Long.parseLong(DataToEncode);
      // rightValue is below 4537077, so rightOuterValue is at most 2840 and both inner values at
      // most 1596, the tops of the outer and inner group ranges.
      long leftValue = value / 4537077L;
      long rightValue = value % 4537077L;
      long leftOuterValue = leftValue / 1597L;
      long leftInnerValue = leftValue % 1597L;
      long rightOuterValue = rightValue / 1597L;
      long rightInnerValue = rightValue % 1597L;

      computeOuterGroup(leftOuterValue);
      // For outer characters the quotient by the even count chooses the odd widths (noNarrow true)
      // and the remainder the even widths (noNarrow false).
      long oddValue = (leftOuterValue - getOuterStartValue()) / getOuterEvenCombinations();
      long evenValue = (leftOuterValue - getOuterStartValue()) % getOuterEvenCombinations();
      String oddWidths = getRssCombination(oddValue, getOuterOddModules(), 4L, getOuterOddMaxWidth(), true);
      String evenWidths = getRssCombination(evenValue, getOuterEvenModules(), 4L, getOuterEvenMaxWidth(), false);
      // The left outer character interleaves odd and even widths in order.
      for (int i = 0; i <= 3; i++)
      {
         leftOuterWidths = leftOuterWidths + oddWidths.substring(i, i + 1);
         leftOuterWidths = leftOuterWidths + evenWidths.substring(i, i + 1);
      }

      setOuterGroup(rightOuterValue);
      oddValue = (rightOuterValue - getOuterStartValue()) / getOuterEvenCombinations();
      evenValue = (rightOuterValue - getOuterStartValue()) % getOuterEvenCombinations();
      oddWidths = getRssCombination(oddValue, getOuterOddModules(), 4L, getOuterOddMaxWidth(), true);
      evenWidths = getRssCombination(evenValue, getOuterEvenModules(), 4L, getOuterEvenMaxWidth(), false);
      // The right outer character takes the pairs from the last one back, even width first.
      for (int i = 3; i >= 0; i--)
      {
         rightOuterWidths = rightOuterWidths + evenWidths.substring(i, i + 1);
         rightOuterWidths = rightOuterWidths + oddWidths.substring(i, i + 1);
      }

      computeInnerGroup(leftInnerValue);
      // Inner characters swap the split: the quotient by the odd count chooses the even widths,
      // and the odd widths are the ones built with noNarrow false.
      evenValue = (leftInnerValue - getInnerStartValue()) / getInnerOddCombinations();
      oddWidths = getRssCombination((leftInnerValue - getInnerStartValue()) % getInnerOddCombinations(), getInnerOddModules(), 4L, getInnerOddMaxWidth(), false);
      evenWidths = getRssCombination(evenValue, getInnerEvenModules(), 4L, getInnerEvenMaxWidth(), true);
      for (int i = 3; i >= 0; i--)
      {
         leftInnerWidths = leftInnerWidths + evenWidths.substring(i, i + 1);
         leftInnerWidths = leftInnerWidths + oddWidths.substring(i, i + 1);
      }

      setInnerGroup(rightInnerValue);
      evenValue = (rightInnerValue - getInnerStartValue()) / getInnerOddCombinations();
      oddWidths = getRssCombination((rightInnerValue - getInnerStartValue()) % getInnerOddCombinations(), getInnerOddModules(), 4L, getInnerOddMaxWidth(), false);
      evenWidths = getRssCombination(evenValue, getInnerEvenModules(), 4L, getInnerEvenMaxWidth(), true);
      String rightInnerWidths = "";
      for (int i = 0; i <= 3; i++)
      {
         rightInnerWidths = rightInnerWidths + oddWidths.substring(i, i + 1);
         rightInnerWidths = rightInnerWidths + evenWidths.substring(i, i + 1);
      }

      // The checksum covers all four characters' widths; its two patterns are then placed between
      // the outer and inner characters on each side.
      setStackedPattern(computeStackedChecksum(leftOuterWidths, leftInnerWidths, rightOuterWidths, rightInnerWidths));
      widths.append(DB_GUARDCODE);
      widths.append(leftOuterWidths);
      widths.append(ChecksumPattern1);
      widths.append(leftInnerWidths);
      widths.append(rightInnerWidths);
      widths.append(ChecksumPattern2);
      widths.append(rightOuterWidths);
      widths.append(DB_GUARDCODE);
      // setStackedPattern appends to ChecksumPattern2, so both are cleared here for the next call.
      ChecksumPattern1 = "";
      ChecksumPattern2 = "";
      return widths.toString();
   }

   /**
    * Returns the widths of the whole expanded symbol, or -1 when the data needs fewer than 4 or
    * more than 22 symbol characters.
    */
   protected String GetDatabarExpandedBarWidths(String DataToEncode, int SegmentsPerRow)
   {
      // Columns must be set before encodeGeneralData and computePadBits run, because both reach
      // computePadBits.
      Columns = SegmentsPerRow;
      StringBuffer bitString = new StringBuffer();
      StringBuffer variableLengthBits = new StringBuffer();
      StringBuffer widths = new StringBuffer();

      // The first bit comes from the constructor flag.
      if (Expanded)
         bitString.append("1");
      else
         bitString.append("0");

      // determineEncodingType never returns an empty string, so 1 to 7 method bits follow.
      String method = determineEncodingType(DataToEncode);
      bitString.append(method);
      // encodeSegment must run after determineEncodingType and before encodeGeneralData, since it
      // fills BinaryString and regToEncode, which the next line reads.
      encodeSegment(method, DataToEncode);

      // generalData and regToEncode both hold the general-purpose bits afterwards, so
      // regToEncode.length() below is a bit count, not a character count.
      String generalData = regToEncode = encodeGeneralData(regToEncode, method.length(), BinaryString.length());
      int headerLength = 1 + method.length();
      // Methods 1, 00, 01100 and 01101 carry two more header bits for the variable-length field;
      // encodeGeneralData adds the same 2 for its last-digit decision.
      int dataLength = (method == "1" || method == "00" || method == "01100" || method == "01101" ? headerLength + 2 : headerLength) + BinaryString.length() + regToEncode.length();
      int padBits = computePadBits(dataLength);
      // The +1 counts the check character: 41 data bits with Columns 2 give 19 pad bits, (41 + 19)
      // / 12 = 5 data characters, 6 in all.
      int symbolChars = (dataLength + padBits) / 12 + 1;

      if (symbolChars >= 4 && symbolChars <= 22)
      {
         if (method == "1" || method == "00" || method == "01100" || method == "01101")
         {
            // The first bit is 0 for an even count of symbol characters, the second 0 up to 14
            // characters: 6 characters give 00 and 15 give 11.
            if (symbolChars % 2 == 0)
               variableLengthBits.append("0");
            else
               variableLengthBits.append("1");

            if (symbolChars <= 14)
               variableLengthBits.append("0");
            else
               variableLengthBits.append("1");
         }

         String padding = "";
         if (padBits > 0)
         {
            // After numeric data up to four pad bits are zeros, and the rest repeat 00100, cut off
            // when padBits reaches 0: 7 pad bits after numeric data give 0000001, otherwise
            // 0010000.
            if (LastSegmentIsNumeric)
            {
               if (padBits <= 4)
               {
                  padding = StringHelper.PadRight("", padBits, '0');
                  padBits = 0;
               }
               else
               {
                  padding = "0000";
                  padBits -= 4;
               }
            }

            if (padBits > 0)
            {
               // repeated 00100 pad pattern
               do
               {
                  for (int k = 1; k <= 5; k++)
                  {
                     if (k == 3)
                        padding = padding + "1";
                     else
                        padding = padding + "0";

                     if (--padBits == 0)
                        break;
                  }
               }
               while (padBits > 0);
            }
         }

         // The parts appended here total dataLength + padBits bits, exactly (symbolChars - 1) *
         // 12, one 12-bit value per data character.
         bitString.append(variableLengthBits.toString());
         bitString.append(BinaryString);
         bitString.append(generalData);
         bitString.append(padding);

         String[] segmentBits = new String[symbolChars - 1];
         int[] segmentValues = new int[symbolChars - 1];
         int[] oddValues = new int[symbolChars - 1];
         int[] evenValues = new int[symbolChars - 1];
         String[] oddWidths = new String[symbolChars - 1];
         String[] evenWidths = new String[symbolChars - 1];
         String[] charWidths = new String[symbolChars - 1];
         int bitPos = 0;

         for (int seg = 1; seg <= symbolChars - 1; seg++)
         {
            // Each 12-bit value is 0..4095, inside the expanded group ranges.
            segmentBits[seg - 1] = bitString.substring(bitPos, bitPos + 12);
            segmentValues[seg - 1] = binaryToInt(segmentBits[seg - 1]);
            bitPos += 12;
            computeExpandedGroup(segmentValues[seg - 1]);

            // Guards the division and remainder below against a zero divisor.
            if (getExpandedEvenCombinations() == 0)
               return "";

            oddValues[seg - 1] = (segmentValues[seg - 1] - getExpandedStartValue()) / getExpandedEvenCombinations();
            evenValues[seg - 1] = (segmentValues[seg - 1] - getExpandedStartValue()) % getExpandedEvenCombinations();
            // Odd widths are built with noNarrow false and even widths with true, as for inner
            // stacked characters.
            oddWidths[seg - 1] = getRssCombination(oddValues[seg - 1], getExpandedOddModules(), 4L, getExpandedOddMaxWidth(), false);
            evenWidths[seg - 1] = getRssCombination(evenValues[seg - 1], getExpandedEvenModules(), 4L, getExpandedEvenMaxWidth(), true);
            charWidths[seg - 1] = "";

            // Odd-numbered characters (1, 3, …) are written from the last pair back, even width
            // first; even-numbered ones in order, odd width first.
            if (seg % 2 != 0)
            {
               for (int k = 3; k >= 0; k--)
               {
                  charWidths[seg - 1] = charWidths[seg - 1] + evenWidths[seg - 1].substring(k, k + 1);
                  charWidths[seg - 1] = charWidths[seg - 1] + oddWidths[seg - 1].substring(k, k + 1);
               }
            }
            else
            {
               for (int k = 0; k <= 3; k++)
               {
                  charWidths[seg - 1] = charWidths[seg - 1] + oddWidths[seg - 1].substring(k, k + 1);
                  charWidths[seg - 1] = charWidths[seg - 1] + evenWidths[seg - 1].substring(k, k + 1);
               }
            }
         }

         String[] finderPatterns = getFinderPatterns(symbolChars);
         numFinderPatterns = finderPatterns.length;
         // computeChecksum gets symbolChars - 1, 3 to 21 here, the range it accepts.
         int checksum = computeChecksum(charWidths, symbolChars - 1);
         setExpandedGroup(checksum);
         // The check character uses the same split as the data characters but is always written in
         // order, odd width first.
         int checkOddValue = (checksum - getExpandedStartValue()) / getExpandedEvenCombinations();
         String checkEvenWidths = getRssCombination((checksum - getExpandedStartValue()) % getExpandedEvenCombinations(), getExpandedEvenModules(), 4L, getExpandedEvenMaxWidth(), true);
         String checkOddWidths = getRssCombination(checkOddValue, getExpandedOddModules(), 4L, getExpandedOddMaxWidth(), false);
         StringBuffer checkWidths = new StringBuffer();
         for (int k = 0; k <= 3; k++)
         {
            checkWidths.append(checkOddWidths.substring(k, k + 1));
            checkWidths.append(checkEvenWidths.substring(k, k + 1));
         }

         // Layout: check character, first finder pattern, then the data characters with the next
         // finder pattern after every second one; 4 data characters give check, f0, c1, c2, f1,
         // c3, c4, f2.
         widths.append(checkWidths.toString());
         widths.append(finderPatterns[0]);
         int finderIndex = 1;
         for (int c = 1; c <= charWidths.length; c++)
         {
            widths.append(charWidths[c - 1]);
            if (c % 2 == 0)
            {
               widths.append(finderPatterns[finderIndex]);
               finderIndex++;
            }
         }

         if (finderIndex != finderPatterns.length)
            widths.append(finderPatterns[finderIndex - 1]);

         return widths.toString();
      }

      widths.delete(0, widths.length());
      // Reached when symbolChars is outside 4..22, e.g. 1 for more than 252 data bits.
      return "-1";
   }

   /**
    * DataToEncode must parse as a long; the output is guard, left character, check pattern, right
    * character and guard, 2 + 14 + 14 + 14 + 2 = 46 digits.
    */
   protected String GetDatabarLimitedBarWidths(String DataToEncode)
   {
      StringBuffer widths = new StringBuffer();
      StringBuffer rightWidths = new StringBuffer();
      StringBuffer leftWidths = new StringBuffer();
      long value = Long.parseLong(DataToEncode);

      // The constructor flag adds a fixed offset before the value is split.
      if (Expanded)
         value += Long.parseLong("2015133531096");

      // rightValue is 0..2013570, exactly the span of computeLimitedGroup; leftValue must also
      // fall inside it, or the group fields keep earlier values (all zero on a fresh instance,
      // where the division below throws).
      long leftValue = value / 2013571L;
      long rightValue = value % 2013571L;

      computeLimitedGroup(leftValue);
      // The offset after StartValue is split by the even count; the quotient chooses seven odd
      // widths with noNarrow true.
      long leftOddValue = (leftValue - getLimitedStartValue()) / getLimitedEvenCombinations();
      long leftEvenValue = (leftValue - getLimitedStartValue()) % getLimitedEvenCombinations();
      // Odd widths are built with noNarrow true and even widths with false, seven elements each.
      String leftOddWidths = getRssCombination(leftOddValue, getLimitedOddModules(), 7L, getLimitedOddMaxWidth(), true);
      String leftEvenWidths = getRssCombination(leftEvenValue, getLimitedEvenModules(), 7L, getLimitedEvenMaxWidth(), false);

      setLimitedGroup(rightValue);
      long rightOddValue = (rightValue - getLimitedStartValue()) / getLimitedEvenCombinations();
      long rightEvenValue = (rightValue - getLimitedStartValue()) % getLimitedEvenCombinations();
      String rightOddWidths = getRssCombination(rightOddValue, getLimitedOddModules(), 7L, getLimitedOddMaxWidth(), true);
      String rightEvenWidths = getRssCombination(rightEvenValue, getLimitedEvenModules(), 7L, getLimitedEvenMaxWidth(), false);

      // Both characters interleave odd and even widths in order, 14 digits each, as
      // computeCheckCharacter needs.
      for (int i = 0; i < 7; i++)
      {
         rightWidths.append(rightOddWidths.substring(i, i + 1));
         rightWidths.append(rightEvenWidths.substring(i, i + 1));
         leftWidths.append(leftOddWidths.substring(i, i + 1));
         leftWidths.append(leftEvenWidths.substring(i, i + 1));
      }

      // The check pattern is looked up from the two characters' widths before they are placed
      // around it.
      return widths.append(DB_GUARDCODE).append(leftWidths.toString()).append(getWidthPattern(computeCheckCharacter(leftWidths.toString(), rightWidths.toString())))
            .append(rightWidths.toString()).append(DB_GUARDCODE).toString();
   }
}
