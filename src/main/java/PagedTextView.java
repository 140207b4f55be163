/*
 * Splits a text into at most five pages that fit a rectangle, and draws one page at a time.
 * layoutText walks the text one character at a time. It inserts '\n' where a word or character
 * would overflow the width, puts each "#n" marker at the start of a line, and cuts a page once the
 * summed line heights pass the rectangle height. paintPage then replays one stored page string,
 * drawing text line by line and markers as sprite frames through GraphicsUtil.drawSprite. nextPage
 * and previousPage keep the page index inside pageCount.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PagedTextView 
{
	/**
	 * There are five fixed slots. Slots left unfilled stay empty strings, and text after the fifth
	 * page is never stored.
	 */
	String  []	pages = {"","","","",""};
  private int x = 0;
  private int y = 0;
  private int width = 240;
  private int height = 320;

    private Font font;
    /**
     * This stays between 0 and pageCount-1. While pageCount is 0, paintPage draws nothing.
     */
    private int currentPage = 0;
    private int pageCount = 0;
    
/**
 * A scratch buffer that paintPage reuses to collect the characters of one line. It is emptied
 * after each line is drawn.
 */
StringBuffer lineBuffer;
    private static Image buttonImage;
    /**
     * The button image holds 7 frames side by side, so one frame is the image width divided by 7.
     * Only the digits 0 to 6 after '#' count as markers.
     */
    private static int buttonFrames = 7;
    /**
     * This holds the height of the current line, and a line that holds a sprite takes the sprite's
     * height. layoutText and paintPage share it, and each run overwrites it.
     */
    int lineHeight;
    
    PagedTextView(Graphics g)
    {
        font = Font.getDefaultFont();
        lineBuffer = new StringBuffer();
        buttonImage = GraphicsUtil.loadImage("/menu_button1.png");
    }
  
    public final void setBounds(int x, int y, int width, int height) 
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    public final void layoutText(String s,Font f)
    {
       if(f != null) 
			 font = f;
 			// Every line starts at the font height. A sprite raises the height until the next line
 			// break resets it.
 			lineHeight = font.getHeight();
      int usedWidth = 0, wordWidth = 0, usedHeight = 0;
      char ch;
      int idx=0, end = 0;
      int page=0;
      
      StringBuffer paraBuffer = new StringBuffer();
      
      while (idx < s.length()) {
					// page full: store it and start the next one (at most 5 pages)
					if (usedHeight > height) {
						// For example, with a height of 220 and an 18-pixel font, 12 breaks give
						// 216 and 13 give 234. So the page is cut only after the 13th line has
						// been counted, at whatever character the loop has reached.
						pages[page] =paraBuffer.toString();
						page++;
						usedHeight=0;
						paraBuffer.delete(0,paraBuffer.length());
						usedWidth = 0;
						wordWidth = 0;
						// After the fifth page is stored, the loop breaks and the rest of the text
						// is dropped.
						if(page<5)
							continue;
						else 
							break;
					}
					ch = s.charAt(idx++);
        	// On a space, wordWidth becomes the width of the next word, up to the following space.
        	// The space branch below uses it to wrap before a word that would not fit.
        	if (ch == ' ') {
            end = idx;
                // measure the word following the space
                while ((end < s.length()) && (s.charAt(end) != ' '))
                    end++;
               // When a space is followed by another space, or ends the text, wordWidth keeps its
               // earlier value.
               if(end > idx) 
                wordWidth = font.stringWidth(s.substring(idx, end));
            }
            // "#n" stands for frame n of the button image
            if ((ch == '#') && (idx < s.length()) && (s.charAt(idx) - '0' < buttonFrames) && (s.charAt(idx) - '0' >= 0)) 
            {
               // If '#' is the very first character, the method returns without storing any page
               // or changing pageCount.
               if((idx - 2) < 0){
                return;
               }else {// #x must start at the beginning of next line
               // The character two places back is the one before '#'. If it is not a newline, a
               // break is added so that the sprite starts its own line.
               if(s.charAt(idx - 2) != '\n') 
                    paraBuffer.append('\n');
						}
               // When the sprite fits, the two marker characters are copied as they are and the
               // line grows by one frame width. The line then takes the sprite's height, so the
               // break that ends it adds that height.
               if ((usedWidth + buttonImage.getWidth() / buttonFrames) <= width) 
               {
                    paraBuffer.append(ch);
                    paraBuffer.append(s.charAt(idx));
                    idx++;
                    // Increase the width and the baseline by the
                    // size of the image.
                    usedWidth += buttonImage.getWidth() / buttonFrames;
                    lineHeight = buttonImage.getHeight();
                } else 
                {
                    // When the sprite does not fit, it goes onto a new line. The height added here
                    // is the old line's height, taken before it is replaced by the sprite's.
                    paraBuffer.append('\n');  //force a new line
                    paraBuffer.append(ch);
                    paraBuffer.append(s.charAt(idx));
                    idx++;
                    usedWidth =  buttonImage.getWidth() / buttonFrames;
                    // Increase the width and the baseline by the
                    // size of the image.
                    
                    usedHeight += lineHeight;
                    lineHeight = buttonImage.getHeight();
                }
            } else if (ch == '\n') {
                paraBuffer.append(ch);
                usedWidth = 0;
                usedHeight += lineHeight;
                lineHeight = font.getHeight();
            } else if ((ch == ' ') && (usedWidth+wordWidth+font.charWidth(ch) > width)) {
                paraBuffer.append(ch);
                paraBuffer.append('\n');
                usedWidth = 0;
                usedHeight += lineHeight;
                lineHeight = font.getHeight();
            } else if ((usedWidth += font.charWidth(ch)) > width) { 
                paraBuffer.append('\n');
                paraBuffer.append(ch);
                usedWidth = 0;
                usedWidth += font.charWidth(ch); 
                usedHeight += lineHeight;
                lineHeight = font.getHeight();
            } else {
                paraBuffer.append(ch);
            }
        }//end of while
			// If page is below 5, the loop ran to the end of the text, so the rest becomes the
			// last page. currentPage is not reset here.
			if(page<5){
        pages[page] = paraBuffer.toString();
				page++;
  			paraBuffer.delete(0,paraBuffer.length());
 				pageCount =  page;
			}
			else {
				pageCount = 5;
			}
      
    }

   
    public final void paintPage(Graphics g) 
    {
        
        g.setColor(0x00FFFFFF);
        g.setFont(font);
 
        if(currentPage <0 || currentPage >= pageCount)
        return;
        int yOffset = 0;
       int xOffset = 0;
       int usedWidth = 0;
                 char ch;
            int textOffset = 0;
         // This walk reads the page the same way layoutText wrote it: "#d" draws a sprite, '\n'
         // draws the collected line, and any other character is collected.
         for(int i=0;i<pages[currentPage].length();)
         {
						ch =  pages[currentPage].charAt(i++);
            if((ch == '#') && (i < pages[currentPage].length()) &&
                (pages[currentPage].charAt(i) - '0' < buttonFrames)&&(pages[currentPage].charAt(i) - '0' >=0)) 
                    {
                        // The sprite gives the line its height and an x offset, so text on the
                        // same line is drawn after the sprite. That text is centred in the taller
                        // row: with a 30-pixel sprite and an 18-pixel font, it moves down 6
                        // pixels.
                        lineHeight = buttonImage.getHeight();
                        xOffset = buttonImage.getWidth() / buttonFrames;
                        GraphicsUtil.drawSprite(g, buttonImage, x , y + yOffset, xOffset, lineHeight,
                        pages[currentPage].charAt(i++) - '0');
                    }else if(ch == '\n') 
                    {
                        // center the text vertically on the line
                        textOffset = (lineHeight - font.getHeight())/2;
                        g.drawString(lineBuffer.toString(), x + xOffset, y + yOffset + textOffset, Graphics.LEFT | Graphics.TOP);
                        lineBuffer.delete(0, lineBuffer.length());
                        usedWidth = 0;
                        yOffset += lineHeight;
                        lineHeight = font.getHeight();
                        xOffset = 0;
                        
                    } else {
                        usedWidth += font.charWidth(ch);
                        // Characters past the width are left out of the drawn line rather than
                        // wrapped.
                        if (usedWidth <= width) {
                            lineBuffer.append(ch);
                        }
                    }
                }
        // Text after the last newline is drawn at x, without the sprite offset or vertical
        // centring.
        g.drawString(lineBuffer.toString(), x , y + yOffset,
                Graphics.LEFT | Graphics.TOP);
        lineBuffer.delete(0, lineBuffer.length());
        
    }
    
    public final void nextPage() {
        // Paging stops at the last page and does not wrap around. previousPage likewise stops at
        // the first page.
        if(currentPage < pageCount - 1)
            currentPage ++;
    }
    
    public final void previousPage() {
        if(currentPage > 0)
            currentPage --;
    }

}
