import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
  public static Image loadImage(String res)
  {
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
    if ((frame + 1) * w > img.getWidth())
    {
      System.out.println("error");
      return;
    }
    g.setClip(x, y, w, h);
    g.drawImage(img, x - frame * w, y, 20);
    g.setClip(0, 0, 240, 320);
  }
  
  public static boolean contains(int px, int py, int x, int y, int w, int h)
  {
    return (px >= x) && (px <= x + w) && (py >= y) && (py <= y + h);
  }
  
  public static boolean isGameKey(int keyCode, int action)
  {
    switch (action)
    {
    case 1: 
    case 2: 
    case 5: 
    case 6: 
    case 8: 
    case 9: 
    case 10: 
    case 11: 
    case 12: 
      return true;
    }
    switch (keyCode)
    {
    case 35: 
    case 42: 
    case 48: 
    case 50: 
    case 51: 
    case 52: 
    case 53: 
    case 54: 
    case 55: 
    case 56: 
    case 57: 
      return true;
    }
    return false;
  }
}
