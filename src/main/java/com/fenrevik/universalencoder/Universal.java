/*
 * Turns data strings into strings of barcode font characters: each public encoder filters its
 * input, looks characters up in pattern tables, and adds start, stop and check characters.
 * FenreVik_Universal_UCC128 feeds FenreVik_Universal_C128, which takes its start pattern and code
 * values from FenreVik_Universal_C128Data before adding the mod-103 check, and
 * FenreVik_Universal_C128HR applies the same tilde rules to build readable text.
 * FenreVik_Universal_OneCode packs tracking and routing digits into a 13-byte number, takes an
 * 11-bit CRC, divides the number into ten codewords and maps them to 65 bar letters. Along the way
 * it shares byteArray, CodewordArray, the N-of-13 tables and the static counters.
 */
package com.fenrevik.universalencoder;

import java.io.Serializable;

/**
 * Holds the OneCode working state as instance fields beside static flags and counters; the
 * encoders for the other symbologies use only their own locals and stateless helpers.
 */
public class Universal implements Serializable
{
	/**
	 * Static, and so shared by all instances. FenreVik_Universal_OneCode resets these at every
	 * call before building its tables.
	 */
	static boolean Table2of13InitializedFlag = false;
	static boolean Table5of13InitializedFlag = false; 
	/**
	 * Set by GetNof13Table to the table size; the 5-of-13 count is also the codeword value at
	 * which lookups switch over to the 2-of-13 table.
	 */
	static int NumberOf5of13TableEntries = 0;
	static int NumberOf2of13TableEntries = 0;
	/**
	 * Remainder of the last DivideBytesByShort call, read back by ConvertFromBytesToMultiBase
	 * right after each division; it is always below the divisor, so at most 1364 here.
	 */
	static char Remainder = 0;
	
	/**
	 * For each of the 65 bars, which of the ten 13-bit characters (0 to 9) gives the bar's bottom
	 * bit; BarBottomCharacterShiftArray at the same index gives the bit position, 0 to 12.
	 */
	static int BarBottomCharacterIndexArray[] =
	{
		7,1,9,5,8,0,2,4,6,3,5,8,9,7,3,0,6,1,7,4,
		6,8,9,2,5,1,7,5,4,3,8,7,6,0,2,5,4,9,3,0,
		1,6,8,2,0,4,5,9,6,7,5,2,6,3,8,5,1,9,8,7,
		4,0,2,6,3
	};
 
  /**
   * Bit positions, 0 to 12, read from the character chosen by BarTopCharacterIndexArray for each
   * bar's top bit; for bar 0 that is bit 3 of character 4.
   */
  static int BarTopCharacterShiftArray[] =
  {
        3,0,8,11,1,12,8,11,10,6,4,12,2,7,9,6,7,9,2,8,
        4,0,12,7,10,9,0,7,10,5,7,9,6,8,2,12,1,4,2,0,
        1,5,4,6,12,1,0,9,4,7,5,10,2,6,9,11,2,12,6,7,
        5,11,0,3,2
  };
 
  /**
   * Bottom-bit positions matching BarBottomCharacterIndexArray; for bar 0 that is bit 2 of
   * character 7.
   */
  static int BarBottomCharacterShiftArray[] =
  {
        2,10,12,5,9,1,5,4,3,9,11,5,10,1,6,3,4,1,10,0,
        2,11,8,6,1,12,3,8,6,4,4,11,0,6,1,9,11,5,3,7,
        3,10,7,11,8,2,10,3,5,8,0,3,12,11,8,4,5,1,3,0,
        7,12,9,8,10
  };
	
	/**
	 * 78 is the number of 13-bit values with exactly two bits set (13·12/2), and
	 * InitializeNof13Table succeeds only when it fills exactly this many slots.
	 */
	private int TABLE_2_OF_13_SIZE = 78;
  /**
   * 1287 is the number of 13-bit values with exactly five bits set, the size of the 5-of-13 table.
   */
  private int TABLE_5_OF_13_SIZE = 1287;
  
  /**
   * Lookup tables from codeword value to 13-bit bar character, filled by InitializeNof13Table
   * through GetNof13Table.
   */
  int Table2of13[] = new int[TABLE_2_OF_13_SIZE];
  int Table5of13[] = new int[TABLE_5_OF_13_SIZE];
  
  /**
   * Top-bit counterpart of BarBottomCharacterIndexArray: bar 0 takes its top bit from character 4,
   * bar 1 from character 0.
   */
  int BarTopCharacterIndexArray[] =
  {
        4,0,2,6,3,5,1,9,8,7,1,2,0,6,4,8,2,9,5,3,
        0,1,3,7,4,6,8,9,2,0,5,1,9,4,3,8,6,7,1,2,
        4,3,9,5,7,8,3,0,2,1,4,0,9,1,7,0,2,4,6,3,
        7,1,9,5,8
  };
  
 int Table5of13ArrayPtr[] = new int[TABLE_5_OF_13_SIZE];
 int Table2of13ArrayPtr[] = new int[TABLE_2_OF_13_SIZE];
 /**
  * Ten rows of {radix, value}: column 0 is set before ConvertFromBytesToMultiBase runs, and column
  * 1 receives each codeword.
  */
 int CodewordArray[][];  
 /**
  * The combined tracking and routing value as one 13-byte big-endian unsigned number; the byte
  * helpers multiply it, add to it and divide it in place.
  */
 byte byteArray[];
 
	public Universal( )
	{
		// Same sizes that FenreVik_Universal_OneCode allocates again at the start of each call.
		CodewordArray = new int[10][2];
	  byteArray = new byte[13];
	}
		
	/**
	 * start is 1-based and end is an exclusive end index, not a count.
	 */
	private static String mid(String S, int start, int end)
	{
		if (start > S.length())
			return "";
			else
			{
				return S.substring(start-1,end);
			}
	}
			
	char FindMod10Digit(String str)
	{
	    // Weights run 3, 1, 3, ... starting from the rightmost digit; any non-digit makes parseInt
	    // throw NumberFormatException.
	    int M10Factor = 3;
	    int M10WeightedTotal = 0;	  
	    int M10I;
				 
	    // Find C10 Check Digit
	    int M10StringLength = str.length();
				
	    for(M10I = M10StringLength; M10I > 0; M10I--)
	    {
	        M10WeightedTotal += Integer.parseInt(str.substring(M10I - 1, M10I)) * M10Factor;				
	        M10Factor = 4 - M10Factor;
	 	  }
	    // The check digit is the amount needed to reach the next multiple of ten: for "123" the
	    // total is 3·3 + 2·1 + 1·3 = 14, the remainder is 4, so 10 - 4 = 6 and '6' is returned (48
	    // is the code of '0').
	    int remainder = M10WeightedTotal % 10;
			if (remainder == 0)
	    {
	        return '0';
	    }
	    else
	    {
	        return (char)(10 - remainder + 48);
	    }

	}
		
	/**
	 * Same weighted sum and check as FindMod10Digit, returned as a one-character String; the
	 * digits of str themselves are not part of the result.
	 */
	public String FenreVik_Universal_MODU10(String str)
	{
	
	    // Calculate Modulo 10 Check Character
	  if (str == "") return "";
    String PrintableString = "";
    int M10Factor = 3;
    int M10WeightedTotal = 0;
		int M10I;
		 
    // Find C10 Check Digit
		int M10StringLength = str.length();
		
	  for(M10I = M10StringLength; M10I > 0; M10I--)
	  {
	      // There is no filtering here, so Integer.valueOf on a one-character substring throws
	      // NumberFormatException for any non-digit.
	      M10WeightedTotal += Integer.valueOf(str.substring(M10I - 1, M10I)) * M10Factor;				
			  M10Factor = 4 - M10Factor;
	  }
			
	  int remainder = M10WeightedTotal % 10;
	  if (remainder == 0)
	  {
	      PrintableString += '0';
	  }
	  else
	  {
	      PrintableString += (char)(10 - remainder + 48);
	  }

		return PrintableString;
	}		
	
	/**
	 * Reverses str; the tilde handling uses it to restore the left-to-right order of digits
	 * gathered while scanning backwards. Empty input yields "", and a single character comes back
	 * as is.
	 */
	String strrev(String str)
	{
		int l = str.length();
		String retStr = "";
		if (1 != l)
		{
			for (int x = l-1; x >= 0; x--)
			{
				retStr += str.charAt(x);
			}
			str = retStr;
		}
		else 
		{
			return str;
		}
		return str;
	}		
	
  /**
   * Keeps only digits, left-pads them to an even count with 0, and encodes each pair 00 to 99 as
   * one SetC128 entry after the start at index 105. The check value is (105 + sum of pair value ×
   * 1-based pair position) mod 103: for "1234", 105 + 12·1 + 34·2 = 185, and 185 mod 103 = 82.
   * Output ends with the check entry and the fixed stop string.
   */
  public String FenreVik_Universal_C128C(String DataToEncode)
   {
  	//code128C Encoding of the DataToEncode
  if (DataToEncode == "") return "";
   String OnlyCorrectData, PrintableString;
   int I,CurrentValue,StringLength;
   char[] FullDataToEncode;
   // 106 patterns indexed by code value 0 to 105; indexes 103, 104 and 105 are the three start
   // patterns that FenreVik_Universal_C128 compares against.
   String SetC128[] = 
		{
        "EFF","FEF","FFE",
        "BBG","BCF","CBF","BFC","BGB","CFB","FBC","FCB","GBB",
        "AFJ","BEJ","BFI","AJF","BIF","BJE","FJA","FAJ","FBI","EJB","FIB","IEI","IBF","JAF","JBE","IFB","JEB","JFA",
        "EEG","EGE","GEE","ACG","CAG","CCE","AGC","CEC","CGA","ECC","GAC","GCA","AEK","AGI","CEI","AIG","AKE","CIE","IIE","ECI","GAI","EIC","EKA","EII","IAG","ICE","KAE","IEC","IGA","KEA","IMA",
        "FDA","OAA","ABH","ADF","BAH","BDE","DAF","DBE","AFD","AHB","BED","BHA","DEB","DFA","HBA","FAD","MIA","HAB","CMA","ABN","BAN","BBM","ANB","BMB","BNA","MBB","NAB","NBA",
        "EEM","EME","MEE","AAO","ACM","CAM","AMC","AOA","MAC","MCA","AIM","AMI","IAM","MAI",
        "EDB","EBD","EBJ"
    	};
	OnlyCorrectData = "";					
   FullDataToEncode = DataToEncode.toCharArray();
   PrintableString = SetC128[105];

// Starting C value. Add to weighted total
  int WeightedTotal = 105;
	int WeightValue = 1;
					
 // Only use numbers, disgard all others

    for (I =0; I<(FullDataToEncode.length); I++)
    {
    	// Any non-digit is dropped without notice, so "12-34" encodes the same as "1234".
    	if (Character.isDigit(FullDataToEncode[I]))
    	{
    		if (FullDataToEncode[I] >= 0)
    		{
    			OnlyCorrectData = OnlyCorrectData + FullDataToEncode[I];
    		}// Valid characters
    	}// Digits only
    } // Remove invalid characters
				 
    // If there is an uneven number, pad the beginning with a 0
    StringLength = OnlyCorrectData.length();
		  // Padding on the left keeps the value of the number: "123" becomes "0123" and encodes as
		  // the pairs 01 and 23.
		  if (StringLength % 2 != 0)
		    {
		        OnlyCorrectData = "0" + OnlyCorrectData;
		    }
				 

     // Convert each pair of numbers to a C128 character for printing string
     // And add to weighted total for check digit
				// Assumption is that each set contains 2 characters
 	   StringLength = OnlyCorrectData.length();

		    for (I =0; I<StringLength; I+=2)
		    {
		        // Get value from decimal set
		    	CurrentValue = Integer.valueOf(mid(OnlyCorrectData, (I+1), (I+1+1)));
 
		        // And add to printable string
		        PrintableString += SetC128[CurrentValue];
		        // And check digit value
		        WeightedTotal += CurrentValue * WeightValue;
		        // The weight is the pair's 1-based position, so the first pair counts once, the
		        // second twice, and so on.
		        WeightValue += 1;
		    } // For
		    
				// Find the C128 Check Digit and encode
				int CheckDigitValue = WeightedTotal % 103;
				PrintableString += SetC128[CheckDigitValue];
				//Append Stop Character
				PrintableString += "GIAH";
				
				return PrintableString;
		}		
  
  
  /**
   * Encodes each character as value = code - 32 after the start at index 104, weighting each value
   * by its position among the kept characters. For "AB", the values 33 and 34 give 104 + 33·1 +
   * 34·2 = 205, and 205 mod 103 = 102 is the check index.
   */
  public String FenreVik_Universal_C128B(String DataToEncode)
  {
		//code128B Encoding of the DataToEncode
 if (DataToEncode == "") return "";
  if (DataToEncode.length() == 0)
  {
      return "";
  }
  char[] FullDataToEncode;
  FullDataToEncode = DataToEncode.toCharArray();
  
  int CurrentCharNum ;
  int CurrentValue ;
  String PrintableString;
  // Same 106-entry table as in FenreVik_Universal_C128C.
  String SetC128[] = 
	{
    "EFF","FEF","FFE",
    "BBG","BCF","CBF","BFC","BGB","CFB","FBC","FCB","GBB",
    "AFJ","BEJ","BFI","AJF","BIF","BJE","FJA","FAJ","FBI","EJB","FIB","IEI","IBF","JAF","JBE","IFB","JEB","JFA",
    "EEG","EGE","GEE","ACG","CAG","CCE","AGC","CEC","CGA","ECC","GAC","GCA","AEK","AGI","CEI","AIG","AKE","CIE","IIE","ECI","GAI","EIC","EKA","EII","IAG","ICE","KAE","IEC","IGA","KEA","IMA",
    "FDA","OAA","ABH","ADF","BAH","BDE","DAF","DBE","AFD","AHB","BED","BHA","DEB","DFA","HBA","FAD","MIA","HAB","CMA","ABN","BAN","BBM","ANB","BMB","BNA","MBB","NAB","NBA",
    "EEM","EME","MEE","AAO","ACM","CAM","AMC","AOA","MAC","MCA","AIM","AMI","IAM","MAI",
    "EDB","EBD","EBJ"
	};
			
			  // Starting value of the checkdigit
 int WeightedTotal = 104;				
 PrintableString = SetC128[104];			
 int Skipped = 0;
 for (int i = 1; i <= FullDataToEncode.length; i++)
   {
       // Control characters give a negative value and are skipped, so a tab between A and B leaves
       // B weighted 3 - 1 = 2, exactly as in "AB".
       CurrentCharNum = FullDataToEncode[i - 1] - 32;
       // Each character is weighted by its position in the symbol: skipped ones don't count.
       CurrentValue = CurrentCharNum * (i - Skipped);
       if (CurrentCharNum <= 106 && CurrentCharNum >= 0)
       {
           WeightedTotal += CurrentValue;				           
           PrintableString += SetC128[CurrentCharNum];
       }
       else
       {
           // Ignore it
           Skipped++;
       }
   }
				
		 // Find the C128 Check Digit and encode it
  int CheckDigitValue = WeightedTotal % 103;
  PrintableString += SetC128[CheckDigitValue];
  
  //Append Stop Character
  PrintableString += "GIAH";
  
  
  return PrintableString;
	}			
  
