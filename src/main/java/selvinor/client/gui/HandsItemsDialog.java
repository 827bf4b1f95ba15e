package selvinor.client.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

import selvinor.Selvinor;
import selvinor.entities.beings.player.Player;

/**
 * Checks for a code file whose stored code matches the one expected for
 * this machine.
 */
public final class HandsItemsDialog
{
	/**
	 * The code file is looked up by this relative name, so it resolves against the working
	 * directory.
	 */
	private static String itemName = "regcode.dat";

	public static class HandsItems {}//Note that this class is NOT Serializable!
	
	// Returns a HandsItems object if the code file holds the expected code;
	// otherwise, messages the player and returns null.
	public static HandsItems getHandsItems(Player player)
	{
		int item = 0;
		try {
			File file = new File(itemName);
			if (file.exists())
			{
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				item = in.readInt();
			}
		} catch(Exception ex) {ex.printStackTrace();}
		if (item != getRightHandItem(getLeftHandItem()))
		{
			player.onMessage(Selvinor.message1 + getLeftHandItem(), Player.MessageType.important);
			return null;
		}
		return new HandsItems();
	}//getHandsItems
		
	/**
	 * Returns a number derived from this machine's host name.
	 */
	public static int getLeftHandItem()
	{
		try {
			// Tied to the host name. If the host name can't be read, the fixed fallback is used
			// instead.
			String system = InetAddress.getLocalHost().getHostName()+"selvinor";
			int item = Math.abs(system.hashCode()) % 10000;
			return item;
		} catch(Exception ex) {return 2237;}
	}//getLeftHandItem

	/**
	 * Returns the code expected for the given number.
	 */
	public static int getRightHandItem(int leftHandItem) { return leftHandItem*71/47; }
	
	/**
	 * Takes the number as args[0] and writes its code to the code file in the current directory.
	 */
	public static void main(String[] args)
	{
		try {
			File file = new File(itemName);
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			// Write the code for the number given as the first argument.
			out.writeInt(getRightHandItem(Integer.parseInt(args[0])));
			out.flush();
		} catch(Exception ex) {ex.printStackTrace();}
	}//main
	
}//HandsItemsDialog class
