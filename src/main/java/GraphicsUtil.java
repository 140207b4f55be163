/*
 * Static drawing and input helpers shared by the screens: loading an image resource, drawing one
 * frame from a horizontal strip of equal-width frames, hit-testing a point against a rectangle,
 * and classifying keys.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
  public static Image loadImage(String res)
  {
    // Stays null when the resource can't be read, so callers must expect a null image.
    Image image = null;
    try
    {
      image = Image.createImage(res);
    }
    catch (IOException ioe)
    {
      System.out.println("Create image " + res + " fail.");
    }
    return image;
  }
  
  public static void drawSprite(Graphics g, Image img, int x, int y, int w, int h, int frame)
  {
    if (img == null) {
      return;
    }
    // Frames count from zero, left to right; with w 60, frame 1 needs an image at least 120 wide.
    if ((frame + 1) * w > img.getWidth())
    {
      System.out.println("error");
      return;
    }
    g.setClip(x, y, w, h);
    // Shifting the image left by frame times w puts that frame under the clip: w 60, frame 1 shows
    // columns 60 to 119.
    g.drawImage(img, x - frame * w, y, Graphics.TOP | Graphics.LEFT);
    g.setClip(0, 0, 240, 320);
  }
  
  public static boolean contains(int px, int py, int x, int y, int w, int h)
  {
    // Both edges are inclusive, so a box w wide accepts w plus 1 columns.
    return (px >= x) && (px <= x + w) && (py >= y) && (py <= y + h);
  }
  
  public static boolean isGameKey(int keyCode, int action)
  {
    switch (action)
    {
    case Canvas.UP: 
    case Canvas.LEFT: 
    case Canvas.RIGHT: 
    case Canvas.DOWN: 
    case Canvas.FIRE: 
    case Canvas.GAME_A: 
    case Canvas.GAME_B: 
    case Canvas.GAME_C: 
    case Canvas.GAME_D: 
      return true;
    }
    switch (keyCode)
    {
    case Canvas.KEY_POUND: 
    case Canvas.KEY_STAR: 
    case Canvas.KEY_NUM0: 
    case Canvas.KEY_NUM2: 
    case Canvas.KEY_NUM3: 
    case Canvas.KEY_NUM4: 
    case Canvas.KEY_NUM5: 
    case Canvas.KEY_NUM6: 
    case Canvas.KEY_NUM7: 
    case Canvas.KEY_NUM8: 
    case Canvas.KEY_NUM9: 
      return true;
    }
    return false;
  }
}
