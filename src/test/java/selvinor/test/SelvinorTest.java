/*
 * Builds a Map for each level number from 1 upward until MapLevel.getLevel returns null. It passes
 * as long as no level throws while it is built.
 */
package selvinor.test;

import junit.framework.TestCase;

import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;

public class SelvinorTest extends TestCase
{
    public void testLoadAllLevels()
    {
    	new Game("test");
    	int levelNum = 0;
    	
    	while (true)
    	{
    		levelNum++;
  
    		if (MapLevel.getLevel(levelNum) == null)
    		{
    			break;
    		}
    		
    		new Map(levelNum);
    	}
    }
}
