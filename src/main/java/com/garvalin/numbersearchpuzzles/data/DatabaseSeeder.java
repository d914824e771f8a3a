/*
 * Writes the game's starting data into the default Realm database: six packs, sixty puzzles, and
 * the links from each pack to its puzzles. seedPacks stores the pack records in one transaction.
 * seedPuzzles turns indexes 0 to 9 of six separate puzzle sources into Puzzle objects, with each
 * grid and number bank stored as a JSON string, and commits them one pack per transaction. It then
 * attaches every puzzle to the pack whose name it carries. Packs are looked up by name, so
 * seedPacks has to run before seedPuzzles; otherwise no pack is found and the puzzles stay
 * unlinked.
 */
package com.garvalin.numbersearchpuzzles.data;

import com.garvalin.numbersearchpuzzles.dbrealm.Pack;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static methods and no state; each call opens and closes its own default Realm
 * instance, so Realm must already be initialised when either method runs.
 */
public class DatabaseSeeder {

    public static void seedPacks() {
        // Ids run 1 to 6 and names run "Pack 1" to "Pack 6"; seedPuzzles later queries these exact
        // names, so renaming a pack here without changing packNames there leaves its puzzles
        // unattached.
        List<Pack> packs = Arrays.asList(
            new Pack(1, "Pack 1", 0),
            new Pack(2, "Pack 2", 0),
            new Pack(3, "Pack 3", 0),
            new Pack(4, "Pack 4", 0),
            new Pack(5, "Pack 5", 0),
            new Pack(6, "Pack 6", 0)
        );
        // getDefaultInstance gives an instance bound to the calling thread; every call needs a
        // matching close, done at the end of this method.
        Realm realm = Realm.getDefaultInstance();
        // Writes must happen inside a transaction; all six packs are inserted together and become
        // visible to other readers only at the commit.
        realm.beginTransaction();
        // copyToRealm stores copies, so the Pack objects in the list stay unmanaged and the
        // managed copies it returns are not kept.
        realm.copyToRealm(packs);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Ids 1 to 60 are unique across all packs, while the titles "Puzzle 1" to "Puzzle 10" repeat
     * in every pack, so a puzzle is identified by its id, or by its title together with its pack
     * name, never by its title alone.
     */
    public static void seedPuzzles() {
        // This one instance is shared by all sixty puzzles. Grid and numbers pass through
        // gson.toJson before they reach the Puzzle constructor.
        Gson gson = new Gson();
        // Puzzles in PuzzleLibrary
        List<Puzzle> puzzles = Arrays.asList(
            new Puzzle(1, "Puzzle 1", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(0).gridData), gson.toJson(PuzzleLibrary.getPuzzle(0).numberBank)),
            new Puzzle(2, "Puzzle 2", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(1).gridData), gson.toJson(PuzzleLibrary.getPuzzle(1).numberBank)),
            new Puzzle(3, "Puzzle 3", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(2).gridData), gson.toJson(PuzzleLibrary.getPuzzle(2).numberBank)),
            new Puzzle(4, "Puzzle 4", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(3).gridData), gson.toJson(PuzzleLibrary.getPuzzle(3).numberBank)),
            new Puzzle(5, "Puzzle 5", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(4).gridData), gson.toJson(PuzzleLibrary.getPuzzle(4).numberBank)),
            new Puzzle(6, "Puzzle 6", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(5).gridData), gson.toJson(PuzzleLibrary.getPuzzle(5).numberBank)),
            new Puzzle(7, "Puzzle 7", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(6).gridData), gson.toJson(PuzzleLibrary.getPuzzle(6).numberBank)),
            new Puzzle(8, "Puzzle 8", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(7).gridData), gson.toJson(PuzzleLibrary.getPuzzle(7).numberBank)),
            new Puzzle(9, "Puzzle 9", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(8).gridData), gson.toJson(PuzzleLibrary.getPuzzle(8).numberBank)),
            new Puzzle(10, "Puzzle 10", "Pack 1", gson.toJson(PuzzleLibrary.getPuzzle(9).gridData), gson.toJson(PuzzleLibrary.getPuzzle(9).numberBank))
        );
        // The first batch is fully built before the instance opens. Each entry calls its source
        // twice for the same index, once to read gridData and once to read numberBank.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(puzzles);
        // Committing per batch means a failure while building a later list leaves the earlier
        // batches already saved; for example, an error while reading PuzzleLevels2 leaves ids 1 to
        // 20 stored and 21 to 60 absent.
        realm.commitTransaction();
        // Puzzles in PuzzleLevels
        List<Puzzle> puzzles2 = Arrays.asList(
            new Puzzle(11, "Puzzle 1", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(0).gridData), gson.toJson(PuzzleLevels.getPuzzle(0).numberBank)),
            new Puzzle(12, "Puzzle 2", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(1).gridData), gson.toJson(PuzzleLevels.getPuzzle(1).numberBank)),
            new Puzzle(13, "Puzzle 3", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(2).gridData), gson.toJson(PuzzleLevels.getPuzzle(2).numberBank)),
            new Puzzle(14, "Puzzle 4", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(3).gridData), gson.toJson(PuzzleLevels.getPuzzle(3).numberBank)),
            new Puzzle(15, "Puzzle 5", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(4).gridData), gson.toJson(PuzzleLevels.getPuzzle(4).numberBank)),
            new Puzzle(16, "Puzzle 6", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(5).gridData), gson.toJson(PuzzleLevels.getPuzzle(5).numberBank)),
            new Puzzle(17, "Puzzle 7", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(6).gridData), gson.toJson(PuzzleLevels.getPuzzle(6).numberBank)),
            new Puzzle(18, "Puzzle 8", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(7).gridData), gson.toJson(PuzzleLevels.getPuzzle(7).numberBank)),
            new Puzzle(19, "Puzzle 9", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(8).gridData), gson.toJson(PuzzleLevels.getPuzzle(8).numberBank)),
            new Puzzle(20, "Puzzle 10", "Pack 2", gson.toJson(PuzzleLevels.getPuzzle(9).gridData), gson.toJson(PuzzleLevels.getPuzzle(9).numberBank))
        );
        // Each later batch repeats the same beginTransaction, copyToRealm, commitTransaction
        // sequence as the first, one pack's ten puzzles per pass.
        realm.beginTransaction();
        // This batch reads indexes 0 to 9 of PuzzleLevels and numbers them 11 to 20. Ids continue
        // from the previous batch rather than restarting, so each batch starts ten above the last.
        realm.copyToRealm(puzzles2);
        realm.commitTransaction();
        // Puzzles in PuzzleLevels2
        List<Puzzle> puzzles3 = Arrays.asList(
            new Puzzle(21, "Puzzle 1", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(0).gridData), gson.toJson(PuzzleLevels2.getLevel(0).numberBank)),
            new Puzzle(22, "Puzzle 2", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(1).gridData), gson.toJson(PuzzleLevels2.getLevel(1).numberBank)),
            new Puzzle(23, "Puzzle 3", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(2).gridData), gson.toJson(PuzzleLevels2.getLevel(2).numberBank)),
            new Puzzle(24, "Puzzle 4", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(3).gridData), gson.toJson(PuzzleLevels2.getLevel(3).numberBank)),
            new Puzzle(25, "Puzzle 5", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(4).gridData), gson.toJson(PuzzleLevels2.getLevel(4).numberBank)),
            new Puzzle(26, "Puzzle 6", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(5).gridData), gson.toJson(PuzzleLevels2.getLevel(5).numberBank)),
            new Puzzle(27, "Puzzle 7", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(6).gridData), gson.toJson(PuzzleLevels2.getLevel(6).numberBank)),
            new Puzzle(28, "Puzzle 8", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(7).gridData), gson.toJson(PuzzleLevels2.getLevel(7).numberBank)),
            new Puzzle(29, "Puzzle 9", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(8).gridData), gson.toJson(PuzzleLevels2.getLevel(8).numberBank)),
            new Puzzle(30, "Puzzle 10", "Pack 3", gson.toJson(PuzzleLevels2.getLevel(9).gridData), gson.toJson(PuzzleLevels2.getLevel(9).numberBank))
        );
        // PuzzleLevels2 is read through getLevel rather than getPuzzle; its entries become ids 21
        // to 30 under "Pack 3".
        realm.beginTransaction();
        realm.copyToRealm(puzzles3);
        realm.commitTransaction();
        // Puzzles in LevelFactory
        List<Puzzle> puzzles4 = Arrays.asList(
            new Puzzle(31, "Puzzle 1", "Pack 4", gson.toJson(LevelFactory.getLevel(0).gridData), gson.toJson(LevelFactory.getLevel(0).numberBank)),
            new Puzzle(32, "Puzzle 2", "Pack 4", gson.toJson(LevelFactory.getLevel(1).gridData), gson.toJson(LevelFactory.getLevel(1).numberBank)),
            new Puzzle(33, "Puzzle 3", "Pack 4", gson.toJson(LevelFactory.getLevel(2).gridData), gson.toJson(LevelFactory.getLevel(2).numberBank)),
            new Puzzle(34, "Puzzle 4", "Pack 4", gson.toJson(LevelFactory.getLevel(3).gridData), gson.toJson(LevelFactory.getLevel(3).numberBank)),
            new Puzzle(35, "Puzzle 5", "Pack 4", gson.toJson(LevelFactory.getLevel(4).gridData), gson.toJson(LevelFactory.getLevel(4).numberBank)),
            new Puzzle(36, "Puzzle 6", "Pack 4", gson.toJson(LevelFactory.getLevel(5).gridData), gson.toJson(LevelFactory.getLevel(5).numberBank)),
            new Puzzle(37, "Puzzle 7", "Pack 4", gson.toJson(LevelFactory.getLevel(6).gridData), gson.toJson(LevelFactory.getLevel(6).numberBank)),
            new Puzzle(38, "Puzzle 8", "Pack 4", gson.toJson(LevelFactory.getLevel(7).gridData), gson.toJson(LevelFactory.getLevel(7).numberBank)),
            new Puzzle(39, "Puzzle 9", "Pack 4", gson.toJson(LevelFactory.getLevel(8).gridData), gson.toJson(LevelFactory.getLevel(8).numberBank)),
            new Puzzle(40, "Puzzle 10", "Pack 4", gson.toJson(LevelFactory.getLevel(9).gridData), gson.toJson(LevelFactory.getLevel(9).numberBank))
        );
        // LevelFactory entries become ids 31 to 40 under "Pack 4", read with the same getLevel
        // call shape as the batch before.
        realm.beginTransaction();
        realm.copyToRealm(puzzles4);
        realm.commitTransaction();
        // Puzzles in PuzzleRepository
        List<Puzzle> puzzles5 = Arrays.asList(
            new Puzzle(41, "Puzzle 1", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(0).gridData), gson.toJson(PuzzleRepository.getPuzzle(0).numberBank)),
            new Puzzle(42, "Puzzle 2", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(1).gridData), gson.toJson(PuzzleRepository.getPuzzle(1).numberBank)),
            new Puzzle(43, "Puzzle 3", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(2).gridData), gson.toJson(PuzzleRepository.getPuzzle(2).numberBank)),
            new Puzzle(44, "Puzzle 4", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(3).gridData), gson.toJson(PuzzleRepository.getPuzzle(3).numberBank)),
            new Puzzle(45, "Puzzle 5", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(4).gridData), gson.toJson(PuzzleRepository.getPuzzle(4).numberBank)),
            new Puzzle(46, "Puzzle 6", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(5).gridData), gson.toJson(PuzzleRepository.getPuzzle(5).numberBank)),
            new Puzzle(47, "Puzzle 7", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(6).gridData), gson.toJson(PuzzleRepository.getPuzzle(6).numberBank)),
            new Puzzle(48, "Puzzle 8", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(7).gridData), gson.toJson(PuzzleRepository.getPuzzle(7).numberBank)),
            new Puzzle(49, "Puzzle 9", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(8).gridData), gson.toJson(PuzzleRepository.getPuzzle(8).numberBank)),
            new Puzzle(50, "Puzzle 10", "Pack 5", gson.toJson(PuzzleRepository.getPuzzle(9).gridData), gson.toJson(PuzzleRepository.getPuzzle(9).numberBank))
        );
        // PuzzleRepository entries become ids 41 to 50 under "Pack 5".
        realm.beginTransaction();
        realm.copyToRealm(puzzles5);
        realm.commitTransaction();
        // Puzzles in PuzzleLoader
        List<Puzzle> puzzles6 = Arrays.asList(
            new Puzzle(51, "Puzzle 1", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(0).gridData), gson.toJson(PuzzleLoader.loadPuzzle(0).numberBank)),
            new Puzzle(52, "Puzzle 2", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(1).gridData), gson.toJson(PuzzleLoader.loadPuzzle(1).numberBank)),
            new Puzzle(53, "Puzzle 3", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(2).gridData), gson.toJson(PuzzleLoader.loadPuzzle(2).numberBank)),
            new Puzzle(54, "Puzzle 4", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(3).gridData), gson.toJson(PuzzleLoader.loadPuzzle(3).numberBank)),
            new Puzzle(55, "Puzzle 5", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(4).gridData), gson.toJson(PuzzleLoader.loadPuzzle(4).numberBank)),
            new Puzzle(56, "Puzzle 6", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(5).gridData), gson.toJson(PuzzleLoader.loadPuzzle(5).numberBank)),
            new Puzzle(57, "Puzzle 7", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(6).gridData), gson.toJson(PuzzleLoader.loadPuzzle(6).numberBank)),
            new Puzzle(58, "Puzzle 8", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(7).gridData), gson.toJson(PuzzleLoader.loadPuzzle(7).numberBank)),
            new Puzzle(59, "Puzzle 9", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(8).gridData), gson.toJson(PuzzleLoader.loadPuzzle(8).numberBank)),
            new Puzzle(60, "Puzzle 10", "Pack 6", gson.toJson(PuzzleLoader.loadPuzzle(9).gridData), gson.toJson(PuzzleLoader.loadPuzzle(9).numberBank))
        );
        // PuzzleLoader is read through loadPuzzle and gives ids 51 to 60 under "Pack 6". After
        // this commit all sixty puzzle rows exist, but no pack refers to any of them yet.
        realm.beginTransaction();
        realm.copyToRealm(puzzles6);
        realm.commitTransaction();
        // Link puzzles to packs
        String[] packNames = {"Pack 1", "Pack 2", "Pack 3", "Pack 4", "Pack 5", "Pack 6"};
        // executeTransaction begins a transaction, runs execute and commits; if execute throws,
        // the transaction is cancelled, so linking applies to all six packs or to none. packNames
        // is captured by this anonymous class, so it must stay effectively final.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                // Visits the packs in packNames order; the order does not change the result, since
                // each pack only receives puzzles carrying its own name.
                for (String packName : packNames) {
                    // The string "packName" must match the Puzzle model's field name. For "Pack 2"
                    // this returns the ten puzzles saved with that pack name, ids 11 to 20.
                    RealmResults<Puzzle> packPuzzles = r.where(Puzzle.class)
                        .equalTo("packName", packName)
                        .findAll();
                    // findFirst returns null when no Pack has this name, which happens if
                    // seedPacks was not run first. If several packs share the name, only the first
                    // one receives the puzzles.
                    Pack pack = r.where(Pack.class)
                        .equalTo("name", packName)
                        .findFirst();
                    // findAll returns an empty result rather than null when nothing matches, so
                    // the pack check is the one that decides. An empty result simply makes addAll
                    // add nothing.
                    if (pack != null && packPuzzles != null) {
                        // Appends to the pack's puzzle list rather than replacing it, so links
                        // already in the list stay, and running this step again would add the same
                        // puzzles a second time.
                        pack.getPuzzles().addAll(packPuzzles);
                    }
                }
            }
        });
        // Closes the single instance opened before the first batch, which stayed open across all
        // seven transactions.
        realm.close();
    }
}