 /**
  * Same as FenreVik_Universal_C128B, except the start value is 103 in place of 104.
  */
 public String FenreVik_Universal_C128A(String DataToEncode)
  {
		  
		//code128A Encoding of the DataToEncode
if (DataToEncode == "") return "";
  if (DataToEncode.length() == 0)
  {
      return "";
  }
  // Header Stuff
  String PrintableString = "";
  char[] FullDataToEncode; 	
  FullDataToEncode = DataToEncode.toCharArray();
  int CurrentCharNum ;
  int CurrentValue ;
  String SetC128[] = 
	{
    "EFF","FEF","FFE",
    "BBG","BCF","CBF","BFC","BGB","CFB","FBC","FCB","GBB",
    "AFJ","BEJ","BFI","AJF","BIF","BJE","FJA","FAJ","FBI","EJB","FIB","IEI","IBF","JAF","JBE","IFB","JEB","JFA",
    "EEG","EGE","GEE","ACG","CAG","CCE","AGC","CEC","CGA","ECC","GAC","GCA","AEK","AGI","CEI","AIG","AKE","CIE","IIE","ECI","GAI","EIC","EKA","EII","IAG","ICE","KAE","IEC","IGA","KEA","IMA",
    "FDA","OAA","ABH","ADF","BAH","BDE","DAF","DBE","AFD","AHB","BED","BHA","DEB","DFA","HBA","FAD","MIA","HAB","CMA","ABN","BAN","BBM","ANB","BMB","BNA","MBB","NAB","NBA",
    "EEM","EME","MEE","AAO","ACM","CAM","AMC","AOA","MAC","MCA","AIM","AMI","IAM","MAI",
    "EDB","EBD","EBJ"
	};
		  // Starting value of the checkdigit
    int WeightedTotal = 103;				
    PrintableString += SetC128[103];
    int Skipped = 0;
    for(int i = 1; i <= FullDataToEncode.length; i++)
    {
        // Characters map as code - 32 exactly as in FenreVik_Universal_C128B, so "AB" here gives
        // 103 + 33 + 68 = 204, and the check index is 204 mod 103 = 101.
        CurrentCharNum = FullDataToEncode[i - 1] - 32;
        CurrentValue = CurrentCharNum * (i - Skipped);
        if (CurrentCharNum <= 106 && CurrentCharNum >= 0)
        {
                        WeightedTotal += CurrentValue;				           
                        PrintableString += SetC128[CurrentCharNum];
        }
        else
        {
                    // Ignore it
                    Skipped++;
        }
    }
				
		 // Find the C128 Check Digit and encode it
    int CheckDigitValue = WeightedTotal % 103;
    PrintableString += SetC128[CheckDigitValue];
    
    //Append Stop Character
    PrintableString += "GIAH";				
    
    return PrintableString;

	}
	 
 
 /**
  * Encodes the data as Code 128, switching between code sets A, B and C
  * as the data requires.
  */
 public String FenreVik_Universal_C128(String DataToEncode, boolean ApplyTilde)
  {
    // Only an empty string is rejected here; everything else goes through
    // FenreVik_Universal_C128Data, which returns the start pattern and an intermediate string of
    // code characters.
    if (DataToEncode.length() == 0) return "";
    String[] StartAndData = FenreVik_Universal_C128Data(DataToEncode, ApplyTilde);
    String C128Start = StartAndData[0];
    String EncodedData = StartAndData[1];
    String PrintableString = "";
    int I;
    int CurrentCharNum;
    int CurrentValue = 0;
    int StringLength;
    int WeightedTotal = 0;
    String Setc128[] =
    {
        "EFF","FEF","FFE",
        "BBG","BCF","CBF","BFC","BGB","CFB","FBC","FCB","GBB",
        "AFJ","BEJ","BFI","AJF","BIF","BJE","FJA","FAJ","FBI","EJB","FIB","IEI","IBF","JAF","JBE","IFB","JEB","JFA",
        "EEG","EGE","GEE","ACG","CAG","CCE","AGC","CEC","CGA","ECC","GAC","GCA","AEK","AGI","CEI","AIG","AKE","CIE","IIE","ECI","GAI","EIC","EKA","EII","IAG","ICE","KAE","IEC","IGA","KEA","IMA",
        "FDA","OAA","ABH","ADF","BAH","BDE","DAF","DBE","AFD","AHB","BED","BHA","DEB","DFA","HBA","FAD","MIA","HAB","CMA","ABN","BAN","BBM","ANB","BMB","BNA","MBB","NAB","NBA",
        "EEM","EME","MEE","AAO","ACM","CAM","AMC","AOA","MAC","MCA","AIM","AMI","IAM","MAI",
        "EDB","EBD","EBJ" 
    };
			// Initialize correct starting character
       // Set A
       if (C128Start == "EDB")
       {
           // The start value seeds the weighted total: 103, 104 or 105, the same as the start
           // pattern's own index in Setc128.
           WeightedTotal = 103;
       }

       // Set B
       if (C128Start == "EBD")
       {
           WeightedTotal = 104;
       }

       // Set C
       if (C128Start == "EBJ")
       {
           WeightedTotal = 105;
       }
			 
       // Now create the string from the encoded data
       StringLength = EncodedData.length();
       PrintableString += C128Start;
       for (I = 1; I<=StringLength; I++)
       {
           // Undoes the offsets from FenreVik_Universal_C128Data: a character below 135 is value +
           // 32, so 'A' (65) gives 33 and a pair character 77 gives 45; a character from 135 up is
           // value + 100, so 199 gives 99 and 202 gives 102.
           CurrentCharNum = EncodedData.charAt(I-1);

           // Shift from the high ASCII chart to the low ASCII chart
           if (CurrentCharNum < 135)
           {
               CurrentValue = CurrentCharNum - 32;
           }
           else if (CurrentCharNum > 134)
           {
               CurrentValue = CurrentCharNum - 100;
           }
           else if (CurrentCharNum == 194)
           {
               CurrentValue = 0;
           }

           // Add to the string
           PrintableString += Setc128[CurrentValue];

           // And add to the checkdigit
           CurrentValue *= I;
           WeightedTotal += CurrentValue;
       }

					// Find the C128 Check Digit and encode it
					int CheckDigitValue = WeightedTotal % 103;
					PrintableString += Setc128[CheckDigitValue];
        
					//Append Stop Character
					PrintableString += "GIAH";
					
					// Return Value
					return PrintableString;
		}		

