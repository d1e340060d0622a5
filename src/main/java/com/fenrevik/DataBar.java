/*
 * Builds text strings that a DataBar font draws as barcodes. Every public method first cleans its
 * input with formatInput and then gets a string of width digits from CalculateDataBarWidths. The
 * DataBar and Limited methods pass those digits to FontEncode, which turns each pair of digits
 * into two font characters. The stacked, omnidirectional and expanded methods instead read the
 * digits as alternating space and bar widths. They expand those widths into 0/1 module arrays,
 * derive mask arrays from the rows, and emit one letter per module column; omnidirectional and
 * expanded rows are separated by CR LF, while the stacked method folds both rows into a single
 * line.
 */
package com.fenrevik;

public class DataBar {

    /**
     * Sole instance field, a helper supplying PadLeft for input normalization and Reverse for
     * flipping expanded rows; everything else each method uses lives in local arrays.
     */
    private SpecialStringFunctions stringFunctions = new SpecialStringFunctions();

    /**
     * Maps a widths string to font characters by pairs: the first character of each pair, '1' to
     * '9', becomes 'a' to 'i', and the second, '1' to '9', is copied unchanged. For example,
     * "3112" gives "c1a2". A '0' or any other character adds nothing at its step, so the output
     * can be shorter than the input.
     */
    private String FontEncode(String strInput)
    {
        String encoded = "";

        for(int jk=0; jk<strInput.length();jk++) {
            // Specific Font Encoding for fonts using DataBar family
            if (strInput.charAt(jk) == '1') { encoded += "a"; }
            if (strInput.charAt(jk) == '2') { encoded += "b"; }
            if (strInput.charAt(jk) == '3') { encoded += "c"; }
            if (strInput.charAt(jk) == '4') { encoded += "d"; }
            if (strInput.charAt(jk) == '5') { encoded += "e"; }
            if (strInput.charAt(jk) == '6') { encoded += "f"; }
            if (strInput.charAt(jk) == '7') { encoded += "g"; }
            if (strInput.charAt(jk) == '8') { encoded += "h"; }
            if (strInput.charAt(jk) == '9') { encoded += "i"; }
            // This increment moves to the second half of the pair; together with the loop's own
            // increment, each pass consumes two characters, so the input is expected to have an
            // even length.
            jk++;
            if (strInput.charAt(jk) == '1') { encoded += "1"; }
            if (strInput.charAt(jk) == '2') { encoded += "2"; }
            if (strInput.charAt(jk) == '3') { encoded += "3"; }
            if (strInput.charAt(jk) == '4') { encoded += "4"; }
            if (strInput.charAt(jk) == '5') { encoded += "5"; }
            if (strInput.charAt(jk) == '6') { encoded += "6"; }
            if (strInput.charAt(jk) == '7') { encoded += "7"; }
            if (strInput.charAt(jk) == '8') { encoded += "8"; }
            if (strInput.charAt(jk) == '9') { encoded += "9"; }
        }

        return encoded;
    }

