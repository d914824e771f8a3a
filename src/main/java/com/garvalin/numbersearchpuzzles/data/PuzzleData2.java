/*
 * Bundles a puzzle's name, pack name, integer grid and string array into one object with public
 * fields.
 */
package com.garvalin.numbersearchpuzzles.data;

import java.util.Arrays;

public class PuzzleData2 {

    public String name, packName;
    public int [][] gridData;
    public String [] numberBank;


    /**
     * Keeps the caller's arrays by reference, so later changes to them show up here.
     */
    public PuzzleData2(String name, String packName, int[][] gridData, String[] numberBank) {
        this.name = name;
        this.packName = packName;
        this.gridData = gridData;
        this.numberBank = numberBank;
    }

    @Override
    public String toString() {
        // deepToString prints each inner grid row's values, where plain toString would print only
        // array identities.
        return "PremiumDataObj{" +
                "name='" + name + '\'' +
                ", packName='" + packName + '\'' +
                ", gridData=" + Arrays.deepToString(gridData) +
                ", numberBank=" + Arrays.toString(numberBank) +
                '}';
    }
}
