/*
 * Maps puzzle display names to Android drawable resource ids from the generated R class, through
 * two independent static lookups: one for the 100 premium puzzles and one for six packs of ten.
 * Each method builds a fresh HashMap on every call, looks up the exact name string, and lets the
 * map go once it returns. No state is shared between calls, so the methods may be called in any
 * order. A name that matches no key yields null rather than an exception.
 */
package com.garvalin.numbersearchpuzzles.data;

import com.garvalin.numbersearchpuzzles.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static methods and no fields, so callers use it without creating an instance.
 */
public class DrawableLookup {

    /**
     * Expects a key of the exact form "Puzzle N" with N from 1 to 100, matched case- and
     * space-sensitively: "Puzzle 7" gives R.drawable.premium_p7, while "puzzle 7", "Puzzle 07" or
     * "Puzzle 101" give null. The return type is the boxed Integer, so a caller that unboxes a
     * miss straight into an int gets a NullPointerException.
     */
    public static Integer getPremiumDrawable(String puzzleName) {
        // The double-brace form declares an anonymous HashMap subclass whose instance initializer
        // runs the put calls below. Because the method is static, that subclass captures no outer
        // instance. All 100 entries are rebuilt on every call, so each lookup costs a full map
        // construction.
        Map<String, Integer> resources = new HashMap<String, Integer>() {{
            // Keys carry no leading zeros, and each key's number equals the suffix of its resource
            // name, so "Puzzle 1" pairs with premium_p1.
            put("Puzzle 1", R.drawable.premium_p1);
            put("Puzzle 2", R.drawable.premium_p2);
            put("Puzzle 3", R.drawable.premium_p3);
            put("Puzzle 4", R.drawable.premium_p4);
            put("Puzzle 5", R.drawable.premium_p5);
            put("Puzzle 6", R.drawable.premium_p6);
            put("Puzzle 7", R.drawable.premium_p7);
            put("Puzzle 8", R.drawable.premium_p8);
            put("Puzzle 9", R.drawable.premium_p9);
            put("Puzzle 10", R.drawable.premium_p10);
            put("Puzzle 11", R.drawable.premium_p11);
            put("Puzzle 12", R.drawable.premium_p12);
            put("Puzzle 13", R.drawable.premium_p13);
            put("Puzzle 14", R.drawable.premium_p14);
            put("Puzzle 15", R.drawable.premium_p15);
            put("Puzzle 16", R.drawable.premium_p16);
            put("Puzzle 17", R.drawable.premium_p17);
            put("Puzzle 18", R.drawable.premium_p18);
            put("Puzzle 19", R.drawable.premium_p19);
            put("Puzzle 20", R.drawable.premium_p20);
            put("Puzzle 21", R.drawable.premium_p21);
            put("Puzzle 22", R.drawable.premium_p22);
            put("Puzzle 23", R.drawable.premium_p23);
            put("Puzzle 24", R.drawable.premium_p24);
            put("Puzzle 25", R.drawable.premium_p25);
            put("Puzzle 26", R.drawable.premium_p26);
            put("Puzzle 27", R.drawable.premium_p27);
            put("Puzzle 28", R.drawable.premium_p28);
            put("Puzzle 29", R.drawable.premium_p29);
            put("Puzzle 30", R.drawable.premium_p30);
            put("Puzzle 31", R.drawable.premium_p31);
            put("Puzzle 32", R.drawable.premium_p32);
            put("Puzzle 33", R.drawable.premium_p33);
            put("Puzzle 34", R.drawable.premium_p34);
            put("Puzzle 35", R.drawable.premium_p35);
            put("Puzzle 36", R.drawable.premium_p36);
            put("Puzzle 37", R.drawable.premium_p37);
            put("Puzzle 38", R.drawable.premium_p38);
            put("Puzzle 39", R.drawable.premium_p39);
            put("Puzzle 40", R.drawable.premium_p40);
            put("Puzzle 41", R.drawable.premium_p41);
            put("Puzzle 42", R.drawable.premium_p42);
            put("Puzzle 43", R.drawable.premium_p43);
            put("Puzzle 44", R.drawable.premium_p44);
            put("Puzzle 45", R.drawable.premium_p45);
            put("Puzzle 46", R.drawable.premium_p46);
            put("Puzzle 47", R.drawable.premium_p47);
            put("Puzzle 48", R.drawable.premium_p48);
            put("Puzzle 49", R.drawable.premium_p49);
            put("Puzzle 50", R.drawable.premium_p50);
            put("Puzzle 51", R.drawable.premium_p51);
            put("Puzzle 52", R.drawable.premium_p52);
            put("Puzzle 53", R.drawable.premium_p53);
            put("Puzzle 54", R.drawable.premium_p54);
            put("Puzzle 55", R.drawable.premium_p55);
            put("Puzzle 56", R.drawable.premium_p56);
            put("Puzzle 57", R.drawable.premium_p57);
            put("Puzzle 58", R.drawable.premium_p58);
            put("Puzzle 59", R.drawable.premium_p59);
            put("Puzzle 60", R.drawable.premium_p60);
            put("Puzzle 61", R.drawable.premium_p61);
            put("Puzzle 62", R.drawable.premium_p62);
            put("Puzzle 63", R.drawable.premium_p63);
            put("Puzzle 64", R.drawable.premium_p64);
            put("Puzzle 65", R.drawable.premium_p65);
            put("Puzzle 66", R.drawable.premium_p66);
            put("Puzzle 67", R.drawable.premium_p67);
            put("Puzzle 68", R.drawable.premium_p68);
            put("Puzzle 69", R.drawable.premium_p69);
            put("Puzzle 70", R.drawable.premium_p70);
            put("Puzzle 71", R.drawable.premium_p71);
            put("Puzzle 72", R.drawable.premium_p72);
            put("Puzzle 73", R.drawable.premium_p73);
            put("Puzzle 74", R.drawable.premium_p74);
            put("Puzzle 75", R.drawable.premium_p75);
            put("Puzzle 76", R.drawable.premium_p76);
            put("Puzzle 77", R.drawable.premium_p77);
            put("Puzzle 78", R.drawable.premium_p78);
            put("Puzzle 79", R.drawable.premium_p79);
            put("Puzzle 80", R.drawable.premium_p80);
            put("Puzzle 81", R.drawable.premium_p81);
            put("Puzzle 82", R.drawable.premium_p82);
            put("Puzzle 83", R.drawable.premium_p83);
            put("Puzzle 84", R.drawable.premium_p84);
            put("Puzzle 85", R.drawable.premium_p85);
            put("Puzzle 86", R.drawable.premium_p86);
            put("Puzzle 87", R.drawable.premium_p87);
            put("Puzzle 88", R.drawable.premium_p88);
            put("Puzzle 89", R.drawable.premium_p89);
            put("Puzzle 90", R.drawable.premium_p90);
            put("Puzzle 91", R.drawable.premium_p91);
            put("Puzzle 92", R.drawable.premium_p92);
            put("Puzzle 93", R.drawable.premium_p93);
            put("Puzzle 94", R.drawable.premium_p94);
            put("Puzzle 95", R.drawable.premium_p95);
            put("Puzzle 96", R.drawable.premium_p96);
            put("Puzzle 97", R.drawable.premium_p97);
            put("Puzzle 98", R.drawable.premium_p98);
            put("Puzzle 99", R.drawable.premium_p99);
            // A new premium puzzle needs both a line here and a matching drawable resource;
            // without the resource, the R.drawable reference fails to compile.
            put("Puzzle 100", R.drawable.premium_p100);
        }};

        // HashMap.get returns null both for an unknown name and for a null puzzleName, since no
        // entry uses a null key.
        return resources.get(puzzleName);
    }

