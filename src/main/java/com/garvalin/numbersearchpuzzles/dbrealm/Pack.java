/*
 * Realm-stored record of a puzzle pack with an integer id, a name, a progress number and a list of
 * its Puzzle objects. The setters write the public fields directly, and toString prints only the
 * three scalar fields, not the list.
 */
package com.garvalin.numbersearchpuzzles.dbrealm;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Pack extends RealmObject {
    public int id;
    public String name;
    public int progress;

    public RealmList<Puzzle> puzzles;

    /**
     * Realm needs this no-argument constructor to build instances when it reads stored objects.
     */
    public Pack() {
    }

    public Pack(int id, String name, int progress) {
        setId(id);
        setName(name);
        setProgress(progress);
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

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Returns a typed RealmList. This is null on an object made with new until a list is assigned.
     */
    public RealmList<Puzzle> getPuzzles() { return puzzles; }

    @Override
    public String toString() {
        return "Pack{" +
                "id='" + getId() + '\'' +
                ", name='" + getName() + '\'' +
                ", progress=" + getProgress() +
                '}';
    }

}
