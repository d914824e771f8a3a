/*
 * Compares two times written as five characters by turning each into a minute total and reporting
 * whether the first is strictly earlier than the second.
 */
package com.garvalin.numbersearchpuzzles.time;

public class TimeComparator {
    // Times are five characters: two digits, a separator, two digits.
    public static boolean isBefore(String oldTime, String newTime){

        // Null or wrong-length input returns false instead of failing.
        if (oldTime == null || newTime == null
                || oldTime.length() !=5
                || newTime.length() !=5) {
            return false;
        }

        String oldHours = "" + oldTime.charAt(0) +  oldTime.charAt(1);
        // Non-digit characters here make Integer.valueOf throw a NumberFormatException.
        int oldHoursInt = Integer.valueOf(oldHours);

        String oldMinutes = "" + oldTime.charAt(3) + oldTime.charAt(4);
        int oldMinutesInt = Integer.valueOf(oldMinutes);
        // For example, "01:30" gives 60 * 1 + 30 = 90; the middle character at index 2 is never
        // read.
        int oldTotal = 60 * oldHoursInt + oldMinutesInt;

        String newHours = "" + newTime.charAt(0) +  newTime.charAt(1);
        int newHoursInt = Integer.valueOf(newHours);

        String newMinutes = "" + newTime.charAt(3) + newTime.charAt(4);
        int newMinutesInt = Integer.valueOf(newMinutes);
        int newTotal = 60 * newHoursInt + newMinutesInt;

        // Equal totals return false, so "02:05" compared with "02:05" is not before.
        if (oldTotal < newTotal){
            return true;
        } else {
            return false;
        }

    }
}
