package com.dravomex.dynamicpdf;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * LicenseManager.java - validates license keys and builds the watermark data.
 */
public class LicenseManager
{
    /**
     * The encoded strings data.
     */
    private static String[] labels = new String[]{
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
        xorDecodeChars(toCharArray("")),
    };

    /**
     * The licensed features.
     */
    private static int productFlags = 0;

    /**
     * Enterprise key count.
     */
    private static int enterpriseCount = 0;

    /**
     * Standard key count.
     */
    private static int standardCount = 0;

    /**
     * Developer key count.
     */
    private static int developerCount = 0;

    /**
     * Mobile key count.
     */
    private static int mobileCount = 0;

    /**
     * The expiration start date.
     */
    private static Calendar baseDate = new GregorianCalendar(2000, Calendar.JANUARY, 1, 0, 0, 0);

    /**
     * The watermark header values.
     */
    private static byte[] watermarkHeader = new byte[3];

    /**
     * The watermark key.
     */
    private static byte[] watermarkKey = {};

    /**
     * The verbose watermarking.
     */
    public static boolean verbose;

    static
    {
        watermarkHeader[0] = (byte) ((Document.getProductMajor() & 0x3F) | 0x40);
        watermarkHeader[1] = (byte) (Document.getProductMinor() & 0x3F);
        watermarkHeader[2] = Document.getProductRevision();
    }

    /**
     * Constructs a LicenseManager.
     */
    private LicenseManager()
    {
    }

    /**
     * Validates the product by comparing the feature code in a key with the product's feature code.
     *
     * @param licKey
     *         encrypted key.
     *
     * @return licensed feature indicator.
     */
    private static boolean applyProductCode(String licKey)
    {
        final String firstPrefix = labels[9];
        final String secondPrefix = labels[8];

        String code = licKey.substring(0, 3);

        if (code.equals(firstPrefix))
        {
            if (licKey.charAt(6) == 'P')
            {
                productFlags |= 0x01;
                return true;
            }
            else if (licKey.charAt(6) == 'E')
            {
                productFlags |= 0x03;
                return true;
            }
        }
        else if (code.equals(secondPrefix))
        {
            if (licKey.charAt(6) == 'S')
            {
                productFlags |= 0x04;
                return true;
            }
            else if (licKey.charAt(6) == 'P')
            {
                productFlags |= 0x0D;
                return true;
            }
            else if (licKey.charAt(6) == 'E')
            {
                productFlags |= 0x1F;
                return true;
            }
        }
        return false;
    }

    /**
     * Check the encryption date range.
     *
     * @param data
     *         encryption data.
     *
     * @return key validity.
     */
    private static boolean checkDate(byte[] data)
    {
        int key = data[8] % 16;

        key = key << 4 | data[9] % 16;
        key = key << 4 | data[10] % 16;
        key = key << 4 | data[11] % 16;
        key = key << 4 | data[12] % 16;
        key = key << 4 | data[13] % 16;

        // Work on a copy so that the start date stays the same for every key.
        Calendar endDate = (Calendar) baseDate.clone();
        endDate.add(Calendar.DAY_OF_MONTH, key / 457);
        Calendar keyDate = (GregorianCalendar) endDate.clone();
        endDate.add(Calendar.DAY_OF_MONTH, key % 457);
        GregorianCalendar currDate = new GregorianCalendar();

        // Now validate it.
        return keyDate.before(currDate) && currDate.before(endDate);
    }

    /**
     * Validates a license key.
     *
     * @param licKey
     *         license key.
     *
     * @return indication as to whether the key was successfully added.
     */
    public static boolean addLicense(String licKey)
    {
        // Trim spaces.
        licKey = licKey.trim();

        // Check length.
        if (licKey.length() != 100)
        {
            throw new GeneratorException(labels[11]);
        }

        // For a valid key, the 6th char must be 'J'.
        boolean isValid = false;
        if (licKey.charAt(5) == 'J')
        {
            switch (licKey.charAt(7))
            {
                case 'E':
                    enterpriseCount++;
                    isValid = validateEnterprise(licKey);
                    break;
                case 'S':
                    standardCount++;
                    isValid = validateStandard(licKey);
                    break;
                case 'D':
                    developerCount++;
                    isValid = validateDeveloper(licKey);
                    break;
                case 'M':
                    mobileCount++;
                    isValid = validateDeveloper(licKey);
                    break;
                default:
                    throw new GeneratorException(labels[11]);
            }
        }
        return isValid;
    }

