/*
 * Lists saved Puzzle records in a RecyclerView with name, completion percentage and best time, and
 * opens PuzzleActivity for a tapped row. A popup menu offers a reset entry that clears one puzzle
 * in the default Realm. A reset also recalculates the owning pack's progress from its puzzles and
 * logs a puzzle_reset analytics event. Rows come straight from the puzzles list, which setPuzzles
 * swaps before redrawing every row.
 */
package com.garvalin.numbersearchpuzzles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.numbersearchpuzzles.dbrealm.Pack;
import com.garvalin.numbersearchpuzzles.dbrealm.Puzzle;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.List;

public class PuzzleAdapter extends RecyclerView.Adapter {

    private List<Puzzle> puzzles;
    private Context context;

    public PuzzleAdapter(Context context, List<Puzzle> puzzles) {
        this.context = context;
        this.puzzles = puzzles;
    }

    @Override
    public int getItemCount() {
        // puzzles must be non-null whenever the RecyclerView asks for the count.
        return puzzles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPuzzleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPuzzle((PuzzleHolder)holder, position);
    }

    public void bindPuzzle(PuzzleHolder holder, int position) {
        if (puzzles != null) {
            Puzzle puzzle = puzzles.get(position);
            holder.nameView.setText(puzzle.getName());
            String timeText = "";
            if (puzzle.getUserBestTime() != null) {
                // For a best time of "01:05", the text ends ". Best time: 01:05" after the
                // percentage; with no best time, only the percentage shows.
                timeText = ". Best time: "+puzzle.getUserBestTime();
            }

            // The appended time becomes part of the pattern, and the progress fills the
            // percent_complete placeholder.
            String percentage = String.format(context.getResources().getString(R.string.percent_complete)+timeText, puzzle.getUserProgress());
            holder.progressView.setText(percentage);
        }
    }

    private void resetPuzzle(String name, String packName) {
        Realm realm = Realm.getDefaultInstance();
        // A puzzle is matched on both name and pack name, so same-named puzzles in other packs are
        // untouched.
        Puzzle puzzle = realm.where(Puzzle.class)
                .equalTo("name",name)
                .equalTo("packName",packName)
                .findFirst();

        // The pack is looked up before the puzzle update, but its puzzles are read only after the
        // commit below.
        Pack pack = realm.where(Pack.class)
                .equalTo("name",packName)
                .findFirst();

        if (puzzle != null) {
            realm.beginTransaction();
            puzzle.setUserProgress(0);
            puzzle.setUserFoundLines(null);
            puzzle.setUserFoundNumbers(null);
            puzzle.setUserTime(0);
            realm.commitTransaction();
        }

        // Recalculate the pack progress from its puzzles
        if (pack != null) {
            // The sum is taken after the reset commit, so the reset puzzle adds 0 if it is in the
            // pack's list.
            int packProgress = 0;
            for (Puzzle packPuzzle : pack.getPuzzles()) {
                packProgress += packPuzzle.getUserProgress();
            }
            realm.beginTransaction();
            // Integer division truncates, so a sum of 355 stores 35.
            pack.setProgress(packProgress / 10);
            realm.commitTransaction();
        }
        // Shown even when neither record was found.
        Toast.makeText(context, "The Puzzle has been reset.", Toast.LENGTH_SHORT).show();
        realm.close();
        // Logged after the Realm is closed and whether or not a record matched, with both names as
        // event parameters.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("packName", packName);
        bundle.putString("puzzleName", name);
        mFirebaseAnalytics.logEvent("puzzle_reset", bundle);
    }

    public void setPuzzles(List<Puzzle> puzzles) {
        this.puzzles = puzzles;
        // All rows are rebound because no finer change notice is given.
        notifyDataSetChanged();
    }

    public PuzzleHolder createPuzzleHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.puzzle_item,parent,false);
        return new PuzzleHolder(view);
    }

    public class PuzzleHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView progressView;
        ImageButton optionsButton;

        public PuzzleHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.puzzleName);
            progressView = v.findViewById(R.id.puzzleProgress);
            optionsButton = v.findViewById(R.id.puzzleOptions);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    int position = getAdapterPosition();
                    // The position is read at tap time, so the intent names the puzzle shown in
                    // this row now.
                    Puzzle puzzle = puzzles.get(position);

                    Intent intent = new Intent(context, PuzzleActivity.class);
                    intent.putExtra("EXTRA_NSP_PUZZLE_NAME", puzzle.getName());
                    intent.putExtra("EXTRA_NSP_PACK_NAME", puzzle.getPackName());
                    view.getContext().startActivity(intent);
                }
            });
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int position = getAdapterPosition();
                    final Puzzle puzzle = puzzles.get(position);

                    PopupMenu popupMenu = new PopupMenu(v.getContext(),v);
                    popupMenu.inflate(R.menu.puzzle_menu);
                    popupMenu.setGravity(Gravity.END);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_reset:
                                    // Both names are passed so that resetPuzzle can find the
                                    // puzzle and its pack.
                                    resetPuzzle(puzzle.getName(), puzzle.getPackName());
                                    break;

                            }
                            // False is returned for every item, reset included.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
        }

    }
}