 /**
  * The start pattern of FenreVik_Universal_C128 and its data as it encodes it, before the check
  * character: each code value v stands as the character v + 32 (set C pairs and characters) or
  * v + 100 (the set changes and FNC characters, 197 to 202).
  */
 public String[] FenreVik_Universal_C128Data(String DataToEncode, boolean ApplyTilde)
  {
    // With ApplyTilde, "~ddd" inserts the character with decimal code ddd. "~mNN" inserts a mod-10
    // check digit over up to NN preceding digits. Of the other characters, only codes 0 to 126,
    // 202 and 212 to 218 are kept.
    String ActualDataToEncode = "";
    String EncodedData = "";
    int I;
   int NumberOfDigits;
    // Apply Tilde (Default)	
   
   if (ApplyTilde)
     {
        // Walks DataToEncode with a 1-based i; branches that consume a tilde sequence add 3 to i,
        // so the loop's own increment moves past the whole sequence.
        int StringLength = DataToEncode.length();
        int CurrentChar;
        String tildeStringToCheck = "";
        for (int i = 1; i <= StringLength; i++)
        {
        	// i < StringLength - 2 makes sure the characters at 0-based i + 1 and i + 2 exist, so
        	// "~m" plus two digits can be read.
        	if ((i < StringLength - 2) && (DataToEncode.charAt(i - 1) == '~') && (DataToEncode.charAt(i) == 'm'))
            {
                if ((Character.isDigit(DataToEncode.charAt(i + 1))) && (Character.isDigit(DataToEncode.charAt(i + 2))))
                {
                    NumberOfDigits = Integer.valueOf(DataToEncode.substring(i + 1, (i + 1) + 2));
                    // NN is capped at the number of characters before the tilde, i - 1: with the
                    // tilde at i = 3 and NN = 05, only 2 are sought.
                    if ((i - NumberOfDigits) < 1) NumberOfDigits = i - 1;
                    int numCharsTaken = 0;
                    tildeStringToCheck = "";
                    
                    // Scans left from the character just before the tilde, passing over non-digits
                    // and collecting digits until NN are taken. A digit with a tilde three places
                    // to its left ends a "~ddd" escape, so k jumps past that escape instead of
                    // taking it. For "12~m02" the digits 2 then 1 are taken, reversed to "12", and
                    // FindMod10Digit gives '3', so the data becomes "123".
                    for (int k = i-2; k >= 0; k--)
                    {
                        if (Character.isDigit(DataToEncode.charAt(k)))
                        {
                            if (((k >= 3) && (DataToEncode.charAt(k - 3) == '~')))
                              {
                                k = k - 3;
                              }
                            else
                              {
                                tildeStringToCheck += DataToEncode.charAt(k);
                                numCharsTaken++;
                                if (numCharsTaken == NumberOfDigits) break;
                              }

                          }
                      }

                    if ((numCharsTaken > 0))
                      {
                        ActualDataToEncode += FindMod10Digit(strrev(tildeStringToCheck));
                        // Skips "mNN"; the tilde itself sits at position i.
                        i += 3;
                      }
                    else
                      {
                        // With no digits before it, the tilde is kept as a plain character, and
                        // the "m" and the two digits follow as ordinary data on later passes.
                        ActualDataToEncode += DataToEncode.charAt(i - 1);
                      }
                  }
                else
                  {
                    // Same fallback when "~m" is not followed by two digits.
                    ActualDataToEncode += DataToEncode.charAt(i - 1);
                  }
              }
          // "~ddd" only with three digits; any other tilde is kept as a character
          else if ((i < StringLength - 2) && (DataToEncode.charAt(i - 1) == '~') && DataToEncode.substring(i, i + 3).matches("[0-9]{3}"))
            {

              // The three digits give the character code directly, so "~202" inserts character
              // 202.
              CurrentChar = Integer.valueOf(DataToEncode.substring(i, i + 3));
              ActualDataToEncode += (char)(CurrentChar);
              i += 3;
            }
          else if (((DataToEncode.charAt(i - 1) >= 0) && (DataToEncode.charAt(i - 1) <= 126)) || DataToEncode.charAt(i-1) == 202 || (DataToEncode.charAt(i-1) >= 212 && DataToEncode.charAt(i-1) <= 218))
          	{
            // OK!
            ActualDataToEncode += DataToEncode.charAt(i-1);
          // Supress all others
          	}
        }

      }
    else
      {
        // Without ApplyTilde the data passes through unfiltered, so tildes and characters outside
        // the kept ranges reach the set selection below unchanged.
        ActualDataToEncode = DataToEncode;
      } //  Removing extended characters
    // Prints the processed data to standard output on every call.
    System.out.println("actualDataToEncode=" + ActualDataToEncode);
    char CurrentEncoding = 'B';
    int CurrentCharNum;
    int CurrentValue = 0;
    String C128Start = "";
    
   int StringLength = ActualDataToEncode.length();
   int WeightedTotal = 0;

   // The start choice looks only at the beginning of the data: a control character picks set A,
   // and a printable character or 197 picks set B. Four leading digits, a 202 or any code above
   // 211 override both with set C. An empty processed string makes charAt(0) throw.
   CurrentCharNum = ActualDataToEncode.charAt(0);
    // Find Starting Character
    if (CurrentCharNum < 32) C128Start = "EDB";
    if (((CurrentCharNum > 31) && (CurrentCharNum < 127)) || CurrentCharNum == 197) C128Start = "EBD";
    if ((StringLength > 3) && (Character.isDigit(ActualDataToEncode.charAt(0))) && (Character.isDigit(ActualDataToEncode.charAt(1))) && (Character.isDigit(ActualDataToEncode.charAt(2))) && (Character.isDigit(ActualDataToEncode.charAt(3)))) C128Start = "EBJ";
 
    // Backslash Start Characters
    if (CurrentCharNum == 202) C128Start = "EBJ";
    if (CurrentCharNum > 211) C128Start = "EBJ";
 
    // Standard Start Characters
    if (C128Start == "EDB") CurrentEncoding = 'A';
    if (C128Start == "EBD") CurrentEncoding = 'B';
    if (C128Start == "EBJ") CurrentEncoding = 'C';

		 // This is where the fun begins
 for (I = 1; I<=StringLength; I++)
   {
       CurrentCharNum = ActualDataToEncode.charAt(I-1);

           // 197 is written in set B: coming from set C, a 200 switch to B goes first. None of the
           // tests below match 197, so it produces nothing more.
           if (CurrentCharNum == 197)
           {
               // Extended ASCII character at beginning of set B
               if (CurrentEncoding == 'C')
               {
                   EncodedData += (char)200;
                   CurrentEncoding = 'B';
               }
               EncodedData += (char)197;
           }

           // 202 and codes 212 to 218 are all emitted as a single 202.
           if (CurrentCharNum == 202 || (CurrentCharNum <= 218 && CurrentCharNum >= 212))
           {
               // Backslash Characters
               EncodedData += (char)202;
           }

 // See if it's a digit, and if there are >3 digits then we will go to
	   // set C (or if we are in set C) and handle it accordingly
       else if ((I <= StringLength - 1) && (((Character.isDigit(ActualDataToEncode.charAt(I - 1))) && (Character.isDigit(ActualDataToEncode.charAt(I))) && CurrentEncoding == 'C') || ((Character.isDigit(ActualDataToEncode.charAt(I - 1))) && (Character.isDigit(ActualDataToEncode.charAt(I))) && (I + 2 < StringLength) && (Character.isDigit(ActualDataToEncode.charAt(I + 2))))))
       {
                    	
       	// Before entering set C, the run of digits from here is counted by flipping Factor between
       	// 3 and 1; ending at 1 means an odd count. The first digit is then written on its own in
       	// the current set and the pairs start after it. For "A12345", at the '1' five digits leave
       	// Factor at 1, so '1' stays in set B and 23 and 45 become pairs.
       	if (CurrentEncoding != 'C') 
       	{
	                      // Determine if we should stay in this set
	                      // This is only important if there are an odd number of digits ahead
	                      int Factor = 3;
	                      for (int j = I; (j <= StringLength); j++)
	                      {
	                          if (Character.isDigit(ActualDataToEncode.charAt(j-1)))
	                          {
	                              Factor = 4 - Factor;
	                          }
	                          else
	                          {
	                              j = StringLength + 1;
	                          }
	                      }
	 							 
	                      // There are an odd number ahead
	                      if ((Factor == 1))
	                      {
	                          // Append to string to be encoded
		                        EncodedData += ActualDataToEncode.charAt(I-1);
		                        I += 1;
	                      }
                    	}

                    	// Going from a state not in Set C to a state in set C
                    	if (CurrentEncoding != 'C')
                    	{
                        	// 199 is the intermediate code for a switch to set C, value 99 once
                        	// FenreVik_Universal_C128 subtracts 100.
                        	EncodedData += (char)199;
                    	}

                    	// CurrentEncoding stays C for the following characters, so later digit
                    	// pairs only need this branch's first test.
                    	CurrentEncoding = 'C';
                    	// Get two values, find value in ASCII charset, get ASCII value
                    	CurrentValue =  Integer.valueOf(ActualDataToEncode.substring(I - 1, (I - 1) + 2));
                    	// The pair value plus 32 fits FenreVik_Universal_C128's value + 32 rule
                    	// for characters below 135: pair 45 becomes character 77.
                    	EncodedData += (char)(CurrentValue + 32);
                    	I += 1;
                	}
                	else if (I <= StringLength && (ActualDataToEncode.charAt(I - 1) < 31 || (CurrentEncoding == 'A' && ActualDataToEncode.charAt(I - 1) > 32 && ActualDataToEncode.charAt(I - 1) < 96)))
                	{
                    	// We are already in state A or need to change to state A for one character
                    	// The second character will be handled to bring you back to the current state
                    	if (CurrentEncoding != 'A') 
                    	{
                        	// 201 is the switch to set A, value 101 in FenreVik_Universal_C128,
                        	// written only when not already in A; CurrentEncoding then stays A.
                        	EncodedData += (char)201;
                    	}
                    	CurrentEncoding = 'A';
                    	CurrentCharNum = ActualDataToEncode.charAt(I - 1);
                    	// A control character c is written as c + 96, which
                    	// FenreVik_Universal_C128 turns into value c + 64: a tab (9) becomes
                    	// character 105 and value 73.
                    	if (CurrentCharNum < 32)
                    	{
                        	// Shift CurrentCharNum to the other end of the ASCII charset to fall in the C128 values
                        	EncodedData += (char)(CurrentCharNum + 96);
                    	}
                    	else
                    	{
                        	EncodedData += (char)CurrentCharNum;
                    	}
                	}
                	else if (I <= StringLength && ActualDataToEncode.charAt(I - 1) > 31 && ActualDataToEncode.charAt(I - 1) < 127)
                	{
                    	// We are already in state B or need to change to state B for one character
                    	// The second character will be handled to bring you back to the current state
                    	if (CurrentEncoding != 'B') 
                    	{
                        	// 200 switches to set B, value 100 in FenreVik_Universal_C128;
                        	// printable characters are written unchanged, so their value later
                        	// comes out as code - 32.
                        	EncodedData += (char)200;
                    	}
                    	CurrentEncoding = 'B';
                    	CurrentCharNum = ActualDataToEncode.charAt(I - 1);
                    	EncodedData += (char)CurrentCharNum;
                	}
            	}
             
    // Two-element result: the start pattern string and the intermediate data, read in this order
    // by FenreVik_Universal_C128.
    return new String[] { C128Start, EncodedData };
  }
 
 
/**
 * Builds human-readable text using the same tilde rules as FenreVik_Universal_C128. A code
 * from 212 to 218 followed by digits prints the next 2 to 8 characters in parentheses (212 gives
 * 2, up to 218 giving 8). After 202, the length in parentheses depends on the two digits that
 * follow. Control characters and 197 print as a space.
 */
public String FenreVik_Universal_C128HR(String DataToEncode, boolean ApplyTilde)
  {
		//Human readable text for the Code 128 DataToEncode
  if (DataToEncode == "") return "";
  // Header Stuff
  String PrintableString = "";
  String ActualDataToEncode = "";
  
   int i,I;
   int StringLength;
   int EscapedChar;
   String tildeStringToCheck=""; 
   int CorrectFNC;
   int NumberOfDigits;
   
   
   // Convert tildes to coded characters
   // Apply Tilde (Default)
   if (ApplyTilde) 
   {
        // The tilde handling is the same as in FenreVik_Universal_C128Data, so the readable text
        // is built from the same processed string that gets encoded.
        ActualDataToEncode = "";
        StringLength = DataToEncode.length();
                  
        for (i = 1; i<=StringLength; i++)
        {
        	if ((i < StringLength - 2) && (DataToEncode.charAt(i - 1) == '~') && (DataToEncode.charAt(i) == 'm'))
					{
						if ((Character.isDigit(DataToEncode.charAt(i + 1))) && (Character.isDigit(DataToEncode.charAt(i + 2))))
						{
						    NumberOfDigits = Integer.valueOf(DataToEncode.substring(i + 1, (i + 1) + 2));
								if ((i - NumberOfDigits) < 1) NumberOfDigits = i - 1;
								int numCharsTaken = 0;
								tildeStringToCheck = "";
                    
						    for (int k = i-2; k >= 0; k--)
						    {
						        if (Character.isDigit(DataToEncode.charAt(k)))
						        {
						            if (((k >= 3) && (DataToEncode.charAt(k - 3) == '~')))
						            {
						                k = k - 3;
						            }
						            else
						            {
						                tildeStringToCheck += DataToEncode.charAt(k);
						                numCharsTaken++;
						                if (numCharsTaken == NumberOfDigits) break;
						            }
						        }
						    }
                    
                    if ((numCharsTaken > 0))
						    {
				            ActualDataToEncode += FindMod10Digit(strrev(tildeStringToCheck));
						        i += 3;
						    }
						    else
						    {
						        ActualDataToEncode += DataToEncode.charAt(i - 1);
						    }
						}
						//Not a function code
						else
						{
						    ActualDataToEncode += DataToEncode.charAt(i - 1);
						}
        	} 
        	else if ((i < StringLength - 2) && (DataToEncode.charAt(i - 1) == '~') && DataToEncode.substring(i, i + 3).matches("[0-9]{3}"))
					{
        		EscapedChar = Integer.valueOf(DataToEncode.substring(i, i + 3));
						ActualDataToEncode += (char)EscapedChar;
						i += 3;
        	}
        	else if (((DataToEncode.charAt(i - 1) >= 0) && (DataToEncode.charAt(i - 1) <= 126)) || DataToEncode.charAt(i-1) == '\u00CA' || (DataToEncode.charAt(i-1) >= 212 && DataToEncode.charAt(i-1) <= 218))
        	{
        		ActualDataToEncode += DataToEncode.charAt(i-1);
        	}
        }
	   }
    else
    {
    	ActualDataToEncode = DataToEncode;
   	}
   
   StringLength = ActualDataToEncode.length();
			
   // This is where the fun begins
   for (I = 1; I<=StringLength; I++)
   {
   	   CorrectFNC = 0;
   	   int CurrentCharNum = ActualDataToEncode.charAt(I-1);
       
       // A 202 or a code from 212 to 218 needs at least two characters after it; those two are
       // parsed as a number, which throws NumberFormatException if they are not digits.
       if ((I <= StringLength - 2) && ((CurrentCharNum == 202) || ((CurrentCharNum >= 212) && (CurrentCharNum <= 218))))
       {
       		// Check for Function Codes
           char CurrentChar = ActualDataToEncode.charAt(I-1);
           CurrentCharNum = Integer.valueOf(ActualDataToEncode.substring(I, I + 2));
 
       		if ((CorrectFNC == 0) && (CurrentChar == 212))
       		{
           	// For 212, the two following characters go in parentheses and are skipped; the
           	// characters after them print normally on later passes, so 212 followed by "01123"
           	// gives " (01) 123".
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 2) + ") ";
           	I += 2;
       		}
       		else if ((I < StringLength - 3) && (CorrectFNC == 0) && (CurrentChar == 213))
       		{
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 3) + ") ";
           	I += 3;
       		}
       		else if ((I < StringLength - 4) && (CorrectFNC == 0) && (CurrentChar ==  214))
       		{
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 4) + ") ";
           	I += 4;
       		}
       		else if ((I < StringLength - 5) && (CorrectFNC == 0) && (CurrentChar == 215))
       		{
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 5) + ") ";
           	I += 5;
       		}
       		else if ((I < StringLength - 6) && (CorrectFNC == 0) && (CurrentChar == 216))
       		{
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 6) + ") ";
           	I += 6;
       		}
       		else if ((I < StringLength - 7) && (CorrectFNC == 0) && (CurrentChar == 217))
       		{
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 7) + ") ";
           	I += 7;
       		}
       		else if ((I < StringLength - 8) && (CorrectFNC == 0) && (CurrentChar == 218))
       		{
        	   	PrintableString += " (" + ActualDataToEncode.substring(I, I + 8) + ") ";
           	I += 8;
       		}
					
       		else if ((I < StringLength - 4) && (CorrectFNC == 0) && ((CurrentCharNum == 80) || (CurrentCharNum == 81) || (CurrentCharNum >= 31 && CurrentCharNum <= 34)))
       		{
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 4) + ") ";
           	I += 4;
       		}
       		else if ((I < StringLength - 3) && (CorrectFNC == 0) && ((CurrentCharNum >= 40 && CurrentCharNum <= 49) || (CurrentCharNum >= 23 && CurrentCharNum <= 25)))
       		{
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 3) + ") ";
           	I += 3;
       		}
       		else if ((I < StringLength - 2) && (CorrectFNC == 0) && ((CurrentCharNum >= 90 && CurrentCharNum <= 99) || (CurrentCharNum >= 0 && CurrentCharNum <= 30)))
       		{
        	   	PrintableString += " (" + ActualDataToEncode.substring(I, I + 2) + ") ";
           	I += 2;
       		}
       		else if ((I < StringLength - 4) && (CorrectFNC == 0))
       		{
           	// When the string is too short for every branch, the 202 itself prints nothing and the
           	// digits after it print as ordinary characters.
           	PrintableString += " (" + ActualDataToEncode.substring(I, I + 4) + ") ";
           	I += 4;
       		}
    	}
       else if ((ActualDataToEncode.charAt(I - 1) == 197) || (ActualDataToEncode.charAt(I - 1) < 32))
			 {
            // Add space as place holder
            PrintableString += " ";
       }
       else if ((ActualDataToEncode.charAt(I - 1) >= 32) || (ActualDataToEncode.charAt(I - 1) <= 127))
       {
           // Display the character
           PrintableString += ActualDataToEncode.charAt(I-1);
       }
   }
					
