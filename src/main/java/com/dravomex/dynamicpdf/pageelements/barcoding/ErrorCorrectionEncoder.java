package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Computes the Reed-Solomon error correction codewords of a PDF417 symbol
 * (arithmetic modulo 929, generator polynomial with the roots 3^1 ... 3^k).
 */
final class ErrorCorrectionEncoder
{
	private static final int MODULUS = 929;

	private ErrorCorrectionEncoder()
	{
	}

	/**
	 * Returns the 2^(level + 1) error correction codewords of the data codewords,
	 * the last codeword of the symbol first.
	 */
	static int[] calculate(int[] dataCodewords, ErrorCorrection level)
	{
		// 2^(level + 1) codewords, e.g. level 2 gives 8.
		int count = 1 << (level.getValue() + 1);
		int[] coefficients = generatorCoefficients(count);
		int[] e = new int[count];
		for (int i = 0; i < dataCodewords.length; i++)
		{
			// All operands stay below 929, so every product is below 863,041 and fits in an int.
			int t1 = (dataCodewords[i] + e[count - 1]) % MODULUS;
			for (int j = count - 1; j > 0; j--)
			{
				int t2 = (t1 * coefficients[j]) % MODULUS;
				// Adding MODULUS first keeps the result non-negative, because Java's % keeps the
				// sign of a negative dividend.
				e[j] = (e[j - 1] + MODULUS - t2) % MODULUS;
			}
			e[0] = (MODULUS - (t1 * coefficients[0]) % MODULUS) % MODULUS;
		}
		// Negates each remainder modulo 929. Zero stays 0, so every codeword stays within 0..928.
		for (int j = 0; j < count; j++)
		{
			if (e[j] != 0)
			{
				e[j] = MODULUS - e[j];
			}
		}
		return e;
	}

	// Coefficients a[0] ... a[k-1] of (x - 3)(x - 3^2)...(x - 3^k) = x^k + a[k-1]x^(k-1) + ... + a[0].
	private static int[] generatorCoefficients(int k)
	{
		int[] poly = new int[k + 1];
		poly[0] = 1;
		int root = 1;
		for (int i = 1; i <= k; i++)
		{
			// Root i is 3^i mod 929, e.g. 3, 9, 27.
			root = (root * 3) % MODULUS;
			// Runs from high to low, so poly[j - 1] still holds the value from before this
			// multiplication by (x - root).
			for (int j = i; j >= 0; j--)
			{
				int shifted = j > 0 ? poly[j - 1] : 0;
				poly[j] = (shifted + MODULUS - (poly[j] * root) % MODULUS) % MODULUS;
			}
		}
		// Drops the leading 1 of x^k and keeps only a[0] ... a[k-1].
		int[] coefficients = new int[k];
		System.arraycopy(poly, 0, coefficients, 0, k);
		return coefficients;
	}
}