    /**
     * Expects a key of the exact form "Pack P - Puzzle N", with P from 1 to 6 and N from 1 to 10,
     * and a spaced hyphen between the two parts. For example, "Pack 3 - Puzzle 10" gives
     * R.drawable.pack3_puzzle10. These keys share no strings with the premium table, so "Puzzle 1"
     * returns null here.
     */
    public static Integer getPackDrawable(String puzzleName) {
        // Uses the same double-brace construction as the premium lookup, rebuilding all 60 entries
        // on every call.
        Map<String, Integer> resources = new HashMap<String, Integer>() {{
            // Entries come in blocks of ten per pack; a blank line separates the blocks, and both
            // the key and the resource name carry the pack and puzzle numbers.
            put("Pack 1 - Puzzle 1", R.drawable.pack1_puzzle1);
            put("Pack 1 - Puzzle 2", R.drawable.pack1_puzzle2);
            put("Pack 1 - Puzzle 3", R.drawable.pack1_puzzle3);
            put("Pack 1 - Puzzle 4", R.drawable.pack1_puzzle4);
            put("Pack 1 - Puzzle 5", R.drawable.pack1_puzzle5);
            put("Pack 1 - Puzzle 6", R.drawable.pack1_puzzle6);
            put("Pack 1 - Puzzle 7", R.drawable.pack1_puzzle7);
            put("Pack 1 - Puzzle 8", R.drawable.pack1_puzzle8);
            put("Pack 1 - Puzzle 9", R.drawable.pack1_puzzle9);
            put("Pack 1 - Puzzle 10", R.drawable.pack1_puzzle10);

            // Pack 2 follows the same key and resource pattern as pack 1; only the pack number
            // changes.
            put("Pack 2 - Puzzle 1", R.drawable.pack2_puzzle1);
            put("Pack 2 - Puzzle 2", R.drawable.pack2_puzzle2);
            put("Pack 2 - Puzzle 3", R.drawable.pack2_puzzle3);
            put("Pack 2 - Puzzle 4", R.drawable.pack2_puzzle4);
            put("Pack 2 - Puzzle 5", R.drawable.pack2_puzzle5);
            put("Pack 2 - Puzzle 6", R.drawable.pack2_puzzle6);
            put("Pack 2 - Puzzle 7", R.drawable.pack2_puzzle7);
            put("Pack 2 - Puzzle 8", R.drawable.pack2_puzzle8);
            put("Pack 2 - Puzzle 9", R.drawable.pack2_puzzle9);
            put("Pack 2 - Puzzle 10", R.drawable.pack2_puzzle10);

            put("Pack 3 - Puzzle 1", R.drawable.pack3_puzzle1);
            put("Pack 3 - Puzzle 2", R.drawable.pack3_puzzle2);
            put("Pack 3 - Puzzle 3", R.drawable.pack3_puzzle3);
            put("Pack 3 - Puzzle 4", R.drawable.pack3_puzzle4);
            put("Pack 3 - Puzzle 5", R.drawable.pack3_puzzle5);
            put("Pack 3 - Puzzle 6", R.drawable.pack3_puzzle6);
            put("Pack 3 - Puzzle 7", R.drawable.pack3_puzzle7);
            put("Pack 3 - Puzzle 8", R.drawable.pack3_puzzle8);
            put("Pack 3 - Puzzle 9", R.drawable.pack3_puzzle9);
            put("Pack 3 - Puzzle 10", R.drawable.pack3_puzzle10);

            put("Pack 4 - Puzzle 1", R.drawable.pack4_puzzle1);
            put("Pack 4 - Puzzle 2", R.drawable.pack4_puzzle2);
            put("Pack 4 - Puzzle 3", R.drawable.pack4_puzzle3);
            put("Pack 4 - Puzzle 4", R.drawable.pack4_puzzle4);
            put("Pack 4 - Puzzle 5", R.drawable.pack4_puzzle5);
            put("Pack 4 - Puzzle 6", R.drawable.pack4_puzzle6);
            put("Pack 4 - Puzzle 7", R.drawable.pack4_puzzle7);
            put("Pack 4 - Puzzle 8", R.drawable.pack4_puzzle8);
            put("Pack 4 - Puzzle 9", R.drawable.pack4_puzzle9);
            put("Pack 4 - Puzzle 10", R.drawable.pack4_puzzle10);

            put("Pack 5 - Puzzle 1", R.drawable.pack5_puzzle1);
            put("Pack 5 - Puzzle 2", R.drawable.pack5_puzzle2);
            put("Pack 5 - Puzzle 3", R.drawable.pack5_puzzle3);
            put("Pack 5 - Puzzle 4", R.drawable.pack5_puzzle4);
            put("Pack 5 - Puzzle 5", R.drawable.pack5_puzzle5);
            put("Pack 5 - Puzzle 6", R.drawable.pack5_puzzle6);
            put("Pack 5 - Puzzle 7", R.drawable.pack5_puzzle7);
            put("Pack 5 - Puzzle 8", R.drawable.pack5_puzzle8);
            put("Pack 5 - Puzzle 9", R.drawable.pack5_puzzle9);
            put("Pack 5 - Puzzle 10", R.drawable.pack5_puzzle10);

            // Pack 6 is the last block; "Pack 7 - Puzzle 1" or any higher pack number falls
            // through to null.
            put("Pack 6 - Puzzle 1", R.drawable.pack6_puzzle1);
            put("Pack 6 - Puzzle 2", R.drawable.pack6_puzzle2);
            put("Pack 6 - Puzzle 3", R.drawable.pack6_puzzle3);
            put("Pack 6 - Puzzle 4", R.drawable.pack6_puzzle4);
            put("Pack 6 - Puzzle 5", R.drawable.pack6_puzzle5);
            put("Pack 6 - Puzzle 6", R.drawable.pack6_puzzle6);
            put("Pack 6 - Puzzle 7", R.drawable.pack6_puzzle7);
            put("Pack 6 - Puzzle 8", R.drawable.pack6_puzzle8);
            put("Pack 6 - Puzzle 9", R.drawable.pack6_puzzle9);
            put("Pack 6 - Puzzle 10", R.drawable.pack6_puzzle10);

        }};

        // A miss returns null just as in the premium lookup, so callers must null-check before
        // unboxing the id.
        return resources.get(puzzleName);
    }

}
