package com.fenrevik.fontencoder.qrcode;

import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

/**
 * Builds the QR symbol's module matrix; the QR encoding itself is zxing's.
 */
public class QRCodeBarcodeEncoder {
	private String dataToEncode = "";
	private int version = 0;
	private String encodingMode = "Byte";
	private boolean applyTilde = false;
	private String errorCorrectionLevel = "M";

	public void setDataToEncode(String data) { dataToEncode = data; }

	/** 0 = the smallest version that holds the data. */
	public void setVersion(int version) { this.version = version; }

	/**
	 * "Byte", "Alpha" or "Numeric". zxing picks the segment mode from the data itself (numeric,
	 * alphanumeric or byte), so the mode asked for is kept but not forced.
	 */
	public void setEncodingMode(String mode) { encodingMode = mode; }

	/** With tilde on, "~ddd" stands for the character of decimal code ddd. */
	public void setApplyTilde(boolean apply) { applyTilde = apply; }

	/** "L", "M", "Q" or "H". */
	public void setErrorCorrectionLevel(String level) { errorCorrectionLevel = level; }

	/**
	 * The symbol's modules, [row][column], 1 for dark and 0 for light, without quiet zone; no
	 * modules when the data does not fit the version asked for.
	 */
	public int[][] EncodeBytes() {
		String data = dataToEncode;
		if (applyTilde) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < dataToEncode.length(); i++) {
				// A tilde needs three more characters, so i + 3 must still be an index; a shorter
				// tail or non-digits stay as written.
				if (dataToEncode.charAt(i) == '~' && i + 3 < dataToEncode.length()
						&& dataToEncode.substring(i + 1, i + 4).matches("[0-9]{3}")) {
					// "~065" gives 'A'. Three digits go up to 999, so the result is not limited to
					// one byte.
					sb.append((char) Integer.parseInt(dataToEncode.substring(i + 1, i + 4)));
					// Skips the three digits; the loop's i++ then moves past the last one.
					i += 3;
				} else
					sb.append(dataToEncode.charAt(i));
			}
			data = sb.toString();
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// A version of 0 or less adds no hint, so zxing picks the version.
		if (version > 0) hints.put(EncodeHintType.QR_VERSION, version);
		try {
			// Only WriterException is caught below. A level other than L, M, Q or H makes valueOf
			// throw IllegalArgumentException out of this method.
			ByteMatrix matrix = Encoder.encode(data, ErrorCorrectionLevel.valueOf(errorCorrectionLevel), hints).getMatrix();
			int[][] modules = new int[matrix.getHeight()][matrix.getWidth()];
			for (int y = 0; y < matrix.getHeight(); y++)
				for (int x = 0; x < matrix.getWidth(); x++)
					modules[y][x] = matrix.get(x, y) == 1 ? 1 : 0;
			return modules;
		} catch (WriterException e) {
			// Data that does not fit comes back as an empty array, never as an exception.
			return new int[0][0];
		}
	}
}
