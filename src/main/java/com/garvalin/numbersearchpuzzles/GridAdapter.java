/*
 * Feeds a two-dimensional int grid to a list-style view as a flat sequence of text cells, read row
 * by row. Each position is split into a row and a column using the columns count, and the cell
 * text is the stored number. The cell's colour comes from the theme preference and the given text
 * colour. Its height is the total height shared evenly across the rows.
 */
package com.garvalin.numbersearchpuzzles;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class GridAdapter extends BaseAdapter {
    private int columns;
    private int rows;
    /**
     * Total pixel height, divided among the rows in getView.
     */
    private int height;
    /**
     * Used only when the theme is "1"; a value of 0 means no custom colour.
     */
    private int textColor;
    LayoutInflater inflater;

    private Context context;
    private int[][] grid;


    public GridAdapter(Context context, int[][] grid, int columns, int rows, int height, int textColor) {
        this.context = context;
        this.grid = grid;
        this.columns = columns;
        this.rows = rows;
        this.height = height;
        this.textColor = textColor;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // The row count comes from the grid array itself, not from the rows field. For example, 9
        // arrays with 5 columns give 45 cells.
        return grid.length * columns;
    }

    @Override
    public Object getItem(int position) {
        // Row-major mapping: with 5 columns, position 12 gives row 2, column 2.
        int y = position / columns;
        int x = position % columns;
        return grid[y][x];
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell view is bound again to this position.
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, null);
        }
        int y = position / columns;
        int x = position % columns;

        int value = grid[y][x];

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is read on every bind, so a theme change shows on any cell bound after
        // it.
        final String themeValue = prefs.getString("list_select_theme", "1");

        TextView gridTextView = view.findViewById(R.id.gridViewText);
        //Set layout parameters
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        gridTextView.setLayoutParams(layoutParams);
        // Any other theme, or a colour of 0, falls back to the dark grid text colour.
        if(themeValue.equals("1") && textColor != 0) {
            gridTextView.setTextColor(textColor);
        }
        else {
            gridTextView.setTextColor(context.getResources().getColor(R.color.colorGridItemTextColorDark2));
        }

        String valueString = value +"";
        gridTextView.setText(valueString);
        // Integer division drops the remainder, so a height of 1000 over 9 rows gives 111 per
        // cell.
        int gridItemHeight = height / rows;

        gridTextView.setHeight(gridItemHeight);

        return view;
    }

}
