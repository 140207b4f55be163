/*
 * Plays a full-screen logo animation before the game starts, then hands control to the MIDlet. The
 * logo image holds all frames side by side. A background thread calls repaint every `delay` ms,
 * and each paint draws the current frame centred and advances the counter. Once the second-to-last
 * frame has been drawn, the delay grows to 1500 ms. After the final frame, the next paint calls
 * midlet.startApp and stops the loop. A key press jumps to the final frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas
   extends Canvas
   implements Runnable
{
   private SudokuMIDlet midlet;
   /**
    * Clearing this ends both drawing in paint and the thread loop in run.
    */
   private boolean running   = true;
   private int delay;
   private int frames;

   private Image logo;
   /**
    * The index of the next frame to draw.
    */
   private int  frame;

   public SplashCanvas(SudokuMIDlet     midlet,
                        String            logoFName,
                        int               numFrames,
                        int               frameDelay)
   {
      try
      {
         this.midlet  = midlet;
         this.frames  = numFrames;
         this.delay   = frameDelay;
         // If loading fails, the exception skips the thread start below, so no frame is ever
         // drawn.
         this.logo    = Image.createImage(logoFName);
         this.frame   = 0;
         this.running = true;

         setFullScreenMode(true);

         (new Thread(this)).start();

      } // try
      catch ( Exception e )
      {
         System.out.println(e.getMessage());
      } // catch

   } // constructor()

   protected final void paint(Graphics g)
   {
      if ((logo != null) && running)
      {
         clearBackground(g);

         if (frame < frames)
         {
                             drawSpriteFrame(g,
                     logo,
                     (getWidth() - (logo.getWidth() / frames)) / 2,
                     (getHeight() - logo.getHeight()) / 2,
                     (logo.getWidth() / frames),
                     logo.getHeight(),
                     frame);
            frame++;
            // With 11 frames, frame 9 has just been drawn here. Frames 9 and 10 then each stay up
            // for 1500 ms before the app starts.
            if(frame == frames-1)
            {
                delay = 1500;
                return;
            }
         } // if
         else
         {
            // By now started is already true, so startApp takes its else branch and shows and
            // starts the game canvas.
            midlet.startApp();
            running = false;
         } // else

      } // if

   } // paint(Graphics)

  private void clearBackground(Graphics g)
  {
      // clear all first
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
  }
  
    /**
    * Draw one frame (imageNum) 
    */
    private static void drawSpriteFrame(Graphics g, Image sprite, 
            int x, int y, int spriteWidth,
            int spriteHeight, int imageNum) 
    {
        if (sprite == null) {
            return;
        }
        // A frame index past the end of the strip prints a message and draws nothing. For example,
        // with a 440-pixel strip and 40-pixel frames, frame 10 ends exactly at 440 and is allowed.
        if ((imageNum + 1)*spriteWidth > sprite.getWidth()) {
            System.out.println("error");
            return;
        }
//clip the drawing region

        g.setClip(x, y, spriteWidth, spriteHeight);
        // With the clip set to one frame, the strip is drawn shifted left by imageNum frame
        // widths. For example, frame 3 of 40 pixels is drawn at x-120, so only that frame shows.
        g.drawImage(sprite, x-imageNum*spriteWidth, y, 
                  Graphics.TOP | Graphics.LEFT);
//get back clip
        g.setClip(0, 0, 240, 320);
    }
   
   public final void run()
   {
      while (running)
      {
         repaint();

         try
         {
            // The sleep reads the current delay, so paint and keyPressed can change the pacing
            // while the loop runs.
            Thread.sleep(delay);

         } // try
         catch ( Exception e )
         {
            System.out.println(
               new StringBuffer()
               .append("\u9519\u8bef: ") // Error:
               .append(e.getMessage())
               .toString());

         } // catch

      } // while

   } // run()

   protected final void keyPressed(int keyCode)
   {
   // The next paint draws the final frame, and the one after, 1000 ms later, starts the app.
   frame = frames -1 ;
   delay = 1000;
   
   }

//-----------------------------------------------------------------------------
// Ends the SplashCanvas class.
//-----------------------------------------------------------------------------

} // SplashCanvas

//---------------------------------------------------------------------------------------------------------------------
