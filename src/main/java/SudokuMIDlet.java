/*
 * The entry point. The first startApp shows the splash and builds the game canvas; later calls
 * show and start the canvas. The MIDlet also holds the trial and registration state, which other
 * screens read and write directly through its public fields. That state is saved as one record: an
 * int registered flag, an int trial-game count, and two UTF strings for the saved puzzle's givens
 * and board. loadRecord fills the fields from that record, and saveRecord writes them back, adding
 * the record on the first save and overwriting record 1 after that.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SudokuMIDlet extends MIDlet {
        private SudokuCanvas gameScreen;
        /**
         * startApp reads this both when the platform calls it and from SplashCanvas.paint. Being
         * volatile, a write on one thread is seen on the other.
         */
        private volatile boolean started = false;
        /**
         * This is true only after a load or save that succeeded.
         */
        public boolean recordValid =false;
        /**
         * The value 1 means registered. The other screens compare it with 0 or 1.
         */
        public int registered = 0;
        public int  trialGamesLeft = 0;
        public int trialLevel = 0;
        String savedGivens;
        String savedBoard;
        public int returnMode = 0;// where to go after the register screen:
                                  //0:  trial levels
                                  //1:  trial new game
                                  //2 : menu
        /**
         * Constructor
         */
        public SudokuMIDlet() {
                registered = 0;
                trialGamesLeft = 0;
                savedGivens = "";
                savedBoard = "";
                trialLevel = 0;
                returnMode =0;
        }

        public void startApp() {
                if(started == false) {
                        // The splash gets 11 frames at 125 ms each. started becomes true long
                        // before the animation ends, so the splash's own call to startApp lands in
                        // the else branch.
                        SplashCanvas splash = new SplashCanvas(this, "/logo.png", 11, 125);
                        Display.getDisplay(this).setCurrent(splash);
                        gameScreen = new SudokuCanvas(this);
                        started = true;
                } else {
                        Display.getDisplay(this).setCurrent(gameScreen);
                        gameScreen.start();
                }
        }

        public void pauseApp() {
                // This needs the canvas that the first startApp created.
                gameScreen.stop();
        }

        public void destroyApp(boolean unconditional) {

                // The null check covers a destroy that happens before the first startApp.
                if(gameScreen != null) {
                        gameScreen.stop();
                }
        }

        
        public final void loadRecord() {
                // These are reset first, so a failed load leaves the app unregistered with
                // recordValid false. The trial count and saved strings keep their earlier values
                // unless they were read before the failure.
                recordValid = false;
                registered = 0;
                RecordStore rs = null;
                ByteArrayInputStream bis = null;
                DataInputStream reader = null;

                
        try{
                // open record for read
                rs = RecordStore.openRecordStore("mgcsqr_trial", false);
                byte[] rec = rs.getRecord(1);
        bis = new ByteArrayInputStream(rec);
        reader = new DataInputStream(bis);
                // The fields are read in the same order saveRecord writes them.
                registered = reader.readInt();
                trialGamesLeft = reader.readInt();
                savedGivens = reader.readUTF();
                savedBoard = reader.readUTF();
                System.out.println(savedGivens.length());
                recordValid = true;
        } catch (IOException e) {
                System.out.println("read rs_name fail");
        } catch (RecordStoreException e) {
                System.out.println(e.toString());
        }finally {
                // Each stream and the store are closed separately, and a failure to close is
                // ignored.
                if (reader != null) {
                        try {
                                reader.close();
                        } catch (IOException e) {
                        }
                }
                if (bis != null) {
                        try {
                                bis.close();
                        } catch (IOException e) {
                        }
                }
                if (rs != null) {
                        try {
                                rs.closeRecordStore();
                        } catch (RecordStoreException e) {
                        }
                }
        }
                
        }
        
                public final void saveRecord(int registered, int trialsLeft, String savedGivens, String savedBoard) {
                        RecordStore rs = null;
                        ByteArrayOutputStream recordOutputStream = null;
                        DataOutputStream writer = null;

                        try {
                                // open record for write
                                rs = RecordStore.openRecordStore("mgcsqr_trial", true);
                                recordOutputStream = new ByteArrayOutputStream();
                                writer = new DataOutputStream(recordOutputStream);

                                writer.writeInt(registered);
                                writer.writeInt(trialsLeft);
                                // writeUTF allows at most 65535 encoded bytes per string. A longer
                                // string throws an IOException, which is dropped below, and then
                                // nothing is stored.
                                writer.writeUTF(savedGivens);
                                writer.writeUTF(savedBoard);
                                byte[] buffer = recordOutputStream.toByteArray();

                                // If record store empty, add a new record
                                if (rs.getNumRecords() == 0) {
                                        rs.addRecord(buffer, 0, buffer.length);
                                        // record exist change current data
                                } else {
                                        rs.setRecord(1, buffer, 0, buffer.length);
                                }

                                // keep the saved values and mark the record valid
                                this.registered = registered;
                                this.savedGivens = savedGivens;
                                this.savedBoard = savedBoard;
                                recordValid = true;
                        } catch (IOException e) {
                        } catch (RecordStoreException e) {
                        } finally {
                                // A save that failed leaves the fields unchanged, and its
                                // exception is ignored.
                                if (writer != null) {
                                        try {
                                                writer.close();
                                        } catch (IOException e) {
                                        }
                                }
                                if (recordOutputStream != null) {
                                        try {
                                                recordOutputStream.close();
                                        } catch (IOException e) {
                                        }
                                }
                                if (rs != null) {
                                        try {
                                                rs.closeRecordStore();
                                        } catch (RecordStoreException e) {
                                        }
                                }
                        }

                }

        /**
         * Destroys and exits the MIDlet.
         */
        public final void exitApp() {
                // The platform does not call destroyApp after notifyDestroyed, so the canvas is
                // stopped here first.
                destroyApp(false);
                notifyDestroyed();
        }
}