//Return the human readable string
return PrintableString;
}		

/**
 * Keeps digits, computes a 3-1 weighted mod-10 check over them, optionally appends it, pads to an
 * even length, then encodes digit pairs by interleaving their five-letter patterns, one output
 * character per letter pair. For "123" the total is 3·3 + 2·1 + 1·3 = 14, so the check is 6 and
 * the data becomes "1236". An N_Dimension other than 2, 2.5 or 3 falls back to 2, which selects
 * the letters used for start, data and stop.
 */
public String FenreVik_Universal_I2of5(String DataToEncode, double N_Dimension, boolean IncludeCheckDigit)
{
	// Interleaved 2 of 5 Encoding of the DataToEncode
	if (DataToEncode == "") return "";

	String PrintableString = "";
	String OnlyCorrectData = "";
	// Get Rid Of DataToEncode That Is Not To Be Included
	double localN_Dimension;
	if (N_Dimension == 3 || N_Dimension == 2.5 || N_Dimension == 2){
		localN_Dimension = N_Dimension;
	}
	else {
		localN_Dimension = 2;
	}
	int Factor = 3;
	int WeightedTotal = 0;
	
	String[] SetITF = new String[] {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};
	int StringLength = DataToEncode.length();
	
	for (int I = 1; I <= StringLength; I++)
	{
		if (Character.isDigit(DataToEncode.charAt(I - 1)))
		{
			// Valid Digits
			OnlyCorrectData = OnlyCorrectData + DataToEncode.charAt(I - 1);
		}
	}
	int StringLength1 = OnlyCorrectData.length();
	for (int I = StringLength1; I > 0; I--)
	{
		// Character Part Of Loop
		int CurrentCharNum = Integer.valueOf(OnlyCorrectData.substring(I - 1, I));
		// Debug output to standard output for every digit, and below for the total.
		System.out.println("ccn=" + CurrentCharNum);
		WeightedTotal += CurrentCharNum * Factor;
		// Factor update
		Factor = 4 - Factor;
	}
	
	System.out.println("WieghtedTotal=" + WeightedTotal);
	
	// Find the ITF Check Digit and encode it
	int CheckDigit;
	// The check is computed even when IncludeCheckDigit is false; it is then simply not appended.
	int iCD = (WeightedTotal % 10);
	if (iCD != 0)
	{
		CheckDigit = 10 - iCD;
	}
	else 
	{
		CheckDigit = 0;
	}
	if (IncludeCheckDigit)
	{
		OnlyCorrectData = OnlyCorrectData + CheckDigit;
	}
	// Padding comes after the check digit, so the check covers only the real digits; a leading 0
	// adds nothing to the weighted total anyway.
	if (OnlyCorrectData.length() % 2 != 0)
	{
			OnlyCorrectData = "0" + OnlyCorrectData;
	}
	StringLength1 = OnlyCorrectData.length();
	// Encode The Start
	if (localN_Dimension == 3)
	{
		PrintableString = PrintableString + "AA";
	}
	else 
	{
		if (localN_Dimension == 2.5)
		{
			PrintableString = PrintableString + "WW";
		}
		else 
		{
				if (localN_Dimension == 2)
				{ 
					PrintableString = PrintableString + "AA";
				}
		}
	}
	
	// Run Through The DataToEncode String
	int I,J;
	for(I = 1; I <= StringLength1; I += 2)
	{
		
		// Get the character/pair to be encoded
		String nwPattern1 = SetITF[Character.getNumericValue(OnlyCorrectData.charAt(I - 1))];
		String nwPattern2 = SetITF[Character.getNumericValue(OnlyCorrectData.charAt(I))];
		if ( localN_Dimension == 3)
		{
			for(J = 1; J <= 5;J++)
			{
				// Letter J of the first pattern and letter J of the second form one two-letter key
				// that selects one output character. For the pair "12", "wnnnw" and "nwnnw" give
				// the keys wn, nw, nn, nn, ww, which produce "ICAAK" here and "EBAAF" at dimension
				// 2.
				String CurrentEncoding = new StringBuffer().append(nwPattern1.substring(J - 1, J)).append(nwPattern2.substring(J - 1, J)).toString();
				if(CurrentEncoding.equals("nn"))
					PrintableString = PrintableString + "A";
				else if (CurrentEncoding.equals("nw"))
					PrintableString = PrintableString + "C";
				else if(CurrentEncoding.equals("wn"))
					PrintableString = PrintableString + "I";
				else if(CurrentEncoding.equals("ww"))
					PrintableString = PrintableString + "K";
			} // J Loop
		}	
		else if (localN_Dimension == 2.5)
		{
			for(J = 1; J <= 5; J++)
			{
				String CurrentEncoding = new StringBuffer().append(nwPattern1.substring(J - 1, J)).append(nwPattern2.substring(J - 1, J)).toString();
				if(CurrentEncoding.equals("nn"))
					PrintableString = PrintableString + "W";
				else if(CurrentEncoding.equals("nw"))
					PrintableString = PrintableString+ "X";
				else if(CurrentEncoding.equals("wn"))
					PrintableString = PrintableString + "Y";
				else if(CurrentEncoding.equals("ww"))
					PrintableString = PrintableString + "Z";
			} // J Loop
		}
		else if (localN_Dimension == 2)
		{
			for(J = 1; J <= 5; J++)
			{
				String CurrentEncoding = nwPattern1.substring(J - 1, J);
				CurrentEncoding = new StringBuffer().append(CurrentEncoding).append(nwPattern2.substring(J - 1, J)).toString();
				if(CurrentEncoding.equals("nn"))
					PrintableString = PrintableString + "A";
				else if(CurrentEncoding.equals("nw"))
					PrintableString = PrintableString+ "B";
				else if(CurrentEncoding.equals("wn"))
					PrintableString = PrintableString + "E";
				else if(CurrentEncoding.equals("ww"))
					PrintableString = PrintableString + "F";
			} // J Loop
		}
	} // I Loop
	// Append Stop Character
	if(localN_Dimension == 3)
		PrintableString = PrintableString + "IA";
	else if(localN_Dimension == 2.5)
		PrintableString = PrintableString + "YW";
	else if(localN_Dimension == 2)
		PrintableString = PrintableString + "EA";
	// Successfull Completion Of Function
	return PrintableString;
}

/**
 * Keeps digits, returns "" if none are left, optionally appends the check from uCalcMSICheckDigit,
 * and writes one start character, four characters per digit and two stop characters. Each digit's
 * eight-letter pattern is read as four letter pairs: digit 0's "nwnwnwnw" gives four "nw" pairs,
 * so "BBBB" at dimension 2.
 */
