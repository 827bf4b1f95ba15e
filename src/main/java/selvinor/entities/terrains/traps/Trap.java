/*
 * A hidden terrain that applies a subclass-defined effect to a player and then removes itself from
 * its map. It stays invisible until onDetected marks it, swaps its image and notifies the map. A
 * detected trap first asks the player to disarm it, while an undetected one springs without that
 * chance. Walking onto it triggers the attempt only when no chest is attached, but direct
 * interaction always does.
 */
package selvinor.entities.terrains.traps;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.Terrains;

public class Trap extends Terrain {
	private static final long serialVersionUID = 5266375771315445991L;
	
	private boolean detected = false;
	private Terrains.Chest chest;
	
	public void doAttemptToSpring(Player player) {
		// Because of short-circuiting, getDisarmsTrap is only consulted once the trap is detected,
		// and a false result from it springs the trap.
		if(!detected || !player.getDisarmsTrap(this)) {
			map.onSoundIssued(Sound.trapSprung, location);
			player.onMessage("You sprung a trap!"); //$NON-NLS-1$
			doSpring(player);
		}
		// The trap is removed whether it sprang or was disarmed, so it leaves the map after any
		// attempt.
		map.doRemoveEntity(this);
	}
	
	protected void doSpring(Player player) {/*override*/}
	
	public String getImageName() {
		return isDetected() ? "detectedTrap" : super.getImageName(); //$NON-NLS-1$
	}

	public boolean isVisible() {
		return isDetected();
	}

	public boolean isDetected() {
		return detected;
	}
	
	public void onDetected() {
		detected = true;
		map.onSoundIssued(Sound.trapDetected, location);
		onImageToChange();
		map.onEntityChangedAppearance(this);
	}

	public boolean onBeingArrival(Being being) {
		//if arriving being is player and trap has no chest, attempt to spring trap
		if(being.isPlayer() && chest == null) {
			doAttemptToSpring((Player)being);
			return true;
		}
		return false;
	}

	public Terrains.Chest getChest() {
		return chest;
	}
	
	public void setChest(Terrains.Chest chest) {
		this.chest = chest;
	}
	
	public boolean isTrap() {
		return true;
	}
	
	public boolean onInteractionWithPlayer(Player player) {
		doAttemptToSpring(player);
		return false;
	}

}
