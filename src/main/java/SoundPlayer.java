/*
 * Plays MIDI from a table of resources through MIDP Players. playSound stops and deallocates every
 * player, recreates them all, then prefetches the chosen one at volume 80 and sets its loop count,
 * and startSound must follow to make it play. currentIndex remembers the last prepared index,
 * which setVolume adjusts.
 */
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer{
	private String[][] soundFiles = {
			{"/snd/1.mid", "audio/midi"},
	};
	
	Player[] players;
	Player currentPlayer;
	int currentIndex = 0;
	public boolean enabled;
	public SoundPlayer() {
		players = new Player[soundFiles.length];
		loadPlayers();
	}
	void loadPlayers(){
		for(int i = 0; i < soundFiles.length; i++ ) {				
			try {
				if (players[i] != null) players[i].close();
				players[i] = Manager.createPlayer(getClass().getResourceAsStream(soundFiles[i][0]), soundFiles[i][1]);
			} catch (Exception e) {
				// A failed load leaves the slot null, and stopAll, startSound and setVolume skip null slots.
				players[i] = null;
				System.out.println("null");
			}
		}
	}
	public void setVolume(int level) {
		if (players[currentIndex] == null) return;
		((VolumeControl)((Controllable) players[currentIndex]).getControl("VolumeControl")).setLevel(level);
	}
	
	public final void playSound(int index) {
		try {
			stopAll();
			// Every call closes the existing Player and creates a new one from the resource.
			loadPlayers();
			// With one resource, only index 0 is valid, and it takes the else branch with loop
			// count -1, repeating until stopped. Any other index throws
			// ArrayIndexOutOfBoundsException, which the catch prints, and currentIndex is left
			// unchanged.
			if(index>4){
				players[index].prefetch();
				((VolumeControl)((Controllable) players[index]).getControl("VolumeControl")).setLevel(80);
				players[index].setLoopCount(1);
			}
			
			else{
				players[index].prefetch();
				((VolumeControl)((Controllable) players[index]).getControl("VolumeControl")).setLevel(80);
				if(index==6)
					players[index].setLoopCount(1);
				else
					players[index].setLoopCount(-1);
			}
				
			currentIndex = index;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public void startSound(int index) {
		try {
			// Only MediaException is caught, so an index outside players throws to the caller.
			if (players[index] != null) players[index].start();
		}
		catch(MediaException e){
			e.printStackTrace();
		}
	}
	public void stopAll() {
		try {
			for(int i = 0; i < soundFiles.length; i++ ) {
				if(players[i] != null) {
					players[i].stop();
					// Deallocate releases prefetched resources, and loadPlayers then closes each
					// player before replacing it.
					players[i].deallocate();
				}
			}
		}
		catch(Exception e) { e.printStackTrace(); }
	}
}
