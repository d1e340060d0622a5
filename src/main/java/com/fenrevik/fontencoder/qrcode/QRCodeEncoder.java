/*
 * Builds a QR symbol from the input and renders it as text for a font in which each letter draws
 * four horizontally adjacent modules. FontEncode converts its integer options into the level and
 * mode names that QRCodeBarcodeEncoder takes and gets the module matrix from EncodeBytes. It then
 * walks the matrix in strips four columns wide, and each strip becomes one CR LF terminated line
 * with one letter per matrix row.
 */
package com.fenrevik.fontencoder.qrcode;

public class QRCodeEncoder {
	/**
	 * Collects exception text from FontEncode; the shown code only appends to it.
	 */
	String errorLog = "";

	/**
	 * Encode a QR String
	 */
	public String FontEncode(String data, boolean enablePrintNonBarcodeChar, int encodingMode, int version, int errorCorrectionLevel)
	{
		String msEC="";
		String msMode="";

		int mnSize=0;
		int mnVersion=0;

		// Maps 0 to M, 1 to H, 2 to L and 3 to Q; any other value falls back to M.
		switch (errorCorrectionLevel) {
			case 0: msEC = "M"; break;
			case 1: msEC = "H"; break;
			case 2: msEC = "L"; break;
			case 3: msEC = "Q";break;
			default: msEC = "M"; break;
		}

		switch (encodingMode) {
			case 0:msMode = "Byte"; break;
			case 1:msMode = "Alpha"; break;
			case 2:msMode = "Numeric"; break;
			default:msMode = "Byte"; break;
		}

		// Clamps the version to the range 0..40, so -3 becomes 0 and 55 becomes 40.
		mnVersion = version;
		if (mnVersion < 0)
		{
			mnVersion = 0;
		}
		else
		{
			if (mnVersion > 40)
				mnVersion = 40;
		}

		StringBuffer sbOut = new StringBuffer();

		// matrix is a square array with a total of n * n modules

		int x,y;

		QRCodeBarcodeEncoder bc = new QRCodeBarcodeEncoder();

		bc.setDataToEncode(data);
		bc.setVersion(mnVersion);
		bc.setEncodingMode(msMode);
		bc.setApplyTilde(enablePrintNonBarcodeChar);
		bc.setErrorCorrectionLevel(msEC);
		
		// Nonzero entries count as set modules; the copy below takes n values per row, so the grid
		// is treated as n by n.
		int [][] matrix = bc.EncodeBytes();
		
		int n = matrix.length;
		mnSize = n;

		try
		{

			// one extra column so that reading x+1 past the last column stays in bounds
			int [][] dataNew = new int[n][];
			for(int ii = 0; ii < n; ii++)
			{
				dataNew[ii] = new int[n+1];
				System.arraycopy(matrix[ii], 0, dataNew[ii], 0, matrix.length);
			}

			for(x = 0; x < mnSize; x+=4)
			{
				for(y = 0; y < mnSize; y++)
				{

					// Reads modules x..x+3 of row y as bits, with x as the highest bit, and
					// appends the letter 'A' + 15 - bits: 1111 gives A, 1011 (11) gives E, 0000
					// gives P. When x+2 is at or past the edge, x+2 and x+3 count as unset.
					if (dataNew[y][x+0] != 0)
					{
						if(dataNew[y][x+1] != 0)
						{
							if (x+2 >= n)
							{
								sbOut.append("D");
							}
							else
							if(dataNew[y][x+2] != 0)
							{
								if(dataNew[y][x+3] != 0)
									sbOut.append("A");
								else
									sbOut.append("B");
							}
							else
								if(dataNew[y][x+3] != 0)
								sbOut.append("C");
							else
								sbOut.append("D");
						}
						else
						{
							if (x+2 >= n)
							{
								sbOut.append("H");
							}
							else
							if(dataNew[y][x+2] != 0)
							{
								if(dataNew[y][x+3] != 0)
									sbOut.append("E");
								else
									sbOut.append("F");
							}
							else
							if(dataNew[y][x+3] != 0)
								sbOut.append("G");

							else
								sbOut.append("H");
						}
					}
					else
					{
						if(dataNew[y][x+1] != 0)
						{
							if (x+2 >= n)
							{
								sbOut.append("L");
							}
							else
							if(dataNew[y][x+2] != 0)
							{
								if(dataNew[y][x+3] != 0)
									sbOut.append("I");
								else
									sbOut.append("J");
							}
							else
								if(dataNew[y][x+3] != 0)
								sbOut.append("K");
							else
								sbOut.append("L");
						}
						else
						{
							if (x+2 >= n)
							{
								sbOut.append("P");
							}
							else
							if(dataNew[y][x+2] != 0)
							{
								if(dataNew[y][x+3] != 0)
									sbOut.append("M");
								else
									sbOut.append("N");
							}
							else
								if(dataNew[y][x+3] != 0)
								sbOut.append("O");
							else
								sbOut.append("P");
						}
					}
				} // for y, loop to process data
				// Ends the strip's line, so a 21-module matrix yields 6 lines of 21 letters.
				sbOut.append((char)0x0d);
				sbOut.append((char)0x0a);
			} // for x, loop to process columns for all data
		}
		catch(Exception e)
		{
			// On an exception the text built so far is still returned.
			errorLog += "Error in FontEncode " + e.toString();
		}

		// Return the font encoded string
		return(sbOut.toString());
	}

}
