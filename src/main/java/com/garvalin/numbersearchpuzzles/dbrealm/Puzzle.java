/*
 * Realm record for one puzzle in a pack, combining the puzzle's content (a grid string and a bank
 * string) with the player's saved state: found lines, found numbers, progress, elapsed time and a
 * best-time string. The five-argument constructor fills only the id, name, pack name and content
 * fields, leaving the player fields at null or zero until the setters record play. A puzzle is
 * tied to its pack only by the packName text and by a Pack's puzzles list. It has no primary key,
 * so Realm does not enforce a unique id.
 */
package com.garvalin.numbersearchpuzzles.dbrealm;

import io.realm.RealmObject;

public class Puzzle extends RealmObject {
    public int id;
    public String name;
    public String packName;
    public String puzzleGrid;
    public String puzzleBank;
    public String userFoundLines;
    public String userFoundNumbers;
    public int userProgress;
    public int userTime;
    public String userBestTime;

    /**
     * Realm needs this no-argument constructor to build instances when it reads stored objects.
     */
    public Puzzle() {}

    public Puzzle(int id, String name, String packName, String puzzleGrid, String puzzleBank) {
        setId(id);
        setName(name);
        setPackName(packName);
        setPuzzleGrid(puzzleGrid);
        setPuzzleBank(puzzleBank);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setUserProgress(int userProgress) {
        this.userProgress = userProgress;
    }

    public void setPuzzleGrid(String puzzleGrid) { this.puzzleGrid = puzzleGrid; }

    public void setUserTime(int userTime) { this.userTime = userTime; }

    public void setPuzzleBank(String puzzleBank) { this.puzzleBank = puzzleBank; }

    public String getPuzzleBank() { return puzzleBank; }

    public void setUserFoundLines(String userFoundLines) { this.userFoundLines = userFoundLines; }

    public String getUserFoundLines() { return userFoundLines; }

    public void setUserFoundNumbers(String userFoundNumbers) { this.userFoundNumbers = userFoundNumbers; }

    public String getUserFoundNumbers() { return userFoundNumbers; }

    public void setUserBestTime(String userBestTime) { this.userBestTime = userBestTime; }

    public int getUserProgress() {
        return userProgress;
    }

    public int getUserTime() {
        return userTime;
    }

    public String getUserBestTime() {
        return userBestTime;
    }

    public String getPackName() {
        return packName;
    }

    public String getPuzzleGrid() {
        return puzzleGrid;
    }

    @Override
    public String toString() {
        // userBestTime is not included in this text.
        return "Puzzle{" +
                "id=" + getId() +
                ", name='" + getName() + '\'' +
                ", packName='" + getPackName() + '\'' +
                ", puzzleGrid='" + getPuzzleGrid() + '\'' +
                ", puzzleBank='" + getPuzzleBank() + '\'' +
                ", userFoundLines='" + getUserFoundLines() + '\'' +
                ", userFoundNumbers='" + getUserFoundNumbers() + '\'' +
                ", userProgress=" + getUserProgress() +
                ", userTime='" + getUserTime() + '\'' +
                '}';
    }
}
