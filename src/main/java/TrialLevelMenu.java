/*
 * A level picker that first shows a notice form, then, after Continue, a native list of four
 * difficulty levels. Only the first entry starts a game. Picking any other entry opens screen 5
 * for unregistered users, after storing the level and returnMode 0 in the MIDlet. For registered
 * users it resets the selection to the first entry. The Menu command goes back to screen 1 on the
 * canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public final class TrialLevelMenu implements Screen,CommandListener 
{
    SudokuCanvas game; 
    /**
     * This becomes true only at the end of the constructor, and commandAction ignores any command
     * before then.
     */
    boolean   ready = false;
    int selectedLevel;
   
    Form  trialForm;
    List levelList;
    StringItem notice;

    Command playCommand;
    Command menuCommand;
    Command continueCommand;

    SudokuMIDlet midlet;

    public TrialLevelMenu(SudokuCanvas game,SudokuMIDlet midlet)
    {

        this.game = game;
        this.midlet = midlet;
		 // Only the list title depends on the registration state. It is chosen once, here.
		 if(this.midlet.registered == 1) 
		 {
				levelList = new List ("Select a level", List.IMPLICIT);
		 }
		 else 
		 {
         levelList = new List ("Select a level (Trial)", List.IMPLICIT);
    }
        trialForm = new Form ("Trial");
        notice = new StringItem("Your support to Brightleaf Games is very important to us.Please buy from the authorized site it was downloaded.", null);
        trialForm.append(notice);
        
        //for tiral version only easy level is allowed
        levelList.append("Easy",null);
        // The entries' indices 0 to 3 are the values passed to showLevel. Only index 0 reaches
        // that call here.
        levelList.append("Normal(reg only)",null);
        levelList.append("Difficult(reg only)",null);
        levelList.append("Very difficult(reg only)",null); 
        playCommand = new Command("Play", Command.CANCEL, 0);
        menuCommand = new Command("Menu", Command.OK, 1);          
        continueCommand = new Command("Continue", Command.OK, 0);          
        levelList.addCommand(menuCommand);          
        levelList.addCommand(playCommand);   
        
        trialForm.addCommand(continueCommand);          

        levelList.setCommandListener(this);
        trialForm.setCommandListener(this);

        // The notice form appears first. The list is shown only after Continue.
        Display.getDisplay(this.midlet).setCurrent(trialForm);
        ready = true;
     } // constructor(SudokuCanvas)

    /**
     * Update the game logic.
     */
    public final void update()
    {
     
    } // update()

    public final void scroll()
    {
 
    }


    public final void paint(Graphics g)
    {
    
        } // paint

    public final void handlePointer(int x, int y) {
    }

	public void commandAction(Command c,Displayable s)
	{
		 if (!ready || levelList==null) {
			 return;
		 }
		 
		 // A Play press and an implicit select of a list entry are handled the same way.
		 if (c == List.SELECT_COMMAND||c==playCommand){
			 selectedLevel = levelList.getSelectedIndex();
			 if(selectedLevel>0){
			 //if the level that be selected is not allowed ,return to select again
				 if(midlet.registered == 0) {
					 // unregistered: offer the register screen, Later comes back to the levels
					 midlet.returnMode = 0;
					 midlet.trialLevel = selectedLevel;
					 game.setScreen(5);
					 return;
				 }
				 // The selection goes back to Easy and the list stays on screen.
				 levelList.setSelectedIndex(0,true);                
             	 return;
          	 }
			 
          // Only index 0 gets here. It shows that level and puts the canvas back on display.
          game.showLevel(selectedLevel);
          Display.getDisplay(midlet).setCurrent(game);  
		}  else if (c== menuCommand)  {
		     // Play and Menu are removed from the list before control returns to screen 1.
		     levelList.removeCommand(playCommand); 
		     levelList.removeCommand(menuCommand); 
          game.setScreen(1);
          Display.getDisplay(midlet).setCurrent(game);  
		
		} else if (c== continueCommand)  {
				// Continue replaces the notice form with the level list.
				Display.getDisplay(midlet).setCurrent(levelList);  
		
		}
	}

} // TrialLevelMenu class
