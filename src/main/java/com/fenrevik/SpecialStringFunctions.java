/*
 * String helpers that pad a string to a minimum length on the left or the right with a given
 * character, or reverse its characters.
 */
package com.fenrevik;

class SpecialStringFunctions
{
    /**
     * Strings already at or beyond intLength are returned unchanged; example: PadLeft("42", 5,
     * '0') gives "00042".
     */
    protected String PadLeft(String Data, int intLength, char strChar)
    {
        String strData = "";
        if (Data.length() < intLength)
        {
            for (int ix = 0; ix < (intLength - Data.length()); ++ix)
            {
                strData = strData + strChar;
            }
            strData = strData + Data;
            Data = strData;
        }
        return Data;
    }
	
    protected String PadRight(String Data,int intLength, char strChar)
    {
        if (Data.length() < intLength)
        {
            int padCount = intLength - Data.length();
            for (int ix = 0; ix < padCount; ++ix)
            {
                Data = Data + strChar;
            }
        }
        return Data;
    }
    
    protected String Reverse(String strData)
    {
    	char[] strArray = strData.toCharArray();
    	int ixEnd = strData.length()-1;
    	// Swaps characters from both ends toward the middle using three XORs per pair, so the
    	// middle character of an odd-length string stays in place.
    	for (int ix = 0; ix < ixEnd; ++ix, ixEnd--)
    	{
    		strArray[ix] ^= strArray[ixEnd];
    		strArray[ixEnd] ^= strArray[ix];
    		strArray[ix] ^= strArray[ixEnd];
    	}
    	return new String(strArray);
    }
}
