/*
 * Shows the help text one page at a time, under a title image and above a row with an up/down
 * button and a menu button. The screen repaints only after input has changed something. The
 * constructor loads the images and lays the help text into a PagedTextView once. Keys (in update)
 * and taps on the button row (in handlePointer) turn pages or return to screen 1, and both set
 * needsRedraw so the next paint clears and redraws the whole screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen implements Screen
{
    private SudokuCanvas game; 

    /**
     * These images are static fields, but each new HelpScreen loads them again.
     */
    private static Image howToPlayImage;
    private static Image upDownImage;
    private static Image menuImage;
    /**
     * When this is false, paint returns at once and the screen keeps its last drawn page.
     */
    private boolean needsRedraw;

    /**
     * Bounds of 20, 40, 200, 220 give a text area 200 pixels wide that starts 40 pixels down,
     * below the title image.
     */
    PagedTextView   panel;

    public HelpScreen(SudokuCanvas game)
    {
        this.game = game;
        howToPlayImage = GraphicsUtil.loadImage("/howtoplay2.png");
        upDownImage = GraphicsUtil.loadImage("/up_down.png");
        panel = new PagedTextView(game.buffer);
        menuImage = GraphicsUtil.loadImage("/menu2.png");
				// Bounds must be set before layoutText, because the line wrapping uses the width
				// and the page split uses the height.
				panel.setBounds(20, 40, 200, 220);
String section_1 =
"A lost civilization hid a secret inside a 9x9 grid puzzle divided into 9 3x3 regions.  You must solve this puzzle by filling in the grids such that each column, each row, and each of the nine 3x3 regions contains the digits from 1 to 9 exclusively.\n\n";
String section_2 =
"Use the softkeys to toggle between control panel below and the grids.  Use key 1-9 or the touch-screen-friendly popup for digit input.  The icons on the control panel have the following meaning:\n\n";
// PagedTextView draws each "#n" as frame n of its seven-frame button sprite, so every line shows a
// control-panel icon before its meaning.
String section_3 =
"#0 New game\n" + "#1 Undo one step\n" + "#2 Redo one step\n" +"#3 Replay game\n"+"#4 Save\n"+"#5 Hints map\n"+"#6 Menu\n\n" +
"Now get started and don\u2019t get too addicted!";



    Font bodyFont = Font.getFont(Font.FACE_MONOSPACE,
                        Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

// The text is laid out only once, here. Any text beyond the fifth page is dropped by layoutText.
panel.layoutText(section_1+section_2+section_3,bodyFont);



        needsRedraw = true;

     } // constructor(SudokuCanvas)

    /**
     * Update the game logic.
     */
    public final void update()
    {
		// 9999999 means no key is pending
		if (game.keyCode == 9999999) {
		    return;			
		}
	
	int keyCode = game.keyCode;
	// Each direction is checked both as a game action and as a digit key code, so arrow keys and
	// the keys 2 and 8 both turn pages.
	int gameAction = game.getGameAction(keyCode);
    if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
		panel.previousPage();
	
	}

	// FIRE or key 5 leaves help through the else branch, so it is tested only when the key is not
	// a down key.
	if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
		panel.nextPage();
	
	} else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
        // Leave help and go back to the menu screen
        game.setScreen(1);
	}

        // This is set for every key that is handled, even one that changed nothing, so each key
        // press causes one repaint.
        needsRedraw = true;
        System.gc();
    } // update()

    public final void scroll()
    {
        // Only the shared game.scrollOffset changes here. HelpScreen itself never reads it.
        game.scrollOffset += 80;
    }

    public final void paint(Graphics g)
    {
        if (!needsRedraw) {
            return;
        }

        // Clear background
        g.setColor(0x00000000);
        // A fixed 240x320 area is cleared whatever the canvas size, while the images below are
        // centred using game.getWidth().
        g.fillRect(0, 0, 240, 320);

        // Draw title

        g.drawImage(howToPlayImage, (game.getWidth() - howToPlayImage.getWidth()) / 2, 0,
                    Graphics.TOP | Graphics.LEFT);

        panel.paintPage(g);

        // Draw instructions for use
        int menuButtonWidth = menuImage.getWidth() + upDownImage.getWidth() + 2;
        // The up/down and menu images form one row, 2 pixels apart and centred horizontally. The
        // up/down image's bottom sits 4 pixels above the screen edge.
        g.drawImage(upDownImage, (game.getWidth() - menuButtonWidth) / 2,
                    game.getHeight() - 4,
                    Graphics.BOTTOM | Graphics.LEFT);

        // Raising the bottom by half the height difference lines up the two images' vertical
        // centres. For example, with an up/down image 40 pixels high and a menu image 30 pixels
        // high, both centres fall at height-24.
        g.drawImage(menuImage, (game.getWidth() - menuButtonWidth) / 2 + upDownImage.getWidth() + 2,
                    game.getHeight() - 4 - (upDownImage.getHeight() - menuImage.getHeight()) / 2,
                    Graphics.BOTTOM | Graphics.LEFT);

        // Draw version string
        g.setColor(0x00ffffff);
        Font smallFont = Font.getFont(Font.FACE_MONOSPACE,
                                      Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(smallFont);
        String version = "V1.0.05";
        // The string ends 10 pixels in from the right edge, and its top sits one font height plus
        // 2 pixels above the bottom.
        g.drawString(version, game.getWidth() - smallFont.stringWidth(version) - 10,
                     game.getHeight() - smallFont.getHeight() - 2,
                     Graphics.TOP | Graphics.LEFT);
        needsRedraw = false;
    }

    /**
     * The hit areas repeat paint's geometry. Tapping the top half of the up/down image goes to the
     * previous page, and tapping the bottom half goes to the next page.
     */
    public final void handlePointer(int x, int y) {
    int menuButtonWidth = menuImage.getWidth() + upDownImage.getWidth() + 2;
    int upDownLeft = (game.getWidth() - menuButtonWidth) / 2;
    // This is the image's bottom minus its height, which matches the BOTTOM anchor that paint
    // uses.
    int upDownTop = game.getHeight() - 4 - upDownImage.getHeight();

    if (GraphicsUtil.contains(x, y, upDownLeft, upDownTop,
                        upDownImage.getWidth(), upDownImage.getHeight() / 2)) {
        panel.previousPage();
        needsRedraw = true;
        System.gc();
        return;
    }
    if (GraphicsUtil.contains(x, y, upDownLeft, upDownTop +
                        upDownImage.getHeight() / 2, upDownImage.getWidth(),
                        upDownImage.getHeight() / 2)) {
        panel.nextPage();
        needsRedraw = true;
        System.gc();
        return;
    }


    int menuButtonX = upDownLeft + upDownImage.getWidth() + 2;
    // This is the menu image's top as paint draws it: height-4-(upH-menuH)/2-menuH, which
    // simplifies to this, give or take integer rounding. With heights 40 and 30 it is height-39.
    int menuButtonY = game.getHeight() - 4 -
                          (upDownImage.getHeight() + menuImage.getHeight()) / 2;
    if (GraphicsUtil.contains(x, y, menuButtonX, menuButtonY,
                        menuImage.getWidth(), menuImage.getHeight())) {
        // A tap on the menu image has the same effect as FIRE or key 5 in update.
        game.setScreen(1);
        needsRedraw = true;
        System.gc();
        return;

        }
     }
}