public String FenreVik_Universal_MSI(String DataToEncode, double N_Dimension, boolean IncludeCheckDigit)
{
		//MSI Encoding of the DataToEncode
		if (DataToEncode == "") return "";
    
    String PrintableString = ""; 
    String OnlyCorrectData = "";
    int I;
    String CurrentEncoding;
		// Get Rid Of DataToEncode That Is Not To Be Included
		double localN_Dimension;
    // Any other N_Dimension is treated as 2.
    if (N_Dimension == 3 || N_Dimension == 2.5 || N_Dimension == 2) localN_Dimension = N_Dimension; else localN_Dimension = 2;
   
  
    String[] SetMSI = new String[] {"nwnwnwnw", "nwnwnwwn", "nwnwwnnw", "nwnwwnwn", "nwwnnwnw", "nwwnnwwn", "nwwnwnnw", "nwwnwnwn", "wnnwnwnw", "wnnwnwwn"};
    char LoopChar;
    int StringLength = DataToEncode.length();
 
    for (I = 1; I<=StringLength; I++)
    {
    	if (Character.isDigit(DataToEncode.charAt(I - 1)))
    	{
        OnlyCorrectData = OnlyCorrectData + DataToEncode.charAt(I - 1); 
    	}// Valid Digits
    } // Run Through The DataToEncode String
				 
		if (OnlyCorrectData.length() == 0){ 
				// If Data String Is Empty Return Text - Error Handling
        return "";
    }
  
    if (IncludeCheckDigit)
    {
        OnlyCorrectData += uCalcMSICheckDigit(OnlyCorrectData);
    } // Add MSI Check Digit for Mod 10
    StringLength = OnlyCorrectData.length();
		     
    // Encode The Start
    if (localN_Dimension == 3)
    {
    	PrintableString += "I";
    }
    else if (localN_Dimension == 2.5)
    {
    	PrintableString += "Y";
    }
    else if (localN_Dimension == 2)
    {
    	PrintableString += "E";
    }
				
		// Here's where the fun really begins
    for (I = 1; I<=StringLength; I++)
    {

        // Character Part Of Loop
        LoopChar = OnlyCorrectData.charAt(I - 1);
        int CurrentCharNum = Character.getNumericValue(LoopChar);
        String nwPattern = SetMSI[CurrentCharNum];
        if (localN_Dimension == 3){
					// J steps through 1, 3, 5 and 7 to read the four two-letter slices; the keys
					// are tested with separate ifs, but only one can match each slice.
					for (int J = 1; J <= 8; J+=2)
          {
						CurrentEncoding = nwPattern.substring(J - 1, J - 1 + 2);
						if (CurrentEncoding.equals("nn"))
							PrintableString += "A";
						if (CurrentEncoding.equals("nw"))
							PrintableString += "C";
						if (CurrentEncoding.equals("wn"))
							PrintableString += "I";
						if (CurrentEncoding.equals("ww"))
							PrintableString += "K";
          }					
            // J Loop
     		}
     		else if (localN_Dimension == 2.5){
     			for (int J = 1; J <= 8; J+=2)
          {
            CurrentEncoding = nwPattern.substring(J - 1, J - 1 + 2);
            if (CurrentEncoding.equals("nn"))
							PrintableString += "W";
            if (CurrentEncoding.equals("nw"))
							PrintableString += "X";
            if (CurrentEncoding.equals("wn"))
							PrintableString += "Y";
            if (CurrentEncoding.equals("ww"))
							PrintableString += "Z";

          } // J Loop
     		}
     		else if (localN_Dimension == 2){
     			for (int J = 1; J <= 8; J+=2)
          {
            CurrentEncoding = nwPattern.substring(J - 1, J - 1 + 2);
            if (CurrentEncoding.equals("nn"))
							PrintableString += "A";
            if (CurrentEncoding.equals("nw"))
						PrintableString += "B";
            if (CurrentEncoding.equals("wn"))
            	PrintableString += "E";
            if (CurrentEncoding.equals("ww"))
            	PrintableString += "F";

          } // J Loop
					     	
     		}	     	
    } // I Loop
    
            // Append Stop Character
        if (localN_Dimension == 3){
        	PrintableString += "CC";
        }
        else if (localN_Dimension == 2.5){
        	PrintableString += "XX";
        }
        else if (localN_Dimension == 2){
        	PrintableString += "BB";
        }

        // Successfull Completion Of Function
	
		return PrintableString;
	}		

/**
 * Starting from the rightmost digit, alternate digits go into OddNumbers and the rest are summed.
 * OddNumbers doubled as a number contributes the sum of its digits, and the check brings the grand
 * total up to a multiple of ten. For "1234", OddNumbers is "42" and the even sum is 3 + 1 = 4; 42
 * × 2 = 84 gives 8 + 4 = 12, the total is 16, so the check is 4.
 */
private String uCalcMSICheckDigit(String pcDataToEncode)
{
	//'This Function uses the MOD10 Calculation Method for this MSI Check Digit
	int StringLength = pcDataToEncode.length();
	String OddNumbers = "";
	String sOddNumberProduct = "";
	boolean OddDigit = true;
	int EvenNumberSum=0 ;
	int Idx=0;
	
  for (Idx = StringLength; Idx > 0; Idx--)
  {
      if (OddDigit)
      {
          // OddNumbers collects these digits right to left, reversed from their order in the data;
          // the digit sum of the doubled value does not depend on that order, because each digit
          // of 5 or more adds exactly one carry wherever it sits.
          OddNumbers += pcDataToEncode.charAt(Idx - 1);
          OddDigit = false;
      }
      else
      { 
          EvenNumberSum += Integer.valueOf(pcDataToEncode.substring(Idx - 1, Idx));
          OddDigit = true;
      }
	} // Fill The Odd And Even numbers
	
	// BigInteger keeps the doubling exact however many digits there are; callers must pass at
	// least one digit, since an empty OddNumbers makes BigInteger throw NumberFormatException.
	java.math.BigInteger OddNumberProduct = new java.math.BigInteger(OddNumbers).multiply(java.math.BigInteger.valueOf(2));
	sOddNumberProduct += OddNumberProduct;
	StringLength = sOddNumberProduct.length();
	int OddNumberSum = 0;

  for (Idx = 1; Idx <= StringLength; Idx++)
  {
      OddNumberSum += Integer.valueOf(sOddNumberProduct.substring(Idx - 1, Idx));
  }// Perform The Addition

	// Mod 10 This Number And Subtract It From 10 To Get The Check Digit Value
  OddNumberSum = (OddNumberSum + EvenNumberSum) % 10; 
	
	int CD;
	if (OddNumberSum != 0) CD = 10 - OddNumberSum; else CD = 0;
	
	return String.valueOf(CD);

	}
	
/**
 * Keeps digits, the seven symbols - $ % / . + and space, and letters, uppercasing lower case ones.
 * It then writes the start/stop pattern, five characters per data character, an optional check and
 * the start/stop pattern again. Each character maps to a value 0 to 42 that indexes Set39; the
 * check is the sum of the values mod 43, so for "AB" it is (10 + 11) mod 43 = 21.
 */
public String FenreVik_Universal_C39(String DataToEncode, double N_Dimension, boolean IncludeCheckDigit)
 {
		//Code 39 Encoding of the DataToEncode
	
		if (DataToEncode == "") return "";
    String PrintableString = "";
    int I,J;
    int CurrentCharNum;
    
    String OnlyCorrectData = "";
		double localN_Dimension;
		
    // Any other N_Dimension is treated as 2.
    if (N_Dimension == 3 || N_Dimension == 2.5 || N_Dimension == 2) localN_Dimension = N_Dimension; else localN_Dimension = 2;
	  String[] Set39 = new String[] {"nnnwwnwnnn", "wnnwnnnnwn", "nnwwnnnnwn", "wnwwnnnnnn", "nnnwwnnnwn", "wnnwwnnnnn", "nnwwwnnnnn", "nnnwnnwnwn", "wnnwnnwnnn", "nnwwnnwnnn",
	                                 "wnnnnwnnwn", "nnwnnwnnwn", "wnwnnwnnnn", "nnnnwwnnwn", "wnnnwwnnnn", "nnwnwwnnnn", "nnnnnwwnwn", "wnnnnwwnnn", "nnwnnwwnnn", "nnnnwwwnnn",
	                                 "wnnnnnnwwn", "nnwnnnnwwn", "wnwnnnnwnn", "nnnnwnnwwn", "wnnnwnnwnn", "nnwnwnnwnn", "nnnnnnwwwn", "wnnnnnwwnn", "nnwnnnwwnn", "nnnnwnwwnn", "wwnnnnnnwn", "nwwnnnnnwn", "wwwnnnnnnn", "nwnnwnnnwn",
	                                 "wwnnwnnnnn", "nwwnwnnnnn", "nwnnnnwnwn", "wwnnnnwnnn", "nwwnnnwnnn", "nwnwnwnnnn", "nwnwnnnwnn", "nwnnnwnwnn", "nnnwnwnwnn", "nwnnwnwnnn"};
	  int StringLength = DataToEncode.length();
    int CheckDigitValue;
  

    // Get Rid Of DataToEncode That Is Not To Be Included
    for (I = 1; I <= StringLength; I++)
    {
    	if (Character.isDigit(DataToEncode.charAt(I - 1)))
    	{
    		// Valid digits
        OnlyCorrectData += DataToEncode.charAt(I - 1);
      }
    	else if ((DataToEncode.charAt(I - 1) == '-') || (DataToEncode.charAt(I - 1) == '$') || (DataToEncode.charAt(I - 1) == '%') || (DataToEncode.charAt(I - 1) == '/') || (DataToEncode.charAt(I - 1) == '.') || (DataToEncode.charAt(I - 1) == '+') || (DataToEncode.charAt(I - 1) == ' '))
    	{
            // Valid Characters
        OnlyCorrectData += DataToEncode.charAt(I - 1);
    	}
    	else if ((DataToEncode.charAt(I - 1) >= 'A') && (DataToEncode.charAt(I - 1) <= 'Z'))
    	{
    		// Valid Characters
        OnlyCorrectData += DataToEncode.charAt(I - 1);
    	}
    	  
    	else if ((DataToEncode.charAt(I - 1) >= 'a') && (DataToEncode.charAt(I - 1) <= 'z'))
    	{
    		// Uppercase The Lower Case letters For Code 39
        OnlyCorrectData += DataToEncode.substring(I - 1, I).toUpperCase();
    	}// Lower Case Characters
    } // Get Rid Of DataToEncode That Is Not To Be Included
    StringLength = OnlyCorrectData.length();
    int WeightedTotal = 0;
    String nwPattern39;

    // Start Code - Can Also Act As A Stop Code
    if(localN_Dimension == 3)
    {
    	PrintableString = PrintableString + "CAIIA";
    } 
    else if (localN_Dimension == 2.5)
    {
    	PrintableString = PrintableString + "XWYYW";
    }
    else if (localN_Dimension == 2)
    {
    	PrintableString = PrintableString + "BAEEA";
    }	
    
    // Run Through The DataToEncode String
    for (I = 1; I <= StringLength; I++)
    {
        // Character Part Of Loop
    	CurrentCharNum = OnlyCorrectData.charAt(I - 1);
			int CurrentValue = 0;
      // Digits map to 0 to 9 and letters to 10 to 35 ('A' is 65 - 55 = 10); the symbols take 36 to
      // 42.
      if (CurrentCharNum < 58 && CurrentCharNum > 47)
      {
          // Numbers 0-9
          CurrentValue = CurrentCharNum - 48;
      }
      else if (CurrentCharNum >= 65 && CurrentCharNum <= 90)
      {
          // Letters A-Z
          CurrentValue = CurrentCharNum - 55;
      }
      else if ( CurrentCharNum == 32)
      {
          // Space -> Character 38
          CurrentValue = 38;
      }
      else if(CurrentCharNum == 45)
      { 
          //Minus Sign(-) -> Character 36
          CurrentValue = 36;
      }
      else if(CurrentCharNum == 46)
      { 
          //Period(.) -> Character 37
          CurrentValue = 37;
      }
      else if(CurrentCharNum == 36)
      { 
          // Dollar sign ($) -> Character 39
          CurrentValue = 39;
      }
      else if(CurrentCharNum == 47)
      { 
          // Slash (/) -> Character 40
          CurrentValue = 40;
      }
      else if(CurrentCharNum == 43)
      { 
          // Plus sign (+) -> Character 41
          CurrentValue = 41;
      }
      else if(CurrentCharNum == 37)
      { 
          // Percent sign (%) -> Character 42
          CurrentValue = 42;
      }
    	// Only the running total depends on IncludeCheckDigit; the character itself is always
    	// encoded.
    	if(IncludeCheckDigit)
    	{
    		WeightedTotal += CurrentValue;
    	}
    	nwPattern39 = Set39[CurrentValue];
    	if (localN_Dimension == 3)
      {
				// Ten letters read as five two-letter slices give five output characters per data
				// character.
				for (J = 1; J <= 10; J+=2)
      	{
      		String twoChars = nwPattern39.substring(J - 1, (J - 1) + 2);
      					
      		if (twoChars.equals("nn"))
      		{
            		PrintableString += "A";
      		}
      		if(twoChars.equals("nw"))
      		{
            		PrintableString += "C";
      		}
      		if(twoChars.equals("wn"))
      		{
            		PrintableString += "I";
      		}
      		if(twoChars.equals("ww"))
      		{
            		PrintableString += "K";
      		}
      	} // J Loop
    	}
    	else if (localN_Dimension == 2.5)
      {
				for (J = 1; J <= 10; J+=2)
      	{
      		String twoChars = nwPattern39.substring(J - 1, (J - 1) + 2);
      					
      		if(twoChars.equals("nn"))
      		{
            		PrintableString += "W";
      		}
      		if(twoChars.equals("nw"))
      		{
       			PrintableString += "X";
      		}
      		if(twoChars.equals("wn"))
      		{
      			PrintableString += "Y";
      		}
      		if(twoChars.equals("ww"))
      		{
      			PrintableString += "Z";
      		}
      	}// J Loop
      }
      else if (localN_Dimension == 2.0)
      {
      	for (J = 1; J <= 10; J+=2)
      	{
      		String twoChars = nwPattern39.substring(J - 1, (J - 1) + 2);
      					
      		if(twoChars.equals("nn"))
      		{
            		PrintableString += "A";
      		}
      		if(twoChars.equals("nw"))
      		{
            		PrintableString += "B";
      		}
      		if(twoChars.equals("wn"))
      		{
            		PrintableString += "E";
      		}
      		if(twoChars.equals("ww"))
      		{
            		PrintableString += "F";
      		}
      	}// J Loop
      }
    } // I Loop
    if(IncludeCheckDigit)
    {
			// The check pattern is written with the same pair-to-letter mapping as the data, just
			// before the closing start/stop pattern.
			CheckDigitValue = WeightedTotal % 43;
      nwPattern39 = Set39[CheckDigitValue];
      if (localN_Dimension == 3)
      {
				for (J = 1; J <= 10; J+=2)
      	{
        	String twoChars = nwPattern39.substring(J - 1, (J - 1) + 2);
                					
        	if(twoChars.equals("nn"))
        	{
             		PrintableString += "A";
        	}
        	if(twoChars.equals("nw"))
        	{
             		PrintableString += "C";
        	}
        	if(twoChars.equals("wn"))
        	{
             		PrintableString += "I";
        	}
        	if(twoChars.equals("ww"))
        	{
             		PrintableString += "K";
        	}
      	}// J Loop
      }
    	
      else if (localN_Dimension == 2.5)
      {
      	for (J = 1; J <= 10; J+=2)
      	{
        	String twoChars = nwPattern39.substring(J - 1, (J - 1) + 2);
                					
        	if(twoChars.equals("nn"))
        	{
             		PrintableString += "W";
        	}
        	if(twoChars.equals("nw"))
        	{
             		PrintableString += "X";
        	}
        	if(twoChars.equals("wn"))
        	{
             		PrintableString += "Y";
        	}
        	if(twoChars.equals("ww"))
        	{
             		PrintableString += "Z";
        	}
      	} // J Loop
    	} 
    	else if (localN_Dimension == 2.0)
			{
      	for (J = 1; J <= 10; J+=2)
      	{
        	String twoChars = nwPattern39.substring(J - 1, (J - 1) + 2);
                					
        	if(twoChars.equals("nn"))
        	{
             		PrintableString += "A";
        	}
        	if(twoChars.equals("nw"))
        	{
             		PrintableString += "B";
        	}
        	if(twoChars.equals("wn"))
        	{
             		PrintableString += "E";
        	}
        	if(twoChars.equals("ww"))
        	{
             		PrintableString += "F";
        	}
      	}//J Loop
    	}
    }
   
    // Start Code - Can Also Act As A Stop Code
    if(localN_Dimension == 3)
    {
    	PrintableString = PrintableString + "CAIIA";
    }
    else if (localN_Dimension == 2.5)
    {
    	PrintableString = PrintableString + "XWYYW";
    }
    else if (localN_Dimension == 2)
    {
    	PrintableString = PrintableString + "BAEEA";
    }

    return PrintableString;
	} //End of Barcode Font Encoder - Code 39
	
	
