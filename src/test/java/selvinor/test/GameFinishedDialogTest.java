/*
 * Builds a new game on the moonEnd level with the default test player, starting at the up exit.
 * After a one-second pause, it deals 1000 crushing damage to the map's robotGenerator and
 * livingDeadWizard2 monsters. The test makes no assertions, so it fails only if a step throws.
 */
package selvinor.test;

import javax.swing.JFrame;

import junit.framework.TestCase;

import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.server.Server;
import selvinor.util.ThreadUtil;

public class GameFinishedDialogTest extends TestCase
{
    public void testDisplayGameFinishedDialog()
    {
    	Server server = new Server(new JFrame(), false);
    	server.doCreateGame("test", ".", 
    			MapLevel.moonEnd.getIndex(), true, false);
    	
    	// Gives the game a second after turn processing has started before the monsters are looked
    	// up.
    	ThreadUtil.doSleep(1000);
    	
    	Map map = (Map)Game.getCurrentGame().getMaps().get(0);
    	
    	Monster gener = 
    		map.getMonsterOfType(MonsterType.robotGenerator);
    	
    	gener.doTakeDamage(new Damage(1000, DamageForm.crushing));

    	Monster wizard = 
    		map.getMonsterOfType(MonsterType.livingDeadWizard2);
    	
    	wizard.doTakeDamage(new Damage(1000, DamageForm.crushing));
    }
}
