/*
 * Full-screen canvas that runs the frame loop and holds the current screen. Key and pointer
 * callbacks only store the last key code and tap in fields. Each frame the loop lets the screen
 * read them, resets them, then scrolls, paints into the off-screen buffer and flushes. setScreen
 * and the two game starters swap the active screen between frames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class SudokuCanvas
  extends GameCanvas
  implements Runnable
{
  /**
   * Volatile so the loop sees the null that stop writes and ends after its current frame.
   */
  private volatile Thread thread = null;
  public final Graphics buffer;
  public SudokuMIDlet midlet;
  public int keyCode;
  public int pointerX;
  public int pointerY;
  
  SudokuCanvas(SudokuMIDlet midlet)
  {
    super(false);
    this.midlet = midlet;
    setFullScreenMode(true);
    buffer = getGraphics();
    keyCode = 9999999;
    pointerX = -1;
    pointerY = -1;
    // Loaded before setScreen(1) because MainMenu reads the record to decide whether to offer
    // continue.
    midlet.loadRecord();
    setScreen(1);
  }
  
  public final void start()
  {
    thread = new Thread(this);
    thread.start();
  }
  
  public final void stop()
  {
    thread = null;
  }
  
  Screen screen;
  public int scrollOffset;
  
  protected final void showNotify()
  {
  
  }
  
  protected final void hideNotify()
  {

  }
  
  public final void run()
  {
    try
    {
      Thread currentThread = Thread.currentThread();
      while (currentThread == thread)
      {
        long startTime = System.currentTimeMillis();
     
        screen.update();
        screen.handlePointer(pointerX, pointerY);
        // Resets the tap to -1, -1 and the key to the no-key value, so each input acts in one
        // frame only.
        pointerX = (this.pointerY = -1);
        keyCode = 9999999;
        screen.scroll();
        
        screen.paint(buffer);
        flushGraphics();
        long endTime = System.currentTimeMillis();
        // Pads each frame to 80 ms; a frame that took 30 ms sleeps 50.
        if (endTime - startTime < 80L) {
          Thread.sleep(80L - (endTime - startTime));
        }
      }
    }
    catch (InterruptedException ie)
    {
      System.out.println(ie.toString());
    }
  }
  
  final void setScreen(int screenId)
  {
    switch (screenId)
    {
    case 1: 
      screen = new MainMenu(this, midlet);
      break;
    case 4: 
      screen = new TrialLevelMenu(this, midlet);
      break;
    case 2: 
      screen = new SudokuBoard(this, midlet);
      break;
    case 3: 
      screen = new HelpScreen(this);
      break;
    case 5: 
      screen = new RegisterScreen(this, midlet);
    default: 
      return;
    }
    System.gc();
  }
  
  protected final void keyPressed(int key)
  {
    // Only the last key pressed before the next frame is seen.
    keyCode = key;
  }
  
  protected final void keyReleased(int key)
  {
    // the game loop clears keyCode once a frame has read it
  }
  
  protected final void pointerReleased(int x, int y)
  {
    // the game loop clears the tap once a frame has read it
  }
  
  protected final void pointerPressed(int x, int y)
  {
    if (!hasPointerEvents()) {
      return;
    }
    pointerX = x;
    pointerY = y;
  }
  
  public final void showLevel(int level)
  {
    if (level > 0) {
      level = 0;
    }
    SudokuBoard board = new SudokuBoard(this, midlet);
    board.newGame(level);
    screen = board;
  }
  
  public final void startNewGame()
  {
    SudokuBoard board = new SudokuBoard(this, midlet);
    board.restore();
    screen = board;
  }
}