    /**
     * Normalizes raw user data for the requested symbol type. DataBar family types get a 13-digit
     * numeric string, or "" when the value exceeds that type's bound. Any other type string,
     * including the "" the expanded method passes, gets a filtered copy of the input of at most 70
     * characters. Callers hand the result straight to CalculateDataBarWidths.
     */
    private String formatInput(String strInput, String strType)
    {
        String strFormattedInput = "";
        StringBuffer formatted = new StringBuffer();
        StringBuffer tempbuff = new StringBuffer();

        if (strType == "Databar" || strType == "DatabarStacked" || strType == "DatabarStackedOmnidirectional" || strType == "DatabarTruncated " || strType == "DatabarLimited") {
            // Cut or left-pad with '0' to exactly 14 characters: "123" becomes "00000000000123",
            // and "123456789012345" becomes "12345678901234".
            if (strInput.length() > 14) {
                tempbuff.append(strInput.substring(0, 14));
            } else if (strInput.length() == 14) {
                tempbuff.append(strInput);
            } else if (strInput.length() < 14) {
                tempbuff.append(stringFunctions.PadLeft(strInput, 14, '0'));
            }
            // Only positions 0 to 12 are examined, so the fourteenth character never reaches the
            // output, and non-digits are dropped. Tracing "00000000000123" through this loop
            // yields "0000000000012".
            for (int ij = 0; ij < tempbuff.length(); ij++) {
                if (Character.isDigit(tempbuff.charAt(ij)) && ij < tempbuff.length()-1) {
                    formatted.append(tempbuff.substring(ij, ij + 1));
                }
            }
            
            // Fewer than 13 digits survive only when the 14 characters held non-digits. In that
            // case the kept digits are padded on the left with '0' to 13.
            if (formatted.length() < 13) {
            	// PadLeft rebuilds the kept digits to 13 characters, and replace swaps them in for
            	// the buffer's whole current contents.
            	formatted.replace(0, formatted.length(), stringFunctions.PadLeft(formatted.toString(),13,'0'));
            }
            // Limited symbols accept only values below 2015133531096; a value at or above it, or a
            // parse failure, makes the method return "" instead of digits.
            if (strType == "DatabarLimited") {
                try {
                    long lngformatted = Long.parseLong(formatted.toString());
                    if (lngformatted >= 2015133531096L) {
                        return "";
                    } 
                } catch (Exception ex) {
                	 // A parse failure is reported on standard error and turned into an empty
                	 // result, so callers get "" rather than an exception.
                	 System.err.println("error in VerifyUserData " + ex.toString());
                     System.err.println("DataBar Limited values must be less than 4,000,000,000,000");
                     return "";
                }
                
            } else if (strType=="Databar" || strType=="DatabarTruncated" || strType=="DatabarStacked" || strType=="DatabarStackedOmnidirectional") {
	            // For these types, a 13-digit value greater than 20577821991960 also yields "".
	            if (formatted.toString().length() == 13 && Long.parseLong(formatted.toString()) > 20577821991960L) {
	            	return "";
	            }
	        }
	            
        } else {
        	// Other types: keep only the permitted characters, at most 70 of them
        	 if (strInput.length() == 0) {
        		// Empty input becomes thirteen zeros rather than an empty string, so the width
        		// calculator never gets "" from this branch.
        		formatted.append("0000000000000");
        	} else {
        		StringBuffer temp = new StringBuffer();
        		char[] cArray = strInput.toCharArray();
        		for (int ij = 0; ij < strInput.length(); ij++) {
        			char c = cArray[ij];
        			if (Character.isDigit(cArray[ij])) {
        				temp.append(strInput.substring(ij, ij + 1));
        			} else if (Character.isUpperCase(cArray[ij]))  {
        				temp.append(strInput.substring(ij, ij + 1));
        			} else	if (Character.isLowerCase(cArray[ij])) {
        				temp.append(strInput.substring(ij, ij + 1));
        			} else if (c =='\u00ca')	{
        				temp.append(strInput.substring(ij, ij + 1));
        			} else if (c == '*' || c == ',' || c == '-' || c =='.' || c == '/')	{
        				temp.append(strInput.substring(ij, ij + 1));
        			} else	if (c ==33 || c == '"' || c ==37 || c == '&' || c ==39 || c == '(' || c ==')' || c == '+' || c ==':' || c ==';' || c =='<' || c =='=' || c =='>' || c =='?' || c =='_' || c ==' ') {
        				temp.append(strInput.substring(ij, ij + 1));
        			}
        		}
        		// Caps the filtered data by keeping only its first 70 characters.
        		if (temp.length() > 70) {
        			formatted.append(temp.toString().substring(0, 70));
        		} else {
        		formatted.append(temp);
        		}
        	}
        }
        strFormattedInput = formatted.toString();

        return strFormattedInput;
    }


    /**
     * Returns orig with the single character at index replaced by the replace string; index must
     * lie inside orig. For example, spliceAt("1134511", '1', "2", 0) gives "2134511".
     */
    private static String spliceAt(String orig, char sep, String replace, int index) {
        String part1 = orig.substring(0, index);
        // lastIndexOf of the string's own last character is always length-1, so part2 is
        // everything after index.
        String part2 = orig.substring(index + 1, orig.lastIndexOf(orig.charAt(orig.length()-1)) + 1);

        return(part1 + replace + part2);
    }


    /**
     * Single-row DataBar pipeline: normalize to 13 digits, compute widths, then font-encode them.
     * When formatInput returns "" for an out-of-range value, that empty string is what reaches the
     * width calculator.
     */
    public String FenreVik_DataBar_DataBar(String strInput)  {
        strInput = formatInput(strInput, "Databar");
        CalculateDataBarWidths dbwidth = new CalculateDataBarWidths(false);
        strInput = dbwidth.GetDatabarBarWidths(strInput);
        strInput = FontEncode(strInput);
        return strInput;
    }

