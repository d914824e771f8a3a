/*
 * Holds ten number-search puzzles as hard-coded data and hands one out by its position. A single
 * static method builds every puzzle from scratch on each call. It pairs a grid of single digits
 * with a list of digit strings, wraps each pair in a PuzzleData and appends it to a local list. It
 * then returns the entry at the requested index. No state is kept between calls, so there is no
 * setup step, callers can ask for puzzles in any order, and each call yields newly allocated
 * arrays.
 */
package com.garvalin.numbersearchpuzzles.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the library of puzzles.
 */
public class PuzzleLibrary {
    /**
     * Returns the puzzle at a zero-based position that follows the order of the add calls below,
     * so getPuzzle(0) gives the grid0/targets0 pair and getPuzzle(9) gives grid9/targets9. Valid
     * indexes run from 0 to 9; anything else, such as 10 or -1, makes the final ArrayList.get
     * throw IndexOutOfBoundsException. The whole library is rebuilt on each call, so all ten
     * puzzles are constructed even when only one is asked for. Changes a caller makes to the
     * returned arrays do not carry over to the next call.
     */
    public static PuzzleData getPuzzle(int index) {
        // The insertion order of this list defines the index of each puzzle, so inserting,
        // removing or reordering an add call below shifts the index of every puzzle after it.
        List<PuzzleData> puzzles = new ArrayList<>();

        // The first puzzle declares its grid and targets separately and fills them with array
        // literals, while the rest use sized allocation and per-row assignment; both forms end
        // with the same shape.
        int[][] grid0;
        String[] targets0;

        // Laid out as rows then columns, so grid0[r][c] is row r, column c: twelve rows of eleven
        // cells, each cell a single decimal digit.
        grid0 = new int[][]{
                {3, 5, 2, 1, 1, 3, 1, 3, 4, 8, 6},
                {4, 9, 9, 6, 8, 9, 2, 8, 2, 4, 8},
                {2, 4, 1, 8, 4, 1, 4, 1, 8, 4, 3},
                {4, 9, 4, 6, 7, 2, 3, 6, 7, 1, 2},
                {2, 1, 4, 9, 2, 1, 9, 9, 1, 5, 4},
                {7, 1, 4, 7, 9, 6, 4, 5, 1, 7, 7},
                {3, 9, 3, 1, 3, 9, 6, 7, 6, 5, 4},
                {7, 1, 2, 8, 9, 5, 3, 5, 1, 7, 9},
                {1, 7, 8, 1, 5, 6, 2, 7, 9, 8, 6},
                {2, 5, 5, 5, 5, 9, 8, 3, 2, 3, 2},
                {9, 8, 8, 5, 4, 3, 3, 5, 1, 8, 3},
                {6, 2, 7, 7, 4, 3, 7, 5, 2, 9, 7},
        };
        // Eighteen targets in three groups of six: four-digit, then five-digit, then six-digit
        // strings, each group in ascending order. Keeping them as strings rather than ints keeps
        // each target's digit count explicit and lets it carry a leading zero.
        targets0 = new String[]{"1253", "2176", "6846", "7528", "7743", "8298", "16192", "31854", "33965", "34588",
                "73269", "95555", "113722", "156279", "236493", "578389", "814148", "999444"};
        // Added first, so it is served for index 0.
        puzzles.add(new PuzzleData(grid0, targets0));

        // new int[12][11] already allocates twelve rows of eleven zeros; each assignment below
        // replaces a whole row with a new array, so a row left unassigned would stay all zeros
        // rather than be null.
        int[][] grid1 = new int[12][11];
        // Row 0 is the top row; each row literal holds eleven digits, matching the allocated
        // width, so all rows stay the same length.
        grid1[0] = new int[]{5, 9, 1, 7, 7, 5, 1, 1, 2, 2, 1};
        grid1[1] = new int[]{2, 7, 4, 4, 3, 3, 8, 5, 5, 6, 9};
        grid1[2] = new int[]{2, 3, 2, 9, 3, 9, 9, 9, 3, 7, 8};
        grid1[3] = new int[]{9, 2, 1, 8, 7, 3, 7, 5, 1, 9, 5};
        grid1[4] = new int[]{7, 6, 2, 3, 5, 2, 2, 3, 5, 5, 9};
        grid1[5] = new int[]{1, 9, 8, 9, 6, 6, 1, 9, 3, 6, 3};
        grid1[6] = new int[]{6, 6, 1, 5, 7, 3, 5, 1, 1, 4, 6};
        grid1[7] = new int[]{4, 7, 9, 6, 5, 8, 2, 4, 2, 9, 8};
        grid1[8] = new int[]{1, 2, 2, 1, 6, 8, 3, 5, 9, 5, 2};
        grid1[9] = new int[]{2, 6, 8, 5, 6, 4, 4, 4, 3, 5, 7};
        grid1[10] = new int[]{1, 5, 6, 4, 8, 8, 3, 1, 4, 2, 8};
        grid1[11] = new int[]{2, 1, 3, 4, 7, 8, 1, 3, 6, 5, 5};
        // Sized at 18 to match the six four-digit, six five-digit and six six-digit entries
        // assigned below; a skipped index would leave a null element in the array handed to
        // PuzzleData.
        String[] targets1 = new String[18];
        targets1[0] = "2112";
        targets1[1] = "2532";
        targets1[2] = "2685";
        targets1[3] = "3468";
        targets1[4] = "5594";
        targets1[5] = "9935";
        targets1[6] = "13884";
        targets1[7] = "14541";
        targets1[8] = "17751";
        targets1[9] = "27696";
        targets1[10] = "46619";
        targets1[11] = "58915";
        targets1[12] = "229716";
        targets1[13] = "334472";
        targets1[14] = "498395";
        targets1[15] = "563187";
        targets1[16] = "573781";
        targets1[17] = "658242";
        // Second add, served for index 1.
        puzzles.add(new PuzzleData(grid1, targets1));

        // Same twelve-by-eleven layout as the earlier grids; unlike grid0 and grid1, this grid and
        // several later ones contain the digit 0.
        int[][] grid2 = new int[12][11];
        grid2[0] = new int[]{7, 0, 2, 1, 2, 1, 2, 5, 5, 4, 3};
        grid2[1] = new int[]{0, 7, 4, 6, 9, 5, 4, 7, 8, 8, 2};
        grid2[2] = new int[]{7, 5, 1, 3, 6, 0, 8, 4, 9, 3, 4};
        grid2[3] = new int[]{3, 5, 5, 1, 6, 4, 9, 1, 3, 0, 9};
        grid2[4] = new int[]{1, 2, 9, 3, 4, 6, 5, 6, 7, 4, 3};
        grid2[5] = new int[]{2, 8, 5, 9, 8, 4, 1, 3, 9, 1, 0};
        grid2[6] = new int[]{3, 4, 6, 7, 1, 8, 3, 1, 3, 3, 5};
        grid2[7] = new int[]{6, 7, 5, 8, 4, 1, 2, 8, 3, 7, 6};
        grid2[8] = new int[]{4, 0, 8, 5, 7, 5, 6, 2, 2, 3, 7};
        grid2[9] = new int[]{4, 0, 1, 7, 0, 2, 6, 2, 5, 7, 4};
        grid2[10] = new int[]{1, 4, 1, 5, 4, 5, 8, 6, 4, 6, 7};
        grid2[11] = new int[]{4, 7, 4, 8, 8, 7, 9, 2, 5, 8, 3};
        String[] targets2 = new String[18];
        targets2[0] = "2790";
        targets2[1] = "3551";
        targets2[2] = "4344";
        targets2[3] = "5046";
        targets2[4] = "6315";
        targets2[5] = "8426";
        targets2[6] = "29788";
        targets2[7] = "41185";
        targets2[8] = "61983";
        targets2[9] = "67373";
        targets2[10] = "74765";
        targets2[11] = "96909";
        targets2[12] = "148958";
        targets2[13] = "177133";
        targets2[14] = "212125";
        targets2[15] = "324930";
        targets2[16] = "756223";
        targets2[17] = "868728";
        // Third add, served for index 2.
        puzzles.add(new PuzzleData(grid2, targets2));

        int[][] grid3 = new int[12][11];
        grid3[0] = new int[]{5, 1, 2, 9, 2, 7, 9, 3, 8, 4, 4};
        grid3[1] = new int[]{5, 3, 8, 5, 4, 5, 2, 4, 8, 3, 6};
        grid3[2] = new int[]{4, 3, 1, 4, 3, 5, 6, 1, 8, 5, 7};
        grid3[3] = new int[]{3, 9, 7, 4, 2, 5, 1, 2, 8, 9, 6};
        grid3[4] = new int[]{7, 1, 2, 8, 3, 4, 1, 3, 4, 8, 2};
        grid3[5] = new int[]{6, 3, 4, 5, 8, 2, 8, 4, 8, 7, 9};
        grid3[6] = new int[]{4, 9, 6, 8, 2, 2, 6, 9, 7, 1, 5};
        grid3[7] = new int[]{2, 7, 1, 8, 7, 6, 1, 3, 9, 5, 7};
        grid3[8] = new int[]{1, 3, 6, 5, 6, 3, 2, 9, 4, 3, 1};
        grid3[9] = new int[]{2, 8, 8, 9, 5, 8, 1, 6, 7, 5, 7};
        grid3[10] = new int[]{5, 6, 7, 1, 2, 5, 4, 8, 6, 7, 2};
        grid3[11] = new int[]{1, 6, 1, 8, 3, 3, 1, 7, 2, 7, 3};
        String[] targets3 = new String[18];
        targets3[0] = "1432";
        targets3[1] = "5458";
        targets3[2] = "6183";
        targets3[3] = "8252";
        targets3[4] = "8735";
        targets3[5] = "9937";
        targets3[6] = "17592";
        targets3[7] = "28685";
        targets3[8] = "72713";
        targets3[9] = "76421";
        targets3[10] = "77912";
        targets3[11] = "78953";
        targets3[12] = "157415";
        targets3[13] = "236563";
        targets3[14] = "466697";
        targets3[15] = "555196";
        targets3[16] = "811629";
        targets3[17] = "888848";
        // Fourth add, served for index 3.
        puzzles.add(new PuzzleData(grid3, targets3));

        int[][] grid4 = new int[12][11];
        grid4[0] = new int[]{6, 1, 2, 1, 3, 1, 4, 5, 8, 5, 8};
        grid4[1] = new int[]{9, 8, 3, 4, 4, 2, 0, 9, 7, 0, 7};
        grid4[2] = new int[]{3, 5, 6, 5, 7, 9, 5, 5, 9, 7, 1};
        grid4[3] = new int[]{3, 5, 5, 4, 3, 5, 8, 1, 1, 3, 2};
        grid4[4] = new int[]{2, 5, 0, 7, 8, 1, 4, 6, 0, 8, 5};
        grid4[5] = new int[]{2, 6, 1, 3, 6, 4, 1, 1, 3, 4, 6};
        grid4[6] = new int[]{8, 0, 6, 2, 6, 3, 9, 8, 7, 5, 9};
        grid4[7] = new int[]{1, 7, 2, 3, 5, 1, 8, 2, 3, 2, 8};
        grid4[8] = new int[]{3, 1, 9, 3, 8, 2, 0, 2, 5, 7, 4};
        grid4[9] = new int[]{0, 8, 4, 1, 2, 6, 9, 7, 1, 9, 8};
        grid4[10] = new int[]{3, 7, 7, 3, 4, 7, 6, 6, 4, 1, 5};
        grid4[11] = new int[]{4, 5, 6, 2, 6, 8, 5, 1, 2, 7, 2};
        String[] targets4 = new String[18];
        targets4[0] = "1049";
        targets4[1] = "1823";
        targets4[2] = "5399";
        targets4[3] = "6268";
        targets4[4] = "7565";
        targets4[5] = "8716";
        targets4[6] = "15921";
        targets4[7] = "29476";
        targets4[8] = "35125";
        targets4[9] = "36411";
        targets4[10] = "73845";
        targets4[11] = "98096";
        targets4[12] = "520283";
        targets4[13] = "674377";
        targets4[14] = "693322";
        targets4[15] = "781706";
        targets4[16] = "795597";
        targets4[17] = "914463";
        puzzles.add(new PuzzleData(grid4, targets4));

        int[][] grid5 = new int[12][11];
        grid5[0] = new int[]{0, 4, 2, 1, 9, 5, 8, 2, 8, 6, 7};
        grid5[1] = new int[]{3, 8, 3, 4, 0, 2, 5, 3, 1, 1, 6};
        grid5[2] = new int[]{4, 1, 9, 1, 0, 4, 6, 8, 5, 9, 0};
        grid5[3] = new int[]{1, 7, 3, 0, 4, 7, 1, 3, 9, 8, 1};
        grid5[4] = new int[]{1, 2, 7, 4, 5, 0, 7, 2, 7, 2, 3};
        grid5[5] = new int[]{3, 5, 5, 4, 8, 1, 4, 1, 5, 4, 8};
        grid5[6] = new int[]{3, 6, 4, 1, 2, 9, 2, 8, 2, 2, 3};
        grid5[7] = new int[]{4, 1, 5, 0, 8, 8, 3, 9, 7, 1, 2};
        grid5[8] = new int[]{7, 2, 1, 6, 1, 7, 3, 6, 3, 9, 5};
        grid5[9] = new int[]{6, 9, 2, 4, 3, 0, 2, 2, 8, 0, 9};
        grid5[10] = new int[]{5, 3, 2, 1, 3, 3, 6, 2, 6, 6, 5};
        grid5[11] = new int[]{8, 6, 0, 7, 5, 4, 4, 5, 3, 8, 4};
        String[] targets5 = new String[18];
        targets5[0] = "2007";
        targets5[1] = "3347";
        targets5[2] = "5088";
        targets5[3] = "6113";
        targets5[4] = "7742";
        targets5[5] = "8285";
        targets5[6] = "17949";
        targets5[7] = "51220";
        targets5[8] = "69243";
        targets5[9] = "81597";
        targets5[10] = "93037";
        targets5[11] = "95238";
        targets5[12] = "191046";
        targets5[13] = "218962";
        targets5[14] = "532672";
        targets5[15] = "686398";
        targets5[16] = "784041";
        targets5[17] = "835445";
        // Sixth add, served for index 5.
        puzzles.add(new PuzzleData(grid5, targets5));

        int[][] grid6 = new int[12][11];
        grid6[0] = new int[]{4, 0, 4, 1, 3, 8, 2, 5, 3, 6, 0};
        grid6[1] = new int[]{3, 8, 2, 1, 1, 7, 9, 9, 3, 5, 1};
        grid6[2] = new int[]{4, 1, 5, 7, 8, 9, 0, 4, 1, 4, 0};
        grid6[3] = new int[]{6, 2, 4, 4, 0, 4, 6, 3, 9, 1, 2};
        grid6[4] = new int[]{3, 3, 6, 2, 1, 8, 5, 8, 1, 7, 2};
        grid6[5] = new int[]{8, 7, 6, 0, 2, 7, 2, 1, 9, 0, 3};
        grid6[6] = new int[]{6, 5, 8, 7, 0, 5, 9, 4, 1, 6, 5};
        grid6[7] = new int[]{7, 2, 3, 0, 2, 9, 6, 3, 0, 7, 5};
        grid6[8] = new int[]{0, 4, 7, 8, 4, 8, 9, 6, 3, 1, 9};
        grid6[9] = new int[]{3, 2, 4, 1, 3, 4, 7, 6, 2, 5, 3};
        grid6[10] = new int[]{1, 5, 9, 1, 7, 5, 1, 0, 8, 9, 2};
        grid6[11] = new int[]{7, 4, 7, 8, 3, 5, 8, 7, 4, 7, 4};
        String[] targets6 = new String[18];
        // The leading zero is part of the target: as a string, "0298" keeps four digits, whereas
        // parsing it to an int would give 298 with only three.
        targets6[0] = "0298";
        targets6[1] = "2528";
        targets6[2] = "3241";
        targets6[3] = "3615";
        targets6[4] = "5339";
        targets6[5] = "7859";
        // Likewise "01919" keeps five characters and stays in the five-digit group only because it
        // is a string; it still sorts first there because the character 0 comes before every other
        // digit.
        targets6[6] = "01919";
        targets6[7] = "46831";
        targets6[8] = "58747";
        targets6[9] = "63867";
        targets6[10] = "71456";
        targets6[11] = "94973";
        targets6[12] = "117993";
        targets6[13] = "357007";
        targets6[14] = "404426";
        targets6[15] = "554895";
        targets6[16] = "760272";
        targets6[17] = "812375";
        // Seventh add, served for index 6; this is the puzzle whose targets begin with a zero.
        puzzles.add(new PuzzleData(grid6, targets6));

        int[][] grid7 = new int[12][11];
        grid7[0] = new int[]{4, 1, 6, 5, 7, 6, 7, 2, 5, 7, 7};
        grid7[1] = new int[]{3, 7, 5, 0, 1, 6, 2, 2, 8, 3, 2};
        grid7[2] = new int[]{5, 6, 7, 9, 3, 6, 2, 6, 5, 4, 7};
        grid7[3] = new int[]{5, 3, 1, 1, 9, 4, 6, 9, 0, 5, 0};
        grid7[4] = new int[]{1, 8, 0, 1, 6, 2, 4, 3, 7, 8, 8};
        grid7[5] = new int[]{6, 9, 7, 1, 3, 4, 5, 8, 6, 8, 4};
        grid7[6] = new int[]{1, 5, 3, 6, 1, 3, 5, 4, 3, 2, 7};
        grid7[7] = new int[]{3, 5, 7, 3, 0, 4, 4, 2, 2, 4, 5};
        grid7[8] = new int[]{7, 5, 3, 8, 5, 4, 3, 7, 3, 8, 2};
        grid7[9] = new int[]{8, 4, 6, 3, 0, 5, 0, 8, 6, 9, 5};
        grid7[10] = new int[]{7, 2, 4, 5, 6, 9, 3, 7, 6, 9, 3};
        grid7[11] = new int[]{9, 2, 1, 1, 9, 4, 0, 3, 3, 5, 8};
        String[] targets7 = new String[18];
        targets7[0] = "1599";
        targets7[1] = "1796";
        targets7[2] = "4288";
        targets7[3] = "5875";
        targets7[4] = "6739";
        targets7[5] = "8016";
        targets7[6] = "24555";
        targets7[7] = "46305";
        targets7[8] = "47698";
        targets7[9] = "52574";
        targets7[10] = "72708";
        targets7[11] = "92119";
        targets7[12] = "135432";
        targets7[13] = "314495";
        targets7[14] = "370175";
        targets7[15] = "382261";
        targets7[16] = "568341";
        targets7[17] = "786623";
        puzzles.add(new PuzzleData(grid7, targets7));

        int[][] grid8 = new int[12][11];
        grid8[0] = new int[]{8, 3, 6, 6, 8, 4, 5, 7, 8, 2, 1};
        grid8[1] = new int[]{4, 5, 5, 4, 7, 3, 1, 9, 9, 3, 3};
        grid8[2] = new int[]{1, 2, 7, 3, 9, 2, 8, 4, 4, 5, 8};
        grid8[3] = new int[]{9, 8, 6, 1, 6, 2, 6, 8, 4, 9, 3};
        grid8[4] = new int[]{6, 4, 7, 8, 5, 5, 9, 1, 8, 1, 2};
        grid8[5] = new int[]{3, 9, 5, 2, 5, 2, 4, 6, 1, 6, 5};
        grid8[6] = new int[]{1, 7, 2, 4, 3, 6, 7, 7, 3, 1, 6};
        grid8[7] = new int[]{2, 2, 1, 9, 2, 9, 9, 3, 9, 5, 5};
        grid8[8] = new int[]{1, 9, 2, 2, 4, 8, 3, 5, 1, 1, 9};
        grid8[9] = new int[]{4, 3, 7, 2, 9, 2, 4, 1, 8, 1, 7};
        grid8[10] = new int[]{1, 6, 6, 1, 1, 4, 7, 8, 7, 8, 2};
        grid8[11] = new int[]{8, 7, 5, 5, 2, 4, 1, 6, 1, 2, 7};
        String[] targets8 = new String[18];
        targets8[0] = "2221";
        targets8[1] = "2941";
        targets8[2] = "6638";
        targets8[3] = "6898";
        targets8[4] = "7878";
        targets8[5] = "8544";
        targets8[6] = "18195";
        targets8[7] = "52849";
        targets8[8] = "55324";
        targets8[9] = "65972";
        targets8[10] = "69148";
        targets8[11] = "83511";
        targets8[12] = "125767";
        targets8[13] = "239231";
        targets8[14] = "275862";
        targets8[15] = "399137";
        targets8[16] = "479347";
        targets8[17] = "561642";
        puzzles.add(new PuzzleData(grid8, targets8));

        int[][] grid9 = new int[12][11];
        grid9[0] = new int[]{6, 1, 2, 6, 8, 3, 4, 5, 3, 7, 4};
        grid9[1] = new int[]{8, 3, 1, 2, 4, 4, 7, 8, 4, 3, 2};
        grid9[2] = new int[]{4, 8, 6, 8, 2, 7, 5, 8, 3, 4, 2};
        grid9[3] = new int[]{3, 4, 0, 7, 4, 9, 6, 4, 1, 6, 3};
        grid9[4] = new int[]{0, 6, 1, 2, 4, 1, 7, 1, 4, 2, 7};
        grid9[5] = new int[]{8, 4, 3, 5, 5, 7, 3, 3, 3, 2, 2};
        grid9[6] = new int[]{7, 6, 5, 4, 1, 9, 2, 6, 2, 3, 6};
        grid9[7] = new int[]{7, 9, 4, 5, 0, 1, 8, 8, 5, 8, 3};
        grid9[8] = new int[]{8, 2, 1, 9, 9, 1, 6, 9, 2, 4, 9};
        grid9[9] = new int[]{8, 3, 7, 2, 5, 4, 0, 7, 8, 2, 6};
        grid9[10] = new int[]{6, 8, 3, 5, 2, 8, 3, 1, 1, 0, 5};
        grid9[11] = new int[]{7, 1, 3, 7, 5, 6, 6, 0, 5, 6, 7};
        String[] targets9 = new String[18];
        targets9[0] = "1601";
        targets9[1] = "3453";
        targets9[2] = "5182";
        targets9[3] = "5259";
        targets9[4] = "6464";
        targets9[5] = "6897";
        targets9[6] = "19231";
        targets9[7] = "37566";
        targets9[8] = "38588";
        targets9[9] = "41724";
        targets9[10] = "48367";
        targets9[11] = "78122";
        targets9[12] = "263965";
        targets9[13] = "401015";
        targets9[14] = "573332";
        targets9[15] = "744213";
        targets9[16] = "879093";
        targets9[17] = "955495";
        // Last add, served for index 9, the highest valid index.
        puzzles.add(new PuzzleData(grid9, targets9));

        // The only lookup: ArrayList.get checks the index against the ten stored entries. An
        // out-of-range request therefore fails here, after all puzzles have already been built,
        // and no fallback puzzle is returned.
        return puzzles.get(index);
    }
}
