/*
 * Lists every puzzle from PuzzleCatalog in a RecyclerView and overlays saved progress from a
 * separate list of PremiumPuzzle records, matched by name. Rows come from the catalog, so a puzzle
 * with no record still shows, at 0 percent. Tapping a row opens PuzzleActivity with the puzzle and
 * pack names, and the options button's popup menu can reset the saved record in the default Realm.
 * setPuzzles swaps the progress list and redraws all rows.
 */
package com.garvalin.numbersearchpuzzles;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import com.garvalin.numbersearchpuzzles.data.PuzzleCatalog;
import com.garvalin.numbersearchpuzzles.data.PuzzleData2;
import com.garvalin.numbersearchpuzzles.dbrealm.PremiumPuzzle;

import io.realm.Realm;

import java.util.List;

public class PremiumPuzzleAdapter extends RecyclerView.Adapter {

    /**
     * Saved progress records. This may be null, in which case only the names are bound.
     */
    private List<PremiumPuzzle> puzzles;
    /**
     * Catalog entries fixed at construction. They, not puzzles, decide the row count and order.
     */
    private List<PuzzleData2> items;
    String TAG = "PREMIUM_ADAPTER";
    private Context context;

    public PremiumPuzzleAdapter(Context context, List<PremiumPuzzle> puzzles) {
        this.context = context;
        this.puzzles = puzzles;
        items = PuzzleCatalog.getAllPuzzles();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPuzzleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPuzzle((PremiumPuzzleHolder)holder, position);
    }

    public void bindPuzzle(PremiumPuzzleHolder holder, int position) {
        PuzzleData2 item = items.get(position);
        holder.nameView.setText(item.name);

        if (puzzles != null) {
            String timeText = "";

            Resources res = context.getResources();

            boolean puzzleFound = false;

            // Linear scan by name: the first record with a matching name is used and the loop
            // stops.
            for (PremiumPuzzle currentPuzzle : puzzles) {
                if (currentPuzzle.getName().equals(item.name)) {
                    puzzleFound = true;

                    if (currentPuzzle.getUserBestTime() != null) {
                        // The best-time text is appended to the format pattern itself, so the
                        // percentage comes first and the time follows it.
                        timeText = ". Best time: " + currentPuzzle.getUserBestTime();
                    }

                    String percentage = String.format(res.getString(R.string.percent_complete)+timeText, currentPuzzle.getUserProgress());
                    holder.progressView.setText(percentage);
                    break;
                }
            }

            // A catalog puzzle with no saved record reads as 0 percent complete.
            if (!puzzleFound) {
                String percentage = String.format(res.getString(R.string.percent_complete), 0);
                holder.progressView.setText(percentage);
            }
        }
    }

    public void resetPuzzle(String name) {
        Realm realm = Realm.getDefaultInstance();
        // Only the first record with this name is reset.
        PremiumPuzzle puzzle = realm.where(PremiumPuzzle.class)
                .equalTo("name",name)
                .findFirst();

        if (puzzle != null) {
            // All four fields are cleared in one transaction, so the record is never stored half
            // reset.
            realm.beginTransaction();
            puzzle.setUserProgress(0);
            puzzle.setUserFoundLines(null);
            puzzle.setUserFoundNumbers(null);
            puzzle.setUserTime(0);
            realm.commitTransaction();
        }
        // The toast shows whether or not a record was found.
        Toast.makeText(context, "The Puzzle has been reset.", Toast.LENGTH_SHORT).show();
        realm.close();
    }

    public void setPuzzles(List<PremiumPuzzle> puzzles) {
        this.puzzles = puzzles;
        // Redraws every row so each one looks up its matching record again.
        notifyDataSetChanged();
    }

    public PremiumPuzzleHolder createPuzzleHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.puzzle_item,parent,false);
        return new PremiumPuzzleHolder(view);
    }

    public class PremiumPuzzleHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView progressView;
        ImageButton optionsButton;

        public PremiumPuzzleHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.puzzleName);
            progressView = v.findViewById(R.id.puzzleProgress);
            optionsButton = v.findViewById(R.id.puzzleOptions);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    int position = getAdapterPosition();
                    // The position is read at tap time and indexes the catalog list, the same list
                    // bindPuzzle used for this row.
                    PuzzleData2 puzzle = items.get(position);

                    Intent intent = new Intent(context, PuzzleActivity.class);
                    intent.putExtra("EXTRA_NSP_PUZZLE_NAME", puzzle.name);
                    intent.putExtra("EXTRA_NSP_PACK_NAME", puzzle.packName);
                    view.getContext().startActivity(intent);
                }
            });

            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int position = getAdapterPosition();
                    // Final so that the menu listener below captures the puzzle chosen when the
                    // button was tapped.
                    final PuzzleData2 puzzle = items.get(position);

                    PopupMenu popupMenu = new PopupMenu(v.getContext(),v);
                    popupMenu.inflate(R.menu.puzzle_menu);
                    popupMenu.setGravity(Gravity.END);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_reset:
                                    resetPuzzle(puzzle.name);
                                    break;

                            }
                            // False is returned whichever item was picked, including menu_reset.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
        }

    }
}