    /**
     * Validates an enterprise key.
     *
     * @param licKey
     *         encoded key.
     *
     * @return key validity.
     */
    private static boolean validateEnterprise(String licKey)
    {
        String build = licKey.substring(0, 3);
        boolean isValid = false;
        byte[] bytes;
        byte[] signData;

        try
        {
            int buildValue = Integer.valueOf(licKey.substring(3, 5)).intValue();
            if (buildValue / 10 < 8.0F)
            {
                return isValid;
            }
            bytes = licKey.substring(0, 14).getBytes(labels[1]);
            signData = Base64Codec.decode(licKey.substring(14, 100) + labels[0]);
        }
        catch (Exception exception)
        {
            throw new GeneratorException(labels[10]);
        }

        isValid = PublicKeyVerifier.getFirstKey().verify(bytes, signData);
        if (isValid)
        {
            isValid = checkDate(bytes);
        }
        if (isValid)
        {
            isValid = applyProductCode(licKey);
        }

        return isValid;
    }

    /**
     * Validates a standard key.
     *
     * @param licKey
     *         encoded key.
     *
     * @return key validity.
     */
    private static boolean validateStandard(String licKey)
    {
        String build = licKey.substring(0, 3);
        boolean isValid = false;
        byte[] bytes;
        byte[] signData;

        try
        {
            int buildValue = Integer.valueOf(licKey.substring(3, 5)).intValue();

            if (buildValue / 10 < 8.0F)
            {
                return isValid;
            }
            bytes = licKey.substring(0, 14).getBytes(labels[1]);
            signData = Base64Codec.decode(licKey.substring(14, 100) + labels[0]);
        }
        catch (Exception exception)
        {
            throw new GeneratorException(labels[2]);
        }

        isValid = PublicKeyVerifier.getSecondKey().verify(bytes, signData);
        if (isValid)
        {
            isValid = applyProductCode(licKey);
        }

        return isValid;
    }

    /**
     * Validates a developer key.
     *
     * @param licKey
     *         encoded key.
     *
     * @return key validity.
     */
    private static boolean validateDeveloper(String licKey)
    {
        String build = licKey.substring(0, 3);
        boolean isValid = false;
        byte[] bytes;
        byte[] signData;

        try
        {
            int buildValue = Integer.valueOf(licKey.substring(3, 5)).intValue();
            if (buildValue / 10 < 8.0F)
            {
                return isValid;
            }
            bytes = licKey.substring(0, 14).getBytes(labels[1]);
            signData = Base64Codec.decode(licKey.substring(14, 100) + labels[0]);
        }
        catch (Exception e)
        {
            throw new GeneratorException(labels[12]);
        }

        isValid = PublicKeyVerifier.getThirdKey().verify(bytes, signData);
        if (isValid)
        {
            isValid = applyProductCode(licKey);
        }

        return isValid;
    }

    /**
     * Gets the entitlement codes.
     *
     * @return Entitlement codes.
     */
    public static int getLincensedValue()
    {
        return productFlags;
    }

