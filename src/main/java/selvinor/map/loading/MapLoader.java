package selvinor.map.loading;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import selvinor.map.Map;
import selvinor.map.MapTileLocation;
import selvinor.map.stocking.MapStocker;
import selvinor.tiles.TileSizeUtil;

/**
 * Loads a map from a text file on the classpath: a grid with one character a tile, row by row.
 * Short rows are filled out with wall. The MapTranslator turns each character into a tile and
 * possibly an entity or a stock spot.
 */
public class MapLoader {

	/**
	 * Sizes and fills <code>map</code> from the resource at <code>resourcePath</code>.
	 * @throws IllegalStateException if the resource is missing or unreadable
	 */
	public void doLoadMap(Map map, String resourcePath, MapTranslator translator) {
		List rows = doReadRows(resourcePath); //of String
		int width = 0;
		for (int i = 0; i < rows.size(); i++) {
			width = Math.max(width, ((String)rows.get(i)).length());
		}
		map.setSize(new Dimension(width, rows.size()));

		for (int y = 0; y < rows.size(); y++) {
			for (int x = 0; x < width; x++) {
				map.setTile(new MapTileLocation(x, y), translator.getTile(getSymbol(rows, x, y)));
			}
		}

		HashMap stockSpots = new HashMap(); //of Character, List of MapPixelLocation
		for (int y = 0; y < rows.size(); y++) {
			for (int x = 0; x < width; x++) {
				char symbol = getSymbol(rows, x, y);
				MapTileLocation location = new MapTileLocation(x, y);
				translator.doPlace(map, symbol, location);
				if (translator.getStockables(symbol) != null) {
					Character key = Character.valueOf(symbol);
					if (!stockSpots.containsKey(key)) {
						stockSpots.put(key, new ArrayList());
					}
					((List)stockSpots.get(key)).add(TileSizeUtil.getPixelLocation(location));
				}
			}
		}

		MapStocker stocker = new MapStocker();
		for (Iterator i = stockSpots.keySet().iterator(); i.hasNext();) {
			Character key = (Character)i.next();
			stocker.doStockLocations(map, (List)stockSpots.get(key), translator.getStockables(key.charValue()));
		}

		translator.onMapLoaded(map);
	}

	/**
	 * Returns the character at column x of row y, or '#' (wall) past the end of a short row.
	 */
	private char getSymbol(List rows, int x, int y) {
		String row = (String)rows.get(y);
		return x < row.length() ? row.charAt(x) : '#';
	}

	/**
	 * Reads the lines of the resource.
	 */
	private List doReadRows(String resourcePath) {
		InputStream in = MapLoader.class.getClassLoader().getResourceAsStream(resourcePath);
		if (in == null) {
			throw new IllegalStateException("Map file not found: " + resourcePath);
		}
		List rows = new ArrayList();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				rows.add(line);
			}
		}
		catch (IOException e) {
			throw new IllegalStateException("Map file unreadable: " + resourcePath, e);
		}
		return rows;
	}
}