    /**
     * Builds DataBar Expanded output for a requested column count. Filtered data becomes a digit
     * string of widths, which is cut into segments of at most intMaxSegmentWidth digits, each
     * framed by "11" at both ends. If the data fits in one segment the result is a single a/w row.
     * Otherwise the first row is plain a/w, and each further row follows a CR LF, using letters
     * that combine that row's bars with three masks. Returns "Data out of range" when the width
     * calculator reports failure.
     */
    public String FenreVik_DataBar_DataBarExpanded(String strInput, int intColumns)  {
        int[] arBars = new int[1000];
        int intBinary;
        int[] arMask1 = new int[1000];
        int[] arMask2 = new int[1000];
        int[] arMask3 = new int[1000];
        int[] arRowBars = new int[1000];
        int[] arOldMask = new int[1000];
        int intCount;
        int intTotalSegWidth;
        int intTotalBitWidth;
        String strSegment;

        int intEvenColumns;
        // Odd column counts are rounded up to the next even number: 3 becomes 4, while 6 stays 6.
        if ((intColumns & 1) == 1) {
            intEvenColumns = intColumns + 1;
        } else {
            intEvenColumns = intColumns;
        }

        // Allows 21 width digits per pair of columns; with 4 even columns a segment holds (4/2)*21
        // = 42 digits.
        int intMaxSegmentWidth = (intEvenColumns / 2) * 21;
        if ((intEvenColumns & 1) == 1) {
            intMaxSegmentWidth *= 13;
        }

        CalculateDataBarWidths dbwidth = new CalculateDataBarWidths(false);
        String strFullDataString;
        int intFinderPatterns;

        // Passing "" as the type sends the input through formatInput's general filter.
        // numFinderPatterns is read from dbwidth only after this call has run.
        strFullDataString = dbwidth.GetDatabarExpandedBarWidths(formatInput(strInput, ""), intEvenColumns);
        intFinderPatterns = dbwidth.numFinderPatterns;
        intTotalBitWidth = strFullDataString.length();

        // These three results from the width calculator are treated as failure markers.
        if (strFullDataString.toString() == "-1" || strFullDataString.toString() == "1111-11111" || strFullDataString.toString() == "11-111") {
            return "Data out of range";
        } else if (intTotalBitWidth <= intMaxSegmentWidth) //SEGMENTS PER ROW = 1
            {
                strInput = "";
                strSegment = "";
                int intSegments = 0;
                // When all the data fits, the first pass shrinks intMaxSegmentWidth to the data
                // length, so one segment holds everything and the loop ends after that pass.
                while (intSegments < intMaxSegmentWidth) {
                    if (strFullDataString.length() <= intMaxSegmentWidth) {
                        intMaxSegmentWidth = strFullDataString.length();
                        strSegment = "11" + strFullDataString.substring(intSegments, intSegments + intMaxSegmentWidth) + "11";
                    } else {
                        strSegment = "11" + strFullDataString.substring(intSegments, intSegments + intMaxSegmentWidth) + "11";
                    }

                    if (strSegment.length() < intMaxSegmentWidth + 4) {
                        if ((intFinderPatterns & 1) == 1) {

                        }

                    }
                    intSegments += intMaxSegmentWidth;
                }

                intTotalSegWidth = 0;
                int kj = 0;
                // Each digit is a run width; runs at even positions are spaces (0) and runs at odd
                // positions are bars (1), so the leading "11" frame yields one space module and
                // then one bar module. For "112311", arBars becomes 0,1,0,0,1,1,1,0,1 and the
                // total width is 9.
                for (int jk = 0; jk <= strSegment.length() - 1; jk++) {
                    intBinary = Integer.parseInt(strSegment.substring(jk, jk + 1));
                    intTotalSegWidth += intBinary;

                    if (jk % 2 == 1) {
                        for (int k = 0; k < intBinary; k++) {
                            arBars[kj] = 1;
                            kj++;
                        }
                    } else {
                        for (int k = 0; k < intBinary; k++) {
                            arBars[kj] = 0;
                            kj++;
                        }
                    }

                }

                // Writes one letter per module, 'a' for a space and 'w' for a bar, so the example
                // above renders as "awaawwwaw".
                for (int jk = 0; jk <= intTotalSegWidth - 1; jk++) {
                    if (arBars[jk] == 0) {
                        strInput = strInput + "a";
                    } else if (arBars[jk] == 1) {
                        strInput = strInput + "w";
                    }
                }


            } else {
                strInput = "";
                strSegment = "";
                int intSegments = 0;
                int intFirstRowWidth = 0;
                int kj = 0;
                // For a positive segment width the step equals the bound, so this loop runs once
                // and leaves intSegments equal to intMaxSegmentWidth, the offset where the
                // remaining data starts.
                for (intSegments = 0; intSegments < intMaxSegmentWidth; intSegments += intMaxSegmentWidth) {
                    strSegment = "11" + strFullDataString.substring(intSegments, intSegments + intMaxSegmentWidth) + "11";

                    if (strSegment.length() < intMaxSegmentWidth +4 ) {
                        if ((intFinderPatterns & 1) == 1) {

                        }

                    }

                    // arBars and intFirstRowWidth keep the top row's modules and width; the mask
                    // code below reads both for every later row.
                    intFirstRowWidth = 0;
                    kj = 0;

                    for (int jk = 0; jk <= strSegment.length() - 1; jk++) {
                        intBinary = Integer.parseInt(strSegment.substring(jk, jk + 1));
                        intFirstRowWidth += intBinary;

                        if (jk % 2 == 1) {
                            for (int k = 0; k < intBinary; k++) {
                                arBars[kj] = 1;
                                kj++;
                            }
                        } else {
                            for (int k = 0; k < intBinary; k++) {
                                arBars[kj] = 0;
                                kj++;
                            }
                        }

                    }

                    for (int jk = 0; jk <= intFirstRowWidth - 1; jk++) {
                        if (arBars[jk] == 0) {
                            strInput = strInput + "a";
                        } else if (arBars[jk] == 1) {
                            strInput = strInput + "w";
                        }
                    }
                }

                // The remaining data is rendered as further rows below the first one
                String strRemaining = strFullDataString.substring(intSegments, intSegments + intTotalBitWidth -intSegments);

                // Numbers the rows below the top one, starting at 2: even values mark rows that
                // may be reversed, and row 2 alone builds mask 1 from the top row.
                int iPatternCount = 2;
                boolean reverse;
                // Walks the remaining digits in chunks of intMaxSegmentWidth; each chunk is framed
                // by "11" at both ends, and the last chunk takes whatever is left.
                for (kj = 0; kj < strRemaining.length() - 1; kj = kj + intMaxSegmentWidth) {
                    reverse = false;
                    if (intMaxSegmentWidth + kj >= strRemaining.length()) {
                        strSegment = "11" + strRemaining.substring(kj, strRemaining.length()) + "11";
                    } else {
                        strSegment = "11" + strRemaining.substring(kj, kj + intMaxSegmentWidth) + "11";
                    }


                    // Reverse the even-numbered rows
                    if ((iPatternCount & 1) == 0) {
                        // Reversal tests the caller's intColumns rather than the rounded even
                        // count, so rows flip only when that count is a multiple of 4.
                        if (intColumns % 4 == 0) {
                            strSegment = stringFunctions.Reverse(strSegment);
                        }
                    }


                    // A short even row, under the same column rule and with an odd finder pattern
                    // count, is flipped back to its original order, and its first frame digit
                    // becomes '2'; reverse then makes the row start with a space. For example,
                    // "1134511" goes to "1154311" above, returns to "1134511" here, and then
                    // becomes "2134511".
                    if (strSegment.length() < intMaxSegmentWidth) {
                        if ((intFinderPatterns & 1) == 1) {
                            if (iPatternCount % 2 == 0) {
                                if (intColumns % 4 == 0) {
                                    strSegment = stringFunctions.Reverse(strSegment);
                                    strSegment = spliceAt(strSegment, '1', "2", 0);
                                    reverse = true;
                                }
                            }
                        }
                    }

                    intTotalSegWidth = 0;

                    // Chooses the colour of the first run: even rows not marked by reverse start
                    // with a bar, and every other row starts with a space; colours then alternate
                    // run by run.
                    if (iPatternCount % 2 == 0  && !reverse) {
                        intCount = 1;
                    } else  {
                        intCount = 0;
                    }

                    int ij = 0;
                    // Expands this row's width digits into arRowBars modules and sums its width
                    // into intTotalSegWidth, as was done for the top row.
                    for (int jk = 0; jk <= strSegment.length() - 1; jk++) {

                        intBinary = Integer.parseInt(strSegment.substring(jk, jk + 1));
                        intTotalSegWidth += intBinary;

                        if (intCount % 2 == 1) {
                            for (int k = 0; k < intBinary; k++) {
                                arRowBars[ij] = 1;
                                ij++;
                            }
                        } else {
                            for (int k = 0; k < intBinary; k++) {
                                arRowBars[ij] = 0;
                                ij++;
                            }
                        }
                        if (intCount == 0) {
                            intCount = 1;
                        } else {
                            intCount = 0;
                        }
                    }

                    // For row 2, mask 1 is the inverse of the top row inside the first row's width
                    // (1 where the top row has a space), and 0 at modules 0 to 3 and at the last
                    // three modules.
                    if (iPatternCount == 2) {
                        for (int k = 0; k <= intFirstRowWidth - 1; k++) {

                            if (k > 3 && k < intFirstRowWidth - 3) {
                                if (arBars[k] == 1) {
                                    arMask1[k] = 0;
                                } else if (arBars[k] == 0) {
                                    arMask1[k] = 1;
                                } else {
                                    if (k >= 18 && k <= 31) {
                                        if (arBars[k] == 1) {
                                            arMask1[k] = 0;
                                        } else if (arBars[k] == 0) {
                                            arMask1[k] = 1;
                                        } else {
                                            arMask1[k] = 0;
                                        }
                                    } else {
                                        if (arBars[k] == 1) {
                                            arMask1[k] = 0;
                                        } else {
                                            arMask1[k] = 1;
                                        }
                                    }

                                }
                            } else {
                                arMask1[k] = 0;
                            }
                        }
                    } else if (iPatternCount >= 3) {
                        // Later rows take mask 1 from the previous row's mask 3. This makes
                        // arMask1 and arOldMask the same array, so in the render loop each
                        // arMask1[k] must be read before arOldMask[k] is overwritten at that
                        // position.
                        arMask1 = arOldMask;
                    }

                    //Set Mask 2
                    for (int k = 0; k <= intFirstRowWidth - 1; k++) {
                        // Mask 2 is a checkerboard inside the first row's width. The counter is
                        // forced to 0 at modules 0 to 3 and from width-3 on, so the mask is 1
                        // exactly at even modules from 4 up to just before width-3, whatever
                        // intCount held on entry. With a width of 20, that is modules 4, 6, up to
                        // 16.
                        if (k <= 3 || k >= intFirstRowWidth - 3) {
                            intCount = 0;
                        }
                        arMask2[k] = 0;

                        if (intCount == 1) {
                            arMask2[k] = 1;
                        }

                        if (intCount == 0) {
                            intCount = 1;
                        } else {
                            intCount = 0;
                        }

                    }

                    //Set Mask3
                    for (int k = 0; k <= intTotalSegWidth - 1; k++) {
                        // Mask 3 marks this row's own spaces between module 4 and width-4, using
                        // this row's width; because it is 1 only where arRowBars is 0, a bar never
                        // pairs with mask 3 set in the lookup below.
                        if (k > 3 && k < intTotalSegWidth - 3) {
                            if (arRowBars[k] == 1) {
                                arMask3[k] = 0;
                            } else if (arRowBars[k] == 0) {
                                arMask3[k] = 1;
                            } else {
                                if (k >= 18 && k <= 31) {
                                    if (arRowBars[k] == 1) {
                                        arMask3[k] = 0;
                                    } else if (arRowBars[k] == 0) {
                                        arMask3[k] = 1;
                                    } else {
                                        arMask3[k] = 0;
                                    }

                                } else {
                                    if (arRowBars[k] == 1) {
                                        arMask3[k] = 0;
                                    } else {
                                        arMask3[k] = 1;
                                    }
                                }
                            }
                        } else {
                            arMask3[k] = 0;
                        }
                    }

                    // Each later row begins on a new line, separated by CR LF.
                    strInput = strInput + '\r';
                    strInput = strInput + '\n';


                    // A row narrower than the top row is widened to the top row's width; its extra
                    // modules read 0 in arRowBars and arMask3, because both arrays were cleared
                    // after the previous row.
                    if (intTotalSegWidth <= intFirstRowWidth) {
                        intTotalSegWidth = intFirstRowWidth;
                    }

                    for (int k = 0; k <= intTotalSegWidth - 1; k++) {

                        // Four flags select one letter. For a space module, mask 3, mask 2 and
                        // mask 1 read as bits give 'a' (000) through 'v' (111) in order; for a
                        // bar, 'w' to 'z' cover the cases where mask 3 is 0.
                        if (arRowBars[k] == 0 && arMask3[k] == 0 && arMask2[k] == 0 && arMask1[k] == 0) {
                            strInput = strInput + "a";
                        }
                        if (arRowBars[k] == 0 && arMask3[k] == 0 && arMask2[k] == 0 && arMask1[k] == 1) {
                            strInput = strInput + "p";
                        }
                        if (arRowBars[k] == 0 && arMask3[k] == 0 && arMask2[k] == 1 && arMask1[k] == 0) {
                            strInput = strInput + "q";
                        }
                        if (arRowBars[k] == 0 && arMask3[k] == 0 && arMask2[k] == 1 && arMask1[k] == 1) {
                            strInput = strInput + "r";
                        }
                        if (arRowBars[k] == 0 && arMask3[k] == 1 && arMask2[k] == 0 && arMask1[k] == 0) {
                            strInput = strInput + "s";
                        }
                        if (arRowBars[k] == 0 && arMask3[k] == 1 && arMask2[k] == 0 && arMask1[k] == 1) {
                            strInput = strInput + "t";
                        }
                        if (arRowBars[k] == 0 && arMask3[k] == 1 && arMask2[k] == 1 && arMask1[k] == 0) {
                            strInput = strInput + "u";
                        }
                        if (arRowBars[k] == 0 && arMask3[k] == 1 && arMask2[k] == 1 && arMask1[k] == 1) {
                            strInput = strInput + "v";
                        }
                        if (arRowBars[k] == 1 && arMask3[k] == 0 && arMask2[k] == 0 && arMask1[k] == 0) {
                            strInput = strInput + "w";
                        }
                        if (arRowBars[k] == 1 && arMask3[k] == 0 && arMask2[k] == 0 && arMask1[k] == 1) {
                            strInput = strInput + "x";
                        }
                        if (arRowBars[k] == 1 && arMask3[k] == 0 && arMask2[k] == 1 && arMask1[k] == 0) {
                            strInput = strInput + "y";
                        }
                        if (arRowBars[k] == 1 && arMask3[k] == 0 && arMask2[k] == 1 && arMask1[k] == 1) {
                            strInput = strInput + "z";
                        }

                        // Saves this row's mask 3 so the next row uses it as mask 1.
                        arOldMask[k] = arMask3[k];

                    }

                    // Clears the whole array length, so modules left over from a longer row cannot
                    // carry into the next one.
                    for (int k = 0; k < arMask3.length; k++) {
                        arMask3[k] = 0;
                        arRowBars[k] = 0;
                    }
                    iPatternCount++;
                }


            }

        // Holds either the single a/w row or the CR LF separated rows built above.
        return strInput;
    }