    /**
     * Gets the watermark codes as a string.
     *
     * @param index watermark index
     * @return The watermark codes string.
     */
    public static String getWatermarkCodesText(int index)
    {
        boolean verboseFlag = verbose;
        StringBuffer valBuilder = new StringBuffer();

        valBuilder.append("");
        valBuilder.append(index);
        valBuilder.append("");
        valBuilder.append(productFlags);

        if (enterpriseCount > 0)
        {
            valBuilder.append(labels[4]);
            valBuilder.append(enterpriseCount);
        }
        if (standardCount > 0)
        {
            valBuilder.append(labels[5]);
            valBuilder.append(standardCount);
        }
        if (developerCount > 0)
        {
            valBuilder.append(labels[3]);
            valBuilder.append(developerCount);
        }
        if (mobileCount > 0)
        {
            valBuilder.append(labels[6]);
            valBuilder.append(mobileCount);
        }

        valBuilder.append(labels[7]);
        valBuilder.append(Document.getProductMajor());
        valBuilder.append("");
        valBuilder.append(Document.getProductMinor());
        valBuilder.append("");

        String returnValue = valBuilder.toString();
        if (Resource.defaultCounter != 0)
        {
            verbose = !verboseFlag;
        }

        return returnValue;
    }

    /**
     * Gets the encoded watermark data.
     *
     * @param index watermark index
     * @return The watermark data string.
     */
    public static String getWatermarkData(int index)
    {
        boolean verboseByte = verbose;
        int count = enterpriseCount + standardCount + developerCount + mobileCount;
        byte[] watermarkBuffer = new byte[12];

        System.arraycopy(watermarkHeader, 0, watermarkBuffer, 0, watermarkHeader.length);
        if (count > 0xFE)
        {
            watermarkBuffer[3] = (byte) (0xFF);
            if (verboseByte)
            {
                Resource.defaultCounter++;
                watermarkBuffer[3] = (byte) (count);
            }
        }
        else
        {
            watermarkBuffer[3] = (byte) count;
        }

        watermarkBuffer[4] = (byte) (productFlags >> 24 & 0xFF);
        watermarkBuffer[5] = (byte) (productFlags >> 16 & 0xFF);
        watermarkBuffer[6] = (byte) (productFlags >> 8 & 0xFF);
        watermarkBuffer[7] = (byte) (productFlags & 0xFF);
        watermarkBuffer[8] = (byte) (index >> 24 & 0xFF);
        watermarkBuffer[9] = (byte) (index >> 16 & 0xFF);
        watermarkBuffer[10] = (byte) (index >> 8 & 0xFF);
        watermarkBuffer[11] = (byte) (index & 0xFF);

        if (verboseByte)
        {
            for (int i = 0; i < watermarkKey.length; i++)
            {
                watermarkBuffer[i] ^= watermarkKey[i];
            }
        }
        else
        {
            for (int i = 0; i < watermarkKey.length; i++)
            {
                watermarkBuffer[i] ^= watermarkKey[i];
            }
        }

        // Swap the + and / signs.
        String watermarkData = Base64Codec.encode(watermarkBuffer);
        watermarkData = watermarkData.replace('+', '(');
        watermarkData = watermarkData.replace('/', ')');

        return watermarkData;
    }

    /**
     * Specifies whether a given product is licensed.
     *
     * @param productId
     *         The product identifier to retrieve.
     *
     * @return Flag indicating if the specified product is licensed.
     */
    public static boolean isProductLicensed(int productId)
    {
        return ((productFlags & productId) == productId) || ((productFlags & productId) == productId);
    }

    /**
     * XOR-decodes an array of characters.
     *
     * @param array
     *         array of characters
     *
     * @return translated string
     */
    private static String xorDecodeChars(char[] array)
    {
        int length = array.length;
        for (int i = 0; i < length; i++)
        {
            int caesar = 0;
            switch (i % 5)
            {
                case 0:
                    caesar = 0x23;
                    break;
                case 1:
                    caesar = 0x53;
                    break;
                case 2:
                    caesar = 0x48;
                    break;
                case 3:
                    caesar = 0x46;
                    break;
                case 4:
                    caesar = 0x3C;
                    break;
            }
            array[i] = (char) (array[i] ^ caesar);
        }
        return new String(array).intern();
    }

    /**
     * Converts a string to a char array, XOR-ing the first char of a string shorter than two chars.
     *
     * @param str
     *         String array
     *
     * @return array of chars
     */
    private static char[] toCharArray(String str)
    {
        char[] dst = str.toCharArray();
        if (dst.length == 1)
        {
            dst[0] = (char) (dst[0] ^ 0x3C);
        }
        return dst;
    }
}
