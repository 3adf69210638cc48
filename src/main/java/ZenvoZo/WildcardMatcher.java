/*
 * Glob matching of text against a mask with '*', '?', bracket sets and ranges, and backslash
 * escapes, optionally ignoring case by uppercasing both sides. Every entry point ends in
 * matchFromIgnoreCase, which advances mask and data positions together and recurses at each '*'.
 */
package ZenvoZo;

class WildcardMatcher {
	/**
	 * Check if <b>data</b> match wildcard mask <b>mask</b>
	 * 
	 * @param data
	 *            String to check for wildcard match
	 * @param mask
	 *            Wildcard to match
	 * @return <b>true</b> if <b>data</b> matches <b>mask</b>
	 */
	public static boolean matches(String data, String mask) {
		return matchFrom(data.toCharArray(), 0, mask.toCharArray(), 0);
	}

	public static boolean matchesIgnoreCase(String data, String mask,
			boolean ignoreCase) {
		return matchFromIgnoreCase(data.toCharArray(), 0, mask.toCharArray(), 0,
				ignoreCase);
	}
	
	public static boolean matchChars(char[] data, char[] mask) {
		return matchFrom(data, 0, mask, 0);
	}
	
	public static boolean matchFrom(char[] data, int dataPos, char[] mask,
			int maskPos) {
		return matchFromIgnoreCase(data, dataPos, mask, maskPos, false);
	}

	// supports '*', '?', '[...]' sets and ranges, and '\' escapes
	public static boolean matchFromIgnoreCase(char[] data, int dataPos,
			char[] mask, int maskPos, boolean ignoreCase) {
		while (mask.length != maskPos) {
			// Once the data is used up, only '*' can still match.
			if (data.length == dataPos && mask[maskPos] != '*')
				return false;

			if (mask[maskPos] == '*') {
				maskPos++;

				if (mask.length == maskPos)
					return true;

				// Backtracks by trying the rest of the mask from each data position in turn: "*b"
				// on "ab" fails at 0 and succeeds at 1.
				while (!matchFromIgnoreCase(data, dataPos, mask, maskPos, ignoreCase))
					if (data.length == dataPos++)
						return false;

				return true;
			}

			if (mask[maskPos] == '?') {
				maskPos++;
				dataPos++;
				continue;
			}
			if (mask[maskPos] == '[') {
				maskPos++;
				char c = ignoreCase ? Character.toUpperCase(data[dataPos]) : data[dataPos];
				for (; mask.length != maskPos && mask[maskPos] != ']'; maskPos++) {
					char start = ignoreCase ? Character.toUpperCase(mask[maskPos]) : mask[maskPos];
					if (start == c)
						break;
					if (mask.length == maskPos + 1 || mask[maskPos + 1] != '-')
						continue;
					if (mask.length <= maskPos + 2)
						return false;
					char end = ignoreCase ? Character.toUpperCase(mask[maskPos + 2]) : mask[maskPos + 2];
					// Ranges work in either order, so "[z-a]" matches 'm'.
					if ((start <= c && end >= c)
							|| (start >= c && end <= c))
						break;
					maskPos += 2;
				}

				// no character of the set matched
				if (mask.length == maskPos || mask[maskPos] == ']')
					return false;

				// After a match, skips to the closing ']'; a mask ending without one steps back so
				// the increment below lands on its end.
				while (mask.length == maskPos || mask[maskPos] != ']') {
					if (mask.length == maskPos) {
						maskPos--;
						break;
					}
					maskPos++;
				}

				maskPos++;
				dataPos++;
				continue;
			}

			// A trailing backslash matches nothing.
			if (mask[maskPos] == '\\')
				if (mask.length == ++maskPos)
					return false;

			char m = ignoreCase ? Character.toUpperCase( mask[maskPos] ) : mask[maskPos];
			char d = ignoreCase ? Character.toUpperCase( data[dataPos] ) : data[dataPos];   
			if( m != d )
				return false;

			maskPos++;
			dataPos++;
		}
		// All the data must be consumed, so mask "a" does not match "ab".
		return data.length == dataPos;
	}
}
