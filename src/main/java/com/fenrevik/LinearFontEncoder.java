package com.fenrevik;

import com.fenrevik.universalencoder.Universal;

public class LinearFontEncoder
{
    // Code 39's characters in the order of their values, 0 to 42
    private static final String CODE39_SET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

    public LinearFontEncoder()
    {
    }

    /**
     * Code 128 as font text: start character, data, mod-103 check character and stop character,
     * each code value v written as the character v + 32 below 95 and v + 100 from 95 on. Tilde
     * rules and code sets are those of Universal.FenreVik_Universal_C128.
     */
    public String Code128(String data, boolean applyTilde)
    {
        // Empty data gives empty text, not a start, check and stop around no data.
        if (data.length() == 0) return "";
        String[] startAndData = new Universal().FenreVik_Universal_C128Data(data, applyTilde);
        String encodedData = startAndData[1];
        // "EDB" is the start for code set A (103) and "EBD" for B (104); anything else is taken as
        // C (105).
        int value = startAndData[0].equals("EDB") ? 103 : startAndData[0].equals("EBD") ? 104 : 105;
        int weightedTotal = value;
        StringBuffer sbOut = new StringBuffer();
        sbOut.append(FontCharacter(value));
        for (int i = 0; i < encodedData.length(); i++)
        {
            // Same values as the final loop of FenreVik_Universal_C128
            int currentChar = encodedData.charAt(i);
            // Characters below 135 are values up to 102, e.g. 'A' (65) is 33; 195 to 206 give 95
            // to 106.
            value = currentChar < 135 ? currentChar - 32 : currentChar - 100;
            sbOut.append(FontCharacter(value));
            // The start value counts once; the data character at index i is weighted i + 1.
            weightedTotal += value * (i + 1);
        }
        // The check value is always 0 to 102.
        sbOut.append(FontCharacter(weightedTotal % 103));
        sbOut.append(FontCharacter(106));
        return sbOut.toString();
    }

    /**
     * Code 39 with its mod-43 check character, between the * start and stop characters. Lower
     * case letters are upper-cased; characters outside Code 39's set are left out.
     */
    public String Code39Mod43(String data)
    {
        StringBuffer sbData = new StringBuffer();
        int total = 0;
        for (char c : data.toUpperCase().toCharArray())
        {
            // A character's place in the set is its value, e.g. 'W' is 32.
            int value = CODE39_SET.indexOf(c);
            if (value < 0) continue;
            sbData.append(c);
            total += value;
        }
        // Only kept characters add to the total, so empty input gives "*0*".
        return "*" + sbData + CODE39_SET.charAt(total % 43) + "*";
    }

    private char FontCharacter(int value)
    {
        // For example, 94 gives '~' (126), 95 gives 195, and the stop value 106 gives 206.
        return (char)(value < 95 ? value + 32 : value + 100);
    }
}
