/*
 * Draws and checks the selections a player drags across a grid of numbers, and tracks which listed
 * words have been found. setPuzzle loads the grid, word list and any saved lines, then
 * onSizeChanged sizes the cells and builds the adapter; touches are handled only once setPuzzle
 * has marked the puzzle unfinished. During a drag, startSelection, updateSelection and
 * extendSelection build up selectedPositions step by step, while addLine turns the first and last
 * selected cells into a pixel line in selectionLines. finishSelection joins the selected cells'
 * text, matches it forwards and backwards against the word list, and publishes matches and
 * completion through LiveData.
 */
package com.garvalin.numbersearchpuzzles;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PuzzleGridView extends GridView {
    int paintColor;
    int viewHeight;
    int textColor;
    private String theme;
    private int startPosition;
    private int currentPosition;
    private String[] words;
    private int columnCount;
    private int rowCount;
    private int[][] numberGrid;
    private Paint linePaint;
    private Paint cellPaint;
    private int cellHeight;
    private int cellWidth;
    /**
     * Pixel end points of the line built by the latest addLine call; finishSelection compares them
     * with the last stored line to tell whether that line belongs to the current drag.
     */
    private float startX, startY, endX, endY;
    /**
     * Direction name from getDirection for the current drag; cleared when a drag ends.
     */
    private String direction = "";
    /**
     * Position steps to the neighbouring cell in a row-major grid (right, down-left, down,
     * down-right), set in setPuzzle; with 5 columns they are 1, 4, 5 and 6, and subtracting them
     * gives the opposite directions.
     */
    int[] offsets = new int[4];
    /**
     * Words matched so far, each kept once; the puzzle counts as complete when its size equals the
     * word list length.
     */
    private List<String> foundWords =
            new ArrayList<>();
    /**
     * Drawn lines as {startX, startY, endX, endY} in pixels, including lines restored in
     * setPuzzle; the last entry is the one the current drag edits.
     */
    private List<Float[]> selectionLines =
            new ArrayList<>();
    private List<Float[]> savedLines =
            new ArrayList<>();
    //Live data
    private MutableLiveData<Integer> changedPosition = new MutableLiveData<>();
    /**
     * False once setPuzzle runs and true when every word is found; touches are handled only while
     * it holds false.
     */
    private MutableLiveData<Boolean> puzzleStatus = new MutableLiveData<>();
    private MutableLiveData<Boolean> touchActive = new MutableLiveData<>();
    /**
     * Grid positions of the cells in the current drag, in drag order, with the start cell first.
     */
    private List<Integer> selectedPositions =
            new ArrayList<>();
    /**
     * Set when the first step of a drag has been switched to another direction, so the switch can
     * happen only once per drag.
     */
    private boolean directionLocked;

    /**
     * Keeps the first-line analytics event to at most one per view instance.
     */
    private boolean firstLineLogged = false;

    public PuzzleGridView(Context context) {
        super(context);
        initPaints();
    }

    public PuzzleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void startSelection(float touchX, float touchY) {
        // pointToPosition gives -1 when the point is over no cell, and updateSelection then
        // ignores every move of this drag.
        startPosition = pointToPosition((int) touchX, (int) touchY);
        directionLocked = false;
        touchActive.setValue(false);
    }

    private void updateSelection(float touchX, float touchY) {
        currentPosition =
                pointToPosition(
                        (int) touchX, (int) touchY);
        //If the touch is outside the grid cells
        // ignore the event
        if (startPosition == -1) return;
        if (currentPosition == -1) return;

        //Add positions and draw for the first letter
        if (selectedPositions.size() == 0)
            selectedPositions.add(startPosition);

        // With only the start cell selected, the first move onto another cell fixes the direction
        // and adds a new line; staying on the start cell does nothing. Later moves onto a new cell
        // go to extendSelection.
        if (selectedPositions.size() == 1) {
            if (currentPosition != startPosition) {
                selectedPositions.add(currentPosition);
                this.direction = getDirection(
                        startPosition, currentPosition);
                addLine(direction, true);
            } else if (currentPosition == startPosition) {
                return;
            }
        } else if (currentPosition !=
                selectedPositions.get(selectedPositions.size() - 1))
            extendSelection(
                    startPosition, currentPosition);
    }

    public void initPaints() {
        //Colour of the grid cells
        paintColor =
                ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);
        //Cellpaint colour the same as gridview cells colour
        cellPaint = new Paint();
        cellPaint.setColor(paintColor);
        //Paint colour the same as gridview cell
        // colour and slightly transparent
        linePaint = new Paint();
        linePaint.setColor(paintColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Replaced in onSizeChanged by half the cell height once the view has a size.
        linePaint.setStrokeWidth(35);
        // An alpha of 130 out of 255 lets the cell text show through the line; setColor resets
        // alpha, so setTheme sets it again.
        linePaint.setAlpha(130);
    }

    /**
     * Ends a drag. It checks the selected letters against the word list in both directions, drops
     * duplicate, unmatched or too-short lines, saves progress on a match and reports completion.
     * When no line has been drawn yet, nothing is checked and only the selection is cleared.
     */
    public void finishSelection(float touchX, float touchY) {
        StringBuilder selectedWord = new StringBuilder();
        directionLocked = false;
        // Lines restored from saved progress count here too, so this block can run with an empty
        // selection, in which case the word loop is skipped.
        if (selectionLines.size() > 0) {
            // Logs the analytics event the first time a drag ends with exactly one line present.
            if (selectionLines.size() == 1 &&
                    !firstLineLogged) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle bundle = new Bundle();
                bundle.putString("PuzzleGridView", "gridview");
                mFirebaseAnalytics.logEvent("puzzle_first_line", bundle);
                firstLineLogged = true;
            }
            //Get the entered word from the selected positions
            for (Integer selection : selectedPositions) {
                // Each cell's adapter item adds its text, so a drag over cells showing 3, 1 and 4
                // reads 314 forwards and 413 backwards.
                selectedWord.append(getItemAtPosition(selection).toString());
            }

            // And the entered word backwards
            String lettersFwds = selectedWord.toString();
            // reverse() also reverses the builder itself, so the forwards text has to be taken
            // first.
            String selectedWordBkds = selectedWord.reverse().toString();

            boolean foundWord = false;

            //Check the entered word against the known words
            if (lettersFwds.length() > 0) {
                for (int i = 0; i < words.length; i++) {
                    // The first list entry equal to either reading wins; a word already in
                    // foundWords is not added again but still sets changedPosition.
                    if (lettersFwds.equals(words[i])
                            || selectedWordBkds.equals(words[i])) {
                        foundWord = true;
                        //If it was selected backwards
                        if (selectedWordBkds.equals(words[i])
                                && !foundWords.contains(selectedWordBkds))
                            foundWords.add(selectedWordBkds);
                            //If it was selected forwards
                        else if (lettersFwds.equals(words[i])
                                && !foundWords.contains(lettersFwds)) {
                            foundWords.add(lettersFwds);
                        }
                        changedPosition.setValue(i);
                        break;
                    }
                }

            }
            //If a word was found but its line duplicates
            // an earlier line, remove the last line drawn
            int lastLinePosition = selectionLines.size() - 1;
            // The backwards copy catches a line that matches an earlier one drawn from the
            // opposite end.
            Float[] lastLine = selectionLines.get(lastLinePosition);
            Float[] lastLineBackwards =
                    new Float[]{
                            selectionLines.get(lastLinePosition)[2],
                            selectionLines.get(lastLinePosition)[3],
                            selectionLines.get(lastLinePosition)[0],
                            selectionLines.get(lastLinePosition)[1]};
            if (foundWord) {
                List<Float[]> prevLines =
                        selectionLines.subList(0, selectionLines.size() - 1);
                for (int i = 0; i < prevLines.size(); i++) {
                    // Arrays.equals compares the Float values exactly, which works because every
                    // end point comes from the same integer cell arithmetic in addLine.
                    if (Arrays.equals(prevLines.get(i), lastLine) ||
                            Arrays.equals(prevLines.get(i), lastLineBackwards)) {
                        selectionLines.remove(lastLinePosition);
                        invalidate();
                        break;
                    }
                }
            }
            //If no word found and the word has more than one letter
            if (!foundWord && lettersFwds.length() > 1) {

                //If we're removing the line being dragged
                if (lastLinePosition > -1
                        && lastLine[0] == startX //fromX
                        && lastLine[3] == endY //toY
                        ) {
                    // The last line belongs to this drag only when its start x and end y match the
                    // fields set by the latest addLine; otherwise it is left in place.
                    selectionLines.remove(lastLinePosition);
                    invalidate();
                }
            }
            //Remove the last line if it is
            // shorter than two cells
            if (selectionLines.size() > 0) {
                Float[] lastTestLine =
                        selectionLines.get(selectionLines.size() - 1);
                // Removes a line whose horizontal span is non-zero but under two cell widths, or
                // whose vertical span is non-zero but under two cell heights (&& binds before ||).
                // With cellWidth 100, a two-cell horizontal line runs from 125 to 275, a span of
                // 150, and is removed; a three-cell line spans 250 and stays.
                if (!lastTestLine[0].equals(lastTestLine[2])
                        && Math.abs(lastTestLine[0]
                        - lastTestLine[2]) < (cellWidth * 2)
                        || !lastTestLine[1].equals(lastTestLine[3])
                        && Math.abs(lastTestLine[1]
                        - lastTestLine[3]) < (cellHeight * 2)) {
                    selectionLines.remove(selectionLines.size() - 1);
                    invalidate();
                }
            }
            //Update saved progress data
            if (foundWord) {
                // Saving after the line checks above keeps a duplicate or short line out of the
                // stored progress.
                PuzzleActivity.saveProgress(selectionLines, foundWords);
            }
            //Check if that was the last word
            if (foundWords.size() == words.length) {
                // Once this is true, onTouchEvent ignores all further touches.
                puzzleStatus.setValue(true);
            }
        }
        //Start again
        selectedPositions.clear();
        direction = "";
    }

    public void addLine(String direction, Boolean newLine) {
        // Needs at least the start cell in selectedPositions; when newLine is false,
        // selectionLines must already hold this drag's line, which gets replaced.
        int firstPosition = selectedPositions.get(0);
        int lastPosition =
                selectedPositions.get(
                        selectedPositions.size() - 1);
        //Work out the rows and columns of the first and last cells
        int startRow =
                firstPosition / columnCount;
        // Positions are row-major, so with 5 columns position 12 is row 2, column 2.
        int startCol = firstPosition % columnCount;
        int endRow =
                lastPosition / columnCount;
        int endCol = lastPosition % columnCount;
        //Get the pixel co-ordinates of the edges of the first and last cells
        int cellLeftFrom = cellWidth * startCol;
        int cellRightFrom = cellWidth * (startCol + 1);
        int cellTopFrom = cellHeight * startRow;
        int cellBottomFrom = cellHeight * (startRow + 1);
        int cellLeftTo = cellWidth * endCol;
        int cellRightTo = cellWidth * (endCol + 1);
        int cellTopTo = cellHeight * endRow;
        int cellBottomTo = cellHeight * (endRow + 1);
        //Use an integer for the case-switch below
        int directionFlag;
        // Only the names getDirection returns are mapped. Any other string gives -1, which matches
        // no case below, so the line reuses the end points left by the previous call.
        switch (direction) {
            case "horizontal-right":
                directionFlag = 1;
                break;
            case "horizontal-left":
                directionFlag = 0;
                break;
            case "vertical-down":
                directionFlag = 3;
                break;
            case "vertical-up":
                directionFlag = 2;
                break;
            case "diagonal-ltr-down":
                directionFlag = 6;
                break;
            case "diagonal-ltr-up":
                directionFlag = 4;
                break;
            case "diagonal-rtl-up": //right-to-left
                directionFlag = 7;
                break;
            case "diagonal-rtl-down":
                directionFlag = 5;
                break;
            default:
                directionFlag = -1;
                break;
        }

        switch (directionFlag) {

            //Horizontal word
            //Inset the ends of the line
            // by a quarter of a cell
            case 0: //horizontal-left
                startX = (cellRightFrom - (cellWidth / 4));
                startY = (cellTopFrom + (cellHeight / 2));
                endX = (cellLeftTo + (cellWidth / 4));
                endY = startY;
                break;
            // With cellWidth 100 and cellHeight 80, a drag from row 2, column 1 to column 4 gives
            // startX 125, startY 200 and endX 475.
            case 1: //horizontal-right:
                startX = (cellLeftFrom + (cellWidth / 4));
                startY = (cellTopFrom + (cellHeight / 2));
                endX = (cellRightTo - (cellWidth / 4));
                endY = startY;
                break;
            case 2: //vertical-up
                startX = (cellLeftTo + (cellWidth / 2));
                startY = (cellBottomFrom - (cellHeight / 4));
                endX = startX;
                endY = (cellTopTo + (cellHeight / 4));
                break;
            case 3: //vertical-down
                startX = (cellLeftFrom + (cellWidth / 2));
                startY = (cellTopFrom + (cellHeight / 4));
                endX = startX;
                endY = (cellBottomTo - (cellHeight / 4));
                break;
            // Diagonal ends sit a quarter cell in from both edges of their cells, toward the
            // corner the line points at.
            case 4: //diagonal-ltr-up
                startX = (cellLeftFrom + (cellWidth / 4));
                startY = (cellBottomFrom - (cellHeight / 4));
                endX = (cellRightTo - (cellWidth / 4));
                endY = (cellTopTo + (cellHeight / 4));
                break;
            case 5: //diagonal-rtl-down
                startX = (cellRightFrom - (cellWidth / 4));
                startY = (cellTopFrom + (cellHeight / 4));
                endX = (cellLeftTo + (cellWidth / 4));
                endY = (cellBottomTo - (cellHeight / 4));
                break;
            case 6: //diagonal-ltr-down
                startX = (cellLeftFrom + (cellWidth / 4));
                startY = (cellTopFrom + (cellHeight / 4));
                endX = (cellRightTo - (cellWidth / 4));
                endY = (cellBottomTo - (cellHeight / 4));
                break;
            case 7: //diagonal-rtl-up (right-to-left)
                startX = (cellRightFrom - (cellWidth / 4));
                startY = (cellBottomFrom - (cellHeight / 4));
                endX = (cellLeftTo + (cellWidth / 4));
                endY = (cellTopTo + (cellHeight / 4));
                break;
        }
        //Create a line from the start point to the end point
        Float[] line =
                new Float[]{startX, startY, endX, endY};
        //If it's a new selection add the line,
        // otherwise replace the last line
        if (newLine) {
            selectionLines.add(line);
        } else {
            selectionLines.set(
                    selectionLines.size()
                            - 1, line);
        }
        // Requests onDraw so the new or changed line shows at once.
        invalidate();
    }

    /**
     * Must run before the view is sized and touched: onSizeChanged builds the adapter only when
     * numberGrid is set, and touches are ignored until puzzleStatus is false.
     */
    public void setPuzzle(int[][] numbers,
                          String[] wordList,
                          int gridColumnCount,
                          int gridRowCount,
                          String selectionLinesString,
                          String foundWordsString,
                          int textColor) {
        numberGrid = numbers;
        this.textColor = textColor;
        words = wordList;
        columnCount = gridColumnCount;
        rowCount = gridRowCount;
        //Create an array of offsets of neighbouring positions
        // for use to determine whether or not a line is valid
        offsets[0] = 1;
        offsets[1] = gridColumnCount - 1;
        offsets[2] = gridColumnCount;
        offsets[3] = gridColumnCount + 1;
        //Mark the puzzle as not completed
        puzzleStatus.setValue(false);

        //Restore saved lines and found words
        if (foundWordsString != null && selectionLinesString != null
                && foundWordsString.length() > 0 && selectionLinesString.length() > 0) {
            // Restores only when both strings are non-empty; the parsed JSON arrays are appended
            // to the current lists without clearing them.
            Gson gson = new Gson();
            Float[][] parsedLines =
                    gson.fromJson(selectionLinesString,
                            Float[][].class);
            String[] parsedFoundWords =
                    gson.fromJson(foundWordsString,
                            String[].class);
            for (int i = 0; i < parsedLines.length; i++) {
                selectionLines.add(parsedLines[i]);
            }
            for (int i = 0; i < parsedFoundWords.length; i++) {
                foundWords.add(parsedFoundWords[i]);
            }
        }
    }

    /**
     * Handles a move onto a new cell once at least two cells are selected, which index 1 below
     * requires. It returns false when the move is rejected, leaving the selection and line as they
     * were, and true otherwise.
     */
    public boolean extendSelection(int fromPosition, int toPosition) {
        int positionCount = selectedPositions.size();
        int lastPosition =
                selectedPositions.get(
                        selectedPositions.size() - 1);
        int firstPosition = selectedPositions.get(0);
        int secondPosition = selectedPositions.get(1);
        int distanceBetweenFirstTwoCells =
                secondPosition - firstPosition;
        // Step from the last selected cell to the touched one, compared with the first step to
        // keep the line straight.
        int distanceBetweenLastCells =
                toPosition - lastPosition;
        // Moving back onto the second-to-last cell undoes the last step. Back on the first cell
        // the line goes, as nothing is drawn for one cell, and the next move starts a new one.
        if (currentPosition ==
                selectedPositions.get(
                        selectedPositions.size() - 2)) {
            // If more than one cell remains, control falls through to addLine, which redraws the
            // shorter line.
            selectedPositions.remove(
                    selectedPositions.size() - 1);
            if (selectedPositions.size() == 1) {
                selectionLines.remove(selectionLines.size() - 1);
                invalidate();
                return true;
            }
        } else if ((distanceBetweenFirstTwoCells ==
                distanceBetweenLastCells) &&
                selectedPositions.indexOf(toPosition) == -1) {
            // With 5 columns and a drag over 7 then 8, moving to 9 repeats the step of 1 and adds
            // 9; a cell already selected is never added twice.
            selectedPositions.add(toPosition);
        } else if (positionCount == 2
                && !directionLocked
                && Math.abs(distanceBetweenFirstTwoCells) !=
                Math.abs(distanceBetweenLastCells)) {
            // A diagonal first step can't be switched, so the move is rejected.
            if (Math.abs(distanceBetweenFirstTwoCells) ==
                    offsets[1]) {
                return false;
            } else if (Math.abs(distanceBetweenFirstTwoCells) ==
                    offsets[3]) {
                return false;
            }
            // Only a horizontal or vertical first step can be switched: the second cell is
            // replaced and the direction is taken from the start. With 5 columns, start 7 and
            // second cell 8, moving to 12 replaces 8 with 12, and 12 - 7 = 5 gives vertical-down.
            directionLocked = true;
            selectedPositions.remove(
                    selectedPositions.size() - 1);
            selectedPositions.add(toPosition);
            direction = getDirection(
                    fromPosition, toPosition);
        } else {
            return false;
        }
        addLine(this.direction, false);
        return true;
    }

    public String getDirection(
            int startPosition, int testPosition) {
        // Matches the difference to one neighbour offset: with 5 columns, going from 7 to 3 is 7 -
        // 4, diagonal-ltr-up. Any difference left unmatched, such as a cell that isn't adjacent,
        // falls back to horizontal-right.
        if (startPosition + offsets[0] ==
                testPosition)
            return "horizontal-right";
        else if (startPosition - offsets[0] ==
                testPosition)
            return "horizontal-left";
        else if (startPosition + offsets[2] ==
                testPosition)
            return "vertical-down";
        else if (startPosition - offsets[2] ==
                testPosition)
            return "vertical-up";
        else if (startPosition + offsets[3] ==
                testPosition)
            return "diagonal-ltr-down";
        else if (startPosition - offsets[3] ==
                testPosition)
            return "diagonal-rtl-up";
        else if (startPosition - offsets[1] ==
                testPosition) {
            return "diagonal-ltr-up";
        } else if (startPosition + offsets[1] ==
                testPosition) {
            return "diagonal-rtl-down";
        } else return "horizontal-right";
    }

    /**
     * Observers receive the word list index of each match.
     */
    public LiveData<Integer> getChangedPosition() {
        return changedPosition;
    }

    public LiveData<Boolean> getPuzzleStatus() {
        return puzzleStatus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines are drawn after super.onDraw so they lie over the cells.
        super.onDraw(canvas);
        for (Float[] l : selectionLines) {
            canvas.drawLine(l[0], l[1], l[2], l[3], linePaint);
        }
    }

    @Override
    protected void onSizeChanged(
            int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (numberGrid != null
                && numberGrid.length > 0) {
            // The adapter is rebuilt on every size change with the new height, but only once
            // setPuzzle has supplied a grid.
            setAdapter(
                    new GridAdapter(getContext(),
                            numberGrid, columnCount, rowCount, h, textColor));
            this.viewHeight = h;
            //Set the two dimensions
            //Cellheight = total height / no of rows
            if (w > 0 && h > 0) {
                // Cell height uses the grid array's row count: an 800-pixel view with 10 rows
                // gives cells 80 high and a 40-pixel stroke, and integer division drops any
                // leftover pixels.
                cellHeight = h / numberGrid.length;
                linePaint.setStrokeWidth(cellHeight / 2);
                cellWidth = w / columnCount;
                setColumnWidth(cellWidth);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // getValue is null until setPuzzle runs and true after completion; in both cases touches
        // are consumed without selecting.
        if (puzzleStatus.getValue() != null &&
                !puzzleStatus.getValue()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startSelection(touchX, touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateSelection(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    finishSelection(touchX, touchY);
                    break;
            }
        }
        // Returning true for every event keeps the rest of the gesture coming here; super is never
        // called, so the GridView's own touch handling does not run.
        return true;
    }

    public void setTheme(String theme) {
        this.theme = theme;
        // Theme "2" picks the alternate highlight colour; any other value uses the primary dark
        // colour.
        if (this.theme.equals("2")) {
            paintColor = ResourcesCompat.getColor(getResources(), R.color.colorPaintHighlightDark2, null);
            if (cellPaint != null)
                cellPaint.setColor(paintColor);
            if (linePaint != null) {
                linePaint.setColor(paintColor);
                // setColor replaces the alpha as well, so the transparency has to be set again.
                linePaint.setAlpha(130);
            }
        } else {
            paintColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);
            if (cellPaint != null)
                cellPaint.setColor(paintColor);
            if (linePaint != null) {
                linePaint.setColor(paintColor);
                linePaint.setAlpha(130);
            }
        }
        if (numberGrid != null &&
                numberGrid.length > 0 &&
                        textColor != 0) {
            // The adapter needs the height recorded in onSizeChanged, so before the first size
            // change the build is left to onSizeChanged.
            if (viewHeight > 0) {
                setAdapter(
                        new GridAdapter(getContext(), numberGrid, columnCount, rowCount, viewHeight, textColor));
            }
        }
    }

}
