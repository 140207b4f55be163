import javax.microedition.lcdui.Graphics;

public abstract interface Screen
{
  public abstract void update();
  
  public abstract void scroll();
  
  public abstract void paint(Graphics paramGraphics);
  
  public abstract void handlePointer(int paramInt1, int paramInt2);
}