    /**
     * Same pipeline as the single-row method, but with Limited normalization and Limited widths; a
     * "" from formatInput is passed unchanged to the width calculator.
     */
    public String FenreVik_DataBar_DataBarLimited(String strInput)  {
        strInput = formatInput(strInput, "DatabarLimited");
        CalculateDataBarWidths dbwidth = new CalculateDataBarWidths(false);
        strInput = dbwidth.GetDatabarLimitedBarWidths(strInput);
        strInput = FontEncode(strInput);
        return strInput;
    }

    /**
     * Stacked variant: splits the width digits into two rows and folds both into one line, where
     * each letter stands for a column made of two modules and a mask flag.
     */
    public String FenreVik_DataBar_DataBarStacked(String input)  {
        int[] arBars = new int[100];
        int[] arBars1 = new int[100];
        int[] arMasks = new int[100];
        int intBinary;

        input = formatInput(input, "DatabarStacked");

        CalculateDataBarWidths dbwidth = new CalculateDataBarWidths(false);
        input = dbwidth.GetDatabarBarWidths(input);

        int intCount = 0;
        // The first 23 width digits form the top row and the next 23 form the bottom row, so the
        // width string must hold at least 46 characters.
        String strline1 = input.substring(0, 23);
        String strline2 = input.substring(23, 46);


        // The top row ends with "11" and the bottom row starts with "11", giving each row 25 runs.
        strline1 = strline1 + "11";
        strline2 = "11" + strline2;


        int i = 0;
        // The top row starts with a space run, and colours alternate digit by digit into arBars.
        for (int jk = 0; jk <= strline1.length() - 1; jk++) {
            intBinary = Integer.parseInt(strline1.substring(jk, jk + 1));

            if (i == 1) {
                for (int k = 0; k < intBinary; k++) {
                    arBars[intCount] = 1;
                    intCount++;

                }

            } else {
                for (int k = 0; k < intBinary; k++) {
                    arBars[intCount] = 0;
                    intCount++;
                }
            }

            if (i == 0) {
                i = 1;
            } else {
                i = 0;
            }

        }

        int kj = 0;
        // i is not reset between rows: after 25 toggles from 0 it is 1, so the bottom row's first
        // run, from its leading "11", is a bar.
        for (int jk = 0; jk <= strline2.length() - 1; jk++) {
            intBinary = Integer.parseInt(strline2.substring(jk, jk + 1));

            if (i == 1) {
                for (int k = 0; k < intBinary; k++) {
                    arBars1[kj] = 1;
                    kj++;
                }
            } else {
                for (int k = 0; k < intBinary; k++) {
                    arBars1[kj] = 0;
                    kj++;
                }
            }

            if (i == 0) {
                i = 1;
            } else {
                i = 0;
            }

        }

        intCount = 0;
        // Between modules 4 and 43, arMasks is 1 where both rows have a space and 0 otherwise;
        // outside that range it stays 0.
        for (int k = 0; k <= 49; k++) {
            if (k > 3 && k < 44) {
                if (arBars[k] == arBars1[k] && arBars[k] == 1) {
                    arMasks[k] += 0;
                } else if (arBars[k] == arBars1[k] && arBars[k] == 0) {
                    arMasks[k]++;
                } else {
                    if (intCount == 0) {
                        intCount = 1;
                    } else {
                        intCount = 0;
                    }
                }
            } else {
                arMasks[k] += 0;
            }
            if (intCount == 1) {
                intCount = 1;
            } else {
                intCount = 0;
            }
        }

        String strType = "";

        // Three flags per column (bottom bar, mask, top bar), read as bits, select 'a' (000), 'j',
        // 'k', 'l', 'm', 'n', 'o' and 'T' (111) in that order, giving one letter for each of 50
        // columns.
        for (int k = 0; k <= 49; k++) {
            if (arBars1[k] == 0 && arMasks[k] == 0 && arBars[k] == 0) {
                strType += "a";
            }
            if (arBars1[k] == 0 && arMasks[k] == 0 && arBars[k] == 1) {
                strType += "j";
            }
            if (arBars1[k] == 0 && arMasks[k] == 1 && arBars[k] == 0) {
                strType += "k";
            }
            if (arBars1[k] == 0 && arMasks[k] == 1 && arBars[k] == 1) {
                strType += "l";
            }
            if (arBars1[k] == 1 && arMasks[k] == 0 && arBars[k] == 0) {
                strType += "m";
            }
            if (arBars1[k] == 1 && arMasks[k] == 0 && arBars[k] == 1) {
                strType += "n";
            }
            if (arBars1[k] == 1 && arMasks[k] == 1 && arBars[k] == 0) {
                strType += "o";
            }
            if (arBars1[k] == 1 && arMasks[k] == 1 && arBars[k] == 1) {
                strType += "T";
            }

        }
        // Returns both rows as one line with no line break.
        return strType;
    }

