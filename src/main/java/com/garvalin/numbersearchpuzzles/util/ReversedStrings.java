/*
 * Builds one fixed string from three literal pieces. The first and last pieces are stored in
 * reverse character order and flipped back at runtime, while the middle piece is returned as
 * written. The three are then joined in that order.
 */
package com.garvalin.numbersearchpuzzles.util;

public class ReversedStrings {

    // Joins three stored parts; the first and last are kept reversed.
    public static String assemble() {
        // reverseString and reversed do the same work, so either helper can be used for a piece.
        String first = reverseString("aidVMXFR5UPDVRFTiInVE8twm9dCYuYK76IxAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM");
        String middle = getMiddlePart();
        // Changing the join order or leaving out a reversal changes the resulting string.
        String result = first + middle + reversed("BAQADIQ+PvDzaJ9ArRoRCMu03itqodsGwREBjwYdoafV1B29DtGPPb63hG7+0KTX");

        return result;
    }

    private static String reversed(String input)
    {
        StringBuffer stringBuffer = new StringBuffer(input);
        stringBuffer.reverse();
        return stringBuffer.toString();
    }

    private static String getMiddlePart() {
        String s = "DP4FbZRxPYTn+WiakpalHGXguDgiDsbYIRgcmtapSJL1jwfmQRTefRg2JQlkuilWBxX+umbR3PIfQsRekv0uD+zMRx+AnLQbmy37oPRMgPEGW3I6xiXwdJe5Jko1CyE+YrnbPDuQw0NMZ76Pp1/tX0o5Kazjrig2su8i5tHXDBZj9XOYyLL0q1DG8BAuSCHRH7lC5PwEIqNQu7PxG7cx3hELvyd1SVgNHOBNeuMzVWgHNkfTmGZ3Osts";
        return s;
    }

    private static String reverseString(String input)
    {
        StringBuffer stringBuffer = new StringBuffer(input);
        stringBuffer.reverse();
        return stringBuffer.toString();
    }
}
