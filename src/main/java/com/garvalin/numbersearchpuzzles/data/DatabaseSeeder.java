package com.garvalin.numbersearchpuzzles.data;

import com.garvalin.numbersearchpuzzles.dbrealm.Pack;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;
import com.google.a.e_2;

import io.realm.ab;
import io.realm.ao;

import java.util.Arrays;
import java.util.List;

/**
 * Fills the store with six packs and sixty puzzles, ten per pack, with each pack's puzzles drawn
 * from its own source class.
 */
public class DatabaseSeeder {

    /**
     * Every pack gets 0 as its third argument. The names here are the keys the link step in
     * seedPuzzles matches on, so renaming one here alone leaves that pack with no puzzles.
     */
    public static void seedPacks() {
        List<Pack> packs = Arrays.asList(
            new Pack(1, "Pack 1", 0),
            new Pack(2, "Pack 2", 0),
            new Pack(3, "Pack 3", 0),
            new Pack(4, "Pack 4", 0),
            new Pack(5, "Pack 5", 0),
            new Pack(6, "Pack 6", 0)
        );
        ab realm = ab.n();
        realm.c();
        realm.a(packs);
        realm.d();
        realm.close();
    }

    /**
     * Ids run 1 to 60 with no gaps. Pack n at source index i gets id 10*(n-1)+i+1, so Pack 3 index
     * 4 is id 25. Titles restart at "Puzzle 1" in every pack, so only the id tells two puzzles
     * apart. Each source is read at indexes 0 to 9 only.
     */
    public static void seedPuzzles() {
        // This one instance is shared by all sixty puzzles. Grid and numbers pass through gson.a
        // before they reach the Puzzle constructor.
        e_2 gson = new e_2();
        // Puzzles in PuzzleLibrary
        List<Puzzle> puzzles = Arrays.asList(
            new Puzzle(1, "Puzzle 1", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(0).grid), gson.a(PuzzleLibrary.getPuzzle(0).numbers)),
            new Puzzle(2, "Puzzle 2", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(1).grid), gson.a(PuzzleLibrary.getPuzzle(1).numbers)),
            new Puzzle(3, "Puzzle 3", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(2).grid), gson.a(PuzzleLibrary.getPuzzle(2).numbers)),
            new Puzzle(4, "Puzzle 4", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(3).grid), gson.a(PuzzleLibrary.getPuzzle(3).numbers)),
            new Puzzle(5, "Puzzle 5", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(4).grid), gson.a(PuzzleLibrary.getPuzzle(4).numbers)),
            new Puzzle(6, "Puzzle 6", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(5).grid), gson.a(PuzzleLibrary.getPuzzle(5).numbers)),
            new Puzzle(7, "Puzzle 7", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(6).grid), gson.a(PuzzleLibrary.getPuzzle(6).numbers)),
            new Puzzle(8, "Puzzle 8", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(7).grid), gson.a(PuzzleLibrary.getPuzzle(7).numbers)),
            new Puzzle(9, "Puzzle 9", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(8).grid), gson.a(PuzzleLibrary.getPuzzle(8).numbers)),
            new Puzzle(10, "Puzzle 10", "Pack 1", gson.a(PuzzleLibrary.getPuzzle(9).grid), gson.a(PuzzleLibrary.getPuzzle(9).numbers))
        );
        // This instance serves all six batches and the link step, and it is closed only once,
        // after linking.
        ab realm = ab.n();
        realm.c();
        realm.a(puzzles);
        realm.d();
        // Puzzles in PuzzleLevels
        List<Puzzle> puzzles2 = Arrays.asList(
            new Puzzle(11, "Puzzle 1", "Pack 2", gson.a(PuzzleLevels.getPuzzle(0).grid), gson.a(PuzzleLevels.getPuzzle(0).numbers)),
            new Puzzle(12, "Puzzle 2", "Pack 2", gson.a(PuzzleLevels.getPuzzle(1).grid), gson.a(PuzzleLevels.getPuzzle(1).numbers)),
            new Puzzle(13, "Puzzle 3", "Pack 2", gson.a(PuzzleLevels.getPuzzle(2).grid), gson.a(PuzzleLevels.getPuzzle(2).numbers)),
            new Puzzle(14, "Puzzle 4", "Pack 2", gson.a(PuzzleLevels.getPuzzle(3).grid), gson.a(PuzzleLevels.getPuzzle(3).numbers)),
            new Puzzle(15, "Puzzle 5", "Pack 2", gson.a(PuzzleLevels.getPuzzle(4).grid), gson.a(PuzzleLevels.getPuzzle(4).numbers)),
            new Puzzle(16, "Puzzle 6", "Pack 2", gson.a(PuzzleLevels.getPuzzle(5).grid), gson.a(PuzzleLevels.getPuzzle(5).numbers)),
            new Puzzle(17, "Puzzle 7", "Pack 2", gson.a(PuzzleLevels.getPuzzle(6).grid), gson.a(PuzzleLevels.getPuzzle(6).numbers)),
            new Puzzle(18, "Puzzle 8", "Pack 2", gson.a(PuzzleLevels.getPuzzle(7).grid), gson.a(PuzzleLevels.getPuzzle(7).numbers)),
            new Puzzle(19, "Puzzle 9", "Pack 2", gson.a(PuzzleLevels.getPuzzle(8).grid), gson.a(PuzzleLevels.getPuzzle(8).numbers)),
            new Puzzle(20, "Puzzle 10", "Pack 2", gson.a(PuzzleLevels.getPuzzle(9).grid), gson.a(PuzzleLevels.getPuzzle(9).numbers))
        );
        // Each later batch repeats the same c, a, d sequence as the first, one pack's ten puzzles
        // per pass.
        realm.c();
        realm.a(puzzles2);
        realm.d();
        // Puzzles in PuzzleLevels2
        List<Puzzle> puzzles3 = Arrays.asList(
            new Puzzle(21, "Puzzle 1", "Pack 3", gson.a(PuzzleLevels2.getLevel(0).grid), gson.a(PuzzleLevels2.getLevel(0).numbers)),
            new Puzzle(22, "Puzzle 2", "Pack 3", gson.a(PuzzleLevels2.getLevel(1).grid), gson.a(PuzzleLevels2.getLevel(1).numbers)),
            new Puzzle(23, "Puzzle 3", "Pack 3", gson.a(PuzzleLevels2.getLevel(2).grid), gson.a(PuzzleLevels2.getLevel(2).numbers)),
            new Puzzle(24, "Puzzle 4", "Pack 3", gson.a(PuzzleLevels2.getLevel(3).grid), gson.a(PuzzleLevels2.getLevel(3).numbers)),
            new Puzzle(25, "Puzzle 5", "Pack 3", gson.a(PuzzleLevels2.getLevel(4).grid), gson.a(PuzzleLevels2.getLevel(4).numbers)),
            new Puzzle(26, "Puzzle 6", "Pack 3", gson.a(PuzzleLevels2.getLevel(5).grid), gson.a(PuzzleLevels2.getLevel(5).numbers)),
            new Puzzle(27, "Puzzle 7", "Pack 3", gson.a(PuzzleLevels2.getLevel(6).grid), gson.a(PuzzleLevels2.getLevel(6).numbers)),
            new Puzzle(28, "Puzzle 8", "Pack 3", gson.a(PuzzleLevels2.getLevel(7).grid), gson.a(PuzzleLevels2.getLevel(7).numbers)),
            new Puzzle(29, "Puzzle 9", "Pack 3", gson.a(PuzzleLevels2.getLevel(8).grid), gson.a(PuzzleLevels2.getLevel(8).numbers)),
            new Puzzle(30, "Puzzle 10", "Pack 3", gson.a(PuzzleLevels2.getLevel(9).grid), gson.a(PuzzleLevels2.getLevel(9).numbers))
        );
        realm.c();
        realm.a(puzzles3);
        realm.d();
        // Puzzles in LevelFactory
        List<Puzzle> puzzles4 = Arrays.asList(
            new Puzzle(31, "Puzzle 1", "Pack 4", gson.a(LevelFactory.getLevel(0).grid), gson.a(LevelFactory.getLevel(0).numbers)),
            new Puzzle(32, "Puzzle 2", "Pack 4", gson.a(LevelFactory.getLevel(1).grid), gson.a(LevelFactory.getLevel(1).numbers)),
            new Puzzle(33, "Puzzle 3", "Pack 4", gson.a(LevelFactory.getLevel(2).grid), gson.a(LevelFactory.getLevel(2).numbers)),
            new Puzzle(34, "Puzzle 4", "Pack 4", gson.a(LevelFactory.getLevel(3).grid), gson.a(LevelFactory.getLevel(3).numbers)),
            new Puzzle(35, "Puzzle 5", "Pack 4", gson.a(LevelFactory.getLevel(4).grid), gson.a(LevelFactory.getLevel(4).numbers)),
            new Puzzle(36, "Puzzle 6", "Pack 4", gson.a(LevelFactory.getLevel(5).grid), gson.a(LevelFactory.getLevel(5).numbers)),
            new Puzzle(37, "Puzzle 7", "Pack 4", gson.a(LevelFactory.getLevel(6).grid), gson.a(LevelFactory.getLevel(6).numbers)),
            new Puzzle(38, "Puzzle 8", "Pack 4", gson.a(LevelFactory.getLevel(7).grid), gson.a(LevelFactory.getLevel(7).numbers)),
            new Puzzle(39, "Puzzle 9", "Pack 4", gson.a(LevelFactory.getLevel(8).grid), gson.a(LevelFactory.getLevel(8).numbers)),
            new Puzzle(40, "Puzzle 10", "Pack 4", gson.a(LevelFactory.getLevel(9).grid), gson.a(LevelFactory.getLevel(9).numbers))
        );
        realm.c();
        realm.a(puzzles4);
        realm.d();
        // Puzzles in PuzzleRepository
        List<Puzzle> puzzles5 = Arrays.asList(
            new Puzzle(41, "Puzzle 1", "Pack 5", gson.a(PuzzleRepository.getPuzzle(0).grid), gson.a(PuzzleRepository.getPuzzle(0).numbers)),
            new Puzzle(42, "Puzzle 2", "Pack 5", gson.a(PuzzleRepository.getPuzzle(1).grid), gson.a(PuzzleRepository.getPuzzle(1).numbers)),
            new Puzzle(43, "Puzzle 3", "Pack 5", gson.a(PuzzleRepository.getPuzzle(2).grid), gson.a(PuzzleRepository.getPuzzle(2).numbers)),
            new Puzzle(44, "Puzzle 4", "Pack 5", gson.a(PuzzleRepository.getPuzzle(3).grid), gson.a(PuzzleRepository.getPuzzle(3).numbers)),
            new Puzzle(45, "Puzzle 5", "Pack 5", gson.a(PuzzleRepository.getPuzzle(4).grid), gson.a(PuzzleRepository.getPuzzle(4).numbers)),
            new Puzzle(46, "Puzzle 6", "Pack 5", gson.a(PuzzleRepository.getPuzzle(5).grid), gson.a(PuzzleRepository.getPuzzle(5).numbers)),
            new Puzzle(47, "Puzzle 7", "Pack 5", gson.a(PuzzleRepository.getPuzzle(6).grid), gson.a(PuzzleRepository.getPuzzle(6).numbers)),
            new Puzzle(48, "Puzzle 8", "Pack 5", gson.a(PuzzleRepository.getPuzzle(7).grid), gson.a(PuzzleRepository.getPuzzle(7).numbers)),
            new Puzzle(49, "Puzzle 9", "Pack 5", gson.a(PuzzleRepository.getPuzzle(8).grid), gson.a(PuzzleRepository.getPuzzle(8).numbers)),
            new Puzzle(50, "Puzzle 10", "Pack 5", gson.a(PuzzleRepository.getPuzzle(9).grid), gson.a(PuzzleRepository.getPuzzle(9).numbers))
        );
        realm.c();
        realm.a(puzzles5);
        realm.d();
        // Puzzles in PuzzleLoader
        List<Puzzle> puzzles6 = Arrays.asList(
            new Puzzle(51, "Puzzle 1", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(0).grid), gson.a(PuzzleLoader.loadPuzzle(0).numbers)),
            new Puzzle(52, "Puzzle 2", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(1).grid), gson.a(PuzzleLoader.loadPuzzle(1).numbers)),
            new Puzzle(53, "Puzzle 3", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(2).grid), gson.a(PuzzleLoader.loadPuzzle(2).numbers)),
            new Puzzle(54, "Puzzle 4", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(3).grid), gson.a(PuzzleLoader.loadPuzzle(3).numbers)),
            new Puzzle(55, "Puzzle 5", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(4).grid), gson.a(PuzzleLoader.loadPuzzle(4).numbers)),
            new Puzzle(56, "Puzzle 6", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(5).grid), gson.a(PuzzleLoader.loadPuzzle(5).numbers)),
            new Puzzle(57, "Puzzle 7", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(6).grid), gson.a(PuzzleLoader.loadPuzzle(6).numbers)),
            new Puzzle(58, "Puzzle 8", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(7).grid), gson.a(PuzzleLoader.loadPuzzle(7).numbers)),
            new Puzzle(59, "Puzzle 9", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(8).grid), gson.a(PuzzleLoader.loadPuzzle(8).numbers)),
            new Puzzle(60, "Puzzle 10", "Pack 6", gson.a(PuzzleLoader.loadPuzzle(9).grid), gson.a(PuzzleLoader.loadPuzzle(9).numbers))
        );
        realm.c();
        realm.a(puzzles6);
        realm.d();
        // Link puzzles to packs
        String[] packNames = {"Pack 1", "Pack 2", "Pack 3", "Pack 4", "Pack 5", "Pack 6"};
        // Linking must come after all six batches, because the queries below find puzzles by their
        // packName field and would miss any batch added afterwards.
        realm.a(new ab.a() {
            @Override
            public void a(ab r) {
                // This array must match, string for string, both the Pack names from seedPacks and
                // the pack names given to each Puzzle above.
                for (String packName : packNames) {
                    ao packPuzzles = r.a(Puzzle.class)
                        .a("packName", packName)
                        .a();
                    Pack pack = r.a(Pack.class)
                        .a("name", packName)
                        .b();
                    // If seedPacks has not run, every pack lookup comes back null and no puzzle is
                    // linked, with no error raised. A name that matches no Pack is skipped the
                    // same way.
                    if (pack != null && packPuzzles != null) {
                        // The found puzzles are appended to whatever the pack's list already
                        // holds. A Puzzle whose pack name is misspelled is stored but never
                        // linked.
                        pack.getPuzzles().addAll(packPuzzles);
                    }
                }
            }
        });
        realm.close();
    }
}
