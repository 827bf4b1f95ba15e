package selvinor.game;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class GameUtil {
	
	/**
	 * @param path The full directory path of the location of the game.
	 * @param fileName The name of the game file (just the file part).
	 * @return The created game, or null if it was not possible to load the game. 
	 */
	public static Game doLoad(String path, String fileName) {
		try (FileInputStream fileStream = new FileInputStream(path + "/" + fileName); //$NON-NLS-1$
			ObjectInputStream objectStream = new ObjectInputStream(fileStream)) {
			Game game = (Game) objectStream.readObject();
			game.setName(fileName);
			game.setPath(path);
			Game.setCurrentGame(game);
			return game;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
