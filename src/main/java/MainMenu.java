/*
 * Builds and runs the main menu as a background with a centred column of buttons, each carrying an
 * action code that opens another screen through the canvas or exits through the midlet. The
 * constructor lays the buttons out once and adds the continue entry only when the midlet holds a
 * valid record with saved givens. Each frame the canvas calls update for keys and handlePointer
 * for taps, which act on the same codes, then paint draws the selected button with frame 0 and the
 * rest with frame 1.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu
  implements Screen
{
  /**
   * Index of the highlighted entry in buttons, kept from 0 to buttonCount minus 1.
   */
  public int selected;
  private SudokuCanvas canvas;
  private SudokuMIDlet midlet;
  MenuButton[] buttons;
  public int buttonCount;
  
  public MainMenu(SudokuCanvas canvas, SudokuMIDlet midlet)
  {
    this.canvas = canvas;
    this.midlet = midlet;
    selected = 0;
    background = GraphicsUtil.loadImage("/Main.png");
    buttonCount = 0;
    buttons = new MenuButton[5];
    // Starts 170 pixels down, plus half the height left over below the background; each button
    // adds 25, so the first sits at this value plus 25.
    int sy = 170 + (canvas.getHeight() - background.getHeight()) / 2;
    // Action 4 is the continue entry; it comes first, so when present it pushes every later button
    // 25 pixels down.
    if ((midlet.recordValid) && (midlet.savedGivens.length() > 0)) {
      buttons[buttonCount] = new MenuButton(4);
      buttons[buttonCount].image = GraphicsUtil.loadImage("/continue.png");
      // Each button image holds two frames side by side
      buttons[buttonCount].width = buttons[buttonCount].image.getWidth() / 2;
      buttons[buttonCount].height = buttons[buttonCount].image.getHeight();
      sy += 25;
      buttons[buttonCount].setBounds((canvas.getWidth() - buttons[buttonCount].width) / 2, sy, buttons[buttonCount].width, buttons[buttonCount].height);
      buttonCount++;
    }
    buttons[buttonCount] = new MenuButton(1);
    buttons[buttonCount].image = GraphicsUtil.loadImage("/start.png");
    buttons[buttonCount].width = buttons[buttonCount].image.getWidth() / 2;
    buttons[buttonCount].height = buttons[buttonCount].image.getHeight();
    sy += 25;
    buttons[buttonCount].setBounds((canvas.getWidth() - buttons[buttonCount].width) / 2, sy, buttons[buttonCount].width, buttons[buttonCount].height);
    buttonCount++;
    
    buttons[buttonCount] = new MenuButton(3);
    buttons[buttonCount].image = GraphicsUtil.loadImage("/howtoplay.png");
    buttons[buttonCount].width = buttons[buttonCount].image.getWidth() / 2;
    buttons[buttonCount].height = buttons[buttonCount].image.getHeight();
    sy += 25;
    buttons[buttonCount].setBounds((canvas.getWidth() - buttons[buttonCount].width) / 2, sy, buttons[buttonCount].width, buttons[buttonCount].height);
    buttonCount++;
    
    buttons[buttonCount] = new MenuButton(2);
    buttons[buttonCount].image = GraphicsUtil.loadImage("/exit.png");
    buttons[buttonCount].width = buttons[buttonCount].image.getWidth() / 2;
    buttons[buttonCount].height = buttons[buttonCount].image.getHeight();
    sy += 25;
    buttons[buttonCount].setBounds((canvas.getWidth() - buttons[buttonCount].width) / 2, sy, buttons[buttonCount].width, buttons[buttonCount].height);
    buttonCount++;
  }
  
  public final void scroll()
  {
    // Moves the shared scroll offset on by 80 each frame; this menu's paint does not read it.
    canvas.scrollOffset += 80;
  }
  
  private static Image background = null;
  
  public final void update()
  {
    int key = canvas.keyCode;
    // 9999999 is the canvas's no-key value, so frames without a key press change nothing.
    if (canvas.keyCode == 9999999) {
      return;
    }
    int action = canvas.getGameAction(canvas.keyCode);
    // Keypad 2 and 8 also move the selection
    if ((action == Canvas.UP) || (key == Canvas.KEY_NUM2)) {
      selected -= 1;
      if (selected < 0) {
        // Moving up from the first entry wraps to the last; with four buttons, 0 becomes 3.
        selected = (buttonCount - 1);
      }
      return;
    }
    if ((action == Canvas.DOWN) || (key == Canvas.KEY_NUM8)) {
      selected += 1;
      if (selected >= buttonCount) {
        selected = 0;
      }
      return;
    }
    // Codes map as 4 to startNewGame, 1 to screen 4 (TrialLevelMenu), 2 to exiting, and 3 to
    // screen 3 (HelpScreen).
    if (action == Canvas.FIRE) {
      if (buttons[selected].action == 4) {
        canvas.startNewGame();
        return;
      }
      if (buttons[selected].action == 1) {
        canvas.setScreen(4);
        
        return;
      }
      if (buttons[selected].action == 2) {
        midlet.exitApp();
        return;
      }
      if (buttons[selected].action == 3) {
        canvas.setScreen(3);
        
        return;
      }
    }
  }
  
  public final void paint(Graphics g)
  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, 240, 320);
    if (background != null) {
      g.setClip(0, 0, 240, 320);
      g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
      for (int i = 0; i < buttonCount; i++) {
        // Frame 0 is the highlighted look, frame 1 the normal one.
        if (i == selected) {
          GraphicsUtil.drawSprite(g, buttons[i].image, buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height, 0);
        } else {
          GraphicsUtil.drawSprite(g, buttons[i].image, buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height, 1);
        }
      }
    } else {
      g.setColor(0xffffff);
      g.fillRect(0, 0, 240, 320);
    }
  }
  
  /**
   * Layout and action code of one menu entry; width is one frame of the image, not the whole
   * strip.
   */
  static final class MenuButton
  {
    int action;
    int x;
    int y;
    int width;
    int height;
    Image image;
    
    MenuButton(int action)
    {
      this.action = action;
    }
    
    final void setBounds(int x, int y, int width, int height)
    {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }
  }
  
  public final void handlePointer(int x, int y)
  {
    // With no tap the canvas passes -1, -1, which hits no button placed at non-negative
    // coordinates.
    for (int i = 0; i < buttonCount; i++) {
      if (GraphicsUtil.contains(x, y, buttons[i].x, buttons[i].y, buttons[i].width, buttons[i].height)) {
        if (buttons[i].action == 4) {
          canvas.startNewGame();
          return;
        }
        if (buttons[i].action == 1) {
          canvas.setScreen(4);
          return;
        }
        if (buttons[i].action == 2) {
          midlet.exitApp();
          return;
        }
        // A hit on a button with any other code uses up the tap without acting.
        if (buttons[i].action != 3) {
          return;
        }
        canvas.setScreen(3);
        
        return;
      }
    }
  }
}
