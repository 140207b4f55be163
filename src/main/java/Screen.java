/*
 * Per-frame callbacks the canvas loop invokes in order: update, handlePointer, scroll, paint.
 */
import javax.microedition.lcdui.Graphics;

public interface Screen
{
  public void update();
  
  public void scroll();
  
  public void paint(Graphics g);
  
  public void handlePointer(int x, int y);
}