/**
 * Wraps the data in start and stop letters, each A to D and defaulting to A, maps every character
 * to one of 20 patterns and writes four output characters per pattern. Unsupported characters get
 * the marker 99 and produce no output rather than an error. The data itself is not filtered, so an
 * A to D inside it is encoded like a start or stop character.
 */
public String FenreVik_Universal_Codabar(String DataToEncode, double N_Dimension, String CodabarStart, String CodabarStop)
{
	//Codabar Encoding of the DataToEncode
	if (DataToEncode == "") return "";
 
  String PrintableString = "";
  String ActualDataToEncode;
  
  int I,J;
  int CurrentValue;
  String nwPattern = "";
	double localN_Dimension;

  String[] SetCODABAR = new String[] {"nnnnnwwn", "nnnnwwnn", "nnnwnnwn", "wwnnnnnn", "nnwnnwnn", "wnnnnwnn", "nwnnnnwn", "nwnnwnnn", "nwwnnnnn", "wnnwnnnn", 
  																		"nnnwwnnn", "nnwwnnnn", "wnnnwnwn", "wnwnnnwn", "wnwnwnnn", "nnwnwnwn", "nnwwnwnn", "nwnwnnwn", "nnnwnwwn", "nnnwwwnn"};
	
  if (N_Dimension == 3 || N_Dimension == 2.5 || N_Dimension == 2) localN_Dimension = N_Dimension; else localN_Dimension = 2;
    
  String localStartChar;
  // Only the exact strings "A" to "D" are accepted, so a lower case "b" here becomes "A", although
  // lower case a to d inside the data are mapped.
  if (CodabarStart.equals("A") || CodabarStart.equals("B") ||CodabarStart.equals("C") ||CodabarStart.equals("D"))
  {
  	localStartChar = CodabarStart;
  }
	else
	{
  	localStartChar = "A";
	}
	String localStopChar;
  if (CodabarStop.equals("A") || CodabarStop.equals("B") ||CodabarStop.equals("C") ||CodabarStop.equals("D"))
  {
  	localStopChar = CodabarStop;
  }
	else
	{
  	localStopChar = "A";
	}
 

  // Start and stop are joined to the data before mapping, so they go through the same lookup as
  // the data characters.
  ActualDataToEncode =localStartChar +	DataToEncode + localStopChar;
 
  for (I = 1; I<=ActualDataToEncode.length(); I++)
  {
      int CurrentCharNum = ActualDataToEncode.charAt(I - 1);
      // 99 marks a character with no pattern; every later step checks for it.
      CurrentValue = 99;
      if (CurrentCharNum < 58 && CurrentCharNum > 47)
      {
          // 0-9
          CurrentValue = CurrentCharNum - 48;
      }
			
      if (CurrentCharNum == 45)
      {
          // -
          CurrentValue = 10;
      }
      if (CurrentCharNum == 36)
      {
          // $
          CurrentValue = 11;
      }
      if (CurrentCharNum == 58)
      {
          // :
          CurrentValue = 12;
      }
      if (CurrentCharNum == 47)
      {
          // /
          CurrentValue = 13;
      }
      if (CurrentCharNum == 46)
      {
          // .
          CurrentValue = 14;
      }
      if (CurrentCharNum == 43)
      {
          // +
          CurrentValue = 15;
      }
      // Upper and lower case A to D both map to the start/stop patterns 16 to 19.
      if (CurrentCharNum == 65 || CurrentCharNum == 97)
      {
          // A - Start/Stop
          CurrentValue = 16;
      }
      if (CurrentCharNum == 66 || CurrentCharNum == 98)
      {
          // B - Start/Stop
          CurrentValue = 17;
      }
      if (CurrentCharNum == 67 || CurrentCharNum == 99)
      {
          // C - Start/Stop
          CurrentValue = 18;
      }
      if (CurrentCharNum == 68 || CurrentCharNum == 100)
      {
          // D - Start/Stop
          CurrentValue = 19;
      }

			// nwPattern keeps the previous pattern when CurrentValue is 99, but all the branches
			// below skip that case.
			if(CurrentValue != 99)
      {
          nwPattern = SetCODABAR[CurrentValue];
      }

      if (localN_Dimension == 3 && CurrentValue != 99)
      {
					// Eight letters read as four two-letter slices: for '1', "nnnnwwnn" gives nn,
					// nn, ww, nn, so "AAKA" at dimension 3.
					for (J = 1; J <= 8; J+=2)
          {
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("nn"))
                PrintableString += "A";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("nw"))
                PrintableString += "C";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("wn"))
                PrintableString += "I";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("ww"))
                PrintableString += "K";

          } // J Loop
       }
       else if (localN_Dimension == 2.5  && CurrentValue != 99)
       {
					for (J = 1; J <= 8; J+=2)
          {
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("nn"))
                PrintableString += "W";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("nw"))
                PrintableString += "X";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("wn"))
                PrintableString += "Y";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("ww"))
                PrintableString += "Z";

          } // J Loop
       }
       else if (localN_Dimension == 2 && CurrentValue != 99)
       {
					for (J = 1; J <= 8; J+=2)
          {
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("nn"))
                PrintableString += "A";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("nw"))
                PrintableString += "B";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("wn"))
                PrintableString += "E";
            if(nwPattern.substring(J - 1, J - 1 + 2).equals("ww"))
                PrintableString += "F";

          } // J Loop
       }
    }// I Loop
    return PrintableString;
	}
		

	/**
	 * Keeps digits, returns "" if none, and writes a frame character "n", three characters per
	 * digit, an optional check digit and another "n". The check brings the plain digit sum up to a
	 * multiple of ten: for "123" the sum is 6, so the check is 4 and SetPostnet[4] is appended.
	 */
	public String FenreVik_Universal_Planet(String DataToEncode, boolean IncludeCheckDigit)
	{
    //Planet Encoding of the DataToEncode
	
		if (DataToEncode == "") return "";
    String PrintableString = "";
    String OnlyCorrectData = "";
    int WeightedTotal = 0,I;
    String[] SetPostnet = new String[] {"jmn", "mlo", "mko", "mjn", "lmo", "lln", "lkn", "kmo", "kln", "kkn"};
    
 
    // Get Rid Of DataToEncode That Is Not To Be Included
    int StringLength = DataToEncode.length();
    
    for (I = 1; I <= StringLength; I++)
    {
    	if (Character.isDigit(DataToEncode.charAt(I - 1)))
    	{
    		// Valid Digits
        OnlyCorrectData += DataToEncode.charAt(I - 1);
    	}
    }
 
    if (OnlyCorrectData.length() == 0)
    {
        // If Data String Is Empty Return Text - Error Handling
        return "";
    }
 
    StringLength = OnlyCorrectData.length();
    //Start Of DataToEncode
    PrintableString += "n";

		// Run Through The DataToEncode String

    for (int i = 1; i <= StringLength; i++)
    {
        int CurrentCharNum = Integer.valueOf(OnlyCorrectData.substring(i - 1, i));
        PrintableString += SetPostnet[CurrentCharNum];
        WeightedTotal += CurrentCharNum;
    }
    
    int CheckDigit;
    // A sum already divisible by ten gives check 0, not 10, so the check always indexes a valid
    // SetPostnet entry.
    int iCD = WeightedTotal % 10;
    if (iCD != 0)
    {
        CheckDigit = 10 - iCD;
    }
    else
    {
        CheckDigit = 0;
    }

    // Add Check Digit
    if (IncludeCheckDigit)
    {
        PrintableString += SetPostnet[CheckDigit];
    }
 
    // Append Stop Character
    PrintableString += "n";
 
    // Successfull Completion Of Function
    return PrintableString;
	}

	
	
	
	/**
	 * Same scheme as FenreVik_Universal_Planet with its own digit table. With no digits it
	 * still returns the two frame characters and, if asked, a check digit of 0.
	 */
	public String FenreVik_Universal_Postnet(String DataToEncode, boolean IncludeCheckDigit)
	{
  
		//POSTNET Encoding of the DataToEncode
		if (DataToEncode == "") return "";
		String PrintableString = "";
		String OnlyCorrectData = "";
    int WeightedTotal = 0,I;
    int CheckDigit;
    int CurrentCharNum;
    String[] SetPostnet = new String[] {"mjo", "jkn", "jln", "jmo", "kjn", "kko", "klo", "ljn", "lko", "llo"};
 
 
    // Get Rid Of DataToEncode That Is Not To Be Included
    int StringLength = DataToEncode.length();
    for (I = 1; I<=StringLength; I++)
    {
        if (Character.isDigit(DataToEncode.charAt(I - 1)))
        {
            // Valid Digits
            OnlyCorrectData += DataToEncode.charAt(I - 1);
        }
    }
 
    // Run Through The DataToEncode String
    StringLength = OnlyCorrectData.length();
    //Start Of DataToEncode
    PrintableString += "n";
 
    for (int i = 1; i <= StringLength; i++)
    {
        CurrentCharNum = Integer.valueOf(OnlyCorrectData.substring(i - 1, i));
        PrintableString += SetPostnet[CurrentCharNum];
        WeightedTotal += CurrentCharNum;
    }
    // For "12345" the sum is 15, the remainder 5, so the check is 10 - 5 = 5.
    int iCD = WeightedTotal % 10;
    if (iCD != 0)
    {
        CheckDigit = 10 - iCD;
    }
    else
    {
        CheckDigit = 0;
    }
 
    // Add Check Digit
    if (IncludeCheckDigit)
    {
        PrintableString += SetPostnet[CheckDigit];
    }
 
    // Append Stop Character
    PrintableString += "n";
 
    // Successfull Completion Of Function
		return  PrintableString;
	}


	/**
	 * Makes sure the data starts with the single character 202, unless it already starts with 202
	 * or a code from 212 to 218, then encodes it with tilde handling on. That leading character
	 * makes FenreVik_Universal_C128Data choose the set C start.
	 */
	public String FenreVik_Universal_UCC128(String DataToEncode)
	{                
	   // Add the FNC1 Character
	   // ASCII: 202
		 if (DataToEncode.length() == 0) return "";
	   String ActualDataToEncode;
		 if (DataToEncode.charAt(0) == 202 || (DataToEncode.charAt(0) >= 212 && DataToEncode.charAt(0) <= 218))
		 {
		  	ActualDataToEncode = DataToEncode;
		 }        
		 else
		 {                      
		  	// ASCII 202 is a one character representation of FNC1
		  	ActualDataToEncode = ((char)202) + DataToEncode;
		 }
		 return FenreVik_Universal_C128(ActualDataToEncode, true); 
	}

	/**
	 * Builds 65 four-state bar letters from a 20-digit tracking number and an optional routing
	 * number of 5, 9 or 11 digits. They come as "tracking,routing" or as one string of 20, 25, 29
	 * or 31 digits split after the twentieth. Failures return message text instead of bars, so
	 * callers must tell the two apart by content. The steps run in a fixed order: pack digits,
	 * take the CRC, build tables, set radices, divide into codewords, map to characters, then to
	 * bars.
	 */
	public String FenreVik_Universal_OneCode(String DataToEncode)
	{   
		String UserDataEncoded = "";
		// Clearing the shared flags and counts and reallocating the arrays makes GetNof13Table
		// rebuild both tables, and leaves nothing from a previous call in byteArray or
		// CodewordArray.
		Table2of13InitializedFlag = false;
    Table5of13InitializedFlag = false; 
    NumberOf5of13TableEntries = 0;
    NumberOf2of13TableEntries = 0;
    Remainder = 0;
    Table2of13 = new int[TABLE_2_OF_13_SIZE];
    Table5of13 = new int[TABLE_5_OF_13_SIZE];
    CodewordArray = new int[10][2];
	  byteArray = new byte[13];

    int[] BarTopArray = new int[65];
    int[] BarBottomArray = new int[65];
    
    int[][] CharacterArray = new int[10][2];
    
	  int BarIndex;
	  char FrameCheckSequence11BitValue;
   	long iRoute = 0;

    // split drops trailing empty strings, so "tracking," yields one element, which must then be 20
    // digits long on its own.
    String[] strArray = DataToEncode.split(",");
    String strRoute = "";
		String strTrack = "";
 		if (strArray.length == 2)
		{
			// In the two-part form the tracking number comes first and the routing number second.
			strRoute = strArray[1];
			strTrack = strArray[0];
	  }
	  else if (strArray.length == 1) 
	  {
	  	if (strArray[0].length() == 20 || strArray[0].length() == 25 || strArray[0].length() == 29 || strArray[0].length() == 31) 
	  	{
		 		strTrack += strArray[0].substring(0, 20);
		  	strRoute += strArray[0].substring(20);
	  	}
	  	else{
		  	return  "Incorrectly formed DataToEncode parameter";
	  	}
	  }
	  else 
	  {
		  return  "Incorrectly formed DataToEncode parameter";
	  }
 
   	// Every later step assumes a 20-character tracking number; any other length ends in the
   	// tracking-number error at the bottom.
   	if (strTrack.length() == 20)
   	{
      for (int i = 0; i < strRoute.length(); i++)
       {
        if (!Character.isDigit(strRoute.charAt(i)))
        {
             return  "Incorrectly formatted Routing number";
         }
      }

      for (int i = 0; i < strTrack.length(); i++)
      {
        if (!Character.isDigit(strTrack.charAt(i)))
        {
             return  "Incorrectly formatted tracking number";
        }
      }

      // The second tracking digit must be 0 to 4, since it is folded in below after a multiply by
      // 5.
      if (Character.getNumericValue(strTrack.charAt(1)) > 4) 
      {
				return  "Incorrectly formatted Barcode Identifier";
      }
     
      // Routing numbers map to separate ranges by length: none gives 0, five digits give r + 1,
      // nine give r + 100001 and eleven give r + 1000100001. Routing "12345" becomes 12346.
      if(strRoute.length() == 5)
      {
           // 5 digit routing code
           iRoute = Long.valueOf(strRoute) + 1;
      }
      else if (strRoute.length() == 9)
      {
           // 9 digit routing code
           iRoute = (Long.valueOf(strRoute) + 100000) + 1;
      }
      else if (strRoute.length() == 11)
      {
           // 11 digit routing code
           iRoute = (Long.valueOf(strRoute) + 1000000000 + 100000) + 1;
      }
      else if (strRoute.length() > 0)
      {
         return "Incorrectly formed DataToEncode parameter";
      }
      //Routing
      byteArray[12] = (byte)(iRoute);
      // The routing value fits in the last five bytes, 8 to 12, big-endian, since the largest,
      // 99999999999 + 1000100001, is below 2^40. The rest of byteArray is still zero from the
      // allocation above.
      byteArray[11] = (byte)(iRoute >> 8);
      byteArray[10] = (byte)(iRoute >> 16);
      byteArray[9] = (byte)(iRoute >> 24);
      byteArray[8] = (byte)(iRoute >> 32);
      // The number becomes route × 10 + first tracking digit, then × 5 + second digit, then × 10 +
      // digit for each of the remaining 18 digits, so the tracking digits follow the routing value
      // as extra low-order places.
      MultiplyBytesByShort(byteArray, byteArray.length, (char)10);
      AddShortToBytes(byteArray, 13, (char)(Long.valueOf(strTrack.substring(0, 1)).longValue()));
      MultiplyBytesByShort(byteArray, 13, (char)5);       
      //Barcode ID
      AddShortToBytes(byteArray, 13, (char)(Long.valueOf(strTrack.substring(1, 2)).longValue())); 
      for (int DigitIndex = 2; DigitIndex < 20; DigitIndex++)
      {
         MultiplyBytesByShort(byteArray, 13, (char)10);
         AddShortToBytes(byteArray, 13, (char)(Long.valueOf(strTrack.substring(DigitIndex, DigitIndex + 1)).longValue()));       
      }
      
      // The CRC covers the packed number before ConvertFromBytesToMultiBase divides byteArray in
      // place, so it must be taken here.
      FrameCheckSequence11BitValue = GenerateCRC11FrameCheckSequence(byteArray);
      // The table counts are only valid after these calls; on success they set
      // NumberOf5of13TableEntries to 1287 and NumberOf2of13TableEntries to 78.
      if (!GetNof13Table(5, Table5of13ArrayPtr))
      {
         return "Table 5 of 13 retrieve error";
      }
      if (!GetNof13Table(2, Table2of13ArrayPtr))
      {
         return "Table 2 of 13 retrieve error";
      }
       for (int CodewordIndex = 0; CodewordIndex < 10; CodewordIndex++)
        {
           // Codewords 1 to 8 use radix 1287 + 78 = 1365, codeword 0 uses 659 and codeword 9 uses
           // 636, so the number is split into ten mixed-radix digits with codeword 9 the least
           // significant.
           CodewordArray[CodewordIndex][0] = NumberOf5of13TableEntries + NumberOf2of13TableEntries;
           CodewordArray[CodewordIndex][1] = 0;
        }
       CodewordArray[0][0] = 659;
       CodewordArray[9][0] = 636;
       if (!ConvertFromBytesToMultiBase(13, 10))
       {
         return "Codeword conversion failed";
       }
       
       if (CodewordArray[0][1] >= 659)
       {
           return "Codeword conversion failed1";
       }
       if (CodewordArray[9][1] >= 636)
       {
           return "Codeword conversion failed2";
       }
       
       // Doubling makes codeword 9 even, 0 to 1270, and the CRC's top bit moves codeword 0 up by
       // 659 into 659 to 1317; both stay below 1365.
       CodewordArray[9][1] *= 2;
       if ((FrameCheckSequence11BitValue >> 10) != 0) CodewordArray[0][1] += 659;
       for (int CharacterIndex = 0; CharacterIndex < 10; CharacterIndex++)
       {
        if (CodewordArray[CharacterIndex][1] >= NumberOf5of13TableEntries + NumberOf2of13TableEntries)
          {
             return "Character Range Error";
          }
         // Values below 1287 index the 5-of-13 table; 1287 and up index the 2-of-13 table from its
         // start, so 1290 picks Table2of13[3].
         if (CodewordArray[CharacterIndex][1] >= NumberOf5of13TableEntries)
         {
         
         CharacterArray[CharacterIndex][0] = 8192;
         CharacterArray[CharacterIndex][1] = Table2of13[CodewordArray[CharacterIndex][1] - NumberOf5of13TableEntries];
 
         }
         else
         {
            CharacterArray[CharacterIndex][0] = 8192;
            CharacterArray[CharacterIndex][1] = Table5of13[CodewordArray[CharacterIndex][1]];
         }
       }
       for (int CharacterIndex = 0; CharacterIndex < 10; CharacterIndex++)
       {
         // CRC bits 0 to 9 each choose whether the matching character is inverted within its 13
         // bits; bit 10 was already used on codeword 0. Inverting a 2-of-13 character gives 11 set
         // bits and a 5-of-13 one gives 8, so inverted characters stay distinct from plain ones.
         if ((((1 << CharacterIndex) & FrameCheckSequence11BitValue) != 0))
         {
                // Invert bars corresponding to the Frame Check Sequence
                CharacterArray[CharacterIndex][1] = ~CharacterArray[CharacterIndex][1] & 0x1FFF;
         }
       }
       for (BarIndex = 0; BarIndex < 65; BarIndex++)
       {
           // Each bar takes one bit for its top and one for its bottom, from the characters and
           // bit positions given by the four lookup arrays; for bar 0 these are bit 3 of character
           // 4 and bit 2 of character 7.
           BarTopArray[BarIndex] = (CharacterArray[BarTopCharacterIndexArray[BarIndex]][1] >> BarTopCharacterShiftArray[BarIndex]) & 1;
           BarBottomArray[BarIndex] = (CharacterArray[BarBottomCharacterIndexArray[BarIndex]][1] >> BarBottomCharacterShiftArray[BarIndex]) & 1;
       }
       for (BarIndex = 0; BarIndex < 65; BarIndex++)
       {
             // The two bits pick one of four letters: top 0 and bottom 0 give s, 0 and 1 give r, 1
             // and 0 give q, and 1 and 1 give p.
             if (BarTopArray[BarIndex] == 0)
             {
                  if (BarBottomArray[BarIndex] == 0)
                  {
                     UserDataEncoded += 's';
                  }
                  else
                  {
                     UserDataEncoded += 'r';
                  }
             }
             else
             {
                  if (BarBottomArray[BarIndex] == 0)
                  {
                     UserDataEncoded += 'q';
                  }
                  else
                  {
                     UserDataEncoded += 'p';
                  }
             }
        }
    }
    else
    {
        return "Incorrectly formatted tracking number";
    }
    return UserDataEncoded;
}

