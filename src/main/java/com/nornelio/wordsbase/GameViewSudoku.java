/*
 * Draws and runs a number-puzzle board inside one Android View, in a Sudoku mode or a Kakuro mode
 * chosen by AppState's game type, with a tappable digit pad below the grid. The host calls
 * bindViews (which also reloads settings), then setBoard with a WordPack, then resetBoard, which
 * parses the puzzle text and any saved notes into a column-major grid of inner Cell objects.
 * onDraw works out the layout on its first frames, then paints cells, notes, clue triangles,
 * highlights, the Kakuro combination text and the pad, and every frame ends with validateBoard.
 * onTouch turns finger positions into grid or pad coordinates and passes them through
 * onCellInteraction, applyDigit and Cell.applyInput, with pushHistory snapshots backing undo and
 * redo. validateBoard rebuilds the conflict and error lists, digit counts, progress and
 * saved-state string, and checkCompletion awards achievements once per board.
 */
package com.nornelio.wordsbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.wordsbase.app.AppState;
import com.nornelio.wordsbase.common.Config;
import com.nornelio.wordsbase.common.GameCallbacks;
import com.nornelio.wordsbase.data.AchievementIds;
import com.nornelio.wordsbase.data.WordPack;
import com.nornelio.wordsbase.services.AchievementTracker;
import com.nornelio.wordsbase.services.GameFinishNotifier;
import com.nornelio.wordsbase.util.ThemeHelper;
import com.nornelio.wordsbase.settings.GameSettings;
import com.nornelio.wordsbase.view.Toaster;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Lint's ClickableViewAccessibility warning is silenced because onTouch consumes every event
 * itself and never calls performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class GameViewSudoku extends View implements View.OnTouchListener {

    /**
     * Fixed at 9: sizes each Cell's note arrays, bounds the Sudoku row, column and box scans, and
     * marks the 1 to 9 digit range, while Kakuro boards can reach 10 columns and rows through
     * columnCount and rowCount.
     */
    private static int boardSize = 9;
    /**
     * Live grid size: 9 by 9, or 10 by 10 in Kakuro with hasExtraRow. resetBoard sets it before
     * allocating cells, and onDraw sets it again for Kakuro before computing the layout.
     */
    private static int columnCount = 9;
    private static int rowCount = 9;
    /**
     * Drawing gate: loadSettings and restartPuzzle clear it and only the end of resetBoard sets
     * it, so onDraw keeps requesting frames without painting until a board has been parsed. The
     * early returns for malformed puzzle data skip the line that sets it.
     */
    private static boolean ready = false;
    /**
     * Difficulty code passed to bindViews; checkCompletion maps 1 to 4, and 6 in Kakuro, to
     * achievements, and other values award none.
     */
    private static int difficulty = 0;
    /**
     * Comma-separated digit combinations for the selected Kakuro cell's across and down runs;
     * onDraw rewrites each entry in place into an HTML fragment.
     */
    private String[] horizontalParts;
    private String[] verticalParts;
    /**
     * Pixel size of one grid cell, computed in onDraw as boardPixels times the chosen scale
     * divided by columnCount; height copies width, so cells are square.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;
    /**
     * Side of one square pad key in pixels; onDraw fits it to the height left under the grid, then
     * shrinks it if the row of keys would pass 95 percent of the view width.
     */
    private int padCell = 0;
    /**
     * Top-left corner of the grid in view pixels; every cell rectangle and every touch-to-cell
     * conversion adds or subtracts these.
     */
    private int gridOffsetX = 0;
    private int gridOffsetY = 0;
    /**
     * Top-left corner of the digit pad; onTouch subtracts it before dividing by padCell to find
     * the key under the finger.
     */
    private int padOffsetX = 0;
    private int padOffsetY = 0;
    /**
     * Horizontal inset of the left and right note columns, and the baseline adjustment of the note
     * rows, both derived from the cell size in onDraw.
     */
    private int noteInsetX = 0;
    private int noteBaseline = 0;
    /**
     * Margin inside pad keys for digit counts and special-key icons and labels: a fifteenth of
     * padCell with large text, else a nineteenth.
     */
    private int padInset = 0;
    /**
     * Note text height, a third of cellHeight, so three rows of notes fill a cell.
     */
    private int noteTextSize = 0;
    /**
     * Reference pixel size and view size from bindViews; onDraw divides viewSize by boardPixels
     * and uses that ratio to pick the grid scale, and derives cellWidth from boardPixels.
     */
    private int boardPixels = 0;
    private int viewSize = 0;
    /**
     * False after loadSettings; the first frame that computes a layout sets it, sizes the Kakuro
     * hint text and returns without drawing, so the full layout is worked out on the next frame.
     */
    private boolean sizedOnce = false;
    /**
     * Grid of cells indexed as cells[column][row]; null until resetBoard runs.
     */
    private Cell[][] cells = null;
    /**
     * Cell under the finger or last chosen; updateSelectionState, the pad dimming and applyDigit
     * all read it, and validateBoard clears it once the board is correct.
     */
    private Cell selectedCell = null;
    /**
     * Zero-based pad key last released in digit-first mode, or -1; releasing the same key again
     * sets it back to -1. In digit-first mode a grid tap applies it through applyDigit.
     */
    private int selectedDigit = -1;
    /**
     * One-based pad digit held as a preview when no cell is selected, such as while dragging over
     * pad keys; -1 when nothing is pending. onDraw uses it to choose the digit to highlight.
     */
    private int pendingDigit = -1;
    /**
     * Note colour slot 0, 1 or 2, advanced by cycleColorIndex and stamped on every note written;
     * candidateColor turns it into a theme colour.
     */
    private int colorIndex = 0;
    /**
     * Up to three cells painted with hintCellPaint: the wrong cell, or the cells a hint talks
     * about. Editing one of them removes it, and removing the last one also clears the hint text.
     */
    private Cell errorCellA = null;
    private Cell errorCellB = null;
    private Cell errorCellC = null;
    /**
     * Hints parsed from the third Sudoku puzzle section, searched in order by showErrorHint for
     * the first one whose cells do not yet satisfy it.
     */
    private ArrayList<Hint> hints = new ArrayList<>();
    /**
     * Snapshot copies of cells taken just before each edit; undo and redo swap an entry with the
     * live cell at the same position, so each slot holds the state to swap back to.
     */
    private ArrayList<Cell> history = new ArrayList<>();
    /**
     * Cells whose single non-draft digit differs from their solution; rebuilt by every
     * validateBoard and outlined when hintShown or showSameDigitOutline is on.
     */
    private ArrayList<Cell> wrongCells = new ArrayList<>();
    /**
     * Cells sharing a digit with another cell in the same line, box or Kakuro run. Both cells of a
     * pair are added each time a pair is found, so one cell can appear several times and the size
     * counts pair hits rather than cells.
     */
    private ArrayList<Cell> conflictCells = new ArrayList<>();
    /**
     * Count of placed non-draft digits per value in Sudoku mode, at index value minus one: three
     * placed 7s give digitCounts[6] == 3. Rebuilt by validateBoard and shown on the pad keys.
     */
    private int[] digitCounts = null;
    /**
     * Index of the history entry undo would swap next, or -1 when there is nothing to undo.
     */
    private int historyIndex = -1;
    /**
     * Row and column of the selected grid cell, or -1; drawn as the selection square when no touch
     * is in progress.
     */
    private int selectedRow = -1;
    private int selectedCol = -1;
    /**
     * Set by touch down and move; while set, the selection square follows touchRow and touchCol
     * instead of selectedRow and selectedCol.
     */
    private boolean touchActive = false;
    private boolean hasSelection = false;
    /**
     * True when a move event entered a different grid cell than the selected one; Kakuro skips the
     * redraw for moves that stay inside the same cell.
     */
    private boolean touchMoved = false;
    /**
     * Note mode: digits go in through applyInput as draft notes instead of replacing the cell.
     * Toggled by the note key; with smart notes it follows the selected cell's draft flag.
     */
    private boolean markMode = false;
    /**
     * True when, with smart notes in cell-first mode, the selected cell holds two or more notes
     * and no single digit; the pad then shows note-style digits and dims the note key.
     */
    private boolean noteOnlySelected = false;
    /**
     * When true, the pad is drawn dimmed and applyDigit ignores released presses; in cell-first
     * mode this holds while no cell, or a blocked cell, is selected.
     */
    private boolean selectedFixed = false;
    /**
     * Position of the first pointer of the latest touch event, truncated to whole pixels.
     */
    private float touchX = 0;
    private float touchY = 0;
    /**
     * Grid cell where the finger went down and where it is now; onCellInteraction receives both,
     * and -1 means outside or idle.
     */
    private int downRow = 0;
    private int downCol = 0;
    private int touchRow = -1;
    private int touchCol = -1;
    /**
     * The same pair for pad keys; a press counts as a tap only when both pairs match on release.
     */
    private int downPadRow = 0;
    private int downPadCol = 0;
    private int touchPadRow = -1;
    private int touchPadCol = -1;
    private float baseTextSize = 16;
    /**
     * Puzzle source and save target: resetBoard reads its puzzle data and saved state,
     * validateBoard writes progress and saved state back.
     */
    private WordPack puzzle = null;
    /**
     * Paint for given digits and Kakuro clue numbers; applyTheme makes it bold in Kakuro.
     */
    private Paint valuePaint = null;
    /**
     * Paint for digits the player entered, recoloured per cell from that cell's note colour.
     */
    private Paint answerPaint = null;
    /**
     * Paint for small notes; its colour and alignment change for each of the nine note positions.
     */
    private Paint noteTextPaint = null;
    /**
     * Paint for pad digits in normal entry mode, also used for the special-key icons.
     */
    private Paint padPaint = null;
    /**
     * Paint for pad digits while note mode or a note-only cell is active, drawn smaller than
     * padPaint.
     */
    private Paint padStrokePaint = null;
    /**
     * Paint for the small placed-digit counts in the corner of each pad key.
     */
    private Paint padRightPaint = null;
    /**
     * Paint for the labels under the special pad keys.
     */
    private Paint padCenterPaint = null;
    /**
     * Paint for the lines between pad keys.
     */
    private Paint gridLinePaint = null;
    /**
     * Background fill of pad keys, recoloured per key for digit counts and for the highlighted
     * key.
     */
    private Paint gridAccentPaint = null;
    /**
     * Thin outline of grid cells and of Kakuro clue triangles.
     */
    private Paint cellBorderPaint = null;
    /**
     * Thicker line drawn every third row and column in Sudoku mode to mark the boxes.
     */
    private Paint boxLinePaint = null;
    /**
     * Fill for the shaded Sudoku boxes, for Kakuro blocked cells without the extra row, and for
     * Kakuro clue triangles whose run sum is still below the clue.
     */
    private Paint errorCellPaint = null;
    /**
     * Kakuro clue triangle fill when the run adds up exactly to its clue.
     */
    private Paint errorPaintA = null;
    /**
     * Kakuro clue triangle fill when the run adds up to more than its clue.
     */
    private Paint errorPaintB = null;
    private Paint bitmapPaint = null;
    /**
     * Paint for drawing each cell's solution over the grid when Config.debug is set.
     */
    private Paint hintTextPaint = null;
    /**
     * Fill of the selected or touched cell.
     */
    private Paint selectionPaint = null;
    /**
     * Fill of the cells held in errorCellA, errorCellB and errorCellC.
     */
    private Paint hintCellPaint = null;
    /**
     * Fill of wrong cells when hintShown or showSameDigitOutline is on.
     */
    private Paint errorHighlightPaint = null;
    /**
     * Fill of cells in conflictCells when showErrors is on.
     */
    private Paint conflictPaint = null;
    /**
     * Fill of other cells holding the highlighted digit, and of the circles behind matching notes.
     */
    private Paint sameDigitPaint = null;
    /**
     * Faint fill, alpha 60, over the row and column of the selected cell.
     */
    private Paint relatedPaint = null;
    /**
     * Loop counter of onTouch kept as a field; only pointer 0 updates the touch position.
     */
    private int pointerIndex = 0;
    /**
     * Set once the board is finished or solved by help: touch input is ignored, the pad is hidden
     * and the background switches colour. resetBoard clears it.
     */
    private boolean solved = false;
    /**
     * Set by help types 0 to 3; blocks the count and difficulty achievements for this board.
     */
    private boolean helpUsed = false;
    /**
     * Guards the achievement block of checkCompletion so it runs once; resetBoard sets it at once
     * when the restored board is already correct.
     */
    private boolean completed = false;
    /**
     * Set by help type 0 so wrong cells get outlined; the next applyDigit with a selected cell
     * clears it.
     */
    private boolean hintShown = false;
    /**
     * When true the selection square is not drawn; resetBoard and each touch release clear it.
     */
    private boolean suppressHighlight = false;
    /**
     * Makes the Kakuro all-filled-but-wrong toast show once until the board leaves that state.
     */
    private boolean errorWarned = false;
    /**
     * Set when a validateBoard pass finds more conflict entries than the pass before; consumed by
     * the repeat-error toast.
     */
    private boolean repeatedError = false;
    /**
     * Number of repeat-error toasts shown, kept in GameSettings; the toast stops once it reaches
     * 3.
     */
    private int errorCount = 0;
    /**
     * conflictCells size from the previous validateBoard pass, compared before the list is
     * rebuilt.
     */
    private int lastConflictCount = 0;
    /**
     * Settings copied in loadSettings. Some reach further than one feature: showCandidateDots also
     * switches the Kakuro clue triangle colours, and showSums also drives the Sudoku pad count
     * colours.
     */
    private boolean nightTheme = false;
    private boolean showErrors = true;
    private boolean showCandidateDots = true;
    private boolean showLineHighlight = true;
    private boolean showSums = true;
    /**
     * Decides the role of pad key 11: when on, a colour key that cycles colorIndex; when off, a
     * key that inverts the selected cell's notes.
     */
    private boolean showCrossOut = true;
    private boolean showCounts = true;
    /**
     * Keeps wrong cells outlined without needing help type 0.
     */
    private boolean showSameDigitOutline = false;
    private boolean largeText = false;
    /**
     * Smart notes: a digit key toggles one note without clearing the others, and a cell drops its
     * draft flag when its notes shrink to one digit or to none.
     */
    private boolean smartNotes = false;
    /**
     * Cell-first mode when true: pick a cell, then a pad key. When false, digit-first mode: pick a
     * pad key, then tap cells to fill them.
     */
    private boolean tapToFill = true;
    /**
     * Kakuro layout with an extra blocked row and column, giving a 10 by 10 grid whose blocked
     * cells can carry four clues.
     */
    private boolean hasExtraRow = true;
    /**
     * Only assigned here; lets the Kakuro grid without the extra row fill its blocked cells.
     */
    private boolean showDirtyCells = true;
    /**
     * Runs autoNotes after each digit entry.
     */
    private boolean autoCheck = false;
    /**
     * Pad arrangement: 1 is three rows of four with special keys mixed in, 2 to 5 are fixed row
     * and column counts, and any other value picks one or two rows by the height available.
     */
    private int padLayout = 0;
    /**
     * Resources for hint, answer and toast strings; set by bindViews, so showErrorHint and
     * validateBoard's toasts need bindViews first.
     */
    private Resources resources = null;
    /**
     * Achievement sink; when null, nothing is unlocked or incremented and completed is not set.
     */
    private GameCallbacks.AchievementListener achievements = null;
    /**
     * Card hidden by resetBoard.
     */
    private CardView infoCard = null;
    /**
     * Hint lines: Sudoku uses only the top one; Kakuro shows the across combinations on top and
     * the down ones below.
     */
    private TextView hintViewTop = null;
    private TextView hintViewBottom = null;
    /**
     * Scroll containers around the hint lines, recoloured with the theme and when the board is
     * solved.
     */
    private HorizontalScrollView topScroll = null;
    private HorizontalScrollView bottomScroll = null;
    private RelativeLayout rootLayout = null;
    /**
     * Total pad slots; padColumns is this divided by padRows, minus one or two for layouts 3 and
     * 5.
     */
    private int maxCellsPerRow = 12;
    /**
     * Pad grid size; padRows == 0 means the layout is recomputed on the next frame.
     */
    private int padColumns = 0;
    private int padRows = 0;
    /**
     * Reset before each triangle or icon and reused for all of them.
     */
    private Path path = new Path();
    /**
     * Theme colours filled in by applyTheme; they feed text spans, note colours, pad counts and
     * grid accents.
     */
    private int hintColor = 0;
    private int primaryColor = 0;
    private int errorColor = 0;
    private int conflictColor = 0;
    private int selectionColor = 0;
    private int sameDigitColor = 0;
    private int padTextColor = 0;
    private int neutralColor = 0;
    private int positiveColor = 0;
    private int warningColor = 0;
    private int overCountColor = 0;
    private int exactCountColor = 0;
    private int gridAccentColor = 0;
    /**
     * Hex colours swapped in for the placeholder words base, nothing and selected in the Kakuro
     * combination HTML.
     */
    private String baseColorHex = "";
    private String nothingColorHex = "";
    private String selectedColorHex = "";
    /**
     * Localised labels loaded in bindViews for the hint lines and the special pad keys.
     */
    private String horizontalLabel = "";
    private String verticalLabel = "";
    private String draftOnLabel = "";
    private String draftOffLabel = "";
    private String clearLabel = "";
    private String invertLabel = "";
    private String colorLabel = "";
    /**
     * Scratch rectangle for text measurement; half its height is added to the centre y so digits
     * sit vertically centred.
     */
    private Rect textBounds = new Rect();
    /**
     * Scratch strings for the combination HTML; every draw rebuilds them from empty.
     */
    private String horizontalHtml = "";
    private String verticalHtml = "";
    private String horizontalPart = "";
    private String verticalPart = "";
    private String horizontalJoined = "";
    private String verticalJoined = "";
    private String horizontalDigits = "";
    private String verticalDigits = "";
    /**
     * Per-combination and best match counts of entered digits, used to grey out combinations that
     * match fewer digits than the best one.
     */
    private int maxHorizontalMatch = 0;
    private int horizontalCount = 0;
    private int maxVerticalMatch = 0;
    private int verticalCount = 0;
    /**
     * Marks the current combination as greyed out so it is appended after the matching ones.
     */
    private boolean missingPart = false;

    /**
     * Both constructors run the same setup, so the view works when built in code or inflated from
     * a layout.
     */
    public GameViewSudoku(Context context) {
        super(context);
        initPaints(context);
    }

    public GameViewSudoku(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context);
    }

    /**
     * Creates every Paint with anti-aliasing and its fixed style, stroke and alignment, then lets
     * applyTheme set the colours; applyTheme comes last because it writes into these paints.
     */
    private void initPaints(Context context) {
        setOnTouchListener(this);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setStrokeWidth(5);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        answerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        answerPaint.setStrokeWidth(5);
        answerPaint.setTextAlign(Paint.Align.CENTER);
        noteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        noteTextPaint.setStrokeWidth(5);
        noteTextPaint.setTextAlign(Paint.Align.CENTER);
        padPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        padPaint.setStrokeWidth(5);
        padPaint.setStyle(Paint.Style.STROKE);
        padPaint.setTextAlign(Paint.Align.CENTER);
        padStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        padStrokePaint.setStrokeWidth(5);
        padStrokePaint.setStyle(Paint.Style.STROKE);
        padStrokePaint.setTextAlign(Paint.Align.CENTER);
        padRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        padRightPaint.setStyle(Paint.Style.STROKE);
        padRightPaint.setTextAlign(Paint.Align.RIGHT);
        padCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        padCenterPaint.setStyle(Paint.Style.STROKE);
        padCenterPaint.setTextAlign(Paint.Align.CENTER);
        gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLinePaint.setStrokeWidth(2);
        gridLinePaint.setTextAlign(Paint.Align.CENTER);
        gridLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridAccentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridAccentPaint.setStrokeWidth(2);
        gridAccentPaint.setTextAlign(Paint.Align.CENTER);
        gridAccentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        sameDigitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sameDigitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        relatedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        relatedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        errorHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorHighlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        conflictPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        conflictPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cellBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellBorderPaint.setStyle(Paint.Style.STROKE);
        cellBorderPaint.setStrokeWidth(2);
        boxLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxLinePaint.setStyle(Paint.Style.STROKE);
        boxLinePaint.setStrokeCap(Paint.Cap.ROUND);
        boxLinePaint.setStrokeWidth(4);
        errorCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorCellPaint.setStrokeWidth(2);
        errorCellPaint.setTextAlign(Paint.Align.CENTER);
        errorCellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        errorPaintA = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorPaintA.setStrokeWidth(2);
        errorPaintA.setTextAlign(Paint.Align.CENTER);
        errorPaintA.setStyle(Paint.Style.FILL_AND_STROKE);
        errorPaintB = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorPaintB.setStrokeWidth(2);
        errorPaintB.setTextAlign(Paint.Align.CENTER);
        errorPaintB.setStyle(Paint.Style.FILL_AND_STROKE);
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        hintTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintTextPaint.setStrokeWidth(5);
        hintTextPaint.setTextAlign(Paint.Align.CENTER);
        hintTextPaint.setColor(0x11000000);
        solved = false;
        applyTheme();
    }

    /**
     * Reads the night-theme setting, assigns every colour from one of two fixed packed ARGB
     * values, then pushes them into the paints and into any bound container views. Callable before
     * bindViews, since every view reference is null-checked.
     */
    public void applyTheme() {
        nightTheme = GameSettings.getInstance().isNightTheme();
        hintColor = nightTheme ? -278483 : 1895816727;
        primaryColor = nightTheme ? -7288071 : -15108398;
        errorColor = nightTheme ? -1092784 : -769226;
        sameDigitColor = nightTheme ? -10199697 : -2959634;
        conflictColor = nightTheme ? 1090505856 : -597050;
        selectionColor = nightTheme ? -9153972 : -12865;
        padTextColor = nightTheme ? Color.LTGRAY : -11184811;
        neutralColor = nightTheme ? -8999719 : -15108398;
        warningColor = nightTheme ? -1997178 : -769226;
        positiveColor = nightTheme ? -5908825 : -9920712;
        exactCountColor = nightTheme ? -11970743 : -2298424;
        overCountColor = nightTheme ? -9614774 : -12865;
        gridAccentColor = nightTheme ? -11514283 : -2959634;
        baseColorHex = nightTheme ? "#AAAAAA" : "#999999";
        nothingColorHex = nightTheme ? "#777777" : "#DDDDDD";
        selectedColorHex = nightTheme ? "#2196F3" : "#1565C0";
        answerPaint.setColor(primaryColor);
        noteTextPaint.setColor(primaryColor);
        valuePaint.setColor(padTextColor);
        padPaint.setColor(padTextColor);
        padStrokePaint.setColor(padTextColor);
        padRightPaint.setColor(padTextColor);
        padCenterPaint.setColor(padTextColor);
        cellBorderPaint.setColor(nightTheme ? -14540254 : Color.DKGRAY);
        gridLinePaint.setColor(Color.GRAY);
        boxLinePaint.setColor(nightTheme ? -14540254 : Color.DKGRAY);
        // Blocked-cell and clue-triangle fills depend on both theme and game mode; they are fixed
        // at call time, so a later change of game type needs another applyTheme call.
        errorCellPaint.setColor(nightTheme ? (isKakuro() ? -13092808 : -11382190) : (isKakuro() ? -3092272 : -986896));
        // Full opacity restored because onDraw drops these three paints to 140 while the board is
        // solved.
        errorCellPaint.setAlpha(255);
        errorPaintA.setColor(nightTheme ? (isKakuro() ? -15182819 : -11382190) : (isKakuro() ? -3808859 : -986896));
        errorPaintA.setAlpha(255);
        errorPaintB.setColor(nightTheme ? (isKakuro() ? -8842734 : -11382190) : (isKakuro() ? -1074534 : -986896));
        errorPaintB.setAlpha(255);
        // Selection and related-line fills share one colour; relatedPaint is then lowered to alpha
        // 60 so it reads fainter than the selection.
        selectionPaint.setColor(nightTheme ? 1615705772 : AppState.getInstance().getContext().getResources().getColor(R.color.theme_game_selection));
        hintCellPaint.setColor(AppState.getInstance().getContext().getResources().getColor(R.color.theme_game_hint));
        errorHighlightPaint.setColor(selectionColor);
        relatedPaint.setColor(nightTheme ? 1615705772 : AppState.getInstance().getContext().getResources().getColor(R.color.theme_game_selection));
        relatedPaint.setAlpha(60);
        gridAccentPaint.setColor(gridAccentColor);
        sameDigitPaint.setColor(sameDigitColor);
        conflictPaint.setColor(conflictColor);
        // Kakuro clue numbers are drawn in bold.
        if (isKakuro()) valuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        if (rootLayout != null)
            rootLayout.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
        if (topScroll != null)
            topScroll.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
        if (hintViewTop != null) {
            hintViewTop.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
            ThemeHelper.getInstance().styleText(hintViewTop);
        }
        if (bottomScroll != null)
            bottomScroll.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
        if (hintViewBottom != null) {
            hintViewBottom.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
            ThemeHelper.getInstance().styleText(hintViewBottom);
        }
    }

    /**
     * Stores the host views, resources and difficulty, reloads settings, loads the labels and
     * shapes the hint rows for the current mode. It calls loadSettings, which clears ready, so
     * resetBoard has to follow before the board is drawn.
     */
    public void bindViews(CardView card, Vibrator vibrator, GameCallbacks.AchievementListener achievementsRef, Resources res, int diff,
                          ActionBar actionBar, int pixels, int size, int unusedValue,
                          TextView hintTop, TextView hintBottom, HorizontalScrollView topScrollView,
                          HorizontalScrollView bottomScrollView, RelativeLayout layout, boolean unusedFlag) {
        infoCard = card;
        achievements = achievementsRef;
        resources = res;
        difficulty = diff;
        hintViewTop = hintTop;
        hintViewBottom = hintBottom;
        topScroll = topScrollView;
        bottomScroll = bottomScrollView;
        rootLayout = layout;
        loadSettings();
        ThemeHelper.getInstance().styleText(hintViewTop);
        ThemeHelper.getInstance().styleText(hintViewBottom);
        horizontalLabel = AppState.getInstance().getContext().getResources().getText(R.string.kk_horizontal).toString();
        verticalLabel = AppState.getInstance().getContext().getResources().getText(R.string.kk_vertical).toString();
        draftOnLabel = AppState.getInstance().getContext().getResources().getText(R.string.sg_description_draft_on).toString();
        draftOffLabel = AppState.getInstance().getContext().getResources().getText(R.string.sg_description_draft_off).toString();
        clearLabel = AppState.getInstance().getContext().getResources().getText(R.string.sg_description_clear).toString();
        invertLabel = AppState.getInstance().getContext().getResources().getText(R.string.sg_description_invert).toString();
        colorLabel = AppState.getInstance().getContext().getResources().getText(R.string.sg_description_color).toString();
        if (isKakuro()) {
            if (hintViewTop != null) {
                // Kakuro hint rows are single left-aligned lines that scroll sideways.
                hintViewTop.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                hintViewTop.setLines(1);
                hintViewTop.setPadding(0, 0, 0, 0);
            }
            if (topScroll != null) {
                topScroll.setPadding(15, 5, 15, 0);
                // The cast needs both scroll views to sit in a RelativeLayout; widening them to
                // match_parent lets the single-line Kakuro text scroll across the full width.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topScroll.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                topScroll.setLayoutParams(params);
            }
            if (hintViewBottom != null) {
                hintViewBottom.setVisibility(VISIBLE);
                hintViewBottom.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                hintViewBottom.setLines(1);
                hintViewBottom.setPadding(0, 0, 0, 0);
            }
            if (bottomScroll != null) {
                bottomScroll.setVisibility(VISIBLE);
                bottomScroll.setPadding(15, 5, 15, 0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomScroll.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                bottomScroll.setLayoutParams(params);
            }
        } else {
            // Sudoku uses only the top hint view.
            if (hintViewTop != null) hintViewTop.setGravity(Gravity.CENTER);
            if (hintViewBottom != null) {
                hintViewBottom.setGravity(Gravity.CENTER);
                hintViewBottom.setVisibility(GONE);
            }
            if (bottomScroll != null) bottomScroll.setVisibility(GONE);
        }
        // Stored last; onDraw derives the grid scale from these two values.
        boardPixels = pixels;
        viewSize = size;
    }

    /**
     * Rebuilds the board from the WordPack given to setBoard, which must be set or this throws. It
     * resets history, hints, lists and selection, parses the puzzle text for the current mode,
     * restores notes from the saved state, checks for an already finished board and finally sets
     * ready.
     */
    public void resetBoard() {
        if (isKakuro()) {
            // The extra row and column make a Kakuro grid 10 by 10.
            columnCount = hasExtraRow ? 10 : 9;
            rowCount = hasExtraRow ? 10 : 9;
        } else {
            columnCount = 9;
            rowCount = 9;
        }
        // Restored from settings, so the repeat-error toast limit carries across boards.
        errorCount = GameSettings.getInstance().getErrorCount();
        helpUsed = false;
        suppressHighlight = false;
        completed = false;
        history.clear();
        hints.clear();
        wrongCells.clear();
        conflictCells.clear();
        lastConflictCount = 0;
        // Fresh array of nulls; any cell the parsing below does not fill stays null, and
        // validateBoard stops at the first null.
        cells = new Cell[columnCount][rowCount];
        if (isKakuro()) {
            // Kakuro data has three '@' parts; the second holds the layout and the third the
            // solution, each as rows split by '#' and cells split by ':'. Part zero is not read
            // here.
            String[] parts = puzzle.getPuzzleData().split("@");
            if (parts.length != 3) return;
            String[] rows = parts[1].split("#");
            for (int r = 0; r < rows.length; r++) {
                String[] cols = rows[r].split(":");
                for (int c = 0; c < cols.length; c++) {
                    // A value of -1 is an open cell; any other value makes a blocked cell whose
                    // clue is that packed number, e.g. 1723 for a down sum of 17 and an across sum
                    // of 23 (see clueHigh and clueLow).
                    int value = Integer.parseInt(cols[c]);
                    cells[c][r] = new Cell(r, c, value, value != -1);
                }
                // Each row gets an extra blocked cell after its last value; it lands in the last
                // column only when the row has columnCount - 1 values.
                if (hasExtraRow) cells[cols.length][r] = new Cell(r, columnCount - 1, 0, true);
            }
            if (hasExtraRow) {
                // The extra bottom row is all blocked cells with no clue.
                for (int c = 0; c < columnCount; c++)
                    cells[c][rowCount - 1] = new Cell(rowCount - 1, c, 0, true);
                // a blocked cell inherits the clue of the previous blocked cell when open cells lie between them
                for (int c = 0; c < columnCount; c++) {
                    for (int r = 0; r < rowCount; r++) {
                        if (cells[c][r].blocked) {
                            // Worked example for one column: blocked at row 1 with clue 1600, open
                            // at rows 2 and 3, blocked at row 4. Scanning up from row 4 skips two
                            // open cells, meets row 1 and adds 16 * 100 = 1600 to row 4's
                            // secondClue, so row 4 can show the down sum of the run ending on it.
                            int k = r - 1;
                            boolean skippedOpen = false;
                            int inherited;
                            while (true) {
                                if (k < 0) {
                                    inherited = 0;
                                    break;
                                }
                                if (cells[c][k].blocked) {
                                    inherited = cells[c][k].clueHigh() * 100;
                                    break;
                                }
                                k--;
                                skippedOpen = true;
                            }
                            // skippedOpen stays false when the neighbour is blocked or the cell is
                            // at the edge, so only a run with at least one open cell passes its
                            // sum on.
                            if (!skippedOpen) inherited = 0;
                            cells[c][r].secondClue += inherited;
                        }
                    }
                }
                // Same walk along the row: the across sum of the nearest blocked cell to the left
                // is added in the last two digits, e.g. a clue of 1723 adds 23. secondClue then
                // packs the run above in its hundreds and the run to the left below that.
                for (int r = 0; r < rowCount; r++) {
                    for (int c = 0; c < columnCount; c++) {
                        if (cells[c][r].blocked) {
                            int k = c - 1;
                            boolean skippedOpen = false;
                            int inherited;
                            while (true) {
                                if (k < 0) {
                                    inherited = 0;
                                    break;
                                }
                                if (cells[k][r].blocked) {
                                    inherited = cells[k][r].clueLow();
                                    break;
                                }
                                k--;
                                skippedOpen = true;
                            }
                            if (!skippedOpen) inherited = 0;
                            cells[c][r].secondClue += inherited;
                        }
                    }
                }
            }
            // Solution rows overwrite clue for each cell whose solution value is not -1; cells
            // left at -1 keep the value from the layout part.
            String[] solution = parts[2].split("#");
            for (int r = 0; r < solution.length; r++) {
                String[] cols = solution[r].split(":");
                for (int c = 0; c < cols.length; c++) {
                    int value = Integer.parseInt(cols[c]);
                    if (value != -1) cells[c][r].clue = value;
                }
            }
        } else {
            // The third section holds hint definitions; the first two sections must be the same
            // length or parsing stops.
            String[] sections = puzzle.getPuzzleData().split("##");
            if (sections.length != 3 || sections[0].length() != sections[1].length()) return;
            // Read column by column: index i is column i / 9, row i % 9, e.g. i = 11 is column 1,
            // row 2. A cell is blocked when its character in the first section is '0'. Its clue is
            // the digit from the second section ('7' - '0' = 7). More than 81 characters overflow
            // the array.
            for (int i = 0; i < sections[0].length(); i++)
                cells[i / 9][i % 9] = new Cell(i % 9, i / 9, sections[1].charAt(i) - '0', sections[0].charAt(i) - '0' == 0);
            // Hints are separated by '@'; a definition that does not fit the format Hint reads
            // throws out of resetBoard.
            String[] hintDefs = sections[2].split("@");
            for (int i = 0; i < hintDefs.length; i++) hints.add(new Hint(hintDefs[i]));
        }
        // Saved state as written by validateBoard: a 'columns#rows' header, then one '@' part per
        // row with one '#' part per cell. The header is skipped, so line i fills row i - 1; an
        // empty saved state splits to a single part and restores nothing.
        String[] noteLines = puzzle.getSavedState().split("@");
        for (int i = 1; i < noteLines.length; i++) {
            String[] noteParts = noteLines[i].split("#");
            // j is the column index; each cell's part is parsed into notes, colours and the draft
            // flag.
            for (int j = 0; j < noteParts.length; j++) cells[j][i - 1].parseState(noteParts[j]);
        }
        // Clears the finished state before validation; validateBoard also rewrites the saved state
        // and progress straight away.
        solved = false;
        if (infoCard != null) infoCard.setVisibility(GONE);
        // A restored board that is already correct is marked completed, so finishing it again does
        // not repeat the achievement awards.
        if (validateBoard()) completed = true;
        // Undoes the dimming onDraw applies to a solved board.
        errorCellPaint.setAlpha(255);
        errorPaintA.setAlpha(255);
        errorPaintB.setAlpha(255);
        // All touch and selection state goes back to -1 or null so no stale selection survives
        // into a new board.
        touchRow = -1;
        touchCol = -1;
        downRow = -1;
        downCol = -1;
        touchPadRow = -1;
        touchPadCol = -1;
        downPadRow = -1;
        downPadCol = -1;
        selectedRow = -1;
        selectedCol = -1;
        hasSelection = false;
        selectedCell = null;
        selectedDigit = -1;
        pendingDigit = -1;
        errorCellA = null;
        errorCellB = null;
        errorCellC = null;
        if (rootLayout != null)
            rootLayout.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
        if (topScroll != null)
            topScroll.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
        if (hintViewTop != null) {
            hintViewTop.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
            ThemeHelper.getInstance().styleText(hintViewTop);
            hintViewTop.setText("");
        }
        if (bottomScroll != null)
            bottomScroll.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
        if (hintViewBottom != null) {
            hintViewBottom.setBackgroundColor(AppState.getInstance().getContext().getResources().getColor(GameSettings.getInstance().isNightTheme() ? R.color.night_theme_background : R.color.white));
            ThemeHelper.getInstance().styleText(hintViewBottom);
            hintViewBottom.setText("");
        }
        suppressHighlight = false;
        // Set last; only from here on will onDraw paint.
        ready = true;
    }

    /**
     * Copies every game setting into fields, resets selection and note mode, and forces a new
     * layout and a new board parse before the next paint.
     */
    public void loadSettings() {
        nightTheme = GameSettings.getInstance().isNightTheme();
        showErrors = GameSettings.getInstance().isShowErrors();
        showCandidateDots = GameSettings.getInstance().isShowCandidateDots();
        showLineHighlight = GameSettings.getInstance().isShowLineHighlight();
        showSums = GameSettings.getInstance().isShowSums();
        showCrossOut = GameSettings.getInstance().isShowCrossOut();
        showCounts = GameSettings.getInstance().isShowCounts();
        showSameDigitOutline = GameSettings.getInstance().isShowSameDigitOutline();
        largeText = GameSettings.getInstance().isLargeText();
        smartNotes = GameSettings.getInstance().isSmartNotes();
        tapToFill = GameSettings.getInstance().isTapToFill();
        hasExtraRow = GameSettings.getInstance().hasExtraRow();
        autoCheck = GameSettings.getInstance().isAutoCheck();
        padLayout = GameSettings.getInstance().getPadLayout();
        // padRows 0 and sizedOnce false make onDraw redo the whole layout in two steps over the
        // next frames.
        padRows = 0;
        sizedOnce = false;
        markMode = false;
        noteOnlySelected = false;
        // In cell-first mode the pad starts dimmed until a cell is chosen.
        selectedFixed = tapToFill;
        selectedCell = null;
        selectedCol = -1;
        selectedRow = -1;
        // Settings such as hasExtraRow change the grid shape, so drawing waits until resetBoard
        // runs again.
        ready = false;
        updateSelectionState();
        invalidate();
    }

    /**
     * Wipes the stored progress and saved state first, so resetBoard finds nothing to restore and
     * the puzzle starts empty.
     */
    public void restartPuzzle() {
        ready = false;
        if (puzzle != null) {
            puzzle.setProgress(0);
            puzzle.setSavedState("");
        }
        resetBoard();
        invalidate();
    }

    /**
     * Applies one of four kinds of help. 0 outlines wrong cells; 1 points at an error or a hint
     * answer in Sudoku and fills one cell with its solution in Kakuro; 2 shows the next hint in
     * Sudoku only; 3 fills every cell with its solution and marks the board solved. Types 0 to 3
     * set helpUsed; every type clears the hint text and highlights and tracks the help
     * achievement.
     */
    public void useHelp(int type) {
        // Does nothing before resetBoard has built the grid.
        if (cells != null) {
            if (hintViewTop != null) hintViewTop.setText("");
            if (hintViewBottom != null) hintViewBottom.setText("");
            errorCellA = null;
            errorCellB = null;
            errorCellC = null;
            switch (type) {
                case 0:
                    hintShown = true;
                    helpUsed = true;
                    break;
                case 1:
                    helpUsed = true;
                    if (!isKakuro()) {
                        showErrorHint(false, true);
                    } else {
                        // Row-major scan for the first open cell whose digit differs from its
                        // solution; its notes are cleared, the solution is entered with forced
                        // set, and it becomes the selection.
                        for (int r = 0; r < rowCount; r++) {
                            for (int c = 0; c < columnCount; c++) {
                                Cell cell = cells[c][r];
                                if (cell != null && !cell.blocked && cell.currentDigit() != cell.clue) {
                                    cell.clearNotes();
                                    cell.applyInput(cell.clue - 1, true);
                                    selectedCell = cell;
                                    selectedRow = r;
                                    selectedCol = c;
                                    hasSelection = true;
                                    // Setting r to rowCount and breaking leaves both loops after
                                    // the first fix.
                                    r = rowCount;
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    helpUsed = true;
                    if (!isKakuro()) showErrorHint(true, true);
                    break;
                case 3:
                    solved = true;
                    helpUsed = true;
                    for (int r = 0; r < rowCount; r++) {
                        for (int c = 0; c < columnCount; c++) {
                            Cell cell = cells[c][r];
                            if (cell != null) {
                                cell.clearNotes();
                                // Each cell is cleared and given its solution; applyInput changes
                                // nothing on blocked cells, and a clue of 0 gives digit -1, which
                                // is ignored.
                                cell.applyInput(cell.clue - 1, false);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // The help achievement is unlocked on every call, repeated ones included.
            if (achievements != null) {
                if (isKakuro()) {
                    AchievementTracker.getInstance().track("KK_ACHIEVEMENT_HELP");
                    achievements.unlockAchievement(AchievementIds.get(2609));
                } else {
                    AchievementTracker.getInstance().track("SG_ACHIEVEMENT_HELP");
                    achievements.unlockAchievement(AchievementIds.get(1508));
                }
            }
            // Re-validates so progress, saved state and error lists reflect the help at once.
            validateBoard();
            invalidate();
        }
    }

    /**
     * Marks the board solved, notifies the finish listener and, on the first call for this board,
     * awards achievements: the finish one in Sudoku and, when no help was used, the three count
     * achievements and the one for the current difficulty.
     */
    public void checkCompletion() {
        // solved and the notifier run on every call; only the achievement block is guarded by
        // completed.
        solved = true;
        GameFinishNotifier.getInstance().onGameFinished();
        if (achievements != null && !completed) {
            completed = true;
            if (!isKakuro()) {
                AchievementTracker.getInstance().track("SG_ACHIEVEMENT_FINISH");
                achievements.unlockAchievement(AchievementIds.get(1509));
            }
            if (!helpUsed) {
                if (isKakuro()) {
                    AchievementTracker.getInstance().track("KK_ACHIEVEMENT_COUNT_10");
                    AchievementTracker.getInstance().track("KK_ACHIEVEMENT_COUNT_50");
                    AchievementTracker.getInstance().track("KK_ACHIEVEMENT_COUNT_100");
                    achievements.incrementAchievement(AchievementIds.get(2606), 1);
                    achievements.incrementAchievement(AchievementIds.get(2607), 1);
                    achievements.incrementAchievement(AchievementIds.get(2608), 1);
                } else {
                    AchievementTracker.getInstance().track("SG_ACHIEVEMENT_COUNT_10");
                    AchievementTracker.getInstance().track("SG_ACHIEVEMENT_COUNT_50");
                    AchievementTracker.getInstance().track("SG_ACHIEVEMENT_COUNT_100");
                    achievements.incrementAchievement(AchievementIds.get(1505), 1);
                    achievements.incrementAchievement(AchievementIds.get(1506), 1);
                    achievements.incrementAchievement(AchievementIds.get(1507), 1);
                }
                // Difficulty 5 and unknown values award nothing; 6 awards only in Kakuro.
                switch (difficulty) {
                    case 1:
                        if (isKakuro()) {
                            AchievementTracker.getInstance().track("KK_ACHIEVEMENT_EASY");
                            achievements.unlockAchievement(AchievementIds.get(2601));
                        } else {
                            AchievementTracker.getInstance().track("SG_ACHIEVEMENT_EASY");
                            achievements.unlockAchievement(AchievementIds.get(1501));
                        }
                        break;
                    case 2:
                        if (isKakuro()) {
                            AchievementTracker.getInstance().track("KK_ACHIEVEMENT_MEDIUM");
                            achievements.unlockAchievement(AchievementIds.get(2602));
                        } else {
                            AchievementTracker.getInstance().track("SG_ACHIEVEMENT_MEDIUM");
                            achievements.unlockAchievement(AchievementIds.get(1502));
                        }
                        break;
                    case 3:
                        if (isKakuro()) {
                            AchievementTracker.getInstance().track("KK_ACHIEVEMENT_HARD");
                            achievements.unlockAchievement(AchievementIds.get(2603));
                        } else {
                            AchievementTracker.getInstance().track("SG_ACHIEVEMENT_HARD");
                            achievements.unlockAchievement(AchievementIds.get(1503));
                        }
                        break;
                    case 4:
                        if (isKakuro()) {
                            AchievementTracker.getInstance().track("KK_ACHIEVEMENT_VERY_HARD");
                            achievements.unlockAchievement(AchievementIds.get(2604));
                        } else {
                            AchievementTracker.getInstance().track("SG_ACHIEVEMENT_EVIL");
                            achievements.unlockAchievement(AchievementIds.get(1504));
                        }
                        break;
                    case 6:
                        if (isKakuro()) {
                            AchievementTracker.getInstance().track("KK_ACHIEVEMENT_EVIL");
                            achievements.unlockAchievement(AchievementIds.get(2605));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        invalidate();
    }

    /**
     * Calls checkCompletion on every time update; the time value is not read.
     */
    public void onTimeUpdate(long time) {
        checkCompletion();
    }

    public boolean isSolved() {
        return solved;
    }

    /**
     * Only stores the pack; resetBoard has to run to parse it.
     */
    public void setBoard(WordPack wordPack) {
        puzzle = wordPack;
    }

    public WordPack getBoard() {
        return puzzle;
    }

    /**
     * Handles a press or release on the grid or the pad. Coordinates are the cell or key indices
     * where the press started and where it is now; an out-of-range grid position is ignored and an
     * out-of-range pad position clears the pending digit. Pad taps become a zero-based key index
     * passed to applyDigit; grid taps move the selection and, in digit-first mode, stamp the
     * chosen pad digit into the cell.
     */
    public void onCellInteraction(int startCol, int startRow, int endCol, int endRow, boolean onPad, boolean released) {
        // Refreshes dimming and note state from the current selectedCell before acting.
        updateSelectionState();
        if (onPad) {
            if (endCol >= 0 && endRow >= 0 && endCol < padColumns && endRow < padRows) {
                // Row-major key index: with six columns, row 1 column 2 is 6 * 1 + 2 = 8, which is
                // digit 9. Indices 0 to 8 are digits 1 to 9, 9 is the note key, 10 the colour or
                // invert key and 11 the clear key.
                int index = padColumns * endRow + endCol;
                // layout 1 places the special keys inside the digit rows
                if (padLayout == 1 && index >= 3) {
                    // Example for layout 1, three rows of four: slots 0 to 2 stay digits 1 to 3,
                    // slot 3 becomes 9 (note key), slots 4 to 6 become indices 3 to 5 (digits 4 to
                    // 6), slot 7 becomes 10, slots 8 to 10 become 6 to 8 (digits 7 to 9), slot 11
                    // becomes 11.
                    if (index == 3) index = 9;
                    else if (index < 7) index -= 1;
                    else if (index == 7) index = 10;
                    else if (index < 11) index -= 2;
                    else index = 11;
                }
                // A tap: start and current key are the same.
                if (startCol == endCol && startRow == endRow) {
                    if (released) {
                        // Only a release changes selectedDigit: a new key selects it, the same key
                        // again deselects it.
                        if (index != selectedDigit) {
                            selectedDigit = index;
                        } else selectedDigit = -1;
                    }
                    // In digit-first mode a pad tap drops the cell selection, so the digit waits
                    // for a grid tap.
                    if (!tapToFill) {
                        selectedCell = null;
                        selectedRow = -1;
                        selectedCol = -1;
                    }
                    applyDigit(index, onPad, released);
                } else {
                    // The finger slid across keys: the current key is only previewed, stored
                    // one-based.
                    index += 1;
                    pendingDigit = index;
                }
            } else {
                pendingDigit = -1;
            }
        } else if (endCol < columnCount && endRow < rowCount && endCol >= 0 && endRow >= 0) {
            // Grid touch inside the board: remember the position as the selection.
            selectedRow = endRow;
            selectedCol = endCol;
            hasSelection = true;
            // Digit-first mode: stamp the chosen pad digit into the touched cell; onTouch has
            // already set selectedCell.
            if (selectedCell != null && !tapToFill) {
                applyDigit(selectedDigit, onPad, released);
            }
        }
        // Runs after presses and releases alike; !solved keeps checkCompletion to the first
        // finish.
        if (validateBoard() && !solved) checkCompletion();
    }

    /**
     * Recomputes selectedFixed and noteOnlySelected, and with smart notes also markMode, from the
     * selected cell. In digit-first mode the pad is always active.
     */
    public void updateSelectionState() {
        if (tapToFill) {
            if (selectedCell != null) {
                // A blocked cell cannot be edited, so the pad stays dimmed.
                if (selectedCell.blocked) {
                    selectedFixed = true;
                } else {
                    selectedFixed = false;
                    noteOnlySelected = false;
                    if (smartNotes) {
                        // With notes {2, 5} currentDigit is 0, so the cell is note-only; with the
                        // single note {5} it counts as an entered digit.
                        if (!selectedCell.hasNoNotes() && selectedCell.currentDigit() == 0) noteOnlySelected = true;
                        markMode = selectedCell.draft;
                    }
                }
            } else {
                selectedFixed = true;
            }
        } else {
            selectedFixed = false;
            noteOnlySelected = false;
        }
    }

    /**
     * Applies a zero-based pad key to selectedCell: 0 to 8 enter digits 1 to 9, 9 toggles note
     * mode, 10 cycles the colour when cross-out is on, 11 clears, and -1 means no key. Released
     * presses are ignored while selectedFixed is set. With no selected cell the key is only stored
     * in pendingDigit, one-based.
     */
    public void applyDigit(int digit, boolean onPad, boolean released) {
        if (!released || !selectedFixed) {
            // The colour key changes the colour for future notes and leaves the cell alone.
            if (released && onPad && showCrossOut && digit == 10) {
                cycleColorIndex();
            } else {
                // The note key flips note mode unless a note-only cell is selected; without smart
                // notes nothing else happens.
                if (released && onPad && digit == 9) {
                    if (!noteOnlySelected) markMode = !markMode;
                    if (!smartNotes) return;
                }
                if (selectedCell != null) {
                    pendingDigit = -1;
                    // A snapshot is taken before every change except the note key, and in
                    // digit-first mode only when a digit was chosen.
                    if (digit != 9 && (tapToFill || (!tapToFill && digit != -1))) {
                        pushHistory(selectedCell);
                    }
                    if (digit == 9) {
                        if (smartNotes) {
                            // With smart notes the note key in cell-first mode also flips the
                            // cell's draft flag, except for a cell holding two or more notes,
                            // whose draft state is kept.
                            if ((selectedCell.hasNoNotes() || selectedCell.currentDigit() != 0) && tapToFill && onPad && !selectedCell.blocked) {
                                selectedCell.draft = !selectedCell.draft;
                            }
                        }
                    } else if (digit != -1 && ((tapToFill && onPad) || (!tapToFill && !onPad))) {
                        // Digits from the pad count in cell-first mode and digits from grid taps
                        // in digit-first mode; in digit-first mode with smart notes the cell's
                        // draft flag first follows note mode.
                        if (smartNotes && !tapToFill && digit >= 0 && digit < boardSize) {
                            selectedCell.draft = markMode;
                        }
                        selectedCell.applyInput(digit, false);
                        // autoCheck refreshes the generated notes of every empty or draft cell
                        // after a digit entry.
                        if (autoCheck && digit >= 0 && digit < boardSize) {
                            autoNotes();
                        }
                    }
                    // Editing a highlighted cell removes its highlight; count is taken before
                    // that, so the hint text is cleared only when it was the last highlighted
                    // cell.
                    if (selectedCell == errorCellA || selectedCell == errorCellB || selectedCell == errorCellC) {
                        int count = 0;
                        if (errorCellA != null) count++;
                        if (errorCellB != null) count++;
                        if (errorCellC != null) count++;
                        if (selectedCell == errorCellA) errorCellA = null;
                        else if (selectedCell == errorCellB) errorCellB = null;
                        else if (selectedCell == errorCellC) errorCellC = null;
                        if (count == 1) {
                            if (hintViewTop != null) hintViewTop.setText("");
                            if (hintViewBottom != null) hintViewBottom.setText("");
                        }
                    }
                    // Any edit with a selected cell hides the wrong-cell outlines asked for by
                    // help type 0.
                    hintShown = false;
                } else {
                    // No cell yet: keep the key as a one-based pending digit.
                    pendingDigit = digit + 1;
                }
            }
        }
    }

    /**
     * Cycles 0, 1, 2 and back to 0.
     */
    public void cycleColorIndex() {
        colorIndex += 1;
        if (colorIndex >= 3) colorIndex = 0;
    }

    /**
     * Maps a note colour slot to a theme colour; unknown slots, such as the -1 that
     * singleNoteColor returns for blocked cells, fall back to the neutral colour.
     */
    public int candidateColor(int color) {
        switch (color) {
            case 0:
                return neutralColor;
            case 1:
                return positiveColor;
            case 2:
                return warningColor;
            default:
                return neutralColor;
        }
    }

    /**
     * Sudoku only: fills every empty or draft cell with the digits not yet placed in its row,
     * column and box. For each such cell it collects the non-draft digits of its peers, writes
     * them as notes, then inverts the notes. Example: peers hold 1, 4 and 9, so the cell ends with
     * notes 2, 3, 5, 6, 7 and 8, marked draft. Any exception silently ends the pass.
     */
    public void autoNotes() {
        try {
            if (!isKakuro()) {
                HashSet<Integer> set = new HashSet<>();
                for (int r = 0; r < rowCount; r++) {
                    for (int c = 0; c < columnCount; c++) {
                        Cell cell = cells[c][r];
                        // A grid with a missing cell stops the whole pass.
                        if (cell == null) return;
                        // The target cell itself never adds to the set, since it is draft or
                        // empty.
                        if (cell.draft || cell.currentDigit() == 0) {
                            set.clear();
                            for (int k = 0; k < columnCount; k++) {
                                if (k != c) {
                                    Cell other = cells[k][r];
                                    if (!other.draft && other.currentDigit() != 0) set.add(other.currentDigit());
                                }
                            }
                            for (int k = 0; k < rowCount; k++) {
                                if (k != r) {
                                    Cell other = cells[c][k];
                                    if (!other.draft && other.currentDigit() != 0) set.add(other.currentDigit());
                                }
                            }
                            // Box scan: (c / 3) * 3 and (r / 3) * 3 give the box's top-left cell,
                            // e.g. c = 7 gives column 6.
                            for (int i = 0; i < 3; i++) {
                                for (int j = 0; j < 3; j++) {
                                    if (j != c || i != r) {
                                        Cell other = cells[(c / 3) * 3 + j][(r / 3) * 3 + i];
                                        if (!other.draft && other.currentDigit() != 0) set.add(other.currentDigit());
                                    }
                                }
                            }
                            // mark the digits already used, then invert to leave the candidates
                            cell.clearNotes();
                            for (Integer num : set) cell.setNote(num - 1, colorIndex);
                            cell.toggleNotes();
                            // Draft is forced on, even when every digit was used and no notes
                            // remain.
                            cell.draft = true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the whole board and saves it. One row-major pass gathers conflicts, wrong cells,
     * per-digit counts, correct open cells and the serialized state; then progress and state go to
     * the puzzle, selection and hints are cleared when everything is correct, and otherwise the
     * error hint or toasts are shown. Returns true only when every cell is correct; a null grid or
     * null cell returns false.
     */
    public boolean validateBoard() {
        boolean result = false;
        if (cells != null) {
            // Compares the previous pass's conflict count with the one before it, before the list
            // is cleared; more conflict entries than last time sets repeatedError.
            if (conflictCells.size() > lastConflictCount) repeatedError = true;
            lastConflictCount = conflictCells.size();
            // Header such as '9#9@'; resetBoard skips it when restoring.
            StringBuilder stringBuilder = new StringBuilder(columnCount + "#" + rowCount + "@");
            wrongCells.clear();
            conflictCells.clear();
            // Nine zeroed counters, index digit - 1.
            digitCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
            int blockedCount = 0;
            int solvedCount = 0;
            boolean allCorrect = true;
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    Cell cell = cells[c][r];
                    if (cell == null) return result;
                    // Scan errors are swallowed so the rest of the pass still counts and
                    // serializes every cell.
                    try {
                        if (isKakuro()) {
                            // Kakuro scans only open non-draft cells, each along its column run
                            // and its row run.
                            if (!cell.blocked && !cell.draft) {
                                searchRow(cell.currentDigit(), r, c);
                                searchColumn(cell.currentDigit(), r, c);
                            }
                        } else {
                            // Sudoku scans every cell, givens included, against its whole row and
                            // column; each box is scanned once, from its top-left cell.
                            searchRow(cell.currentDigit(), r, c);
                            searchColumn(cell.currentDigit(), r, c);
                            if ((r == 0 && c == 0) || (r == 0 && c == 3) || (r == 0 && c == 6) || (r == 3 && c == 0)
                                    || (r == 3 && c == 3) || (r == 3 && c == 6) || (r == 6 && c == 0) || (r == 6 && c == 3)
                                    || (r == 6 && c == 6)) searchSquare(r, c);
                        }
                    } catch (Exception ignored) {
                    }
                    // Each correct cell adds one to solvedCount, and each blocked cell takes one
                    // away and is counted in blockedCount, leaving solvedCount as the number of
                    // correct open cells when every blocked cell counts as correct.
                    if (!cell.isCorrect()) {
                        if (cell.currentDigit() != 0 && !cell.draft) wrongCells.add(cell);
                        allCorrect = false;
                    } else solvedCount++;
                    if (cell.blocked) {
                        solvedCount--;
                        blockedCount++;
                    }
                    // Counts skip drafts and Kakuro; a digit placed ten times gives a count of 10,
                    // which with showSums gives its pad key the over-count colour.
                    if (!isKakuro() && cell.currentDigit() != 0 && !cell.draft) digitCounts[cell.currentDigit() - 1]++;
                    // Each cell's notes, colours and draft flag are appended, with '#' between
                    // cells.
                    stringBuilder.append(cell.serialize());
                    stringBuilder.append("#");
                }
                // Drops the row's trailing '#' and closes it with '@'; after the last row the
                // final '@' is dropped too.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append("@");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            if (puzzle != null) {
                // Integer percentage of open cells solved: 81 cells, 30 blocked, 17 correct gives
                // 1700 / 51 = 33. A grid with no open cells would divide by zero here.
                puzzle.setProgress(solvedCount * 100 / ((columnCount * rowCount) - blockedCount));
                puzzle.setSavedState(stringBuilder.toString());
            }
            // A fully correct board clears selection, highlights, hint text and pending warnings.
            if (allCorrect) {
                selectedCell = null;
                pendingDigit = -1;
                selectedCol = -1;
                selectedRow = -1;
                errorCellA = null;
                errorCellB = null;
                errorCellC = null;
                if (hintViewTop != null) hintViewTop.setText("");
                if (hintViewBottom != null) hintViewBottom.setText("");
                errorWarned = false;
                repeatedError = false;
            } else if (!isKakuro()) {
                // Sudoku: correct open cells plus givens plus wrong cells gives the filled cells.
                // With all 81 filled and some wrong, the first error is named; with one cell left,
                // the hint text is cleared.
                int total = solvedCount + blockedCount + wrongCells.size();
                if (total == columnCount * rowCount) {
                    showErrorHint(false, false);
                } else if (total == (columnCount * rowCount) - 1) {
                    if (hintViewTop != null) hintViewTop.setText("");
                    if (hintViewBottom != null) hintViewBottom.setText("");
                }
            } else if (wrongCells.size() + solvedCount >= (columnCount * rowCount) - blockedCount) {
                // Kakuro: every open cell holds a digit but some are wrong, so one toast asks the
                // player to find the error.
                if (!errorWarned) {
                    errorWarned = true;
                    Toaster.show(AppState.getInstance().getContext(), resources.getText(R.string.sg_help_error_start1).toString()
                            + " " + resources.getText(R.string.sg_help_error_name).toString()
                            + " " + resources.getText(R.string.sg_help_error_where1).toString()
                            + " " + resources.getText(R.string.sg_help_error_answer).toString(), Toast.LENGTH_SHORT, null);
                }
            } else {
                // Otherwise, when conflicts grew since the last pass, a repeat-error toast is
                // shown, at most three times in all, counted in settings.
                errorWarned = false;
                if (repeatedError) {
                    repeatedError = false;
                    if (errorCount < 3) {
                        Toaster.show(AppState.getInstance().getContext(), resources.getText(R.string.sg_help_error_repeat).toString(), Toast.LENGTH_SHORT, null);
                        errorCount += 1;
                        GameSettings.getInstance().setErrorCount(errorCount);
                    }
                }
            }
            result = allCorrect;
        }
        return result;
    }

    /**
     * Adds to conflictCells each pair formed by the cell at (col, row) and another non-draft cell
     * holding value. In Sudoku it compares the other cells with the same row index; in Kakuro it
     * walks the same column index up and then down, stopping at the first blocked cell each way,
     * so only the cell's own run is checked. A value of 0 checks nothing.
     */
    private void searchRow(int value, int row, int col) {
        if (value != 0) {
            Cell cell = cells[col][row];
            if (isKakuro()) {
                for (int r = row - 1; r >= 0; r--) {
                    Cell other = cells[col][r];
                    if (other.blocked) break;
                    // A draft cell on either side never conflicts.
                    if (other.currentDigit() == value && !other.draft && !cell.draft) {
                        conflictCells.add(cell);
                        conflictCells.add(other);
                    }
                }
                for (int r = row + 1; r < rowCount; r++) {
                    Cell other = cells[col][r];
                    if (other.blocked) return;
                    if (other.currentDigit() == value && !other.draft && !cell.draft) {
                        conflictCells.add(cell);
                        conflictCells.add(other);
                    }
                }
                return;
            }
            for (int c = 0; c < boardSize; c++) {
                if (c != col) {
                    Cell other = cells[c][row];
                    if (other.currentDigit() == value && !other.draft && !cell.draft) {
                        conflictCells.add(cell);
                        conflictCells.add(other);
                    }
                }
            }
        }
    }

    /**
     * Mirror of searchRow: Sudoku compares the other cells with the same column index, Kakuro
     * walks the same row index left and right until a blocked cell.
     */
    private void searchColumn(int value, int row, int col) {
        if (value != 0) {
            Cell cell = cells[col][row];
            if (isKakuro()) {
                for (int c = col - 1; c >= 0; c--) {
                    Cell other = cells[c][row];
                    if (other.blocked) break;
                    if (other.currentDigit() == value && !other.draft && !cell.draft) {
                        conflictCells.add(cell);
                        conflictCells.add(other);
                    }
                }
                for (int c = col + 1; c < columnCount; c++) {
                    Cell other = cells[c][row];
                    if (other.blocked) return;
                    if (other.currentDigit() == value && !other.draft && !cell.draft) {
                        conflictCells.add(cell);
                        conflictCells.add(other);
                    }
                }
                return;
            }
            for (int r = 0; r < boardSize; r++) {
                if (r != row) {
                    Cell other = cells[col][r];
                    if (other.currentDigit() == value && !other.draft && !cell.draft) {
                        conflictCells.add(cell);
                        conflictCells.add(other);
                    }
                }
            }
        }
    }

    /**
     * Checks the 3 by 3 box whose top-left cell is (startRow, startCol): each filled cell is
     * compared with those met before it, so each duplicate pair is added once per scan. Draft
     * cells still join the visited list but never match.
     */
    private void searchSquare(int startRow, int startCol) {
        ArrayList<Cell> visited = new ArrayList<>();
        for (int r = 0; r < boardSize / 3; r++) {
            for (int c = 0; c < boardSize / 3; c++) {
                Cell cell = cells[startCol + c][startRow + r];
                if (cell.currentDigit() != 0) {
                    for (Cell other : visited) {
                        if (other.currentDigit() == cell.currentDigit() && !cell.draft && !other.draft) {
                            conflictCells.add(other);
                            conflictCells.add(cell);
                        }
                    }
                    visited.add(cell);
                }
            }
        }
    }

    /**
     * Draws a frame. Until the view has a size, cells exist and ready is set, it only requests
     * another frame. When padRows is 0 it works out the layout, using the first such frame only to
     * size the Kakuro hint text. It then paints background, cells, highlights, notes, digits, clue
     * triangles, borders, the Kakuro combination text and the pad, and finally validates the
     * board, calling checkCompletion on a first finish.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0 || cells == null || !ready) {
            // Calling invalidate here keeps frames coming until resetBoard sets ready.
            invalidate();
        } else {
            if (padRows == 0) {
                if (isKakuro()) {
                    columnCount = hasExtraRow ? 10 : 9;
                    rowCount = hasExtraRow ? 10 : 9;
                }
                // Example: viewSize 1600 and boardPixels 1080 give a ratio of about 1.48, so
                // Sudoku uses scale 0.76; larger ratios allow a larger grid.
                float ratio = viewSize / (boardPixels * 1.0F);
                float scale;
                if (isKakuro()) {
                    if (ratio <= 1.4F) {
                        scale = hasExtraRow ? 0.85F : 0.8F;
                    } else if (ratio <= 1.5F) {
                        scale = hasExtraRow ? 0.88F : 0.83F;
                    } else if (ratio <= 1.6F) {
                        scale = hasExtraRow ? 0.91F : 0.86F;
                    } else {
                        scale = hasExtraRow ? 1F : 0.92F;
                    }
                } else {
                    if (ratio <= 1.4F) {
                        scale = 0.72F;
                    } else if (ratio <= 1.5F) {
                        scale = 0.76F;
                    } else if (ratio <= 1.6F) {
                        scale = 0.83F;
                    } else {
                        scale = 0.9F;
                    }
                }
                // Continuing the example: (int) (1080 * 0.76 / 9) = (int) 91.2 = 91 pixels per
                // cell.
                cellWidth = (int) (boardPixels * scale / columnCount);
                cellHeight = cellWidth;
                // First pass after loadSettings: only the Kakuro hint text size is set, which
                // needs non-null hint views, and the frame is skipped; padRows is still 0, so the
                // next frame repeats this block and goes on.
                if (!sizedOnce) {
                    sizedOnce = true;
                    if (isKakuro()) {
                        // The size is in pixels. The halves and thirds use integer division.
                        hintViewTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeText ? cellHeight / 2 : cellHeight / 3);
                        hintViewBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeText ? cellHeight / 2 : cellHeight / 3);
                    }
                    invalidate();
                    return;
                }
                // Centres the grid horizontally: (1 - 0.76) * 1080 / 2 = 129.6, truncated to 129.
                gridOffsetX = (int) ((1F - scale) * boardPixels / 2F);
                gridOffsetY = cellHeight / 3;
                // With the extra Kakuro row the offset is negative, so the grid starts a quarter
                // cell above the view's top edge.
                if (isKakuro()) gridOffsetY = hasExtraRow ? -cellHeight / 4 : cellHeight / 4;
                int spacingBottom = cellHeight / 3;
                int spacingMid = cellHeight / 3;
                if (isKakuro()) {
                    spacingMid = hasExtraRow ? -cellHeight / 4 : cellHeight / 4;
                    spacingBottom = cellHeight / 4;
                }
                // Height left for the pad. Example: view height 1400, gridOffsetY 91 / 3 = 30,
                // grid 9 * 91 = 819, both spacings 30: 1400 - 30 - 819 - 30 - 30 = 491.
                int remaining = getHeight() - gridOffsetY - (cellHeight * rowCount) - spacingMid - spacingBottom;
                // Share of the view height left for the pad; in the example 491 / 1400 is about
                // 0.35, so the default layout uses two rows.
                float ratio2 = remaining / (getHeight() * 1.0F);
                // Layout 1 is 3 by 4, 2 is 2 by 6, 3 is 2 by 5, 4 is 1 by 12 and 5 is 1 by 10;
                // layouts 3 and 5 have ten keys, so they show the digits and the note key only.
                switch (padLayout) {
                    case 1:
                        padRows = 3;
                        padColumns = maxCellsPerRow / padRows;
                        break;
                    case 2:
                        padRows = 2;
                        padColumns = maxCellsPerRow / padRows;
                        break;
                    case 3:
                        padRows = 2;
                        padColumns = (maxCellsPerRow / padRows) - 1;
                        break;
                    case 4:
                        padRows = 1;
                        padColumns = maxCellsPerRow / padRows;
                        break;
                    case 5:
                        padRows = 1;
                        padColumns = (maxCellsPerRow / padRows) - 2;
                        break;
                    default:
                        if (ratio2 > 0.15F) {
                            padRows = 2;
                            padColumns = maxCellsPerRow / padRows;
                        } else {
                            padRows = 1;
                            padColumns = maxCellsPerRow / padRows;
                        }
                        break;
                }
                // Key size from the height: 491 / 2 gives 245 by integer division, times 0.95
                // truncates to 232.
                padCell = (int) ((remaining / padRows) * 0.95F);
                // Width check: 232 * 6 = 1392 exceeds 1080 * 0.95, about 1026, so keys shrink to
                // 171 and spacingMid becomes (1400 - 30 - 819 - 342) / 2 = 104, half the spare
                // height going above the pad.
                if (padCell * padColumns > getWidth() * 0.95F) {
                    padCell = (int) (getWidth() * 0.95F / padColumns);
                    spacingMid = (getHeight() - gridOffsetY - (cellHeight * rowCount) - (padCell * padRows)) / 2;
                }
                // Centres the pad: (1080 - 171 * 6) / 2 = 27.
                padOffsetX = (getWidth() - padCell * padColumns) / 2;
                padOffsetY = gridOffsetY + cellHeight * rowCount + spacingMid;
                padInset = largeText ? padCell / 15 : padCell / 19;
                noteTextSize = cellHeight / 3;
                noteInsetX = cellWidth / 10;
                noteBaseline = noteTextSize / 6;
                // Text sizes follow cell and key sizes; with large text, digits take two thirds of
                // the cell instead of half.
                hintTextPaint.setTextSize(cellHeight / 2);
                noteTextPaint.setTextSize(noteTextSize);
                answerPaint.setTextSize(largeText ? cellHeight * 2 / 3 : cellHeight / 2);
                // Kakuro clue numbers are smaller, since with the extra row up to four share a
                // cell.
                if (!isKakuro())
                    valuePaint.setTextSize(largeText ? cellHeight * 2 / 3 : cellHeight / 2);
                else
                    valuePaint.setTextSize(hasExtraRow ? (largeText ? cellHeight / 3 : cellHeight / 4) : (largeText ? cellHeight * 2 / 5 : cellHeight / 3));
                padPaint.setTextSize(largeText ? padCell * 2 / 3 : padCell / 2);
                padStrokePaint.setTextSize(largeText ? padCell * 11 / 25 : padCell / 3);
                padRightPaint.setTextSize(largeText ? padCell / 5 : padCell / 6);
                padCenterPaint.setTextSize(largeText ? padCell / 5 : padCell / 7);
            }
            // Solved look: faded blocked fills, a new background on the view and the bound
            // containers, and the last played puzzle, pack and level reset to -1 in settings.
            // These writes run on every frame drawn while solved.
            if (solved) {
                errorCellPaint.setAlpha(140);
                errorPaintA.setAlpha(140);
                errorPaintB.setAlpha(140);
                canvas.drawColor(nightTheme ? -11379630 : -1509911);
                if (rootLayout != null)
                    rootLayout.setBackgroundColor(nightTheme ? -11379630 : -1509911);
                if (topScroll != null)
                    topScroll.setBackgroundColor(nightTheme ? -11379630 : -1509911);
                if (hintViewTop != null)
                    hintViewTop.setBackgroundColor(nightTheme ? -11379630 : -1509911);
                if (bottomScroll != null)
                    bottomScroll.setBackgroundColor(nightTheme ? -11379630 : -1509911);
                if (hintViewBottom != null)
                    hintViewBottom.setBackgroundColor(nightTheme ? -11379630 : -1509911);
                GameSettings.getInstance().setLastPuzzle(-1);
                GameSettings.getInstance().setLastPack(-1);
                GameSettings.getInstance().setLastLevel(-1);
            } else canvas.drawColor(nightTheme ? -12434878 : Color.WHITE);
            // Kakuro backgrounds: without the extra row, blocked cells are filled and outlined
            // here whatever their clue; with it, blocked cells are left to the triangle drawing
            // below. Open cells are outlined in both cases.
            if (isKakuro()) {
                for (int r = 0; r < rowCount; r++) {
                    for (int c = 0; c < columnCount; c++) {
                        Cell cell = cells[c][r];
                        if (!hasExtraRow) {
                            if (cell != null) {
                                if (cell.blocked && cell.clue == 0 && showDirtyCells) {
                                    canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, errorCellPaint);
                                    canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, cellBorderPaint);
                                } else if (cell.blocked && cell.clue != 0 && showDirtyCells) {
                                    canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, errorCellPaint);
                                    canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, cellBorderPaint);
                                }
                            }
                        }
                        if (cell != null && !cell.blocked)
                            canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, cellBorderPaint);
                    }
                }
            } else {
                // Sudoku shades the four corner boxes and the centre box, a checkerboard of boxes,
                // given by their top-left column and row.
                drawBlockShade(canvas, 0, 0);
                drawBlockShade(canvas, 6, 0);
                drawBlockShade(canvas, 3, 3);
                drawBlockShade(canvas, 0, 6);
                drawBlockShade(canvas, 6, 6);
            }
            // Cells named by the current error or hint get the hint fill before anything else is
            // drawn on top.
            if (errorCellA != null)
                canvas.drawRect(gridOffsetX + errorCellA.col * cellWidth, gridOffsetY + errorCellA.row * cellHeight, gridOffsetX + errorCellA.col * cellWidth + cellWidth, gridOffsetY + errorCellA.row * cellHeight + cellHeight, hintCellPaint);
            if (errorCellB != null)
                canvas.drawRect(gridOffsetX + errorCellB.col * cellWidth, gridOffsetY + errorCellB.row * cellHeight, gridOffsetX + errorCellB.col * cellWidth + cellWidth, gridOffsetY + errorCellB.row * cellHeight + cellHeight, hintCellPaint);
            if (errorCellC != null)
                canvas.drawRect(gridOffsetX + errorCellC.col * cellWidth, gridOffsetY + errorCellC.row * cellHeight, gridOffsetX + errorCellC.col * cellWidth + cellWidth, gridOffsetY + errorCellC.row * cellHeight + cellHeight, hintCellPaint);
            int hoverRow;
            int hoverCol;
            int digitHint;
            // digitHint is the digit to highlight across the board: the selected cell's digit,
            // else the pending pad digit, else 0. The selected cell's position drives the line
            // highlight.
            if (selectedCell != null) {
                digitHint = selectedCell.currentDigit();
                hoverRow = selectedCell.row;
                hoverCol = selectedCell.col;
            } else if (pendingDigit != -1) {
                // In Sudoku digit-first mode with no chosen key, a pending digit highlights
                // nothing.
                digitHint = !isKakuro() && !tapToFill && selectedDigit == -1 ? 0 : pendingDigit;
                hoverRow = -1;
                hoverCol = -1;
            } else {
                hoverRow = -1;
                hoverCol = -1;
                digitHint = 0;
            }
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    Cell cell = cells[c][r];
                    if (cell != null) {
                        int value = cell.currentDigit();
                        int color = cell.singleNoteColor();
                        // Debug aid: shows each cell's solution value faintly.
                        if (Config.debug) {
                            canvas.drawText(cell.clue + "", gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight / 2 + cellHeight / 6, hintTextPaint);
                        }
                        // Other cells with the same settled digit as digitHint get the same-digit
                        // fill; the selected cell itself is left out.
                        if (!isKakuro() && showCandidateDots && digitHint != 0 && digitHint == cell.currentDigit() && !cell.draft && (hoverCol != c || hoverRow != r))
                            canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, sameDigitPaint);
                        // Conflict fill is drawn once per cell, even when the cell is listed
                        // several times.
                        if (showErrors && conflictCells.contains(cell))
                            canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, conflictPaint);
                        if ((hintShown || showSameDigitOutline) && wrongCells.contains(cell))
                            canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, errorHighlightPaint);
                        // Cells in the selected row or column get the faint fill; in Kakuro only
                        // those joined to the selection without a blocked cell between.
                        if (showLineHighlight && (hoverRow == r || hoverCol == c)
                                && (!isKakuro() || (isKakuro() && cell.isClearPath(hoverRow, hoverCol)))) {
                            canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, relatedPaint);
                        }
                        // The selection square is drawn once, when the loop reaches the selected
                        // cell: at the touched cell while a touch is active, else at the stored
                        // selection. Kakuro never draws it on a blocked cell.
                        if (hoverCol == c && hoverRow == r) {
                            if (touchActive && !suppressHighlight && touchCol >= 0 && touchRow >= 0 && touchCol < columnCount && touchRow < rowCount) {
                                if (!isKakuro() || (isKakuro() && selectedCell != null && !selectedCell.blocked))
                                    canvas.drawRect(gridOffsetX + touchCol * cellWidth, gridOffsetY + touchRow * cellHeight, gridOffsetX + touchCol * cellWidth + cellWidth, gridOffsetY + touchRow * cellHeight + cellHeight, selectionPaint);
                            } else if (hasSelection && !suppressHighlight && selectedCell != null && (!isKakuro() || (isKakuro() && selectedCell != null && !selectedCell.blocked)))
                                canvas.drawRect(gridOffsetX + selectedCol * cellWidth, gridOffsetY + selectedRow * cellHeight, gridOffsetX + selectedCol * cellWidth + cellWidth, gridOffsetY + selectedRow * cellHeight + cellHeight, selectionPaint);
                        }
                        // Notes are drawn when the cell has no single digit (none or several
                        // notes) or is draft. Digit d sits in note column (d - 1) % 3 and note row
                        // (d - 1) / 3, aligned left, centre or right by column: 6 is right-aligned
                        // in the middle row.
                        if (value <= 0 || cell.draft) {
                            if (cell.hasNote1()) {
                                // A circle behind note 1 marks it when it matches digitHint; the
                                // same pattern repeats for each note.
                                if (!isKakuro() && showCandidateDots && digitHint == 1)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor1()));
                                noteTextPaint.setTextAlign(Paint.Align.LEFT);
                                canvas.drawText("1", gridOffsetX + cellWidth * c + noteInsetX, gridOffsetY + cellHeight * r + noteBaseline + cellHeight / 4, noteTextPaint);
                            }
                            if (cell.hasNote2()) {
                                if (!isKakuro() && showCandidateDots && digitHint == 2)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth / 3 + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor2()));
                                noteTextPaint.setTextAlign(Paint.Align.CENTER);
                                canvas.drawText("2", gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + noteBaseline + cellHeight / 4, noteTextPaint);
                            }
                            if (cell.hasNote3()) {
                                if (!isKakuro() && showCandidateDots && digitHint == 3)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth * 2 / 3 + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor3()));
                                noteTextPaint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("3", gridOffsetX + cellWidth * c + cellWidth - noteInsetX, gridOffsetY + cellHeight * r + noteBaseline + cellHeight / 4, noteTextPaint);
                            }
                            // Middle-row notes sit at half the cell height plus 0.4 of the note
                            // size; bottom-row notes sit noteBaseline above the bottom edge.
                            if (cell.hasNote4()) {
                                if (!isKakuro() && showCandidateDots && digitHint == 4)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight / 3 + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor4()));
                                noteTextPaint.setTextAlign(Paint.Align.LEFT);
                                canvas.drawText("4", gridOffsetX + cellWidth * c + noteInsetX, gridOffsetY + cellHeight * r + cellHeight / 2 + noteTextSize * 4 / 10, noteTextPaint);
                            }
                            if (cell.hasNote5()) {
                                if (!isKakuro() && showCandidateDots && digitHint == 5)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth / 3 + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight / 3 + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor5()));
                                noteTextPaint.setTextAlign(Paint.Align.CENTER);
                                canvas.drawText("5", gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight / 2 + noteTextSize * 4 / 10, noteTextPaint);
                            }
                            if (cell.hasNote6()) {
                                if (!isKakuro() && showCandidateDots && digitHint == 6)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth * 2 / 3 + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight / 3 + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor6()));
                                noteTextPaint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("6", gridOffsetX + cellWidth * c + cellWidth - noteInsetX, gridOffsetY + cellHeight * r + cellHeight / 2 + noteTextSize * 4 / 10, noteTextPaint);
                            }
                            if (cell.hasNote7()) {
                                if (!isKakuro() && showCandidateDots && digitHint == 7)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight * 2 / 3 + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor7()));
                                noteTextPaint.setTextAlign(Paint.Align.LEFT);
                                canvas.drawText("7", gridOffsetX + cellWidth * c + noteInsetX, gridOffsetY + cellHeight * r + cellHeight - noteBaseline, noteTextPaint);
                            }
                            if (cell.hasNote8()) {
                                if (!isKakuro() && showCandidateDots && digitHint == 8)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth / 3 + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight * 2 / 3 + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor8()));
                                noteTextPaint.setTextAlign(Paint.Align.CENTER);
                                canvas.drawText("8", gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight - noteBaseline, noteTextPaint);
                            }
                            if (cell.hasNote9()) {
                                if (!isKakuro() && showCandidateDots && digitHint == 9)
                                    canvas.drawCircle(gridOffsetX + cellWidth * c + cellWidth * 2 / 3 + cellWidth / 6, gridOffsetY + cellHeight * r + cellHeight * 2 / 3 + cellHeight / 6, cellHeight / 6, sameDigitPaint);
                                noteTextPaint.setColor(candidateColor(cell.noteColor9()));
                                noteTextPaint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("9", gridOffsetX + cellWidth * c + cellWidth - noteInsetX, gridOffsetY + cellHeight * r + cellHeight - noteBaseline, noteTextPaint);
                            }
                        } else {
                            // Kakuro: blocked cells draw their clues as triangles, open cells
                            // their digit.
                            if (isKakuro()) {
                                if (cell.blocked) {
                                    // Down clue (clueHigh). Without the extra row it fills the
                                    // lower-left half below the diagonal from the top-left corner;
                                    // with it, the bottom quarter triangle meeting at the centre.
                                    if (cell.clueHigh() != 0) {
                                        valuePaint.getTextBounds(cell.clueHigh() + "", 0, (cell.clueHigh() + "").length(), textBounds);
                                        if (hasExtraRow) {
                                            path.reset();
                                            path.moveTo(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r + cellHeight);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight / 2);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight);
                                            path.close();
                                            // remaining is the sum below minus the clue: negative
                                            // while short, e.g. 9 + 5 - 17 = -3, zero when exact,
                                            // positive when over. Short sums, or any sum when
                                            // showCandidateDots is off, use errorCellPaint; exact
                                            // uses errorPaintA; over uses errorPaintB.
                                            int remaining = cell.remainingClue(true);
                                            canvas.drawPath(path, (remaining < 0 || !showCandidateDots ? errorCellPaint : (remaining == 0 ? errorPaintA : errorPaintB)));
                                            canvas.drawPath(path, cellBorderPaint);
                                            // Text baseline: a point inside the triangle plus half
                                            // the measured text height, so the number sits centred
                                            // on that point.
                                            canvas.drawText(cell.clueHigh() + "", gridOffsetX + cellWidth * c + cellWidth / 2, (gridOffsetY + cellHeight * r + cellHeight * 4 / 5 + Math.abs(textBounds.top - textBounds.bottom) / 2), valuePaint);
                                        } else {
                                            path.reset();
                                            path.moveTo(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight);
                                            path.lineTo(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r + cellHeight);
                                            path.close();
                                            int remaining = cell.remainingClue(true);
                                            canvas.drawPath(path, (remaining < 0 || !showCandidateDots ? errorCellPaint : (remaining == 0 ? errorPaintA : errorPaintB)));
                                            canvas.drawPath(path, cellBorderPaint);
                                            canvas.drawText(cell.clueHigh() + "", gridOffsetX + cellWidth * c + cellWidth * 3 / 10, (gridOffsetY + cellHeight * r + cellHeight * 3 / 4 + Math.abs(textBounds.top - textBounds.bottom) / 2), valuePaint);
                                        }
                                    }
                                    // Across clue (clueLow), summed to the right: the upper-right
                                    // half, or the right quarter triangle with the extra row.
                                    if (cell.clueLow() != 0) {
                                        valuePaint.getTextBounds(cell.clueLow() + "", 0, (cell.clueLow() + "").length(), textBounds);
                                        if (hasExtraRow) {
                                            path.reset();
                                            path.moveTo(gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight / 2);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight);
                                            path.close();
                                            int remaining = cell.remainingSecondClue(true);
                                            canvas.drawPath(path, (remaining < 0 || !showCandidateDots ? errorCellPaint : (remaining == 0 ? errorPaintA : errorPaintB)));
                                            canvas.drawPath(path, cellBorderPaint);
                                            canvas.drawText(cell.clueLow() + "", gridOffsetX + cellWidth * c + cellWidth * 4 / 5, (gridOffsetY + cellHeight * r + cellHeight / 2 + Math.abs(textBounds.top - textBounds.bottom) / 2), valuePaint);
                                        } else {
                                            path.reset();
                                            path.moveTo(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r);
                                            path.close();
                                            int remaining = cell.remainingSecondClue(true);
                                            canvas.drawPath(path, (remaining < 0 || !showCandidateDots ? errorCellPaint : (remaining == 0 ? errorPaintA : errorPaintB)));
                                            canvas.drawPath(path, cellBorderPaint);
                                            canvas.drawText(cell.clueLow() + "", gridOffsetX + cellWidth * c + cellWidth * 7 / 10, (gridOffsetY + cellHeight * r + cellHeight / 4 + Math.abs(textBounds.top - textBounds.bottom) / 2), valuePaint);
                                        }
                                    }
                                    // Extra-row mode adds the sums inherited in resetBoard:
                                    // secondClueHigh in the top triangle, checked against the run
                                    // above the cell, and secondClueLow in the left triangle,
                                    // checked against the run to its left.
                                    if (hasExtraRow) {
                                        if (cell.secondClueHigh() != 0) {
                                            valuePaint.getTextBounds(cell.secondClueHigh() + "", 0, (cell.secondClueHigh() + "").length(), textBounds);
                                            path.reset();
                                            path.moveTo(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight / 2);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r);
                                            path.close();
                                            int remaining = cell.remainingClue(false);
                                            canvas.drawPath(path, (remaining < 0 || !showCandidateDots ? errorCellPaint : (remaining == 0 ? errorPaintA : errorPaintB)));
                                            canvas.drawPath(path, cellBorderPaint);
                                            canvas.drawText(cell.secondClueHigh() + "", gridOffsetX + cellWidth * c + cellWidth / 2, (gridOffsetY + cellHeight * r + cellHeight / 5 + Math.abs(textBounds.top - textBounds.bottom) / 2), valuePaint);
                                        }
                                        if (cell.secondClueLow() != 0) {
                                            valuePaint.getTextBounds(cell.secondClueLow() + "", 0, (cell.secondClueLow() + "").length(), textBounds);
                                            path.reset();
                                            path.moveTo(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r);
                                            path.lineTo(gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight / 2);
                                            path.lineTo(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r + cellHeight);
                                            path.close();
                                            int remaining = cell.remainingSecondClue(false);
                                            canvas.drawPath(path, (remaining < 0 || !showCandidateDots ? errorCellPaint : (remaining == 0 ? errorPaintA : errorPaintB)));
                                            canvas.drawPath(path, cellBorderPaint);
                                            canvas.drawText(cell.secondClueLow() + "", gridOffsetX + cellWidth * c + cellWidth / 5, (gridOffsetY + cellHeight * r + cellHeight / 2 + Math.abs(textBounds.top - textBounds.bottom) / 2), valuePaint);
                                        }
                                    }
                                } else {
                                    // An open Kakuro cell's digit is coloured by the colour slot
                                    // of its single note.
                                    answerPaint.setColor(candidateColor(color));
                                    answerPaint.getTextBounds(value + "", 0, (value + "").length(), textBounds);
                                    canvas.drawText(value + "", gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight / 2 + Math.abs(textBounds.top - textBounds.bottom) / 2, answerPaint);
                                }
                            } else {
                                // Sudoku: givens use valuePaint, player digits answerPaint
                                // coloured by their note colour; textBounds is measured with the
                                // paint that draws.
                                if (cell.blocked) valuePaint.getTextBounds(value + "", 0, (value + "").length(), textBounds);
                                else {
                                    answerPaint.setColor(candidateColor(color));
                                    answerPaint.getTextBounds(value + "", 0, (value + "").length(), textBounds);
                                }
                                canvas.drawText(value + "", gridOffsetX + cellWidth * c + cellWidth / 2, gridOffsetY + cellHeight * r + cellHeight / 2 + Math.abs(textBounds.top - textBounds.bottom) / 2, cell.blocked ? valuePaint : answerPaint);
                            }
                        }
                    }
                }
            }
            // Cell outlines go on top of the fills; extra-row Kakuro blocked cells are skipped,
            // since their triangles already carry outlines.
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    Cell cell = cells[c][r];
                    if (!isKakuro() || !hasExtraRow || (hasExtraRow && !cell.blocked))
                        canvas.drawRect(gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * c + cellWidth, gridOffsetY + cellHeight * r + cellHeight, cellBorderPaint);
                }
            }
            // Box lines at rows and columns 0, 3, 6 and 9 in Sudoku.
            for (int r = 0; r <= rowCount; r++) {
                if (!isKakuro() && r % 3 == 0)
                    canvas.drawLine(gridOffsetX, gridOffsetY + cellHeight * r, gridOffsetX + cellWidth * columnCount, gridOffsetY + cellHeight * r, boxLinePaint);
            }
            for (int c = 0; c <= columnCount; c++) {
                if (!isKakuro() && c % 3 == 0)
                    canvas.drawLine(gridOffsetX + cellWidth * c, gridOffsetY, gridOffsetX + cellWidth * c, gridOffsetY + cellHeight * rowCount, boxLinePaint);
            }
            // Builds the two Kakuro hint lines for the selected cell on each frame. For each run,
            // combinations are ranked by how many of the run's entered digits they contain:
            // entered digits are coloured as selected, and combinations containing fewer entered
            // digits than the best one, or none while digits exist, are greyed and moved after the
            // rest. Errors while building are swallowed and leave the previous text.
            if (isKakuro() && showSums && selectedCell != null) {
                try {
                    // comboCandidates(true) and horizontalDigits walk the run across the screen,
                    // comboCandidates(false) and verticalDigits the run down it. Combinations are
                    // comma separated.
                    horizontalParts = selectedCell.comboCandidates(true).split(",");
                    verticalParts = selectedCell.comboCandidates(false).split(",");
                    horizontalDigits = selectedCell.horizontalDigits();
                    verticalDigits = selectedCell.verticalDigits();
                    // All scratch strings start empty so nothing carries over from the last frame.
                    horizontalHtml = "";
                    verticalHtml = "";
                    horizontalPart = "";
                    verticalPart = "";
                    horizontalJoined = "";
                    verticalJoined = "";
                    maxHorizontalMatch = 0;
                    maxVerticalMatch = 0;
                    verticalCount = 0;
                    // First pass, the best match count. Example: combinations '16,25,34' and
                    // entered digits '5' give counts 0, 1 and 0, so the best is 1.
                    for (int i = 0; i < verticalParts.length; i++) {
                        verticalCount = 0;
                        for (int j = 0; j < verticalDigits.length(); j++) {
                            if (verticalParts[i].contains("" + verticalDigits.charAt(j)))
                                verticalCount++;
                        }
                        if (verticalCount > maxVerticalMatch) maxVerticalMatch = verticalCount;
                    }
                    // Second pass: each entered digit in a combination is wrapped in a selected
                    // span, so '25' becomes a base '2', a selected '5', then base text again.
                    for (int i = 0; i < verticalParts.length; i++) {
                        verticalPart = verticalParts[i];
                        verticalCount = 0;
                        missingPart = false;
                        for (int j = 0; j < verticalDigits.length(); j++) {
                            if (verticalParts[i].contains("" + verticalDigits.charAt(j))) {
                                verticalParts[i] = verticalParts[i].replace("" + verticalDigits.charAt(j), "</font><font color=\"selected\">" + verticalDigits
                                        .charAt(j) + "</font><font color=\"base\">");
                                verticalCount++;
                            }
                        }
                        // In the example '16' and '34' match fewer than 1 digit, so each is
                        // rebuilt from its original text inside a nothing-coloured span and
                        // flagged missingPart.
                        if (verticalCount < maxVerticalMatch || (
                                !verticalParts[i].contains("selected") && verticalDigits.length() > 0)) {
                            verticalParts[i] = "</font><font color=\"nothing\">" + verticalPart + "</font><font color=\"base\">";
                            missingPart = true;
                        }
                        // Matching combinations collect in verticalJoined and greyed ones in
                        // verticalHtml, each followed by three non-breaking spaces; they are
                        // joined with matches first.
                        if (missingPart)
                            verticalHtml = verticalHtml + verticalParts[i] + "&nbsp;&nbsp;&nbsp;";
                        else
                            verticalJoined = verticalJoined + verticalParts[i] + "&nbsp;&nbsp;&nbsp;";
                    }
                    verticalHtml = verticalJoined + verticalHtml;
                    // Tidies the markup: cuts the trailing empty base span, drops a leading close
                    // tag or opens a base span, makes sure the text ends closed, and collapses
                    // base spans that hold only spacing.
                    if (verticalHtml.lastIndexOf("<font color=\"base\">&nbsp;&nbsp;&nbsp;") != -1)
                        verticalHtml = verticalHtml.substring(0,
                                verticalHtml.lastIndexOf("<font color=\"base\">&nbsp;&nbsp;&nbsp;"));
                    if (verticalHtml.startsWith("</font>")) {
                        if (verticalHtml.length() > 7)
                            verticalHtml = verticalHtml.substring(7, verticalHtml.length());
                    } else
                        verticalHtml = "<font color=\"base\">" + verticalHtml;
                    if (!verticalHtml.endsWith("</font>")) verticalHtml = verticalHtml + "</font>";
                    verticalHtml = verticalHtml.replace("<font color=\"base\">&nbsp;&nbsp;&nbsp;</font>", "&nbsp;&nbsp;&nbsp;");
                    // Placeholder names become the theme's hex colours.
                    verticalHtml = verticalHtml.replace("selected", selectedColorHex);
                    verticalHtml = verticalHtml.replace("nothing", nothingColorHex);
                    verticalHtml = verticalHtml.replace("base", baseColorHex);
                    // The across line repeats the same steps with horizontalParts and
                    // horizontalDigits.
                    maxHorizontalMatch = 0;
                    horizontalCount = 0;
                    for (int i = 0; i < horizontalParts.length; i++) {
                        horizontalCount = 0;
                        for (int j = 0; j < horizontalDigits.length(); j++) {
                            if (horizontalParts[i].contains("" + horizontalDigits.charAt(j)))
                                horizontalCount++;
                        }
                        if (horizontalCount > maxHorizontalMatch) maxHorizontalMatch = horizontalCount;
                    }
                    for (int i = 0; i < horizontalParts.length; i++) {
                        horizontalPart = horizontalParts[i];
                        horizontalCount = 0;
                        missingPart = false;
                        for (int j = 0; j < horizontalDigits.length(); j++) {
                            if (horizontalParts[i].contains("" + horizontalDigits.charAt(j))) {
                                horizontalParts[i] = horizontalParts[i].replace("" + horizontalDigits.charAt(j), "</font><font color=\"selected\">" + horizontalDigits
                                        .charAt(j) + "</font><font color=\"base\">");
                                horizontalCount++;
                            }
                        }
                        if (horizontalCount < maxHorizontalMatch || (
                                !horizontalParts[i].contains("selected") && horizontalDigits.length() > 0)) {
                            horizontalParts[i] = "</font><font color=\"nothing\">" + horizontalPart + "</font><font color=\"base\">";
                            missingPart = true;
                        }
                        if (missingPart) {
                            horizontalHtml = horizontalHtml + horizontalParts[i] + "&nbsp;&nbsp;&nbsp;";
                        } else
                            horizontalJoined = horizontalJoined + horizontalParts[i] + "&nbsp;&nbsp;&nbsp;";
                    }
                    horizontalHtml = horizontalJoined + horizontalHtml;
                    if (horizontalHtml.lastIndexOf("<font color=\"base\">&nbsp;&nbsp;&nbsp;") != -1)
                        horizontalHtml = horizontalHtml.substring(0, horizontalHtml.lastIndexOf("<font color=\"base\">&nbsp;&nbsp;&nbsp;"));
                    if (horizontalHtml.startsWith("</font>")) {
                        if (horizontalHtml.length() > 7)
                            horizontalHtml = horizontalHtml.substring(7, horizontalHtml.length());
                    } else
                        horizontalHtml = "<font color=\"base\">" + horizontalHtml;
                    if (!horizontalHtml.endsWith("</font>")) horizontalHtml = horizontalHtml + "</font>";
                    horizontalHtml = horizontalHtml.replace("<font color=\"base\">&nbsp;&nbsp;&nbsp;</font>", "&nbsp;&nbsp;&nbsp;");
                    horizontalHtml = horizontalHtml.replace("selected", selectedColorHex);
                    horizontalHtml = horizontalHtml.replace("nothing", nothingColorHex);
                    horizontalHtml = horizontalHtml.replace("base", baseColorHex);
                    // comboCandidates returns 'undef' when a run's length and sum have no table
                    // entry; only the across result is checked, and then both lines are cleared.
                    if (!horizontalHtml.contains("undef")) {
                        if (hintViewTop != null)
                            hintViewTop.setText(Html.fromHtml("<b>" + horizontalLabel + "</b>: " + horizontalHtml));
                        if (hintViewBottom != null)
                            hintViewBottom.setText(Html.fromHtml("<b>" + verticalLabel + "</b>: " + verticalHtml));
                    } else {
                        if (hintViewTop != null) hintViewTop.setText("");
                        if (hintViewBottom != null) hintViewBottom.setText("");
                    }
                } catch (Exception ignored) {
                }
            }
            // The pad is drawn only while the board is unsolved and only for one to three rows.
            if (!solved) {
                switch (padRows) {
                    case 1:
                    case 2:
                    case 3:
                        for (int i = 0; i < padRows; i++) {
                            for (int j = 0; j < padColumns; j++) {
                                // Slot to one-based key: normally slot + 1, so slot 9 is the note
                                // key (10), slot 10 the colour or invert key (11) and slot 11 the
                                // clear key (12). Layout 1 mixes them in: slot 3 is 10, slot 7 is
                                // 11, slot 11 is 12, and the digits shift around them.
                                int slot = padColumns * i + j;
                                int digit;
                                if (padLayout != 1) {
                                    digit = slot + 1;
                                } else if (slot < 3)
                                    digit = slot + 1;
                                else if (slot == 3)
                                    digit = 10;
                                else if (slot < 7)
                                    digit = slot;
                                else if (slot == 7)
                                    digit = 11;
                                else if (slot < 11)
                                    digit = slot - 1;
                                else
                                    digit = 12;
                                // Digit keys 1 to 9 use the current note colour; with showSums
                                // their background turns to the exact-count colour at nine placed
                                // and to the over-count colour above nine. Without showSums the
                                // digits use the plain pad text colour.
                                if (digit >= 0 && digit <= boardSize && digitCounts != null) {
                                    padPaint.setColor(candidateColor(colorIndex));
                                    padStrokePaint.setColor(candidateColor(colorIndex));
                                    padRightPaint.setColor(padTextColor);
                                    gridAccentPaint.setColor(sameDigitColor);
                                    if (showSums) {
                                        if (digitCounts[digit - 1] == boardSize)
                                            gridAccentPaint.setColor(exactCountColor);
                                        else if (digitCounts[digit - 1] > boardSize)
                                            gridAccentPaint.setColor(overCountColor);
                                    } else {
                                        padPaint.setColor(padTextColor);
                                        padStrokePaint.setColor(padTextColor);
                                    }
                                } else if (digit != 12 && digit != 10 && showCrossOut) {
                                    // Key 11 shows the current note colour while cross-out is on;
                                    // the note and clear keys stay neutral.
                                    padPaint.setColor(candidateColor(colorIndex));
                                } else {
                                    padPaint.setColor(padTextColor);
                                    padStrokePaint.setColor(padTextColor);
                                    padRightPaint.setColor(padTextColor);
                                }
                                padPaint.setAlpha(255);
                                padRightPaint.setAlpha(255);
                                padStrokePaint.setAlpha(255);
                                padCenterPaint.setAlpha(255);
                                // A fixed selection dims every key; a note-only cell dims only the
                                // note key, since it fixes note mode.
                                if (selectedFixed) {
                                    padPaint.setAlpha(60);
                                    padRightPaint.setAlpha(60);
                                    padStrokePaint.setAlpha(60);
                                    padCenterPaint.setAlpha(60);
                                    gridAccentPaint.setAlpha(nightTheme ? 50 : 60);
                                } else if (noteOnlySelected && digit == 10) {
                                    padPaint.setAlpha(60);
                                    padStrokePaint.setAlpha(60);
                                    padCenterPaint.setAlpha(60);
                                }
                                // Sudoku count background: a digit placed nine or more times gets
                                // its count colour.
                                if (digit < 10 && !isKakuro() && showSums && digitCounts != null && digitCounts[digit - 1] >= 9)
                                    canvas.drawRect(padOffsetX + padCell * j, padOffsetY + padCell * i,
                                            padOffsetX + padCell * j + padCell, padOffsetY + padCell * i + padCell, gridAccentPaint);
                                if (digit != 10) {
                                    // Highlights a key: in cell-first mode each digit the selected
                                    // cell holds as a fitting note (see canApplyDigit); in
                                    // digit-first mode the chosen key, or the invert key when it
                                    // is chosen and cross-out is off.
                                    if ((tapToFill && canApplyDigit(digit)) ||
                                            (!tapToFill && selectedDigit + 1 == digit && digit != 11) ||
                                            (digit == 11 && !showCrossOut && !tapToFill && selectedDigit == 10)) {
                                        gridAccentPaint.setColor(sameDigitColor);
                                        canvas.drawRect(padOffsetX + padCell * j, padOffsetY + padCell * i,
                                                padOffsetX + padCell * j + padCell, padOffsetY + padCell * i + padCell, gridAccentPaint);
                                    }
                                }
                                // Digits use the smaller note paint in note mode; with showCounts,
                                // Sudoku adds the placed count in the top-right corner.
                                if (digit < 10) {
                                    if (markMode || noteOnlySelected) {
                                        padStrokePaint.setStyle(Paint.Style.FILL);
                                        padStrokePaint.getTextBounds(digit + "", 0, (digit + "").length(), textBounds);
                                        canvas.drawText(digit + "", padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell / 2 + Math.abs(textBounds.top - textBounds.bottom) / 2), padStrokePaint);
                                    } else {
                                        padPaint.setStyle(Paint.Style.FILL);
                                        padPaint.getTextBounds(digit + "", 0, (digit + "").length(), textBounds);
                                        canvas.drawText(digit + "", padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell / 2 + Math.abs(textBounds.top - textBounds.bottom) / 2), padPaint);
                                    }
                                    if (!isKakuro() && showCounts && digitCounts != null)
                                        canvas.drawText(digitCounts[digit - 1] + "", padOffsetX + padCell * j + padCell - padInset, (padOffsetY + padCell * i + padInset * 3), padRightPaint);
                                } else if (digit == 10) {
                                    // Note key icon: a rectangle and a triangle drawn rotated 45
                                    // degrees about the key centre, between save and restore so
                                    // the rotation touches nothing else, with the on or off label
                                    // below.
                                    padPaint.setStyle(Paint.Style.STROKE);
                                    canvas.save();
                                    canvas.rotate(45, padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell / 2 - padInset));
                                    padPaint.setStrokeWidth(5);
                                    canvas.drawRect(padOffsetX + padCell * j + padCell / 2 - padCell / 15, (padOffsetY + padCell * i + padCell / 4 - padInset), padOffsetX + padCell * j + padCell / 2 + padCell / 15, (padOffsetY + padCell * i + padCell * 3 / 4 - padCell / 8 - padInset), padPaint);
                                    path.reset();
                                    path.moveTo(padOffsetX + padCell * j + padCell / 2 - padCell / 15, (padOffsetY + padCell * i + padCell * 3 / 4 - padCell / 13 - padInset));
                                    path.lineTo(padOffsetX + padCell * j + padCell / 2 + padCell / 15, (padOffsetY + padCell * i + padCell * 3 / 4 - padCell / 13 - padInset));
                                    path.lineTo(padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell * 3 / 4 + padCell / 15) - padInset);
                                    path.close();
                                    padPaint.setStrokeWidth(5);
                                    canvas.drawPath(path, padPaint);
                                    padPaint.setStrokeWidth(5);
                                    canvas.restore();
                                    if (markMode || noteOnlySelected) {
                                        canvas.drawText(draftOnLabel, padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell - padInset), padCenterPaint);
                                    } else
                                        canvas.drawText(draftOffLabel, padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell - padInset), padCenterPaint);
                                } else if (digit == 11) {
                                    // Key 11: a filled circle in the current colour with the
                                    // colour label, or, without cross-out, a circle with a filled
                                    // lower half and the invert label.
                                    if (showCrossOut) {
                                        padPaint.setStyle(Paint.Style.FILL);
                                        canvas.drawCircle(padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell / 2 - padInset), padCell / 6, padPaint);
                                        padPaint.setStyle(Paint.Style.STROKE);
                                        canvas.drawText(colorLabel, padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell - padInset), padCenterPaint);
                                    } else {
                                        padPaint.setStyle(Paint.Style.STROKE);
                                        padPaint.setStrokeWidth(5);
                                        canvas.drawCircle(padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell / 2 - padInset), padCell / 6, padPaint);
                                        padPaint.setStyle(Paint.Style.FILL);
                                        canvas.drawArc(new RectF(padOffsetX + padCell * j + padCell / 3, (padOffsetY + padCell * i + padCell / 3 - padInset), padOffsetX + padCell * j + padCell * 2 / 3, (padOffsetY + padCell * i + padCell * 2 / 3 - padInset)), 0, 180, true, padPaint);
                                        padPaint.setStyle(Paint.Style.STROKE);
                                        padPaint.setStrokeWidth(5);
                                        canvas.drawText(invertLabel, padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell - padInset), padCenterPaint);
                                    }
                                } else if (digit == 12) {
                                    // Key 12: an X and the clear label.
                                    padPaint.setStyle(Paint.Style.STROKE);
                                    padPaint.setStrokeWidth(5);
                                    canvas.drawLine(padOffsetX + padCell * j + padCell / 3, (padOffsetY + padCell * i + padCell / 3 - padInset), padOffsetX + padCell * j + padCell * 2 / 3, (padOffsetY + padCell * i + padCell * 2 / 3 - padInset), padPaint);
                                    canvas.drawLine(padOffsetX + padCell * j + padCell / 3, (padOffsetY + padCell * i + padCell * 2 / 3 - padInset), padOffsetX + padCell * j + padCell * 2 / 3, (padOffsetY + padCell * i + padCell / 3 - padInset), padPaint);
                                    padPaint.setStrokeWidth(5);
                                    canvas.drawText(clearLabel, padOffsetX + padCell * j + padCell / 2, (padOffsetY + padCell * i + padCell - padInset), padCenterPaint);
                                }
                            }
                        }
                        // Lines around and between the keys.
                        for (int i = 0; i <= padRows; i++) {
                            canvas.drawLine(padOffsetX, padOffsetY + (padCell * i), padOffsetX + padCell * padColumns, padOffsetY + padCell * i, gridLinePaint);
                        }
                        for (int i = 0; i <= padColumns; i++) {
                            canvas.drawLine(padOffsetX + padCell * i, padOffsetY, padOffsetX + padCell * i, padOffsetY + padCell * padRows, gridLinePaint);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Every frame re-validates, which also rewrites the saved state and progress and can
            // show toasts.
            if (validateBoard() && !solved) checkCompletion();
        }
    }

    /**
     * Turns touches into grid and pad positions. Down selects the touched cell or previews a pad
     * key, move tracks the finger, and up or cancel sends the final grid and pad positions to
     * onCellInteraction as releases. Nothing happens once solved or before the grid exists, and
     * every event is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!solved && cells != null) {
            // Only pointer 0 updates the position, so extra fingers are ignored.
            for (pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
                if (pointerIndex == 0 && event != null) {
                    touchX = (int) event.getX(pointerIndex);
                    touchY = (int) event.getY(pointerIndex);
                }
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Floor keeps points above or left of the grid negative: y = 10 with
                    // gridOffsetY 30 and cellHeight 91 gives floor(-0.22) = -1, outside the grid.
                    downRow = (int) Math.floor((touchY - gridOffsetY) / cellHeight);
                    downCol = (int) Math.floor((touchX - gridOffsetX) / cellWidth);
                    touchRow = downRow;
                    touchCol = downCol;
                    // The same point is also converted to a pad key; the range checks below decide
                    // which one applies.
                    downPadRow = (int) Math.floor((touchY - padOffsetY) / padCell);
                    downPadCol = (int) Math.floor((touchX - padOffsetX) / padCell);
                    touchPadRow = downPadRow;
                    touchPadCol = downPadCol;
                    touchActive = true;
                    // The grid wins over the pad; a pad press with no selected cell only previews
                    // the key, and a press elsewhere drops the selection.
                    if (touchCol >= 0 && touchRow >= 0 && touchCol < columnCount && touchRow < rowCount)
                        selectedCell = cells[touchCol][touchRow];
                    else if (touchPadCol >= 0 && touchPadRow >= 0 && touchPadCol < padColumns && touchPadRow < padRows) {
                        if (selectedCell == null)
                            onCellInteraction(downPadCol, downPadRow, touchPadCol, touchPadRow, true, false);
                    } else selectedCell = null;
                    updateSelectionState();
                    // Sudoku cell-first mode redraws at once so the selection shows on press.
                    if (!isKakuro() && tapToFill) invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Both calls run; each ignores positions outside its own area, and the pad
                    // call passes released so a key tap gets applied.
                    onCellInteraction(downCol, downRow, touchCol, touchRow, false, true);
                    onCellInteraction(downPadCol, downPadRow, touchPadCol, touchPadRow, true, true);
                    // All positions go back to -1, so the next press starts fresh.
                    touchRow = -1;
                    touchCol = -1;
                    downRow = -1;
                    downCol = -1;
                    touchPadRow = -1;
                    touchPadCol = -1;
                    downPadRow = -1;
                    downPadCol = -1;
                    suppressHighlight = false;
                    updateSelectionState();
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchRow = (int) Math.floor((touchY - gridOffsetY) / cellHeight);
                    touchCol = (int) Math.floor((touchX - gridOffsetX) / cellWidth);
                    touchPadRow = (int) Math.floor((touchY - padOffsetY) / padCell);
                    touchPadCol = (int) Math.floor((touchX - padOffsetX) / padCell);
                    touchActive = true;
                    touchMoved = false;
                    if (touchCol >= 0 && touchRow >= 0 && touchCol < columnCount && touchRow < rowCount) {
                        // Entering a different cell counts as a move; in Kakuro a move inside the
                        // same cell causes no redraw.
                        if (selectedCell != cells[touchCol][touchRow]) touchMoved = true;
                        selectedCell = cells[touchCol][touchRow];
                    } else if (touchPadCol >= 0 && touchPadRow >= 0 && touchPadCol < padColumns && touchPadRow < padRows) {
                        if (selectedCell == null)
                            onCellInteraction(downPadCol, downPadRow, touchPadCol, touchPadRow, true, false);
                    } else selectedCell = null;
                    if (isKakuro() && !touchMoved) break;
                    updateSelectionState();
                    invalidate();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Swaps the history entry at historyIndex with the live cell at the same position, so the slot
     * now holds what redo needs, and steps the index back; the restored cell becomes the
     * selection. Example: history [A0, B0] with index 1; undo puts B0 in the grid, stores the
     * current B in slot 1 and leaves index 0.
     */
    public void undo() {
        if (historyIndex >= 0 && historyIndex < history.size()) {
            Cell undoneCell = history.get(historyIndex);
            history.set(historyIndex, cells[undoneCell.col][undoneCell.row]);
            cells[undoneCell.col][undoneCell.row] = undoneCell;
            selectedCell = undoneCell;
            selectedCol = undoneCell.col;
            selectedRow = undoneCell.row;
        }
        // The index never drops below -1, so extra undo calls change no cells.
        historyIndex--;
        if (historyIndex <= -1) historyIndex = -1;
        validateBoard();
        invalidate();
    }

    /**
     * Moves the index forward and swaps that entry back into the grid, the reverse of undo.
     * Continuing the example, redo moves to index 1 and swaps the current B back in, leaving B0 in
     * slot 1 again.
     */
    public void redo() {
        historyIndex++;
        if (historyIndex >= 0 && historyIndex < history.size()) {
            Cell redoneCell = history.get(historyIndex);
            history.set(historyIndex, cells[redoneCell.col][redoneCell.row]);
            cells[redoneCell.col][redoneCell.row] = redoneCell;
            selectedCell = redoneCell;
            selectedCol = redoneCell.col;
            selectedRow = redoneCell.row;
        }
        // Past the end no swap happens and the index is clamped to the last entry.
        if (historyIndex >= history.size()) historyIndex = history.size() - 1;
        validateBoard();
        invalidate();
    }

    /**
     * Records a copy of a cell just before it changes: inserts it after historyIndex, drops every
     * later entry redo could have reached, and points historyIndex at the new entry. Example: [A,
     * B, C] with index 0 after two undos; pushing D gives [A, D, B, C], then the loop removes the
     * last two, leaving [A, D] with index 1.
     */
    private void pushHistory(Cell cell) {
        int index = historyIndex + 1;
        if (index <= history.size()) history.add(index, new Cell(cell));
        else history.add(new Cell(cell));
        int size = history.size();
        for (int i = historyIndex + 2; i < size; i++) history.remove(history.size() - 1);
        historyIndex = history.size() - 1;
    }

    /**
     * Fills the 3 by 3 box whose top-left cell is (col, row).
     */
    private void drawBlockShade(Canvas canvas, int col, int row) {
        canvas.drawRect(gridOffsetX + cellWidth * col, gridOffsetY + cellHeight * row, gridOffsetX + cellWidth * (col + 3), gridOffsetY + cellHeight * (row + 3), errorCellPaint);
    }

    /**
     * True when the selected cell has notes but no single digit, meaning two or more notes.
     */
    private boolean selectedIsNoteOnly() {
        return (selectedCell != null && !selectedCell.hasNoNotes() && selectedCell.currentDigit() == 0);
    }

    /**
     * Whether pad key digit is highlighted in cell-first mode: true when the selected cell holds
     * that digit as a note and the mode fits. Mark mode fits a draft or note-only cell; entry mode
     * fits a non-draft cell and, with smart notes off, only one that is not note-only. Keys 10 and
     * up, and any key with no selected cell, give false.
     */
    private boolean canApplyDigit(int digit) {
        boolean answer = true;
        // Digit 10 with no cell reaches the switch and gets false from its case without touching
        // selectedCell.
        if (selectedCell == null && digit != 10) answer = false;
        else switch (digit) {
            case 1:
                // Example: entry mode, smart notes off, a non-draft cell holding only note 4: key
                // 4 gives true and every other key false.
                if (!(selectedCell.hasNote1() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 2:
                if (!(selectedCell.hasNote2() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 3:
                if (!(selectedCell.hasNote3() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 4:
                if (!(selectedCell.hasNote4() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 5:
                if (!(selectedCell.hasNote5() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 6:
                if (!(selectedCell.hasNote6() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 7:
                if (!(selectedCell.hasNote7() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 8:
                if (!(selectedCell.hasNote8() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 9:
                if (!(selectedCell.hasNote9() && ((markMode && selectedCell.draft) ||
                        (!markMode && (!selectedCell.draft && (smartNotes || !selectedIsNoteOnly()))) ||
                        (markMode && selectedIsNoteOnly())))) answer = false;
                break;
            case 10:
                answer = false;
                break;
            case 11:
                answer = false;
                break;
            default:
                answer = false;
                break;
        }
        return answer;
    }

    /**
     * Shows a message in the top hint line. First it looks, row by row, for a filled cell whose
     * digit differs from its solution and names it, also highlighting it when singleHint is set.
     * If no cell is wrong, it walks the hints in order and shows the first one whose cells do not
     * match it yet, as an answer when singleHint is set and as a hint otherwise. Exceptions end it
     * silently.
     */
    private void showErrorHint(boolean singleHint, boolean clearSelection) {
        int found = 0;
        try {
            if (cells != null) {
                for (int r = 0; r < rowCount; r++) {
                    for (int c = 0; c < columnCount; c++) {
                        Cell cell = cells[c][r];
                        // isWrong needs a non-zero settled digit that differs from the solution,
                        // which for open cells means a single note.
                        if (cell == null || !cell.isWrong()) continue;
                        ForegroundColorSpan digitColor = new ForegroundColorSpan(errorColor);
                        ForegroundColorSpan cellColor = new ForegroundColorSpan(hintColor);
                        StyleSpan digitStyle = new StyleSpan(Typeface.BOLD);
                        StyleSpan cellStyle = new StyleSpan(Typeface.BOLD);
                        String beforeText = resources.getText(R.string.sg_help_error_name).toString();
                        String afterText;
                        String extraText;
                        String wrongText;
                        if (singleHint) {
                            extraText = resources.getText(R.string.sg_help_error_start2).toString();
                            wrongText = resources.getText(R.string.sg_help_cell).toString();
                            afterText = resources.getText(R.string.sg_help_error_where2).toString();
                        } else {
                            extraText = resources.getText(R.string.sg_help_error_start1).toString();
                            wrongText = resources.getText(R.string.sg_help_error_answer).toString();
                            afterText = resources.getText(R.string.sg_help_error_where1).toString();
                        }
                        // Text is start, space, name, space, place, space, cell word and '!'; the
                        // spans below are placed by adding up those lengths.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(extraText + " " + beforeText + " " + afterText + " " + wrongText + "!");
                        // The name word starts after the start text and its space: start text of
                        // length 5 and name of length 4 give a span from 6 to 10.
                        spannableStringBuilder.setSpan(digitColor, extraText.length() + 1, extraText.length() + 1 + beforeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.setSpan(digitStyle, extraText.length() + 1, extraText.length() + 1 + beforeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        if (singleHint) {
                            // The cell word span starts after start, name and place plus their
                            // three spaces.
                            spannableStringBuilder.setSpan(cellColor, extraText.length() + 1 + beforeText.length() + 1 + afterText.length() + 1,
                                    extraText.length() + 1 + beforeText.length() + 1 + afterText.length() + 1 + wrongText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableStringBuilder.setSpan(cellStyle, extraText.length() + 1 + beforeText.length() + 1 + afterText.length() + 1,
                                    extraText.length() + 1 + beforeText.length() + 1 + afterText.length() + 1 + wrongText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            errorCellA = cell;
                        } else errorCellA = null;
                        if (hintViewTop != null) hintViewTop.setText(spannableStringBuilder);
                        if (hintViewBottom != null) hintViewBottom.setText("");
                        errorCellB = null;
                        errorCellC = null;
                        if (clearSelection) {
                            selectedCell = null;
                            selectedCol = -1;
                            selectedRow = -1;
                            invalidate();
                        }
                        // Only the first wrong cell is reported.
                        return;
                    }
                }
                // No wrong cell: search the hints. A hint is shown once any of its cells fails
                // canPlace; if every hint is satisfied, the method returns with nothing shown.
                Iterator<Hint> iterator = hints.iterator();
                Hint hint;
                do {
                    if (!iterator.hasNext()) return;
                    hint = iterator.next();
                    switch (hint.kind) {
                        case 1:
                            // Kind 1 has only valueA; the absent values are -1, which canPlace
                            // skips.
                            if (!cells[hint.rowA][hint.colA].canPlace(hint.valueA, hint.valueB, hint.valueC)) {
                                found = 1;
                            }
                            break;
                        case 2: {
                            Cell cellA = cells[hint.rowA][hint.colA];
                            Cell cellB = cells[hint.rowB][hint.colB];
                            if (!cellA.canPlace(hint.valueA, hint.valueB, hint.valueC) || !cellB.canPlace(hint.valueA, hint.valueB, hint.valueC)) {
                                found = 1;
                            }
                            break;
                        }
                        case 3: {
                            Cell cellA = cells[hint.rowA][hint.colA];
                            Cell cellB = cells[hint.rowB][hint.colB];
                            Cell cellC = cells[hint.rowC][hint.colC];
                            if (!cellA.canPlace(hint.valueA, hint.valueB, hint.valueC) || !cellB.canPlace(hint.valueA, hint.valueB, hint.valueC) || !cellC.canPlace(hint.valueA, hint.valueB, hint.valueC))
                                found = 1;
                            break;
                        }
                        default:
                            break;
                    }
                } while (found == 0);
                // A shown hint drops the selection; building its text also marks its cells through
                // highlightCells.
                selectedCell = null;
                selectedCol = -1;
                selectedRow = -1;
                if (singleHint) {
                    if (hintViewTop != null) hintViewTop.setText(hint.buildAnswerText());
                    if (hintViewBottom != null) hintViewBottom.setText("");
                    return;
                }
                if (hintViewTop != null) hintViewTop.setText(hint.buildHintText());
                if (hintViewBottom != null) hintViewBottom.setText("");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Looked up on every call, so the mode follows the app's current game type.
     */
    private boolean isKakuro() {
        return AppState.getInstance().getGameType() == AppState.GAME_KAKURO;
    }

    /**
     * One Sudoku hint: up to three cells and up to three digits those cells should be limited to.
     * Built from a '#'-separated definition, tested by showErrorHint with Cell.canPlace, and
     * turned into styled text that also marks its cells.
     */
    public class Hint {
        String raw = "";
        int kind = 0;
        /**
         * Zero-based positions and digits; -1 marks a slot the hint kind does not use.
         */
        int colA = -1;
        int rowA = -1;
        int valueA = -1;
        int colB = -1;
        int rowB = -1;
        int valueB = -1;
        int colC = -1;
        int rowC = -1;
        int valueC = -1;

        /**
         * Parses a definition whose first character is the kind, 1 to 3, followed by one position
         * part per cell and then one single-digit part per value. In a position part the second
         * character is the row and the fourth the column, both one-based: characters 3 and 5 give
         * rowA 2 and colA 4. Kind 1 has one cell and one value, kind 2 two of each, kind 3 three;
         * other kinds keep every field at -1.
         */
        public Hint(String definition) {
            String[] parts = definition.split("#");
            raw = definition;
            // Each number is read as one character minus '0', so only single digits work.
            kind = parts[0].charAt(0) - '0';
            switch (kind) {
                case 1:
                    colA = (parts[1].charAt(3) - '0') - 1;
                    rowA = (parts[1].charAt(1) - '0') - 1;
                    valueA = parts[2].charAt(0) - '0';
                    break;
                case 2:
                    colA = (parts[1].charAt(3) - '0') - 1;
                    rowA = (parts[1].charAt(1) - '0') - 1;
                    colB = (parts[2].charAt(3) - '0') - 1;
                    rowB = (parts[2].charAt(1) - '0') - 1;
                    valueA = parts[3].charAt(0) - '0';
                    valueB = parts[4].charAt(0) - '0';
                    break;
                case 3:
                    colA = (parts[1].charAt(3) - '0') - 1;
                    rowA = (parts[1].charAt(1) - '0') - 1;
                    colB = (parts[2].charAt(3) - '0') - 1;
                    rowB = (parts[2].charAt(1) - '0') - 1;
                    colC = (parts[3].charAt(3) - '0') - 1;
                    rowC = (parts[3].charAt(1) - '0') - 1;
                    valueA = parts[4].charAt(0) - '0';
                    valueB = parts[5].charAt(0) - '0';
                    valueC = parts[6].charAt(0) - '0';
                    break;
                default:
                    break;
            }
        }

        /**
         * Marks the hint's cells, then builds 'start cell-word message' with the cell word bold
         * and in the hint colour. Kind 1 uses the singular wording, kinds 2 and 3 the plural;
         * other kinds give a text of one space.
         */
        public SpannableStringBuilder buildHintText() {
            highlightCells();
            ForegroundColorSpan cellColor = new ForegroundColorSpan(hintColor);
            StyleSpan cellStyle = new StyleSpan(Typeface.BOLD);
            String hint = "";
            String cell = "";
            String message = "";
            switch (kind) {
                case 1:
                    hint = resources.getText(R.string.sg_help_hint_start1).toString();
                    cell = resources.getText(R.string.sg_help_cell).toString();
                    message = resources.getText(R.string.sg_help_hint1).toString();
                    break;
                case 2:
                    hint = resources.getText(R.string.sg_help_hint_start2).toString();
                    cell = resources.getText(R.string.sg_help_cells).toString();
                    message = resources.getText(R.string.sg_help_hint2).toString();
                    break;
                case 3:
                    hint = resources.getText(R.string.sg_help_hint_start2).toString();
                    cell = resources.getText(R.string.sg_help_cells).toString();
                    message = resources.getText(R.string.sg_help_hint3).toString();
                    break;
                default:
                    break;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hint + " " + cell + message);
            // The cell word begins after the start text and its space.
            spannableStringBuilder.setSpan(cellColor, hint.length() + 1, hint.length() + 1 + cell.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(cellStyle, hint.length() + 1, hint.length() + 1 + cell.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        }

        /**
         * Marks the hint's cells and builds a sentence naming its digits, each digit bold in the
         * primary colour and the cell word bold in the hint colour. Offsets assume one-character
         * digits. Only kinds 1 to 3 build a text; any other kind leaves the builder null and the
         * final setSpan throws.
         */
        public SpannableStringBuilder buildAnswerText() {
            highlightCells();
            ForegroundColorSpan digitColorA = new ForegroundColorSpan(primaryColor);
            ForegroundColorSpan digitColorB = new ForegroundColorSpan(primaryColor);
            ForegroundColorSpan digitColorC = new ForegroundColorSpan(primaryColor);
            ForegroundColorSpan cellColor = new ForegroundColorSpan(hintColor);
            StyleSpan digitStyleA = new StyleSpan(Typeface.BOLD);
            StyleSpan digitStyleB = new StyleSpan(Typeface.BOLD);
            StyleSpan digitStyleC = new StyleSpan(Typeface.BOLD);
            StyleSpan cellStyle = new StyleSpan(Typeface.BOLD);
            SpannableStringBuilder spannableStringBuilder = null;
            String answerStart = "";
            String andText = resources.getText(R.string.sg_help_answer2_and).toString();
            String extraMessage = "";
            switch (kind) {
                case 1: {
                    answerStart = resources.getText(R.string.sg_help_answer_start1).toString();
                    extraMessage = resources.getText(R.string.sg_help_cell).toString();
                    String answerMessage = resources.getText(R.string.sg_help_answer1).toString();
                    // Position of valueA: start, space, cell word, message and a space; with
                    // lengths 6, 4 and 10 it is 6 + 1 + 4 + 10 + 1 = 22.
                    int digitStart = answerStart.length() + 1 + extraMessage.length() + answerMessage.length() + 1;
                    spannableStringBuilder = new SpannableStringBuilder(answerStart + " " + extraMessage + answerMessage + " " + valueA + "!");
                    spannableStringBuilder.setSpan(digitColorA, digitStart, digitStart + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(digitStyleA, digitStart, digitStart + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
                }
                case 2: {
                    answerStart = resources.getText(R.string.sg_help_answer_start2).toString();
                    extraMessage = resources.getText(R.string.sg_help_cells).toString();
                    String answerMessage = resources.getText(R.string.sg_help_answer2).toString();
                    int digitStart = answerStart.length() + 1 + extraMessage.length() + answerMessage.length() + 1;
                    spannableStringBuilder = new SpannableStringBuilder(answerStart + " " + extraMessage + answerMessage + " " + valueA + " " + andText + " " + valueB + "!");
                    spannableStringBuilder.setSpan(digitColorA, digitStart, digitStart + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(digitStyleA, digitStart, digitStart + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // valueB follows 'A and ': one digit, a space, the connecting word and a
                    // space.
                    spannableStringBuilder.setSpan(digitColorB, digitStart + 1 + 1 + andText.length() + 1,
                            digitStart + 1 + 1 + andText.length() + 1 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(digitStyleB, digitStart + 1 + 1 + andText.length() + 1,
                            digitStart + 1 + 1 + andText.length() + 1 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
                }
                case 3: {
                    answerStart = resources.getText(R.string.sg_help_answer_start2).toString();
                    extraMessage = resources.getText(R.string.sg_help_cells).toString();
                    String answerMessage = resources.getText(R.string.sg_help_answer2).toString();
                    int digitStart = answerStart.length() + 1 + extraMessage.length() + answerMessage.length() + 1;
                    spannableStringBuilder = new SpannableStringBuilder(answerStart + " " + extraMessage + answerMessage + " " + valueA + ", " + valueB + ", " + andText + " " + valueC + "!");
                    spannableStringBuilder.setSpan(digitColorA, digitStart, digitStart + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(digitStyleA, digitStart, digitStart + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // Kind 3 text is 'A, B, and C': B is three characters after A, and C comes
                    // after 'A, B, ', the connecting word and a space.
                    spannableStringBuilder.setSpan(digitColorB, digitStart + 1 + 2,
                            digitStart + 1 + 2 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(digitStyleB, digitStart + 1 + 2,
                            digitStart + 1 + 2 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(digitColorC, digitStart + 1 + 2 + 1 + 1 + 1 + andText.length() + 1,
                            digitStart + 1 + 2 + 1 + 1 + 1 + andText.length() + 1 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(digitStyleC, digitStart + 1 + 2 + 1 + 1 + 1 + andText.length() + 1,
                            digitStart + 1 + 2 + 1 + 1 + 1 + andText.length() + 1 + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
                }
                default:
                    break;
            }
            // Cell word span, shared by every kind.
            spannableStringBuilder.setSpan(cellColor, answerStart.length() + 1, answerStart.length() + 1 + extraMessage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(cellStyle, answerStart.length() + 1, answerStart.length() + 1 + extraMessage.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        }

        /**
         * Copies the hint's cells into the three error-cell slots for highlighting; positions
         * outside 0 to 8, -1 included, clear their slot.
         */
        private void highlightCells() {
            if (cells != null) {
                if (rowA >= 0 && rowA < boardSize && colA >= 0 && colA < boardSize)
                    errorCellA = cells[rowA][colA];
                else errorCellA = null;
                if (rowB >= 0 && rowB < boardSize && colB >= 0 && colB < boardSize)
                    errorCellB = cells[rowB][colB];
                else errorCellB = null;
                if (rowC >= 0 && rowC < boardSize && colC >= 0 && colC < boardSize)
                    errorCellC = cells[rowC][colC];
                else errorCellC = null;
            }
        }
    }

    /**
     * One grid square. For an open cell the notes array is also its entry: exactly one note means
     * that digit is entered, more means pencil marks, and draft marks the notes as pencil marks
     * even when there is one. Blocked cells hold a given digit in Sudoku or packed clue sums in
     * Kakuro, and the run helpers read the outer grid.
     */
    public class Cell {
        /**
         * Solution digit of an open cell, the given digit of a Sudoku blocked cell, or a packed
         * Kakuro clue: down sum times 100 plus across sum.
         */
        private int clue = 0;
        /**
         * Kakuro only: sums inherited in resetBoard for the runs ending at this blocked cell,
         * packed the same way, the run above in the hundreds and the run to the left in the last
         * two digits.
         */
        private int secondClue = 0;
        /**
         * Not editable: Sudoku givens, Kakuro clue and filler squares.
         */
        private boolean blocked = false;
        /**
         * Grid position, kept in the cell so history copies know where they go back.
         */
        private int row = -1;
        private int col = -1;
        /**
         * Notes are pencil marks rather than an entry; a draft cell never counts as correct and
         * its digits are left out of sums, conflicts and counts.
         */
        private boolean draft = false;
        /**
         * Cached run sums, where 0 means not yet looked up. horizontalRunLength and sumAcross both
         * write cachedAcross.
         */
        private int cachedDown = 0;
        private int cachedAcross = 0;
        /**
         * Per digit 1 to 9 at index 0 to 8: 1 if noted, else 0.
         */
        private int[] candidateFlags;
        /**
         * Colour slot of each note, 0 to 2, as read by candidateColor.
         */
        private int[] candidateColors;

        /**
         * New cell with no notes; arrays are sized boardSize.
         */
        public Cell(int rowIndex, int colIndex, int clue, boolean blocked) {
            candidateFlags = new int[boardSize];
            candidateColors = new int[boardSize];
            this.clue = clue;
            this.blocked = blocked;
            row = rowIndex;
            col = colIndex;
            for (int i = 0; i < boardSize; i++) {
                candidateFlags[i] = 0;
                candidateColors[i] = 0;
            }
        }

        /**
         * Copy used for history: the arrays are copied element by element, so later edits to the
         * original do not reach the snapshot.
         */
        public Cell(Cell other) {
            candidateFlags = new int[boardSize];
            candidateColors = new int[boardSize];
            for (int i = 0; i < boardSize; i++) {
                candidateFlags[i] = other.candidateFlags[i];
                candidateColors[i] = other.candidateColors[i];
            }
            clue = other.clue;
            secondClue = other.secondClue;
            blocked = other.blocked;
            row = other.row;
            col = other.col;
            draft = other.draft;
            cachedDown = other.cachedDown;
            cachedAcross = other.cachedAcross;
        }

        /**
         * Removes every note and colour and leaves the cell not draft.
         */
        public void clearNotes() {
            for (int j = 0; j < 9; j++) {
                candidateFlags[j] = 0;
                candidateColors[j] = 0;
            }
            draft = false;
        }

        /**
         * True only for a settled digit that differs from the solution; an empty or multi-note
         * cell is not wrong.
         */
        public boolean isWrong() {
            return (currentDigit() != 0 && currentDigit() != clue);
        }

        /**
         * Inverts all nine notes and stamps the current colour slot on each: {2, 5} becomes {1, 3,
         * 4, 6, 7, 8, 9}. The cell becomes draft when any note remains; an existing draft flag is
         * not cleared.
         */
        public void toggleNotes() {
            for (int i = 0; i < 9; i++) {
                candidateFlags[i] = (candidateFlags[i] == 0 ? 1 : 0);
                candidateColors[i] = colorIndex;
            }
            if (!hasNoNotes()) draft = true;
        }

        /**
         * Applies a zero-based key to this cell: 0 to 8 change notes, 9 flips draft under smart
         * notes, 11 clears, and 10 inverts notes when cross-out is off. Blocked cells skip the
         * change. forced keeps the smart-notes cleanup at the end from touching draft.
         */
        public void applyInput(int digit, boolean forced) {
            // Whether the cell had no notes before this input, needed by the single-note rule
            // below.
            boolean wasEmpty = hasNoNotes();
            if (!blocked) {
                if (digit >= 0 && digit < 9) {
                    // Smart notes: just toggle this note.
                    if (smartNotes) {
                        candidateFlags[digit] = (candidateFlags[digit] != 0 ? 0 : 1);
                        candidateColors[digit] = colorIndex;
                    } else if (markMode) {
                        // Note mode: a draft cell toggles the note; a non-draft cell only gains
                        // the note, keeping its entered digit as a note too. Either way the cell
                        // becomes draft.
                        if (draft) {
                            candidateFlags[digit] = (candidateFlags[digit] == 0 ? 1 : 0);
                            candidateColors[digit] = colorIndex;
                        } else if (candidateFlags[digit] != 1) {
                            candidateFlags[digit] = (candidateFlags[digit] == 0 ? 1 : 0);
                            candidateColors[digit] = colorIndex;
                        }
                        draft = true;
                    } else if (!draft && candidateFlags[digit] == 1) {
                        // A non-draft cell that already has this note is emptied, so tapping 4 on
                        // a cell showing 4 clears it.
                        if (markMode) draft = true;
                        else clearNotes();
                    } else {
                        // Otherwise the cell is replaced by this single digit: a cell showing 4,
                        // or a draft cell with notes, becomes 7 when 7 is tapped.
                        clearNotes();
                        candidateFlags[digit] = (candidateFlags[digit] != 0 ? 0 : 1);
                        candidateColors[digit] = colorIndex;
                    }
                } else if (digit == 9) {
                    if (smartNotes) draft = !draft;
                } else if (digit == 11) {
                    clearNotes();
                } else if (digit == 10 && !showCrossOut) toggleNotes();
            }
            // Smart-notes cleanup: a cell with no notes stops being draft, and a non-empty cell
            // narrowed to one note becomes an entry. Example: draft notes {3, 8}, tap 8, leaving
            // {3}, so 3 is now the entered digit.
            if (hasNoNotes() && !forced && smartNotes) draft = false;
            if (hasSingleNote() && !wasEmpty && !forced && smartNotes) draft = false;
        }

        /**
         * Adds one note with a given colour slot; ignored for blocked cells and for digits outside
         * 0 to 8.
         */
        public void setNote(int digit, int color) {
            if (!blocked && digit >= 0 && digit < 9) {
                candidateFlags[digit] = 1;
                candidateColors[digit] = color;
            }
        }

        /**
         * True when every note is one of the hint digits (one-based, -1 unused) and the cell's
         * solution digit is noted. Example with hint digits 2 and 7 and solution 7: notes {2, 7}
         * pass, {2, 5} fail at 5, and {2} fails because 7 is missing.
         */
        public boolean canPlace(int hintA, int hintB, int hintC) {
            for (int i = 0; i < 9; i++) {
                if (candidateFlags[i] == 1) {
                    if (((hintA == -1 || i != (hintA - 1))) && (hintB == -1 || i != (hintB - 1)) && (hintC == -1 || i != (hintC - 1))) {
                        return false;
                    }
                } else if (i == (clue - 1)) return false;
            }
            return true;
        }

        /**
         * Settled digit: blocked cells give their clue, or secondClue when the clue is 0; open
         * cells give the one noted digit, or 0 for none or several. Draft is not considered here.
         */
        public int currentDigit() {
            if (blocked) return (clue != 0 ? clue : secondClue);
            int count = 0;
            int value = 0;
            for (int i = 0; i < 9; i++) {
                if (candidateFlags[i] == 1) {
                    if (count != 0) return 0;
                    value = i + 1;
                    count++;
                }
            }
            return value;
        }

        /**
         * hasNote1 to hasNote9 test note slots 0 to 8; noteColor1 to noteColor9 below read the
         * matching colour slots.
         */
        public boolean hasNote1() {
            return (candidateFlags[0] == 1);
        }

        public boolean hasNote2() {
            return (candidateFlags[1] == 1);
        }

        public boolean hasNote3() {
            return (candidateFlags[2] == 1);
        }

        public boolean hasNote4() {
            return (candidateFlags[3] == 1);
        }

        public boolean hasNote5() {
            return (candidateFlags[4] == 1);
        }

        public boolean hasNote6() {
            return (candidateFlags[5] == 1);
        }

        public boolean hasNote7() {
            return (candidateFlags[6] == 1);
        }

        public boolean hasNote8() {
            return (candidateFlags[7] == 1);
        }

        public boolean hasNote9() {
            return (candidateFlags[8] == 1);
        }

        /**
         * Colour slot of the single note; 0 when there are several or none, and -1 for blocked
         * cells.
         */
        public int singleNoteColor() {
            if (blocked) return -1;
            int count = 0;
            int color = 0;
            for (int i = 0; i < 9; i++) {
                if (candidateFlags[i] == 1) {
                    if (count != 0) return 0;
                    color = candidateColors[i];
                    count++;
                }
            }
            return color;
        }

        public int noteColor1() {
            return candidateColors[0];
        }

        public int noteColor2() {
            return candidateColors[1];
        }

        public int noteColor3() {
            return candidateColors[2];
        }

        public int noteColor4() {
            return candidateColors[3];
        }

        public int noteColor5() {
            return candidateColors[4];
        }

        public int noteColor6() {
            return candidateColors[5];
        }

        public int noteColor7() {
            return candidateColors[6];
        }

        public int noteColor8() {
            return candidateColors[7];
        }

        public int noteColor9() {
            return candidateColors[8];
        }

        /**
         * Correct when the settled digit equals the solution, or in Kakuro the inherited
         * secondClue, and the cell is not draft. Blocked cells therefore count as correct, and an
         * empty open cell never does unless its clue is 0.
         */
        public boolean isCorrect() {
            return ((currentDigit() == clue) || (isKakuro() && secondClue != 0 && currentDigit() == secondClue)) && !draft;
        }

        public boolean hasNoNotes() {
            return (!hasNote1() && !hasNote2() && !hasNote3() && !hasNote4() && !hasNote5() && !hasNote6() && !hasNote7() && !hasNote8() && !hasNote9());
        }

        /**
         * True for exactly one note.
         */
        public boolean hasSingleNote() {
            return (((hasNote1() ? 1 : 0) + (hasNote2() ? 1 : 0) + (hasNote3() ? 1 : 0) + (hasNote4() ? 1 : 0) + (hasNote5() ? 1 : 0) + (hasNote6() ? 1 : 0) + (hasNote7() ? 1 : 0) + (hasNote8() ? 1 : 0) + (hasNote9() ? 1 : 0)) == 1);
        }

        /**
         * Reads the saved form written by serialize: each digit adds a note, a following b, g or r
         * sets that note's colour slot to 0, 1 or 2, and D anywhere marks draft. Example: '3g7rD'
         * gives notes 3 (slot 1) and 7 (slot 2), draft. A colour letter before any digit, or a
         * '0', would index -1 and throw.
         */
        public void parseState(String input) {
            int current = 0;
            for (int i = 0; i < input.length(); i++) {
                if (input.charAt(i) == 'D') draft = true;
                else if (input.charAt(i) == 'b') candidateColors[current - 1] = 0;
                else if (input.charAt(i) == 'g') candidateColors[current - 1] = 1;
                else if (input.charAt(i) == 'r') candidateColors[current - 1] = 2;
                else {
                    current = input.charAt(i) - '0';
                    candidateFlags[current - 1] = 1;
                }
            }
        }

        /**
         * Writes each note as its digit plus a colour letter, any slot other than 0 or 1 written
         * as r, then D when draft; a cell with no notes and no draft writes an empty string.
         */
        public String serialize() {
            StringBuilder state = new StringBuilder();
            for (int j = 0; j < boardSize; j++) {
                if (candidateFlags[j] == 1) {
                    state.append(j + 1);
                    state.append(candidateColors[j] == 0 ? "b" : (candidateColors[j] == 1 ? "g" : "r"));
                }
            }
            if (draft) state.append("D");
            return state.toString();
        }

        /**
         * Down sum of a packed clue: 1723 / 100 = 17.
         */
        public int clueHigh() {
            return clue / 100;
        }

        /**
         * Across sum of a packed clue: 1723 % 100 = 23.
         */
        public int clueLow() {
            return clue % 100;
        }

        /**
         * The same split for the inherited sums.
         */
        public int secondClueHigh() {
            return secondClue / 100;
        }

        public int secondClueLow() {
            return secondClue % 100;
        }

        /**
         * True when this open cell and the target lie in one unbroken run: every cell between
         * them, both ends included, in the shared column or row is open. Blocked cells are never
         * clear. Example: target at row 2, this cell at row 5 in the same column: rows 2 to 5 must
         * all be open.
         */
        public boolean isClearPath(int targetRow, int targetCol) {
            boolean clear = false;
            if (!cells[col][row].blocked) {
                if (row > targetRow) {
                    clear = true;
                    for (int i = targetRow; i <= row; i++) clear &= !cells[col][i].blocked;
                } else if (row < targetRow) {
                    clear = true;
                    for (int i = targetRow; i >= row; i--) clear &= !cells[col][i].blocked;
                } else clear = true;
                if (col > targetCol) {
                    for (int i = targetCol; i <= col; i++) clear &= !cells[i][row].blocked;
                } else if (col < targetCol) {
                    for (int i = targetCol; i >= col; i--) clear &= !cells[i][row].blocked;
                }
            }
            return clear;
        }

        /**
         * Length of the down run through this cell; also caches the sum from the nearest blocked
         * cell above into cachedDown. Example: blocked at row 2 with clue 1600, open rows 3 to 5,
         * row 6 blocked, this cell at row 4: the upward loop counts rows 4 and 3 and stores 16,
         * the downward loop adds row 5, giving 3. A run starting at the top edge leaves cachedDown
         * untouched; blocked cells return 0.
         */
        public int verticalRunLength() {
            int size = 0;
            if (!cells[col][row].blocked) {
                for (int i = row; i >= 0; i--) {
                    if (cells[col][i].blocked) {
                        cachedDown = cells[col][i].clueHigh();
                        break;
                    }
                    size++;
                }
                for (int i = row + 1; i < rowCount && !cells[col][i].blocked; i++) {
                    size++;
                }
            }
            return size;
        }

        /**
         * Same as verticalRunLength along the column index, caching the low sum.
         */
        public int horizontalRunLength() {
            // A run starting at the left edge leaves cachedAcross untouched.
            int size = 0;
            if (!cells[col][row].blocked) {
                for (int i = col; i >= 0; i--) {
                    if (cells[i][row].blocked) {
                        cachedAcross = cells[i][row].clueLow();
                        break;
                    }
                    size++;
                }
                for (int i = col + 1; i < columnCount && !cells[i][row].blocked; i++) {
                    size++;
                }
            }
            return size;
        }

        /**
         * For a blocked cell, adds the non-draft digits of the open run below it when
         * includeCurrent is true, matching its own down clue, or of the open run above it when
         * false, matching its inherited one. Draft and empty cells add 0; open cells return 0.
         */
        public int sumDown(boolean includeCurrent) {
            int sum = 0;
            if (cells[col][row].blocked) {
                if (includeCurrent) {
                    for (int i = row + 1; i < rowCount && !cells[col][i].blocked; i++) {
                        sum += (!cells[col][i].draft ? cells[col][i].currentDigit() : 0);
                    }
                } else {
                    for (int i = row - 1; i >= 0 && !cells[col][i].blocked; i--) {
                        sum += (!cells[col][i].draft ? cells[col][i].currentDigit() : 0);
                    }
                }
            }
            return sum;
        }

        /**
         * Same as sumDown along the column index.
         */
        public int sumAcross(boolean includeCurrent) {
            int sum = 0;
            if (cells[col][row].blocked) {
                // The leftward branch also caches the across clue of the blocked cell that starts
                // that run.
                if (!includeCurrent) {
                    for (int i = col - 1; i >= 0; i--) {
                        if (cells[i][row].blocked) {
                            cachedAcross = cells[i][row].clueLow();
                            break;
                        }
                        sum += (!cells[i][row].draft ? cells[i][row].currentDigit() : 0);
                    }
                } else {
                    for (int i = col + 1; i < columnCount && !cells[i][row].blocked; i++) {
                        sum += (!cells[i][row].draft ? cells[i][row].currentDigit() : 0);
                    }
                }
            }
            return sum;
        }

        /**
         * Down sum of this open cell's run, looked up once and then cached; a cached 0 triggers
         * another lookup. Blocked cells give 0.
         */
        public int verticalSum() {
            if (blocked) return 0;
            if (cachedDown == 0) verticalRunLength();
            return cachedDown;
        }

        /**
         * Across counterpart of verticalSum.
         */
        public int horizontalSum() {
            if (blocked) return 0;
            if (cachedAcross == 0) horizontalRunLength();
            return cachedAcross;
        }

        /**
         * Down-sum status for a clue triangle: run sum minus clue, using the run below (first) or
         * above (not first). -1 when the cell is not a clue or that part of the clue is 0, which
         * the draw code would treat like a short sum.
         */
        public int remainingClue(boolean first) {
            int remaining = -1;
            if (blocked && (clue != 0 || secondClue != 0)) {
                if (first && clueHigh() != 0) remaining = sumDown(true) - clueHigh();
                else if (!first && secondClueHigh() != 0) remaining = sumDown(false) - secondClueHigh();
            }
            return remaining;
        }

        /**
         * Across counterpart: the run to the right (first) or to the left (not first).
         */
        public int remainingSecondClue(boolean first) {
            int remaining = -1;
            if (blocked && (clue != 0 || secondClue != 0)) {
                if (first && clueLow() != 0) remaining = sumAcross(true) - clueLow();
                else if (!first && secondClueLow() != 0) remaining = sumAcross(false) - secondClueLow();
            }
            return remaining;
        }

        /**
         * Entered non-draft digits of the down run, walking up from this cell and then down; empty
         * and draft cells add 0, which is stripped. Example: 3 here, an empty cell above and 8
         * below give '308', then '38'.
         */
        public String verticalDigits() {
            if (blocked) return "";
            String digits = "";
            for (int i = row; i >= 0 && !cells[col][i].blocked; i--) {
                digits += (!cells[col][i].draft ? cells[col][i].currentDigit() : 0);
            }
            for (int i = row + 1; i < rowCount && !cells[col][i].blocked; i++) {
                digits += (!cells[col][i].draft ? cells[col][i].currentDigit() : 0);
            }
            return digits.replace("0", "");
        }

        /**
         * The same for the across run, walking left and then right.
         */
        public String horizontalDigits() {
            if (blocked) return "";
            String digits = "";
            for (int i = col; i >= 0 && !cells[i][row].blocked; i--) {
                digits += (!cells[i][row].draft ? cells[i][row].currentDigit() : 0);
            }
            for (int i = col + 1; i < columnCount && !cells[i][row].blocked; i++) {
                digits += (!cells[i][row].draft ? cells[i][row].currentDigit() : 0);
            }
            return digits.replace("0", "");
        }

        // digit combinations for a run of the given length adding up to its clue
        public String comboCandidates(boolean horizontal) {
            // Looks the run up in a table keyed by length and clue sum. Example: a run of 2
            // summing to 5 returns '14,23'. Each combination lists distinct digits 1 to 9 in
            // ascending order; a length or sum outside the table, a run with no clue found
            // included, returns 'undef'.
            int length = horizontal ? horizontalRunLength() : verticalRunLength();
            int sum = horizontal ? horizontalSum() : verticalSum();
            // For each length the sums run from the smallest possible, 1 + 2 + ... + n, to the
            // largest, 9 + 8 + ... down n digits.
            switch (length) {
                case 1:
                    switch (sum) {
                        case 1:
                            return "1";
                        case 2:
                            return "2";
                        case 3:
                            return "3";
                        case 4:
                            return "4";
                        case 5:
                            return "5";
                        case 6:
                            return "6";
                        case 7:
                            return "7";
                        case 8:
                            return "8";
                        case 9:
                            return "9";
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (sum) {
                        case 3:
                            return "12";
                        case 4:
                            return "13";
                        case 5:
                            return "14,23";
                        case 6:
                            return "15,24";
                        case 7:
                            return "16,25,34";
                        case 8:
                            return "17,26,35";
                        case 9:
                            return "18,27,36,45";
                        case 10:
                            return "19,28,37,46";
                        case 11:
                            return "29,38,47,56";
                        case 12:
                            return "39,48,57";
                        case 13:
                            return "49,58,67";
                        case 14:
                            return "59,68";
                        case 15:
                            return "69,78";
                        case 16:
                            return "79";
                        case 17:
                            return "89";
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (sum) {
                        case 6:
                            return "123";
                        case 7:
                            return "124";
                        case 8:
                            return "125,134";
                        case 9:
                            return "126,135,234";
                        case 10:
                            return "127,136,145,235";
                        case 11:
                            return "128,137,146,236,245";
                        case 12:
                            return "129,138,147,156,237,246,345";
                        case 13:
                            return "139,148,157,238,247,256,346";
                        case 14:
                            return "149,158,167,239,248,257,347,356";
                        case 15:
                            return "159,168,249,258,267,348,357,456";
                        case 16:
                            return "169,178,259,268,349,358,367,457";
                        case 17:
                            return "179,269,278,359,368,458,467";
                        case 18:
                            return "189,279,369,378,459,468,567";
                        case 19:
                            return "289,379,469,478,568";
                        case 20:
                            return "389,479,569,578";
                        case 21:
                            return "489,579,678";
                        case 22:
                            return "589,679";
                        case 23:
                            return "689";
                        case 24:
                            return "789";
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (sum) {
                        case 10:
                            return "1234";
                        case 11:
                            return "1235";
                        case 12:
                            return "1236,1245";
                        case 13:
                            return "1237,1246,1345";
                        case 14:
                            return "1238,1247,1256,1346,2345";
                        case 15:
                            return "1239,1248,1257,1347,1356,2346";
                        case 16:
                            return "1249,1258,1267,1348,1357,1456,2347,2356";
                        case 17:
                            return "1259,1268,1349,1358,1367,1457,2348,2357,2456";
                        case 18:
                            return "1269,1278,1359,1368,1458,1467,2349,2358,2367,2457,3456";
                        case 19:
                            return "1279,1369,1378,1459,1468,1567,2359,2368,2458,2467,3457";
                        case 20:
                            return "1289,1379,1469,1478,1568,2369,2378,2459,2468,2567,3458,3467";
                        case 21:
                            return "1389,1479,1569,1578,2379,2469,2478,2568,3459,3468,3567";
                        case 22:
                            return "1489,1579,1678,2389,2479,2569,2578,3469,3478,3568,4567";
                        case 23:
                            return "1589,1679,2489,2579,2678,3479,3569,3578,4568";
                        case 24:
                            return "1689,2589,2679,3489,3579,3678,4569,4578";
                        case 25:
                            return "1789,2689,3589,3679,4579,4678";
                        case 26:
                            return "2789,3689,4589,4679,5678";
                        case 27:
                            return "3789,4689,5679";
                        case 28:
                            return "4789,5689";
                        case 29:
                            return "5789";
                        case 30:
                            return "6789";
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (sum) {
                        case 15:
                            return "12345";
                        case 16:
                            return "12346";
                        case 17:
                            return "12347,12356";
                        case 18:
                            return "12348,12357,12456";
                        case 19:
                            return "12349,12358,12367,12457,13456";
                        case 20:
                            return "12359,12368,12458,12467,13457,23456";
                        case 21:
                            return "12369,12378,12459,12468,12567,13458,13467,23457";
                        case 22:
                            return "12379,12469,12478,12568,13459,13468,13567,23458,23467";
                        case 23:
                            return "12389,12479,12569,12578,13469,13478,13568,14567,23459,23468,23567";
                        case 24:
                            return "12489,12579,12678,13479,13569,13578,14568,23469,23478,23568,24567";
                        case 25:
                            return "12589,12679,13489,13579,13678,14569,14578,23479,23569,23578,24568,34567";
                        case 26:
                            return "12689,13589,13679,14579,14678,23489,23579,23678,24569,24578,34568";
                        case 27:
                            return "12789,13689,14589,14679,15678,23589,23679,24579,24678,34569,34578";
                        case 28:
                            return "13789,14689,15679,23689,24589,24679,25678,34579,34678";
                        case 29:
                            return "14789,15689,23789,24689,25679,34589,34679,35678";
                        case 30:
                            return "15789,24789,25689,34689,35679,45678";
                        case 31:
                            return "16789,25789,34789,35689,45679";
                        case 32:
                            return "26789,35789,45689";
                        case 33:
                            return "36789,45789";
                        case 34:
                            return "46789";
                        case 35:
                            return "56789";
                        default:
                            break;
                    }
                    break;
                case 6:
                    switch (sum) {
                        case 21:
                            return "123456";
                        case 22:
                            return "123457";
                        case 23:
                            return "123458,123467";
                        case 24:
                            return "123459,123468,123567";
                        case 25:
                            return "123469,123478,123568,124567";
                        case 26:
                            return "123479,123569,123578,124568,134567";
                        case 27:
                            return "123489,123579,123678,124569,124578,134568,234567";
                        case 28:
                            return "123589,123679,124579,124678,134569,134578,234568";
                        case 29:
                            return "123689,124589,124679,125678,134579,134678,234569,234578";
                        case 30:
                            return "123789,124689,125679,134589,134679,135678,234579,234678";
                        case 31:
                            return "124789,125689,134689,135679,145678,234589,234679,235678";
                        case 32:
                            return "125789,134789,135689,145679,234689,235679,245678";
                        case 33:
                            return "126789,135789,145689,234789,235689,245679,345678";
                        case 34:
                            return "136789,145789,235789,245689,345679";
                        case 35:
                            return "146789,236789,245789,345689";
                        case 36:
                            return "156789,246789,345789";
                        case 37:
                            return "256789,346789";
                        case 38:
                            return "356789";
                        case 39:
                            return "456789";
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (sum) {
                        case 28:
                            return "1234567";
                        case 29:
                            return "1234568";
                        case 30:
                            return "1234569,1234578";
                        case 31:
                            return "1234579,1234678";
                        case 32:
                            return "1234589,1234679,1235678";
                        case 33:
                            return "1234689,1235679,1245678";
                        case 34:
                            return "1234789,1235689,1245679,1345678";
                        case 35:
                            return "1235789,1245689,1345679,2345678";
                        case 36:
                            return "1236789,1245789,1345689,2345679";
                        case 37:
                            return "1246789,1345789,2345689";
                        case 38:
                            return "1256789,1346789,2345789";
                        case 39:
                            return "1356789,2346789";
                        case 40:
                            return "1456789,2356789";
                        case 41:
                            return "2456789";
                        case 42:
                            return "3456789";
                        default:
                            break;
                    }
                    break;
                case 8:
                    switch (sum) {
                        case 36:
                            return "12345678";
                        case 37:
                            return "12345679";
                        case 38:
                            return "12345689";
                        case 39:
                            return "12345789";
                        case 40:
                            return "12346789";
                        case 41:
                            return "12356789";
                        case 42:
                            return "12456789";
                        case 43:
                            return "13456789";
                        case 44:
                            return "23456789";
                        default:
                            break;
                    }
                    break;
                // Nine cells can only hold all nine digits, so 45 is the only sum.
                case 9:
                    switch (sum) {
                        case 45:
                            return "123456789";
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return "undef";
        }
    }
}
