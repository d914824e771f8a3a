/*
 * Holds one puzzle's number grid as rows of ints and its number bank as strings, stored by
 * reference without copying, with toString printing both arrays.
 */
package com.garvalin.numbersearchpuzzles.data;

import java.util.Arrays;

public class PuzzleData {
    
    public int[][] gridData;
    public String [] numberBank;

    public PuzzleData(int[][] gridData, String [] numberBank) {
        this.gridData = gridData;
        this.numberBank = numberBank;
    }

    @Override
    public String toString() {
        return "DataObj{" +
                "gridData=" + Arrays.deepToString(gridData) +
                ", numberBank=" + Arrays.toString(numberBank) +
                '}';
    }

}
