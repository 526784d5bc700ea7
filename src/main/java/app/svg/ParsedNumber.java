package app.svg;

/**
 * Holds a parsed value and the index just past its last digit, so a caller can go on scanning from
 * there.
 */
class ParsedNumber {
	private long number;
	private int endIndex;

	ParsedNumber(long number, int endIndex)
	{
		this.number = number;
		this.endIndex = endIndex;
	}

	// Parses hex digits from start up to end; null if there are none or the value exceeds 32 bits.
	static ParsedNumber parseHex(String input, int start, int end)
	{
		if (start >= end) {
			return null;
		}

		long val = 0;
		int pos = start;

		while (pos < end) {
			char c = input.charAt(pos);

			if (c >= '0' && c <= '9') {
				val = (val * 16) + (c - '0');
			} else if (c >= 'A' && c <= 'F') {
				val = (val * 16) + (c - 'A') + 10;
			} else if (c >= 'a' && c <= 'f') {
				val = (val * 16) + (c - 'a') + 10;
			} else {
				break;
			}

			// Checked after every digit, so the long never overflows before the 32-bit limit is
			// hit; "100000000" gives 0x100000000 and returns null.
			if (val > 0xFFFFFFFFL) {
				return null;
			}

			pos++;
		}

		if (pos == start) {
			return null; // no hex digits
		}

		return new ParsedNumber(val, pos);
	}


	// Parses a decimal integer (with an optional sign if allowSign); null if there are no digits or it is outside the int range.
	static ParsedNumber parseDecimal(String input, int start, int end, boolean allowSign)
	{
		if (start >= end) {
			return null;
		}

		int pos = start;

		boolean neg = false;

		if (allowSign) {

			char c = input.charAt(pos);

			if (c == '-') {
				neg = true;
				pos++;
			} else if (c == '+') {
				pos++;
			}
		}

		int digitsStart = pos;

		long val = 0;


		while (pos < end) {
			char c = input.charAt(pos);

			if (c < '0' || c > '9') {
				break;
			}

			// Building the value downward lets "-2147483648" fit, although 2147483648 itself is
			// out of int range.
			if (neg) {
				val = (val * 10) - (c - '0');

				// Allow -2^31
				if (val < -2147483648L) {
					return null;
				}
			} else {
				val = (val * 10) + (c - '0');

				if (val > 2147483647L) {
					return null;
				}
			}

			pos++;
		}

		// A lone sign with no digits after it also ends here and gives null.
		if (pos == digitsStart) {
			return null; // no digits
		}

		return new ParsedNumber(val, pos);
	}

	int getEndIndex()
	{
		return endIndex;
	}
	/**
	 * Hex values above 0x7FFFFFFF come back negative here, e.g. 0xFFFFFFFF gives -1.
	 */
	public int value()
	{
		// Truncates the long to int
		return (int)number;
	}
}
