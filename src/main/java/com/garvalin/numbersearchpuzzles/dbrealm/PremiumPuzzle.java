/*
 * Realm record holding a player's saved state for a premium puzzle, keyed by a unique name and
 * tied to a required pack name. Unlike Puzzle it stores no grid or bank, only found lines, found
 * numbers, progress, an integer time and a best-time string. Older database files get its table
 * from PuzzleMigration, whose field list, primary key and required flag must match the fields
 * declared here.
 */
package com.garvalin.numbersearchpuzzles.dbrealm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class PremiumPuzzle extends RealmObject {
    /**
     * The name is the primary key, so each stored name identifies at most one row.
     */
    @PrimaryKey
    public String name;
    /**
     * Realm refuses to store null in a required field, so callers of either constructor must pass
     * a non-null pack name.
     */
    @Required
    public String packName;
    public String userFoundLines;
    public String userFoundNumbers;
    public int userProgress;
    public int userTime;
    public String userBestTime;

    public PremiumPuzzle() {
    }

    /**
     * Used when only a time is known; found lines, found numbers and progress stay at their
     * defaults of null or zero.
     */
    public PremiumPuzzle(String name, String packName, int userTime) {
        setName(name);
        setPackName(packName);
        setUserTime(userTime);
    }

    public PremiumPuzzle(String name, String packName, String userFoundLines, String userFoundNumbers, int userProgress) {
        setName(name);
        setPackName(packName);
        setUserFoundLines(userFoundLines);
        setUserFoundNumbers(userFoundNumbers);
        setUserProgress(userProgress);
    }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name; }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackName() {
        return packName;
    }

    public void setUserFoundLines(String userFoundLines) {
        this.userFoundLines = userFoundLines;
    }

    public void setUserFoundNumbers(String userFoundNumbers) {
        this.userFoundNumbers = userFoundNumbers;
    }

    public void setUserProgress(int userProgress) {
        this.userProgress = userProgress;
    }

    public void setUserTime(int userTime) {
        this.userTime = userTime;
    }

    public void setUserBestTime(String userBestTime) { this.userBestTime = userBestTime; }

    public String getUserFoundLines() {
        return userFoundLines;
    }

    public String getUserFoundNumbers() {
        return userFoundNumbers;
    }

    public int getUserProgress() {
        return userProgress;
    }

    public int getUserTime() { return userTime; }

    public String getUserBestTime() {
        return userBestTime;
    }

    @Override
    public String toString() {
        // userBestTime is not included in this text.
        return "Puzzle{" +
                ", name='" + getName() + '\'' +
                ", packName='" + getPackName() + '\'' +
                ", userFoundLines='" + getUserFoundLines() + '\'' +
                ", userFoundNumbers='" + getUserFoundNumbers() + '\'' +
                ", userProgress=" + getUserProgress() +
                ", userTime='" + getUserTime() + '\'' +
                '}';
    }
}
