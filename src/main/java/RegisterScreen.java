/*
 * Shows a native form that asks for a registration key. The constructor builds the form and makes
 * it current at once. commandAction handles both soft keys: a correct key stores the registered
 * state through the MIDlet, and "Later" returns to the canvas according to midlet.returnMode. The
 * Screen methods have empty bodies because the form, not the canvas, is on display.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class RegisterScreen implements Screen,CommandListener 
{
    SudokuCanvas game; 
    /**
     * This becomes true only at the end of the constructor, and commandAction ignores any command
     * before then.
     */
    boolean   ready = false;
    
    Form  registerForm;
    StringItem statusText;
    StringItem notice;
    TextField keyField; 
    Command registerCommand;
    Command laterCommand;
	private SudokuMIDlet midlet;
    /**
     * The expected key, which the field's text must match exactly.
     */
    String registrationKey = "98981";

    public RegisterScreen(SudokuCanvas game,SudokuMIDlet midlet)
    {
		ready = false;
		this.game = game;
		registerForm = new Form ("Register");
		this.midlet = midlet;
		// A numeric field of at most 5 characters.
		keyField = new TextField("Please enter registration key:","",5,TextField.NUMERIC);
		statusText = new StringItem(null,null);
		notice = new StringItem("Your support to Brightleaf Games is very important to us.Please buy from the authorized site it was downloaded.", null);
		registerForm.append(notice);
		
		registerForm.append(keyField);  
		registerForm.append(statusText);
		registerCommand = new Command("Register", Command.CANCEL, 0);
		laterCommand = new Command("Later", Command.OK, 1);          
		registerForm.addCommand(registerCommand);          
		registerForm.addCommand(laterCommand);          
		
		registerForm.setCommandListener(this);
		
		Display.getDisplay(this.midlet).setCurrent(registerForm);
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
		 if (!ready || registerForm==null) {
			 return;
		 }
		 
		 if (c == registerCommand) {
			 if(keyField.getString().compareTo(registrationKey)==0) {
				
				// This saves registered as 1 and keeps the trial count and saved puzzle.
				// saveRecord also copies registered into the MIDlet's field, but only when the
				// store write succeeds.
				midlet.saveRecord(1,midlet.trialGamesLeft,midlet.savedGivens,midlet.savedBoard);

				statusText.setText("\nThank you for your registration.  If you have any question or comment to our product, please feel free send us an email to support@brightleaf.example.");
				//register screen		
				registerForm.removeCommand(registerCommand);
				registerForm.removeCommand(laterCommand);
				laterCommand = null;
				// The replacement "Menu" command is stored in laterCommand, so pressing it runs
				// the Later branch below and routes by returnMode.
				laterCommand = new Command("Menu", Command.CANCEL, 0);
				registerForm.addCommand(laterCommand);          
				// main menu					
				midlet.registered = 1;
				// The form is emptied and only the thank-you message is added back.
				registerForm.deleteAll();
				registerForm.append(statusText);					
				             
         	} else {
	            // A wrong key clears the field, so the user starts the entry again.
	            keyField.setString("");
				statusText.setText("\nSorry, your registration key is not correct.");
			 }

		 }  else if (c == laterCommand) {
				registerForm.removeCommand(registerCommand);
				registerForm.removeCommand(laterCommand);
		     
		     // With returnMode 0, a trialLevel above 0 goes to screen 4. Level 0 is shown directly
		     // and the canvas is put back on display.
		     if(midlet.returnMode ==0) {
                    if(midlet.trialLevel>0)
                      { game.setScreen(4);
                         }
                    else  {
					    game.showLevel(midlet.trialLevel);
                      Display.getDisplay(midlet).setCurrent(game);             
				} 
             } else if (midlet.returnMode ==1) {
                // With returnMode 1, the user goes to screen 1 while trial games remain; otherwise
                // a new game starts on the canvas.
                if (midlet.trialGamesLeft>0){
                   game.setScreen(1);
               }else {
                  game.startNewGame();
                  Display.getDisplay(midlet).setCurrent(game);             
				}
             } else if (midlet.returnMode ==2) {
			 	  // With returnMode 2, the user always returns to screen 1 and the canvas is made
			 	  // current.
			 	  game.setScreen(1);
    			  Display.getDisplay(midlet).setCurrent(game);
		 }
		 
	 }
			
	}

} // RegisterScreen class
