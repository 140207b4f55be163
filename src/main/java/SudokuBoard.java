/*
 * Runs one Sudoku game on a MIDP canvas. It holds the fixed clues (givens) and the player's grid
 * (board), turns key presses and pointer taps into cursor moves, digit entries and menu actions,
 * and draws the grid, pencil-mark candidates, conflict flashes and a row of seven buttons. Every
 * change to an editable cell goes through setCell, which records an undoable HistoryEntry and
 * calls updateNotes to keep candidates consistent; newGame, restore and the reset button replace
 * the whole grid and call rebuildCandidates instead. The screen field picks which input handler
 * and overlay apply, and setScreen keeps the old value in previousScreen, which undo, redo, reset
 * and the overlays consult. Saving writes givens and board into the midlet as 81-digit strings,
 * and restore parses them back.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SudokuBoard implements Screen {
    private SudokuCanvas canvas;
    private SudokuMIDlet midlet;

    /**
     * screen is one of the SCREEN_ constants below; previousScreen is whatever screen held before
     * the most recent setScreen call.
     */
    public int screen, previousScreen;
    public static final int SCREEN_BOARD = 1;
    public static final int SCREEN_COMPLETE = 2;
    public static final int SCREEN_PAUSED = 3;
    public static final int SCREEN_NUMPAD = 4;

    /**
     * Images are static but reloaded by each constructor call; the digit sheets hold nine
     * equal-width frames, frame n-1 showing digit n.
     */
    private static Image givenNumImage;
    private static Image errorNumImage;
    private static Image playerNumImage;
    private static Image boardBackground;

    private static Image winImage;
    private static Image cellHighlightImage;

    private static Image cellHighlightSelImage;
    private static Image noteNumImage;
    private static Image menuButtonFocusImage;
    private static Image menuButtonImage;
    private static Image cursorImage;

    private static Image givenCursorImage;
    /**
     * Shared generator for puzzle choice, digit relabelling and symmetry; callers mask with
     * Integer.MAX_VALUE before taking a modulus so the index is never negative.
     */
    public static Random random = new Random(System.currentTimeMillis());

    /**
     * Seven hit and draw rectangles whose actions, in order, are new game, undo, redo, reset,
     * save, notes toggle and canvas screen 1.
     */
    ButtonRect[] buttons;

    int level;
    /**
     * board holds the current grid by cell index row*9+col, 0 meaning empty and 1 to 9 a digit;
     * givens has the same layout and is nonzero on the fixed clues, which setCell and canPlace
     * refuse to change.
     */
    int[] board;
    int[] givens;
    int cursor;

    /**
     * hintTimer counts down from 2400 by 80 per drawBoard call while conflicting cells blink;
     * hintCells holds up to three cell indices found by canPlace and hintCount says how many are
     * valid.
     */
    int hintTimer;
    int[] hintCells = { -1, -1, -1 };

    int hintCount;
    /**
     * Lookups filled by the constructor: rowOffsets[r] is the first cell index of row r, and
     * colIndex, rowIndex and boxIndex give each cell's column, row and 3x3 box number.
     */
    int[] rowOffsets;
    int[] colIndex;
    int[] rowIndex;
    int[] boxIndex;
    /**
     * candidates[cell][d-1] is 1 while digit d may still go in that cell given its row, column and
     * box, else 0; drawBoard shows them as pencil marks only for empty cells with showNotes on.
     */
    int[][] candidates;
    boolean showNotes = false;

    /**
     * buttonFocus is the highlighted button index, -1 for none; numpadCursor runs 0 to 8 and
     * selects digit numpadCursor+1 on the 3x3 pad.
     */
    int buttonFocus;
    int numpadCursor;

    /**
     * Undo list: entries below historyPos are applied and can be undone, entries at or above it
     * were undone and can be redone; setCell drops those redo entries before appending.
     */
    public Vector history = new Vector();
    public int historyPos;

    /**
     * Builds the index lookups, empty grids, images and button layout and starts on SCREEN_BOARD;
     * board and givens stay all zero until newGame or restore fills them.
     */
    public SudokuBoard(SudokuCanvas canvas, SudokuMIDlet midlet) {
        this.canvas = canvas;
        this.midlet = midlet;
        // Runs while screen is still 0, so previousScreen starts as 0.
        setScreen(SCREEN_BOARD);
        cursor = 0;
        buttonFocus = -1;
        numpadCursor = 0;
        history.removeAllElements();
        historyPos = 0;
        showNotes = false;

        rowOffsets = new int[9];
        colIndex = new int[81];
        rowIndex = new int[81];
        boxIndex = new int[81];
        board = new int[81];
        givens = new int[81];
        candidates = new int[81][9];

        // rowOffsets[i] = 9*i, so row 4 starts at cell 36.
        for (int i = 0, j = 0; i < 9; i++, j += 9) {
            rowOffsets[i] = j;
        }

        // Example: cell 23 gives column 5, row 2 and box (2/3)*3 + 5/3 = 1; cell 40 gives column
        // 4, row 4 and box 4.
        for (int k = 0; k < 81; k++) {
            colIndex[k] = k % 9;
            rowIndex[k] = (k - colIndex[k]) / 9;
            boxIndex[k] = (rowIndex[k] / 3) * 3 + (colIndex[k] / 3);
        }

        hintTimer = 0;
        hintCount = 0;
        givenNumImage = GraphicsUtil.loadImage("/num_b.png");
        playerNumImage = GraphicsUtil.loadImage("/num.png");
        errorNumImage = GraphicsUtil.loadImage("/num_e.png");
        boardBackground = GraphicsUtil.loadImage("/bakGame.png");
        winImage = GraphicsUtil.loadImage("/congratulation.png");
        cellHighlightImage = GraphicsUtil.loadImage("/sh.png");
        cellHighlightSelImage = GraphicsUtil.loadImage("/sh2.png");
        noteNumImage = GraphicsUtil.loadImage("/num_s.png");
        menuButtonFocusImage = GraphicsUtil.loadImage("/menu_button1.png");
        menuButtonImage = GraphicsUtil.loadImage("/menu_button2.png");
        cursorImage = GraphicsUtil.loadImage("/select1.png");
        givenCursorImage = GraphicsUtil.loadImage("/select2.png");

        // The board origin for button placement is centred in a fixed 240x320 area; the buttons
        // sit 12 pixels in and 281 pixels down from it.
        int aX = (240 - boardBackground.getWidth()) / 2;
        int aY = (320 - boardBackground.getHeight()) / 2;
        int aXBuffer = 0;

        // Each button is 30 wide with a 1-pixel gap, so button i starts at aX + 12 + 31*i and
        // button 6 ends at aX + 228.
        buttons = new ButtonRect[7];
        buttons[0] = new ButtonRect();
        buttons[0].setBounds(aX + 12, aY + 281, 30, 30);
        aXBuffer += buttons[0].width + 1;
        buttons[1] = new ButtonRect();
        buttons[1].setBounds(aX + 12 + aXBuffer, aY + 281, 30, 30);
        aXBuffer += buttons[1].width + 1;
        buttons[2] = new ButtonRect();
        buttons[2].setBounds(aX + 12 + aXBuffer, aY + 281, 30, 30);
        aXBuffer += buttons[2].width + 1;
        buttons[3] = new ButtonRect();
        buttons[3].setBounds(aX + 12 + aXBuffer, aY + 281, 30, 30);
        aXBuffer += buttons[3].width + 1;
        buttons[4] = new ButtonRect();
        buttons[4].setBounds(aX + 12 + aXBuffer, aY + 281, 30, 30);
        aXBuffer += buttons[4].width + 1;
        buttons[5] = new ButtonRect();
        buttons[5].setBounds(aX + 12 + aXBuffer, aY + 281, 30, 30);
        aXBuffer += buttons[5].width + 1;
        buttons[6] = new ButtonRect();
        buttons[6].setBounds(aX + 12 + aXBuffer, aY + 281, 30, 30);
    }

    /**
     * Handles the key in canvas.keyCode once per call, dispatching on screen: the board moves the
     * cursor or enters digits, the numpad moves its own cursor and commits a digit, and the paused
     * menu cycles and fires buttons.
     */
    public final void update() {
        // A keyCode of 9999999 makes the call do nothing.
        if (canvas.keyCode == 9999999) {
            return;
        }

        int key = canvas.keyCode;
        int gameAction = canvas.getGameAction(key);

        if (screen == SCREEN_BOARD) {
            // Cursor moves wrap around the edges: UP from row 0 goes to row 8, RIGHT from column 8
            // to column 0.
            int row = cursor / 9;
            int col = cursor % 9;
            boolean moved = false;
            // The number-key checks stop keys 2, 4, 6, 8 and 5, which devices may also map to UP,
            // LEFT, RIGHT, DOWN and FIRE, from moving the cursor, so those keys reach the
            // digit-entry branch instead.
            if (gameAction == Canvas.UP && key != Canvas.KEY_NUM2) {
                row--;
                if (row < 0) {
                    row = 8;
                }
                moved = true;
            }
            else {
                if (gameAction == Canvas.DOWN && key != Canvas.KEY_NUM8) {
                    row++;
                    if (row > 8) {
                        row = 0;
                    }
                    moved = true;
                }
                else if (gameAction == Canvas.LEFT && key != Canvas.KEY_NUM4) {
                    col--;
                    if (col < 0) {
                        col = 8;
                    }
                    moved = true;
                }
                else if (gameAction == Canvas.RIGHT && key != Canvas.KEY_NUM6) {
                    col++;
                    if (col > 8) {
                        col = 0;
                    }
                    moved = true;
                }
                else {
                    // FIRE on an editable cell opens the numpad with digit 1 selected; on a given
                    // it does nothing.
                    if (gameAction == Canvas.FIRE && key != Canvas.KEY_NUM5) {
                        if (givens[cursor] == 0) {
                            setScreen(SCREEN_NUMPAD);
                            this.numpadCursor = 0;
                            return;
                        }
                    }
                    else if (key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9) {
                        if (canPlace(key - Canvas.KEY_NUM0, cursor)) {
                            setCell(key - Canvas.KEY_NUM0, cursor);
                            // Solved here means no empty cell remains.
                            if (isSolved()) {
                                setScreen(SCREEN_COMPLETE);
                            }
                            return;
                        }
                    }
                    else if (key == Canvas.KEY_NUM0) {
                        if (givens[cursor] <= 0) {
                            setCell(0, cursor);
                        }
                        return;
                    }
                    else if (!GraphicsUtil.isGameKey(key, gameAction)) {
                        if (screen == SCREEN_PAUSED) {
                            setScreen(previousScreen);
                            buttonFocus = -1;
                            return;
                        }
                        setScreen(SCREEN_PAUSED);
                        buttonFocus = 0;
                    }
                    return;
                }
            }
            if (moved) {
                cursor = row * 9 + col;
            }
        }
        else if (screen == SCREEN_COMPLETE) {
            if (!GraphicsUtil.isGameKey(key, gameAction)) {
                if (screen == SCREEN_PAUSED) {
                    setScreen(previousScreen);
                    buttonFocus = -1;
                    return;
                }
                setScreen(SCREEN_PAUSED);
                buttonFocus = 0;
                return;
            }
        }
        else if (screen == SCREEN_PAUSED) {
            // LEFT and RIGHT cycle buttonFocus through 0 to 6 with wrap-around.
            if (gameAction == Canvas.LEFT && key != Canvas.KEY_NUM4) {
                buttonFocus--;
                if (buttonFocus < 0) {
                    buttonFocus = buttons.length - 1;
                }
            }
            else if (gameAction == Canvas.RIGHT && key != Canvas.KEY_NUM6) {
                buttonFocus++;
                if (buttonFocus > buttons.length - 1) {
                    buttonFocus = 0;
                }
            }
            else if (gameAction == Canvas.FIRE && key != Canvas.KEY_NUM5) {
                // newGame switches screen to SCREEN_BOARD; the other actions leave this menu
                // shown.
                switch(buttonFocus) {
                    case 0:
                        newGame(level);
                        break;
                    case 1:
                        // Undo steps historyPos back, writes that entry's oldValue and moves notes
                        // from the removed value to the restored one. Example: after entering 5
                        // and then 7, historyPos is 2; undo returns the 7's cell to its oldValue
                        // and leaves historyPos 1.
                        if (historyPos > 0 && history.size() > 0 && previousScreen != SCREEN_COMPLETE) {
                            HistoryEntry entry = (HistoryEntry) history.elementAt(historyPos - 1);
                            int old = board[entry.cell];
                            board[entry.cell] = entry.oldValue;
                            updateNotes(entry.cell, old, entry.oldValue);
                            historyPos--;
                        }
                        break;
                    case 2:
                        // Redo reapplies the entry at historyPos, the most recently undone one,
                        // without calling canPlace again.
                        if (historyPos < history.size() && previousScreen != SCREEN_COMPLETE) {
                            HistoryEntry entry = (HistoryEntry) history.elementAt(historyPos);
                            int old = board[entry.cell];
                            board[entry.cell] = entry.newValue;
                            updateNotes(entry.cell, old, entry.newValue);
                            historyPos++;
                        }
                        break;
                    case 3:
                        // Reset copies the givens over the board, empties history and recomputes
                        // every candidate, since updateNotes only handles one changed cell.
                        if (previousScreen != SCREEN_COMPLETE) {
                            System.arraycopy(givens, 0, board, 0, 81);
                            cursor = 0;
                            numpadCursor = 0;
                            history.removeAllElements();
                            historyPos = 0;
                            rebuildCandidates();
                            break;
                        }
                        // a completed game falls through to saving
                    case 4:
                        {
                            // Each cell value is 0 to 9, so each becomes one character and both
                            // strings are 81 characters long, the format restore parses back.
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < 81; i++) {
                                sb.append(givens[i]);
                            }
                            this.midlet.savedGivens = sb.toString();
                            sb.delete(0, sb.length());
                            for (int i = 0; i < 81; i++) {
                                sb.append(this.board[i]);
                            }
                            midlet.savedBoard = sb.toString();
                            // Both strings stay on the midlet and are passed to saveRecord
                            // together with the level.
                            midlet.saveRecord(midlet.registered, this.level, midlet.savedGivens, midlet.savedBoard);
                        }
                        break;
                    case 5:
                        // Only changes drawing; candidates are kept current either way.
                        showNotes = !showNotes;
                        break;
                    case 6:
                        canvas.setScreen(1);
                        break;
                }
            }
            else if (!GraphicsUtil.isGameKey(key, gameAction)) {
                setScreen(previousScreen);
                buttonFocus = -1;
            }
        }
        else if (screen == SCREEN_NUMPAD) {
            // The pad is a 3x3 grid with numpadCursor = row*3 + col selecting digit
            // numpadCursor+1, so row 1 column 2 is cursor 5, digit 6.
            int row = numpadCursor / 3;
            int col = numpadCursor % 3;
            boolean moved = false;
            if (gameAction == Canvas.LEFT && key != Canvas.KEY_NUM4) {
                col--;
                if (col < 0) {
                    col = 2;
                }
                moved = true;
            }
            else if (gameAction == Canvas.RIGHT && key != Canvas.KEY_NUM6) {
                col++;
                if (col > 2) {
                    col = 0;
                }
                moved = true;
            }
            else if (gameAction == Canvas.UP && key != Canvas.KEY_NUM2) {
                row--;
                if (row < 0) {
                    row = 2;
                }
                moved = true;
            }
            else if (gameAction == Canvas.DOWN && key != Canvas.KEY_NUM8) {
                row++;
                if (row > 2) {
                    row = 0;
                }
                moved = true;
            }
            else if (gameAction == Canvas.FIRE && key != Canvas.KEY_NUM5) {
                // Choosing the digit the cell already holds clears it; this must run before
                // canPlace, which would reject that digit as conflicting with the cell itself.
                if (numpadCursor + 1 == board[cursor] && givens[cursor] == 0) {
                    setScreen(SCREEN_BOARD);
                    setCell(0, cursor);
                    return;
                }
                // A rejected digit closes the pad without changing the cell; canPlace has already
                // started the conflict flash.
                if (!canPlace(numpadCursor + 1, cursor)) {
                    setScreen(SCREEN_BOARD);
                    return;
                }
                setCell(numpadCursor + 1, cursor);
                setScreen(SCREEN_BOARD);
                if (isSolved()) {
                    setScreen(SCREEN_COMPLETE);
                }
            }
            if (moved) {
                numpadCursor = row * 3 + col;
            }
        }
    }

    public final void scroll() {
    }

    /**
     * Every screen draws the board first; the win image is added for SCREEN_COMPLETE, and also
     * under the menu or numpad when the previous screen was SCREEN_COMPLETE.
     */
    public final void paint(Graphics g) {
        int aX;
        int aY;
        switch(screen) {
            case SCREEN_BOARD:
                drawBoard(g);
                break;
            case SCREEN_COMPLETE:
                drawBoard(g);
                aX = (canvas.getWidth() - winImage.getWidth()) / 2;
                aY = (canvas.getHeight() - winImage.getHeight()) / 2;
                g.drawImage(winImage, aX, aY, Graphics.TOP | Graphics.LEFT);
                break;
            case SCREEN_PAUSED:
                drawBoard(g);
                if (previousScreen == SCREEN_COMPLETE) {
                    aX = (canvas.getWidth() - winImage.getWidth()) / 2;
                    aY = (canvas.getHeight() - winImage.getHeight()) / 2;
                    g.drawImage(winImage, aX, aY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case SCREEN_NUMPAD:
                int nX;
                int nY;
                int selX;
                int selY;
                drawBoard(g);
                if (previousScreen == SCREEN_COMPLETE) {
                    aX = (canvas.getWidth() - winImage.getWidth()) / 2;
                    aY = (canvas.getHeight() - winImage.getHeight()) / 2;
                    g.drawImage(winImage, aX, aY, Graphics.TOP | Graphics.LEFT);
                }
                // The pad is anchored at the centre of the cursor cell: cells are 24 pixels, the
                // grid starts 11 right and 53 down from the board image, then 12 is added each
                // way. If the 45-pixel-wide pad would pass x 240 it is pinned at x 195, so its
                // right edge lands on 240.
                aX = (canvas.getWidth() - SudokuBoard.boardBackground.getWidth()) / 2;
                aY = (canvas.getHeight() - SudokuBoard.boardBackground.getHeight()) / 2;
                int x = this.cursor % 9;
                int y = this.cursor / 9;
                selX = aX + (24 * x + 11);
                selY = aY + (24 * y + 53);
                // The highlight sheets hold nine frames side by side, frame i showing digit i+1;
                // the selected digit uses the second sheet.
                nX = SudokuBoard.cellHighlightImage.getWidth() / 9;
                nY = SudokuBoard.cellHighlightImage.getHeight();
                selX += 12;
                selY += 12;
                // keep the 3x3 number pad on screen
                if (selX + 45 > 240) {
                    selX = 195;
                }
                for (int i = 0; i < 9; i++) {
                    // Pad squares are 15 pixels apart, so digit i+1 sits at pad column i%3, row
                    // i/3.
                    int destX = selX + (i % 3) * 15;
                    int destY = selY + (i / 3) * 15;
                    if (this.numpadCursor == i) {
                        GraphicsUtil.drawSprite(g, SudokuBoard.cellHighlightSelImage, destX, destY, nX, nY, i);
                        continue;
                    }
                    GraphicsUtil.drawSprite(g, SudokuBoard.cellHighlightImage, destX, destY, nX, nY, i);
                }
        }
    }

    /**
     * Routes a tap by screen: board and menu taps go to pointerCell, the completion screen to
     * pointerButton and the numpad to selectAtPoint.
     */
    public final void handlePointer(int x, int y) {
        switch(screen) {
            case SCREEN_BOARD:
            case SCREEN_PAUSED:
                pointerCell(x, y);
                break;
            case SCREEN_COMPLETE:
                pointerButton(x, y);
                break;
            case SCREEN_NUMPAD:
                selectAtPoint(x, y);
        }
    }

    /**
     * Resolves a tap while the numpad is shown by trying, in order, the pad's nine squares, the
     * board cells and the buttons; the first hit handles the tap.
     */
    private void selectAtPoint(int x, int y) {
        int aX = (canvas.getWidth() - SudokuBoard.boardBackground.getWidth()) / 2;
        int aY = (canvas.getHeight() - SudokuBoard.boardBackground.getHeight()) / 2;
        // Same anchor as paint's numpad: centre of the cursor cell, clamped to x 195.
        int selX = this.cursor % 9 * 24 + 11 + aX + 12;
        int selY = this.cursor / 9 * 24 + 52 + aY + 12;
        if (selX + 45 > 240) {
            selX = 195;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // number = j*3+i puts i in the pad column and j in the pad row, matching paint;
                // e.g. i 2 with j 1 is number 5, digit 6.
                int number = j * 3 + i;
                if (GraphicsUtil.contains(x, y, selX + number % 3 * 15, selY + number / 3 * 15, 15, 15)) {
                    // Same toggle-then-validate order as the keyboard numpad commit.
                    if (number + 1 == this.board[this.cursor] && this.givens[this.cursor] == 0) {
                        setCell(0, this.cursor);
                        setScreen(SCREEN_BOARD);
                        return;
                    }
                    if (!canPlace(number + 1, this.cursor)) {
                        setScreen(SCREEN_BOARD);
                        return;
                    }
                    setCell(number + 1, this.cursor);
                    setScreen(SCREEN_BOARD);
                    if (isSolved()) {
                        setScreen(SCREEN_COMPLETE);
                    }
                    return;
                }
            }
        }
        // A tap on another board cell retargets the pad to it and resets the pad selection while
        // staying on SCREEN_NUMPAD; givens can be selected this way.
        int gridX = (canvas.getWidth() - SudokuBoard.boardBackground.getWidth()) / 2;
        int gridY = (canvas.getHeight() - SudokuBoard.boardBackground.getHeight()) / 2;
        int boardX = gridX + 11;
        int boardY = gridY + 52;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if (GraphicsUtil.contains(x, y, boardX + i * 24, boardY + j * 24, 24, 24)) {
                    this.cursor = j * 9 + i;
                    this.numpadCursor = 0;
                    return;
                }
            }
        }
        for (int i = 0; i < buttons.length; i++) {
            if (GraphicsUtil.contains(x, y, this.buttons[i].x, this.buttons[i].y, this.buttons[i].width, this.buttons[i].height)) {
                buttonFocus = i;
                // Switching to SCREEN_BOARD first makes previousScreen SCREEN_NUMPAD, so the undo,
                // redo and reset guards below pass; the pad closes whichever button was hit.
                setScreen(SCREEN_BOARD);
                switch(i) {
                    case 0:
                        newGame(level);
                        break;
                    case 1:
                        if (this.historyPos > 0 && this.history.size() > 0 && this.previousScreen != SCREEN_COMPLETE) {
                            HistoryEntry entry = (HistoryEntry) this.history.elementAt(this.historyPos - 1);
                            int old = this.board[entry.cell];
                            this.board[entry.cell] = entry.oldValue;
                            updateNotes(entry.cell, old, entry.oldValue);
                            this.historyPos--;
                        }
                        break;
                    case 2:
                        if (this.historyPos < this.history.size() && this.previousScreen != SCREEN_COMPLETE) {
                            HistoryEntry entry = (HistoryEntry) this.history.elementAt(this.historyPos);
                            int old = this.board[entry.cell];
                            this.board[entry.cell] = entry.newValue;
                            updateNotes(entry.cell, old, entry.newValue);
                            this.historyPos++;
                        }
                        break;
                    case 3:
                        if (this.previousScreen != SCREEN_COMPLETE) {
                            System.arraycopy(this.givens, 0, this.board, 0, 81);
                            this.cursor = 0;
                            this.numpadCursor = 0;
                            this.history.removeAllElements();
                            this.historyPos = 0;
                            this.rebuildCandidates();
                            break;
                        }
                        // a completed game falls through to saving
                    case 4:
                        {
                            StringBuffer sb = new StringBuffer();
                            for (int k = 0; k < 81; k++) {
                                sb.append(this.givens[k]);
                            }
                            this.midlet.savedGivens = sb.toString();
                            sb.delete(0, sb.length());
                            for (int k = 0; k < 81; k++) {
                                sb.append(this.board[k]);
                            }
                            this.midlet.savedBoard = sb.toString();
                            this.midlet.saveRecord(this.midlet.registered, this.level, this.midlet.savedGivens, this.midlet.savedBoard);
                            break;
                        }
                    case 5:
                        this.showNotes = !this.showNotes;
                        break;
                    case 6:
                        this.canvas.setScreen(1);
                }
                return;
            }
        }
    }

    /**
     * Handles taps on the board and menu screens: an editable cell opens the numpad on it,
     * otherwise a button hit runs its action without changing screen.
     */
    private void pointerCell(int x, int y) {
        int gridX = (canvas.getWidth() - SudokuBoard.boardBackground.getWidth()) / 2;
        int gridY = (canvas.getHeight() - SudokuBoard.boardBackground.getHeight()) / 2;
        int boardX = gridX + 11;
        int boardY = gridY + 52;
        int i = 0;
        while (i < 9) {
            int j = 0;
            while (j < 9) {
                if (GraphicsUtil.contains(x, y, boardX + i * 24, boardY + j * 24, 24, 24)) {
                    int r = j * 9 + i;
                    if (givens[r] == 0) {
                        cursor = r;
                        // The two calls leave previousScreen as it was before the tap: from screen
                        // S with previous P, the first makes screen P and previous S, the second
                        // makes screen SCREEN_NUMPAD and previous P.
                        setScreen(previousScreen);
                        setScreen(SCREEN_NUMPAD);
                        numpadCursor = 0;
                        return;
                    }
                }
                ++j;
            }
            ++i;
        }
        // Buttons are checked only when no editable cell matched; a tap on a given also reaches
        // this check.
        i = 0;
        while (i < buttons.length) {
            if (GraphicsUtil.contains(x, y, buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height)) {
                // The undo, redo and reset guards test previousScreen, the screen before the
                // current one.
                buttonFocus = i;
                switch(i) {
                    case 0:
                        newGame(level);
                        break;
                    case 1:
                        if (this.historyPos > 0 && this.history.size() > 0 && previousScreen != SCREEN_COMPLETE) {
                            HistoryEntry entry = (HistoryEntry) this.history.elementAt(this.historyPos - 1);
                            int old = this.board[entry.cell];
                            this.board[entry.cell] = entry.oldValue;
                            updateNotes(entry.cell, old, entry.oldValue);
                            this.historyPos--;
                        }
                        break;
                    case 2:
                        if (historyPos < history.size() && previousScreen != SCREEN_COMPLETE) {
                            HistoryEntry entry = (HistoryEntry) history.elementAt(historyPos);
                            int old = board[entry.cell];
                            board[entry.cell] = entry.newValue;
                            updateNotes(entry.cell, old, entry.newValue);
                            historyPos++;
                        }
                        break;
                    case 3:
                        if (previousScreen != SCREEN_COMPLETE) {
                            System.arraycopy(givens, 0, board, 0, 81);
                            cursor = 0;
                            this.numpadCursor = 0;
                            this.history.removeAllElements();
                            this.historyPos = 0;
                            this.rebuildCandidates();
                            break;
                        }
                        // a completed game falls through to saving
                    case 4:
                        {
                            StringBuffer sb = new StringBuffer();
                            int k = 0;
                            while (k < 81) {
                                sb.append(this.givens[k]);
                                ++k;
                            }
                            this.midlet.savedGivens = sb.toString();
                            sb.delete(0, sb.length());
                            k = 0;
                            while (k < 81) {
                                sb.append(this.board[k]);
                                ++k;
                            }
                            this.midlet.savedBoard = sb.toString();
                            this.midlet.saveRecord(this.midlet.registered, this.level, this.midlet.savedGivens, this.midlet.savedBoard);
                            break;
                        }
                    case 5:
                        this.showNotes = !this.showNotes;
                        break;
                    case 6:
                        canvas.setScreen(1);
                }
                return;
            }
            ++i;
        }
    }

    /**
     * Handles taps on the completion screen, where only buttons count. handlePointer calls this
     * only while screen is SCREEN_COMPLETE, so undo, redo and reset are skipped and button 3 falls
     * through to saving.
     */
    private void pointerButton(int x, int y) {
        int cx = (canvas.getWidth() - boardBackground.getWidth()) / 2;
        int cy = (canvas.getHeight() - boardBackground.getHeight()) / 2;
        int i = 0;
        while (i < buttons.length) {
            if (GraphicsUtil.contains(x, y, buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height)) {
                buttonFocus = i;
                switch(i) {
                    case 0:
                        newGame(level);
                        break;
                    case 1:
                        if (historyPos > 0 && history.size() > 0 && screen != SCREEN_COMPLETE) {
                            HistoryEntry entry = (HistoryEntry) history.elementAt(historyPos - 1);
                            int old = board[entry.cell];
                            board[entry.cell] = entry.oldValue;
                            updateNotes(entry.cell, old, entry.oldValue);
                            historyPos--;
                        }
                        break;
                    case 2:
                        if (historyPos < history.size() && screen != SCREEN_COMPLETE) {
                            HistoryEntry entry = (HistoryEntry) history.elementAt(historyPos);
                            int old = board[entry.cell];
                            board[entry.cell] = entry.newValue;
                            updateNotes(entry.cell, old, entry.newValue);
                            historyPos++;
                        }
                        break;
                    case 3:
                        if (screen != SCREEN_COMPLETE) {
                            System.arraycopy(givens, 0, board, 0, 81);
                            cursor = 0;
                            this.numpadCursor = 0;
                            history.removeAllElements();
                            historyPos = 0;
                            rebuildCandidates();
                            break;
                        }
                        // a completed game falls through to saving
                    case 4:
                        {
                            StringBuffer sb = new StringBuffer();
                            int j = 0;
                            while (j < 81) {
                                sb.append(givens[j]);
                                ++j;
                            }
                            midlet.savedGivens = sb.toString();
                            sb.delete(0, sb.length());
                            j = 0;
                            while (j < 81) {
                                sb.append(board[j]);
                                ++j;
                            }
                            midlet.savedBoard = sb.toString();
                            midlet.saveRecord(midlet.registered, level, midlet.savedGivens, midlet.savedBoard);
                            break;
                        }
                    case 5:
                        showNotes = !showNotes;
                        break;
                    case 6:
                        this.canvas.setScreen(1);
                }
                return;
            }
            ++i;
        }
    }

    /**
     * Draws the grey backdrop, centred board image, each cell's digit or pencil marks, the cursor,
     * blinking conflict digits and the seven buttons; it also advances the flash timer, so a flash
     * lasts 30 calls.
     */
    private void drawBoard(Graphics g) {
        g.setColor(0xc0c0c0);
        g.fillRect(0, 0, 240, 320);
        int bx = (canvas.getWidth() - boardBackground.getWidth()) / 2;
        int by = (canvas.getHeight() - boardBackground.getHeight()) / 2;
        g.drawImage(boardBackground, bx, by, Graphics.TOP | Graphics.LEFT);
        // nx, ny is where a digit sprite is drawn in the first 24-pixel cell; other cells add 24
        // per column and row.
        int nx = bx + (24 - playerNumImage.getWidth() / 10) / 2 + 11;
        int ny = by + (24 - playerNumImage.getHeight()) / 2 + 52;
        int col = 0;
        while (col < 9) {
            int row = 0;
            while (row < 9) {
                int idx = row * 9 + col;
                // Givens and player digits use different sheets; a cell holding 0 draws no digit.
                if (this.board[idx] > 0 && this.givens[idx] > 0) {
                    GraphicsUtil.drawSprite(g, givenNumImage, nx + col * 24, ny + row * 24, givenNumImage.getWidth() / 9, givenNumImage.getHeight(), this.board[idx] - 1);
                } else if (this.board[idx] > 0 && this.givens[idx] == 0) {
                    GraphicsUtil.drawSprite(g, playerNumImage, nx + col * 24, ny + row * 24, playerNumImage.getWidth() / 9, playerNumImage.getHeight(), this.board[idx] - 1);
                }
                // Pencil marks form a 3x3 layout inside the cell starting 1 pixel in, candidate
                // c+1 at column c%3, row c/3, one note frame apart.
                if (showNotes && board[idx] == 0) {
                    int nbx = bx + 11 + 1 + col * 24;
                    int nby = by + 52 + 1 + row * 24;
                    int subW = noteNumImage.getWidth() / 9;
                    int subH = noteNumImage.getHeight();
                    for (int c = 0; c < 9; c++) {
                        if (candidates[idx][c] == 1) {
                            int dx = nbx + (c % 3) * subW;
                            int dy = nby + (c / 3) * subH;
                            GraphicsUtil.drawSprite(g, noteNumImage, dx, dy, subW, subH, c);
                        }
                    }
                }
                // The cursor is hidden on the paused menu; a different image marks a given cell.
                if (idx == cursor && screen != SCREEN_PAUSED) {
                    if (this.givens[idx] > 0) {
                        g.drawImage(givenCursorImage, bx + col * 24 + 12, by + row * 24 + 53, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(cursorImage, bx + col * 24 + 12, by + row * 24 + 53, Graphics.TOP | Graphics.LEFT);
                    }
                }
                ++row;
            }
            ++col;
        }
        // (2400 - hintTimer)/400 splits the flash into 400-unit phases and shows the conflicting
        // digits on even ones: hintTimer 2400 to 2001 shows, 2000 to 1601 hides. Example:
        // hintTimer 1900 gives 500/400 = 1, odd, so nothing is drawn.
        if (this.hintCount > 0 && this.hintTimer > 0) {
            if ((2400 - this.hintTimer) / 400 % 2 == 0) {
                for (int i = 0; i < 3 && i < this.hintCount; ++i) {
                    // Each hint cell is redrawn from the error sheet with its current digit.
                    if (this.board[this.hintCells[i]] > 0) {
                        GraphicsUtil.drawSprite(g, errorNumImage, nx + 24 * (this.hintCells[i] % 9), ny + 24 * (this.hintCells[i] / 9), errorNumImage.getWidth() / 9, errorNumImage.getHeight(), this.board[this.hintCells[i]] - 1);
                    }
                }
            }
            this.hintTimer -= 80;
            if (this.hintTimer < 0) {
                this.hintCount = 0;
                this.hintTimer = 0;
            }
        }
        // Button sheets hold one frame per button, so frame width is sheet width divided by 7; the
        // focused button uses the focus sheet.
        int len = this.buttons.length;
        int i = 0;
        while (i < len) {
            if (i == buttonFocus) {
                GraphicsUtil.drawSprite(g, menuButtonFocusImage, buttons[i].x, buttons[i].y, menuButtonFocusImage.getWidth() / len, menuButtonFocusImage.getHeight(), i);
            } else {
                GraphicsUtil.drawSprite(g, menuButtonImage, buttons[i].x, buttons[i].y, menuButtonImage.getWidth() / len, menuButtonImage.getHeight(), i);
            }
            ++i;
        }
    }

    /**
     * Returns the index of the top-left cell of idx's 3x3 box. Example: idx 40 (row 4, column 4)
     * gives 1*27 + 3 = 30, row 3 column 3.
     */
    private static int boxOrigin(int idx) {
        int col = idx % 9;
        int row = idx / 9;
        return (row / 3) * 3 * 9 + (col / 3) * 3;
    }

    /**
     * Returns whether digit n may go into cell idx: false for a given, and false when n already
     * appears in idx's row, column or box, idx itself included. Conflicts found are stored in
     * hintCells and start the flash with hintCount and a 2400 timer; a true result leaves the hint
     * fields untouched.
     */
    private boolean canPlace(int n, int idx) {
        int row = idx / 9;
        int col = idx % 9;
        int conflicts = 0;
        if (this.givens[idx] > 0) {
            return false;
        }

        // Check row
        for (int i = 0; i < 9; i++) {
            // Only the first match in the row is recorded, and likewise for the column.
            if (this.board[row * 9 + i] == n) {
                this.hintCells[conflicts] = row * 9 + i;
                conflicts++;
                break;
            }
        }

        // Check column
        for (int i = 0; i < 9; i++) {
            if (this.board[i * 9 + col] == n) {
                this.hintCells[conflicts] = i * 9 + col;
                conflicts++;
                break;
            }
        }

        // Check 3x3 box
        int boxOrigin = boxOrigin(idx);
        int boxCol = boxOrigin % 9;
        int boxRow = boxOrigin / 9;
        // Scans the box column by column; the break ends only the scan of the current column.
        for (int i = boxCol; i < boxCol + 3; i++) {
            for (int j = boxRow; j < boxRow + 3; j++) {
                if (this.board[j * 9 + i] == n) {
                    this.hintCells[conflicts] = j * 9 + i;
                    conflicts++;
                    break;
                }
            }
        }
        if (conflicts > 0) {
            this.hintCount = conflicts;
            this.hintTimer = 2400;
            return false;
        }

        return true;
    }

    /**
     * Reports a win once no cell is 0; it does not recheck rows, columns or boxes.
     */
    private boolean isSolved() {
        for (int i = 0; i < 81; i++) {
            if (board[i] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces givens with one of eight transforms of the grid chosen at random: 0 keeps it, 2
     * mirrors columns, 3 mirrors rows, 4 transposes, 6 turns it 180 degrees, and 1, 5 and 7 are
     * the other diagonal reflection and the two quarter turns. Each maps rows, columns and boxes
     * onto rows, columns and boxes, so a valid puzzle stays valid.
     */
    private void applySymmetry() {
        int[] temp = new int[81];
        // The copy is needed because each cell reads from a different position of the
        // untransformed grid.
        System.arraycopy(givens, 0, temp, 0, 81);
        int sym = (random.nextInt() & Integer.MAX_VALUE) % 8;
        for (int i = 0; i < 81; i++) {
            if (sym == 0) {
                givens[i] = temp[i];
                continue;
            }
            // Example for cell 0 (row 0, column 0): sym 1 reads temp[80], sym 2 temp[8] and sym 3
            // temp[72].
            if (sym == 1) {
                int target = rowOffsets[(9 - colIndex[i] - 1)] + 9 - rowIndex[i] - 1;
                givens[i] = temp[target];
                continue;
            }
            if (sym == 2) {
                int target = rowOffsets[(rowIndex[i])] + 9 - colIndex[i] - 1;
                givens[i] = temp[target];
                continue;
            }
            if (sym == 3) {
                int target = rowOffsets[(9 - rowIndex[i] - 1)] + colIndex[i];
                givens[i] = temp[target];
                continue;
            }
            if (sym == 4) {
                int target = rowOffsets[(colIndex[i])] + rowIndex[i];
                givens[i] = temp[target];
                continue;
            }
            if (sym == 5) {
                int target = rowOffsets[(9 - colIndex[i] - 1)] + rowIndex[i];
                givens[i] = temp[target];
                continue;
            }
            if (sym == 6) {
                int target = rowOffsets[(9 - rowIndex[i] - 1)] + 9 - colIndex[i] - 1;
                givens[i] = temp[target];
                continue;
            }
            if (sym == 7) {
                int target = rowOffsets[(colIndex[i])] + 9 - rowIndex[i] - 1;
                givens[i] = temp[target];
            }
        }
    }

    /**
     * Starts a puzzle of the given level: picks a random entry from PuzzleData.puzzles[level],
     * relabels its digits with a random permutation, applies a random symmetry, copies the clues
     * into board and rebuilds candidates. Cursor, focus and history are reset and the screen
     * becomes SCREEN_BOARD.
     */
    public final void newGame(int level) {
        if (level < 0 && level >= 4) {
            return;
        }
        cursor = 0;
        buttonFocus = -1;
        this.numpadCursor = 0;
        history.removeAllElements();
        historyPos = 0;
        int puzzleIndex = (random.nextInt() & Integer.MAX_VALUE) % PuzzleData.puzzles[level].length;
        String originalPuzzle = PuzzleData.puzzles[level][puzzleIndex];
        int[] shuffle = new int[81];
        // shuffle maps puzzle digits to new digits, with 0 fixed so blanks stay blank. Each i from
        // 2 to 9 is put at a random slot among 1..i and the old occupant moves to slot i, giving a
        // permutation of 1 to 9. Example: i 2 with idx 1 gives shuffle[1] = 2, shuffle[2] = 1.
        shuffle[0] = 0;
        shuffle[1] = 1;
        for (int i = 2; i <= 9; i++) {
            int idx = (random.nextInt() & Integer.MAX_VALUE) % i + 1;
            shuffle[i] = shuffle[idx];
            shuffle[idx] = i;
        }
        for (int i = 0; i < 81; i++) {
            // Each puzzle character must be '0' to '9' and the string at least 81 characters long.
            givens[i] = shuffle[originalPuzzle.charAt(i) - '0'];
        }
        applySymmetry();
        // The player's grid starts as the clues only.
        System.arraycopy(givens, 0, board, 0, 81);
        this.level = level;
        this.rebuildCandidates();
        setScreen(SCREEN_BOARD);
    }

    /**
     * Sets an editable cell and records the change: redo entries past historyPos are discarded,
     * the new entry is appended and historyPos advanced, then candidates around the cell are
     * updated. A given is left alone with no history entry.
     */
    private void setCell(int value, int index) {
        if (givens[index] > 0) {
            return;
        }
        // Removes from the end until the size equals historyPos. Example: size 4 with historyPos 2
        // removes entries 3 and 2 before appending.
        for (int size = history.size(); historyPos < size; size = history.size()) {
            history.removeElementAt(size - 1);
        }
        HistoryEntry entry = new HistoryEntry();
        entry.cell = index;
        entry.oldValue = board[index];
        entry.newValue = value;
        history.addElement(entry);
        historyPos++;
        int old = board[index];
        board[index] = value;
        updateNotes(index, old, value);
        return;
    }

    /**
     * Returns true when value appears nowhere in the cell's row, column or box, the cell itself
     * included.
     */
    private boolean isFreeInGroup(int cell, int value) {
        // Check row
        for (int i = 0; i < 9; i++) {
            int r = rowIndex[cell] * 9 + i;
            if (board[r] == value) return false;
        }
        // Check column
        for (int i = 0; i < 9; i++) {
            int c = i * 9 + colIndex[cell];
            if (board[c] == value) return false;
        }
        // Check box
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int b = (rowIndex[cell] / 3 * 3 + j) * 9 + (colIndex[cell] / 3 * 3 + i);
                if (board[b] == value) return false;
            }
        }
        return true;
    }

    /**
     * After cell changes from oldValue to newValue, strikes newValue from every cell sharing its
     * row, column or box, and gives oldValue back to each such peer where isFreeInGroup finds it
     * absent from that peer's own groups. A 0 on either side means empty and is skipped, and board
     * must already hold newValue because isFreeInGroup reads it. Example: clearing a 5 restores 5
     * only to peers with no other 5 nearby.
     */
    private void updateNotes(int cell, int oldValue, int newValue) {
        // Row
        for (int i = 0; i < 9; i++) {
            int r = rowIndex[cell] * 9 + i;
            if (newValue > 0) candidates[r][newValue - 1] = 0;
            if (oldValue > 0 && candidates[r][oldValue - 1] == 0 && isFreeInGroup(r, oldValue))
                candidates[r][oldValue - 1] = 1;
        }
        // Column
        for (int i = 0; i < 9; i++) {
            int c = i * 9 + colIndex[cell];
            if (newValue > 0) candidates[c][newValue - 1] = 0;
            if (oldValue > 0 && candidates[c][oldValue - 1] == 0 && isFreeInGroup(c, oldValue))
                candidates[c][oldValue - 1] = 1;
        }
        // Box
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int b = (rowIndex[cell] / 3 * 3 + j) * 9 + (colIndex[cell] / 3 * 3 + i);
                if (newValue > 0) candidates[b][newValue - 1] = 0;
                if (oldValue > 0 && candidates[b][oldValue - 1] == 0 && isFreeInGroup(b, oldValue))
                    candidates[b][oldValue - 1] = 1;
            }
        }
    }

    /**
     * Reloads a saved game from the midlet's savedGivens and savedBoard strings, one digit per
     * cell, and rebuilds candidates; level is taken from midlet.trialGamesLeft. The screen is not
     * changed here, and both strings must hold at least 81 digit characters.
     */
    public final void restore() {
        cursor = 0;
        buttonFocus = -1;
        this.numpadCursor = 0;
        history.removeAllElements();
        historyPos = 0;
        this.level = midlet.trialGamesLeft;
        for (int i = 0; i < 81; i++) {
            givens[i] = (midlet.savedGivens.charAt(i) - '0');
            board[i] = (midlet.savedBoard.charAt(i) - '0');
        }
        rebuildCandidates();
        return;
    }

    /**
     * Recomputes all candidates from the board: each cell starts with all nine allowed, then each
     * digit seen in its row, column or box is cleared. Filled cells get entries too, though
     * drawBoard shows notes only for empty ones.
     */
    private void rebuildCandidates() {
        for (int i = 0; i < 81; i++) {
            for (int j = 0; j < 9; j++) {
                candidates[i][j] = 1;
            }
        }
        for (int k = 0; k < 81; k++) {
            // Row
            for (int i = 0; i < 9; i++) {
                int r = rowIndex[k] * 9 + i;
                if (board[r] > 0) candidates[k][board[r] - 1] = 0;
            }
            // Column
            for (int i = 0; i < 9; i++) {
                int c = i * 9 + colIndex[k];
                if (board[c] > 0) candidates[k][board[c] - 1] = 0;
            }
            // Box
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    int b = (rowIndex[k] / 3 * 3 + j) * 9 + (colIndex[k] / 3 * 3 + i);
                    if (board[b] > 0) candidates[k][board[b] - 1] = 0;
                }
            }
        }
    }

    /**
     * Always records the outgoing screen, even when b equals it, in which case both fields end up
     * the same.
     */
    private void setScreen(int b) {
        previousScreen = screen;
        screen = b;
    }

    /**
     * Bounds of one button, used both for drawing and for hit tests.
     */
    static class ButtonRect {
        int x, y, width, height;
        final void setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * One undoable cell change: the cell index and its value before and after.
     */
    static class HistoryEntry {
        int cell;
        int oldValue;
        int newValue;
    }
}