/**
 * Adds a 16-bit value to the big-endian number in the first NumberOfBytes bytes: the last two
 * bytes are added as one 16-bit word, then a carry of 1 ripples leftward one byte at a time. The
 * carry loop stops at index 1, so byte 0 never receives one.
 */
static boolean AddShortToBytes(byte ByteArrayPtr[], int NumberOfBytes, char Addend)
{
    boolean result = false;
    int Temp32;
    if ((ByteArrayPtr != null) && (NumberOfBytes >= 1))
    {
        Temp32 = ByteArrayPtr[NumberOfBytes - 1] & 0xFF;
        Temp32 |= (ByteArrayPtr[NumberOfBytes - 2] & 0xFF) << 8;
        Temp32 += Addend;
        ByteArrayPtr[NumberOfBytes - 1] = (byte)Temp32;
        ByteArrayPtr[NumberOfBytes - 2] = (byte)(Temp32 >> 8);
        // A 16-bit word plus a 16-bit addend is below 2^17, so the carry is 0 or 1, the only value
        // the loop tests.
        int Carry32 = Temp32 >> 16;
        for (int ByteIndex = NumberOfBytes - 3; (Carry32 == 1) && (ByteIndex > 0); ByteIndex--)
        {
            Temp32 = Carry32;
            Temp32 += ByteArrayPtr[ByteIndex] & 0xFF;
            ByteArrayPtr[ByteIndex] = (byte)Temp32;
            Carry32 = Temp32 >> 8;
        }
        result = true;
    }
    return result;
}