    /**
     * Stacked omnidirectional variant: splits the rows the same way as the stacked method, but
     * outputs two lines, the top row as a/w and the bottom row through the four-flag lookup used
     * by the expanded method.
     */
    public String FenreVik_DataBar_DataBarStackedOmniDirectional(String strInput)  {
        int[] arBars = new int[100];
        int[] arMask1 = new int[100];
        int[] arMask2 = new int[100];
        int[] arMask3 = new int[100];
        int[] arBars1 = new int[100];
        int intCount = 0, intBinary=0;

        CalculateDataBarWidths dbwidth = new CalculateDataBarWidths(false);
        String strFullDataString;

        strInput = formatInput(strInput, "DatabarStackedOmnidirectional");
        strFullDataString = dbwidth.GetDatabarBarWidths(strInput);


        String strline1 = strFullDataString.substring(0, 23);
        String strline2 = strFullDataString.substring(23, 46);


        strline1 = strline1 + "11";
        strline2 = "11" + strline2;


        int i = 0;
        for (int jk = 0; jk <= strline1.length() - 1; jk++) {
            intBinary = Integer.parseInt(strline1.substring(jk, jk + 1));

            if (i == 1) {
                for (int k = 0; k < intBinary; k++) {
                    arBars[intCount] = 1;
                    intCount++;

                }

            } else {
                for (int k = 0; k < intBinary; k++) {
                    arBars[intCount] = 0;
                    intCount++;
                }
            }

            if (i == 0) {
                i = 1;
            } else {
                i = 0;
            }

        }

        // As in the stacked method, i carries over from the top row, so the bottom row starts with
        // a bar.
        int kj = 0;
        for (int jk = 0; jk <= strline2.length() - 1; jk++) {
            intBinary = Integer.parseInt(strline2.substring(jk, jk + 1));

            if (i == 1) {
                for (int k = 0; k < intBinary; k++) {
                    arBars1[kj] = 1;
                    kj++;
                }
            } else {
                for (int k = 0; k < intBinary; k++) {
                    arBars1[kj] = 0;
                    kj++;
                }
            }

            if (i == 0) {
                i = 1;
            } else {
                i = 0;
            }

        }

        // Mask 1 is 1 where the top row has a space between modules 4 and 43, and 0 elsewhere.
        for (int k = 0; k <= 49; k++) {
            if (k > 3 && k < 44) {
                if (arBars[k] == 1) {
                    arMask1[k] += 0;
                } else if (arBars[k] == 0) {
                    arMask1[k]++;
                } else {
                    if (k >= 18 && k <= 31) {
                        if (arBars[k] == 1) {
                            i = 0;
                            arMask1[k] += 0;
                        } else {
                            i = 1;
                            arMask1[k]++;
                        }
                    } else {
                        if (arBars[k] == 1) {
                            i = 0;
                        } else {
                            i = 1;
                        }
                    }
                }
            } else {
                i = 0;
            }
        }

        //Set Mask 2
        for (int k = 0; k <= 49; k++) {
            // Mask 2 resets at modules 0 to 3 and from 44 on, so it is 1 exactly at the even
            // modules 4 to 42.
            if (k <= 3 || k >= 44) {
                i = 0;
            }
            arMask2[k] += 0;

            if (i == 1) {
                arMask2[k]++;
            }

            if (i == 0) {
                i = 1;
            } else {
                i = 0;
            }
        }

        //Set Mask3

        intCount = 0;
        // Mask 3 marks the bottom row's spaces between modules 4 and 43, so a bottom-row bar is
        // never paired with mask 3 set.
        for (int k = 0; k <= 49; k++) {
            if (k > 3 && k < 44) {
                if (arBars1[k] == 1) {
                    arMask3[k] += 0;
                } else if (arBars1[k] == 0) {
                    arMask3[k]++;
                } else {
                    if (k >= 18 && k <= 31) {
                        if (!dbwidth.SpecialCaseStackedOmni) {
                            if (arBars1[k] == 1) {
                                intCount = 0;
                                arMask3[k] += 0;
                            } else {
                                if (intCount == 0) {
                                    intCount = 1;
                                    arMask3[k]++;
                                } else {
                                    intCount = 0;
                                    arMask3[k] += 0;
                                }
                            }
                        }
                    } else {
                        if (arBars1[k] == 1) {
                        } else {
                        }
                    }
                }
            } else {
                arMask3[k] += 0;
            }

        }

        String strType = "";

        // The top row is written plainly: 'a' for a space and 'w' for a bar.
        for (int k = 0; k <= 49; k++) {
            if (arBars[k] == 0) {
                strType += "a";
            } else if (arBars[k] == 1) {
                strType += "w";
            }
        }

        // CR LF separates the top row from the bottom row.
        strType = strType + '\r';
        strType = strType + '\n';

        // The bottom row uses the same four-flag letter table as the expanded method's later rows.
        for (int k = 0; k <= 49; k++) {
            if (arBars1[k] == 0 && arMask3[k] == 0 && arMask2[k] == 0 && arMask1[k] == 0) {
                strType += "a";
            }
            if (arBars1[k] == 0 && arMask3[k] == 0 && arMask2[k] == 0 && arMask1[k] == 1) {
                strType += "p";
            }
            if (arBars1[k] == 0 && arMask3[k] == 0 && arMask2[k] == 1 && arMask1[k] == 0) {
                strType += "q";
            }
            if (arBars1[k] == 0 && arMask3[k] == 0 && arMask2[k] == 1 && arMask1[k] == 1) {
                strType += "r";
            }
            if (arBars1[k] == 0 && arMask3[k] == 1 && arMask2[k] == 0 && arMask1[k] == 0) {
                strType += "s";
            }
            if (arBars1[k] == 0 && arMask3[k] == 1 && arMask2[k] == 0 && arMask1[k] == 1) {
                strType += "t";
            }
            if (arBars1[k] == 0 && arMask3[k] == 1 && arMask2[k] == 1 && arMask1[k] == 0) {
                strType += "u";
            }
            if (arBars1[k] == 0 && arMask3[k] == 1 && arMask2[k] == 1 && arMask1[k] == 1) {
                strType += "v";
            }
            if (arBars1[k] == 1 && arMask3[k] == 0 && arMask2[k] == 0 && arMask1[k] == 0) {
                strType += "w";
            }
            if (arBars1[k] == 1 && arMask3[k] == 0 && arMask2[k] == 0 && arMask1[k] == 1) {
                strType += "x";
            }
            if (arBars1[k] == 1 && arMask3[k] == 0 && arMask2[k] == 1 && arMask1[k] == 0) {
                strType += "y";
            }
            if (arBars1[k] == 1 && arMask3[k] == 0 && arMask2[k] == 1 && arMask1[k] == 1) {
                strType += "z";
            }

        }
        return strType;
    }

}