/**
 * Computes an 11-bit CRC with generator 0xF35 and an all-ones start over the 13-byte number, most
 * significant bit first: only the low six bits of byte 0 are used, then all eight bits of bytes 1
 * to 12, 102 bits in all. Each step compares bit 10 of the running value with the next data bit.
 * The result is 0 to 0x7FF; FenreVik_Universal_OneCode uses bit 10 for codeword 0 and bits 0 to 9
 * for character inversion.
 */
static char GenerateCRC11FrameCheckSequence(byte ByteArrayPtr[])
{
    char GeneratorPolynomial = 0xF35;
    char FrameCheckSequence = 0x7FF;
    int Bit;
    // Shifting byte 0 left by 5 puts its bit 5 at bit 10, and the loop over Bit = 2 to 7 runs six
    // times, so bits 6 and 7 of byte 0 are left out.
    char Data = (char)((ByteArrayPtr[0] & 0xFF) << 5);
    for (Bit = 2; Bit < 8; Bit++)
    {
      if((((FrameCheckSequence ^ Data) & 0x400) != 0))
      {
          FrameCheckSequence = (char)((FrameCheckSequence << 1) ^ GeneratorPolynomial);
      }
      else
      {
          FrameCheckSequence = (char)(FrameCheckSequence << 1);
      }
      // Masking keeps the running value to 11 bits after each shift.
      FrameCheckSequence &= 0x7ff;
      Data = (char)(Data << 1);
    }
    // Each later byte is shifted left by 3 so its top bit sits at bit 10, the bit compared with
    // the CRC.
    for (int ByteIndex = 1; ByteIndex < 13; ByteIndex++)
    {   Data = (char)((ByteArrayPtr[ByteIndex] & 0xFF) << 3);
        for (Bit = 0; Bit < 8; Bit++)
        {
            if ((((FrameCheckSequence ^ Data) & 0x400) != 0))
            {
                FrameCheckSequence = (char)((FrameCheckSequence << 1) ^ GeneratorPolynomial);
            }
            else
            {
                FrameCheckSequence <<= 1;
            }

            FrameCheckSequence &= 0x7FF;
            Data <<= 1;
        }
    }
 
    return FrameCheckSequence;
}

/**
 * Builds the 2-of-13 or 5-of-13 table on first use and records its size and a ready flag; any
 * other N returns false. FenreVik_Universal_OneCode clears the flags first, so each of its calls
 * rebuilds both tables.
 */
private boolean GetNof13Table(int N, int[] TableArrayPtrPtr)
{
    boolean result = false;
    switch (N)
    {
      case 2:
          if (Table2of13InitializedFlag || InitializeNof13Table(Table2of13, 2, TABLE_2_OF_13_SIZE))
          {
            NumberOf2of13TableEntries = TABLE_2_OF_13_SIZE;
                Table2of13InitializedFlag = true;
                result = true;
          }
          break;
      case 5:
          if (Table5of13InitializedFlag || InitializeNof13Table(Table5of13, 5, TABLE_5_OF_13_SIZE))
          {
            NumberOf5of13TableEntries = TABLE_5_OF_13_SIZE;
            Table5of13InitializedFlag = true;
            result = true;
          }
          break;
    }
    return result;
}

/**
 * Lists every 13-bit value with exactly N set bits: a value and its 13-bit mirror image are stored
 * side by side from the front, while values equal to their mirror are stored from the back. It
 * returns true only when the two ends meet, so the table is filled exactly. For N = 2 there are 6
 * such palindromes (bits i and 12 - i, i from 0 to 5), leaving 72 entries as 36 pairs; for N = 5
 * the centre bit plus two mirrored pairs give 15 palindromes and 1272 paired entries.
 */
static boolean InitializeNof13Table(int TableNof13[], int N, int TableLength)
{
    boolean SymmetricFlag;
    int Reverse;
    boolean result = false;
    int LUT_LowerIndex = 0;
    int LUT_UpperIndex = TableLength - 1;
    for (int Count = 0; Count < 8192; Count++)
    {
        int BitCount = 0;
        for (int BitIndex = 0; BitIndex < 13; BitIndex++)
        {
            if ((1 << BitIndex & Count) != 0) BitCount++;
        }
        if (BitCount == N)
        {
            // ReverseShort mirrors 16 bits, and shifting right by 3 drops the three padding bits,
            // leaving the 13-bit mirror: for Count = 3, Reverse is 6144 (bits 11 and 12).
            Reverse = ReverseShort(Count) >> 3;
            if (Count == Reverse)
            {
               SymmetricFlag = true;
            }
            else
            {
               SymmetricFlag = false;
            }
            // Reverse >= Count stores each pair once, from its smaller member: 6144 is passed over
            // when the loop reaches it, because its mirror 3 is smaller.
            if (Reverse >= Count)
            {
               if (SymmetricFlag)
               {
                  TableNof13[LUT_UpperIndex] = Count;
                  LUT_UpperIndex--;
               }
               else
               {
                  TableNof13[LUT_LowerIndex] = Count;
                  LUT_LowerIndex++;
                  TableNof13[LUT_LowerIndex] = Reverse;
                  LUT_LowerIndex++;
               }
            }
        }
    }
    // If the lower and upper fill points cross or leave a gap, the number of values found did not
    // match TableLength.
    if (LUT_LowerIndex == LUT_UpperIndex + 1)
    {
        result = true;
    }
 
    return result;
}

/**
 * Reverses the low 16 bits of Input, so bit 0 becomes bit 15 and 1 returns 0x8000; higher input
 * bits are ignored.
 */
static char ReverseShort(int Input)
{
    char Reverse = 0;
    for (int Index = 0; Index < 16; Index++)
    {
      Reverse <<= 1;
      Reverse |= (char)(Input & 1);
      Input >>= 1;
    }
    return Reverse;
}

/**
 * Divides the number in byteArray by CodewordArray[9][0], then by [8][0], down to [0][0], storing
 * each remainder, so the codewords come out least significant first from index 9. byteArray ends
 * up holding the final quotient; a failed division returns false and leaves the codewords not yet
 * reached as they were.
 */
private boolean ConvertFromBytesToMultiBase(int NumberOfBytes, int NumberOfNumbers)
{
    // This expects CodewordArray[X][0] to be filled with the table
    // sizes.  CodewordArray[x][1] receives the remainder of byteArray
    // divided by CodewordArray[x][0].
    boolean result = false;
    for (int NumberIndex = NumberOfNumbers - 1; NumberIndex >= 0; NumberIndex--)
    {
      if (DivideBytesByShort(NumberOfBytes, (char)(CodewordArray[NumberIndex][0])))
      {
          // Remainder is the static field just written by DivideBytesByShort, so this read must
          // directly follow that call.
          CodewordArray[NumberIndex][1] = Remainder;
      }
      else
      {
          return result;
      }
    }
 
    result = true;
    return result;
}
/**
 * Long division of the big-endian number by a 16-bit divisor, 16 bits at a time from the most
 * significant end. With an odd byte count, byte 0 is divided alone first so the remaining bytes
 * pair up; for 13 bytes that is byte 0, then pairs 1-2 up to 11-12.
 */
private boolean DivideBytesByShort(int NumberOfBytes, char Divisor)
{
    // This returns the quotient in byteArray,
    // and the remainder in Remainder.
    long Temp32;
    long Remainder32;
    boolean result = false;
    if ((byteArray != null) && (NumberOfBytes >= 2) && (Divisor != 0))
    {
        int ByteIndex;
        if (NumberOfBytes % 2 == 1)
        {
            Remainder32 = 0;
            Temp32 = Remainder32 | (byteArray[0] & 0xFF);
            Remainder32 = Temp32 % Divisor;
            Temp32 /= Divisor;
            byteArray[0] = (byte)(Temp32);
            ByteIndex = 1;
 
        }
        else
        {
            Remainder32 = 0;
            ByteIndex = 0;
        }
        while (ByteIndex < NumberOfBytes)
        {
            // The remainder so far is below Divisor, so remainder × 65536 plus the next word,
            // divided by Divisor, fits in 16 bits, which the two bytes hold.
            Temp32 = Remainder32 << 16;
            Temp32 |= (byteArray[ByteIndex] & 0xFF) << 8;
            Temp32 |= byteArray[ByteIndex + 1] & 0xFF;
            Remainder32 = Temp32 % Divisor;
            Temp32 /= Divisor;
            byteArray[ByteIndex] = (byte)(Temp32 >> 8);
            byteArray[ByteIndex + 1] = (byte)Temp32;
            ByteIndex += 2;
        }
        // The quotient goes back into byteArray and the remainder into the static field, because
        // the return value only reports success.
        Remainder = (char)(Remainder32);
        result = true;
    }
 
    return result;
}

	/**
	 * Multiplies the big-endian number by a 16-bit value in place, two bytes at a time from the
	 * least significant end, carrying the upper part of each product into the next word. With 13
	 * bytes the loop handles pairs 11-12 down to 1-2 and ends with ByteIndex at 0, so byte 0 is
	 * multiplied on its own; any carry out of byte 0 is dropped.
	 */
	static boolean MultiplyBytesByShort(byte byteArray[], int NumberOfBytes, char Multiplicand)
	 {
	 
	     boolean result = false;
	     if ((byteArray != null) && (NumberOfBytes >= 1))
	     {
	         int Carry32 = 0;
	         int ByteIndex;
	         for (ByteIndex = NumberOfBytes - 1; ByteIndex > 0; ByteIndex -= 2)
	         {
	         	  int Temp32 = byteArray[ByteIndex] & 0xFF;
	             Temp32 |= (byteArray[ByteIndex - 1] & 0xFF) << 8;
	             // With the multipliers 10 and 5 that FenreVik_Universal_OneCode passes, each
	             // product plus carry stays below 2^20, so Temp32 >> 16 is the whole carry.
	             Temp32 *= Multiplicand;
	             Temp32 += Carry32;
	             byteArray[ByteIndex] = (byte)Temp32;
	             byteArray[ByteIndex - 1] = (byte)(Temp32 >> 8);
	             Carry32 = Temp32 >> 16;
	         }
	         if (ByteIndex == 0)
	         {
	        	 	int Temp32 = byteArray[0] & 0xFF;
	             Temp32 *= Multiplicand;
	             Temp32 += Carry32;
	             byteArray[0] = (byte)(Temp32 & 0xff);
	         }
	         result = true;
	     }
	     return result;
	 }
		
}
