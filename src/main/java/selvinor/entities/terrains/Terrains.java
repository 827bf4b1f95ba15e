package selvinor.entities.terrains;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterFactory;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.monsters.MonsterUtil;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.talkers.ItemFixer;
import selvinor.entities.talkers.ItemSeller;
import selvinor.entities.talkers.ItemSellerUtil;
import selvinor.entities.talkers.Talker;
import selvinor.entities.terrains.traps.Trap;
import selvinor.entities.types.EntityType;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.map.MapTileLocation;
import selvinor.map.effects.Fireball;
import selvinor.map.effects.Moat;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.Teleport;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.FloatPoint;
import selvinor.util.ListUtil;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

/**
 * Terrains container
 *
 */
public class Terrains {

   /**
    * Troll carcass
    *
    */
   public static class TrollCarcass extends Terrain {

      /**
       * Constructor
       */
      public TrollCarcass() {
      }

      /**
       * Sets troll
       */
      public void setTroll(Monster troll) {
         this.troll = troll;
         // Integer division truncating toward zero. For example, -5 hit points gives (1 + 5) / 3 +
         // 1 = 3 turns. Any hit points from -1 to 3 give 1 turn, and 4 gives 0.
         this.duration = (1 - troll.getHitPoints()) / 3 + 1;
      }


      /**
       * All code that is meant to run on a regular interval.
       */
      public void doAct() {
         Game game = Game.getCurrentGame();
         // Zero means not yet started. The creation turn is taken from the first act, not from
         // when the troll was set.
         if (turnCreated == 0) {
            turnCreated = game.getTurn();
         }
         if (game.getTurn() - turnCreated > duration) {
            // The carcass is removed only when revival succeeds. Otherwise it tries again on every
            // later act.
            if (troll.onBroughtBackToLife(map, location)) {
               map.doRemoveEntity(this);
            }
         }
      }

      /**
       * Troll that could be brought back to life by this carcass
       */
      private Monster troll;

      /**
       * Turn this was created on, or zero
       */
      private int turnCreated = 0;

      /**
       * Duration of this before troll is brought back to life, in game turns
       */
      private int duration;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 7087649264498047612L;

   }

   /**
    * Chest
    *
    */
   public static class Chest extends Terrain {

      /**
       * Item
       */
      private Item item;


      /**
        * Returns item
        *
        * @return
        */
      public Item getItem() {
         return item;
      }


      /**
       * Sets item
       *
       * @param item
       */
      public void setItem(Item item) {
         this.item = item;
      }

      /**
       * Trap
       */
      private Trap trap;


      /**
        * Returns trap
       *
       * @return
       */
      public Trap getTrap() {
         return trap;
      }


      /**
       * Checks whether this is trapped, and adds a trap if so
       */
      public void doCheckForBeingTrapped() {
         float chanceOfTrap;
         if (item != null) {
            // The chance scales with the item's placement value against a quarter of the level's
            // maximum. For example, a value of 50 with a maximum of 400 gives 50 / 100 = 0.5. Any
            // value of a quarter of the maximum or more always traps the chest. An empty chest
            // gets a flat 0.5.
            chanceOfTrap = item.getValue(ItemValueContext.placement)
                  / ((float)map.getLevel().getMaxItemPlacementValue() / 4);
         }
         else {
            chanceOfTrap = 0.5f;
         }
         if (Random.getFloat() < chanceOfTrap) {
            // Draws again until the type is not a gust-of-wind trap and is valid for this map. The
            // trap is linked to this chest and placed on its spot.
            while (trap == null) {
               TerrainType trapType = (TerrainType)ListUtil.getRandomElement(TerrainType.trapTypes);
               if (!trapType.equals(TerrainType.gustOfWindTrap)
                     && trapType.isValidForMap(map)) {
                  trap = (Trap)TerrainFactory.doCreateTerrain(trapType);
                  trap.setChest(this);
                  map.doAddEntity(trap, getLocation());
               }
            }
         }
      }


      /**
       * Opens chest
       */
      public void doOpen(Player player) {
         map.onSoundIssued(Sound.chestOpens, location);
         Map map = getMap();
         // The trap is moved to the chest's spot before springing and then cleared, so it cannot
         // be sprung again.
         if (trap != null) {
            trap.setMap(map);
            trap.setLocation(location);
            trap.doAttemptToSpring(player);
            trap = null;
         }
         // The chest leaves the map before its item is dropped on the same spot.
         map.doRemoveEntity(this);
         if (item != null) {
            map.doAddEntity(item, location);
            // Cleared so that a later destroy call cannot drop the same item a second time.
            item = null;
         }
      }


      /**
       * Called when this chest is destroyed.
       *
       * @param avoidanceFailedBy
       */
      protected void onDestroyed(int avoidanceFailedBy) {
         // Destroying the chest drops the item where the chest was and lets the item react, for
         // example by being damaged by however much avoidance failed by.
         if (item != null) {
            map.doAddEntity(item, location);
            item.onContainingChestDestroyed(avoidanceFailedBy);
            item = null;
         }
      }

   }

   /**
    * Fountain
    *
    */
   public static class Fountain extends Terrain {

      /**
       * List of beings that have drank already
       */
      private List drinkers = new ArrayList();


      /**
        * Called when a player drinks from this
        *
        * @param player
        */
      public void onPlayerDrinks(Player player) {
         // Each player may drink only once. Repeat drinks do nothing.
         if (drinkers.contains(player)) {
            player.onMessage("Nothing happens.");
         }
         else {
            drinkers.add(player);
            // The outcome is rolled on the first drink and then kept. Every later first-time
            // drinker gets the same beneficial or detrimental effect.
            if (!beneficialDetermined) {
               beneficial = Random.getBoolean();
               beneficialDetermined = true;
            }
            PowerDischarge.doDischarge(this);
            if (beneficial) {
               player.onBeneficialDrinkFromFountain();
            }
            else {
               player.onDetrimentalDrinkFromFountain();
            }
         }
      }


      /**
       * Whether beneficial
       */
      private boolean beneficial;

      /**
       * Whether it was determined whether beneficial
       */
      private boolean beneficialDetermined = false;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -6868370391046220447L;

   }

   /**
    * Statue
    *
    */
   public static class Statue extends Terrain {

      /**
       * Called when gold is inserted into this.
       *
       * @param gold
       */
      public void onGoldInserted(int gold) {
         // Marked used before the item is made, so a statue counts as used whatever it produces.
         used = true;
         Item item = null;
         // Draws random types until one has a placement value of at most 50 per gold piece. For
         // example, 10 gold allows types worth up to 500.
         while (item == null) {
            ItemType type = ItemType.getRandomType();
            if (type.getPlacementValue() <= (50 * gold)) {
               item = ItemFactory.doCreateItem(type);
            }
         }
         MapPixelLocation location = map.getNearbyPassibleRectangleLocation(
               getLocation(), item.getSize(), MovementType.walkingNoHands);
         PowerDischarge.doDischarge(map, getLocation());
         map.doAddEntity(item, location);
      }


      /**
       * Whether this has been used once
       *
       * @return
       */
      public boolean isUsed() {
         return used;
      }


      /**
       * Whether this has been used once
       */
      private boolean used = false;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -8750273582923390169L;

   }

   /**
    * Garden
    *
    */
   public static class Garden extends Terrain {

      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         if (being.isPlayer() && !visited) {
            Player player = (Player)being;
            visited = true;
            // Rolls of 1 to 3 leave a ration, 4 leaves an item from itemTypes, and anything higher
            // summons a scum shamble. Every outcome counts as an interaction, and only once per
            // garden.
            int random = Random.getInt(1, 5);
            if (random <= 3) {
               Item item = ItemFactory.doCreateItem(ItemType.ration);
               MapPixelLocation nearby = map.getNearbyPassibleRectangleLocation(
                     location, item.getSize(), MovementType.walkingNoHands);
               map.doAddEntity(item, nearby);
               player.onMessage("You glean some food from this garden!",
                     Player.MessageType.important);
            }
            else if (random == 4) {
               Item item = ItemFactory.doCreateItem(itemTypes[Random.getInt(0, itemTypes.length - 1)]);
               MapPixelLocation nearby = map.getNearbyPassibleRectangleLocation(
                     location, item.getSize(), MovementType.walkingNoHands);
               map.doAddEntity(item, nearby);
               player.onMessage("You find an item buried in this garden!",
                     Player.MessageType.important);
            }
            else {
               Monster monster = MonsterFactory.doCreateMonster(MonsterType.scumShamble);
               MapPixelLocation nearby = map.getNearbyPassibleRectangleLocation(
                     location, monster.getSize(), monster.getMovementType());
               map.doAddEntity(monster, nearby);
               player.onMessage("Hidden within this garden is a scum shamble!",
                     Player.MessageType.important);
            }
            return true;
         }
         else {
            return false;
         }
      }


      /**
       * Whether this was visited
       */
      private boolean visited = false;

      /**
       * Possible item types that could be produced
       */
      private static final ItemType[] itemTypes = new ItemType[] {
         ItemType.potionOfStrength, ItemType.potionOfIntelligence,
         ItemType.potionOfJudgement, ItemType.potionOfAgility,
         ItemType.potionOfEndurance, ItemType.pearl, ItemType.aquamarineGemstone,
         ItemType.peridotGemstone, ItemType.opalGemstone};

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 4588951933713465005L;

   }

   /**
    * Library
    *
    */
   public static class Library extends Terrain {

      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         if (!being.isPlayer()) {
            return false;
         }
         else {
            Player player = (Player)being;
            if (visited) {
               player.onMessage("There's a lot of valuable knowledge in these books, " +
                     "but who has time to read them?", Player.MessageType.important);
               return false;
            }
            else {
               PowerDischarge.doDischarge(this);
               visited = true;
               player.onReadFromLibrary();
               return true;
            }
         }
      }


      /**
       * Whether this was visited
       */
      private boolean visited = false;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 2643108663570175961L;

   }

   /**
    * Mirrored ball
    *
    */
   public static class MirroredBall extends Terrain {

      /**
       * Called when a player interacts with this.
       *
       * @param player
       *
       * @return Whether player did interact with this
       */
      public boolean onInteractionWithPlayer(Player player) {
         if (visited) {
            player.onMessage("You see nothing but your own reflection in this mirrored ball.",
                  Player.MessageType.important);
            return false;
         }
         else {
            PowerDischarge.doDischarge(this);
            visited = true;
            player.onLookedIntoMirroredBall();
            return true;
         }
      }


      /**
       * Whether this was visited
       */
      private boolean visited = false;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 5429307799435317885L;

   }

   /**
    * Sphinx
    *
    */
   public static class Sphinx extends Terrain {

      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         if (!being.isPlayer()) {
            return false;
         }
         else {
            Player player = (Player)being;
            if (visited) {
               player.onMessage("This sphinx is silent.");
               return false;
            }
            else {
               // The visit is spent before any check, so a sphinx that finds nothing to show is
               // still silent from then on.
               visited = true;
               PowerDischarge.doDischarge(this);
               // A judgement above 10 teleports the player next to the item with the highest sell
               // value. Otherwise the player is taken to the most powerful monster. Ties keep
               // whichever was found first.
               if (player.getJudgement() > 10) {
                  List items = map.getItems();
                  if (items.isEmpty()) {
                     player.onMessage("This sphinx is silent.");
                     return false;
                  }
                  Item mostValuable = null;
                  int numItems = items.size();
                  for (int i = 0; i < numItems; i++) {
                     Item item = (Item)items.get(i);
                     if (mostValuable == null ||
                           item.getValue(ItemValueContext.sell) > mostValuable.getValue(ItemValueContext.sell)) {
                        mostValuable = item;
                     }
                  }
                  player.onMessage("The sphinx bellows, \"You have shown good judgement.  Reap thy reward!\"",
                        Player.MessageType.important);
                  // The effect plays at the starting spot before the move and at the destination
                  // after it.
                  Teleport.doTeleport(map, player.getLocation(), true, false);
                  MapPixelLocation nearby =
                     map.getNearbyPassibleRectangleLocation(mostValuable.getLocation(),
                        player.getSize(), player.getMovementType());
                  map.doMoveEntity(player, nearby);
                  Teleport.doTeleport(map, nearby, false, false);
                  return true;
               }
               else {
                  List monsters = map.getMonsters();
                  if (monsters.isEmpty()) {
                     player.onMessage("This sphinx is silent.");
                     return false;
                  }
                  Monster mostPowerful = null;
                  int numMonsters = monsters.size();
                  for (int i = 0; i < numMonsters; i++) {
                     Monster monster = (Monster)monsters.get(i);
                     if (mostPowerful == null || monster.isMorePowerfulThan(mostPowerful)) {
                        mostPowerful = monster;
                     }
                  }
                  player.onMessage("The sphinx bellows, \"I have found you lacking in judgement.  Face thy enemy!\"",
                        Player.MessageType.important);
                  Teleport.doTeleport(map, player.getLocation(), true, false);
                  MapPixelLocation nearby =
                     map.getNearbyPassibleRectangleLocation(mostPowerful.getLocation(),
                        player.getSize(), player.getMovementType());
                  map.doMoveEntity(player, nearby);
                  Teleport.doTeleport(map, nearby, false, false);
                  return true;
               }
            }
         }
      }


      /**
       * Whether this was visited
       */
      private boolean visited = false;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 4340381977722660173L;

   }

   /**
    * Mine
    *
    */
   public static class Mine extends Terrain {

      /**
       * Called when a player enters this.
       *
       * @param player
       */
      public void onPlayerEnters(Player player) {
         // Only the first entry rolls. The mine reports empty ever after, whatever the first roll
         // gave.
         if (visited) {
            player.onMessage("This mine is empty.");
            return;
         }
         visited = true;
         // Rolls of 1 to 4 find nothing, 5 to 7 a gemstone, and higher a giant worm or acid
         // dragon, each equally likely.
         int random = Random.getInt(1, 10);
         if (random <= 4) {
            player.onMessage("This mine is empty.");
         }
         else if (random <= 7) {
            player.onMessage("You find a precious gemstone!", Player.MessageType.important);
            Item item = ItemFactory.doCreateItem(gemstoneTypes[Random.getInt(0, gemstoneTypes.length - 1)]);
            MapPixelLocation nearby = map.getNearbyPassibleRectangleLocation(
                  location, item.getSize(), MovementType.walkingNoHands);
            map.doAddEntity(item, nearby);
         }
         else {
            player.onMessage("This mine is the lair of a powerful creature!",
                  Player.MessageType.important);
            MonsterType type = Random.getBoolean() ? MonsterType.giantWorm : MonsterType.acidDragon;
            Monster monster = MonsterFactory.doCreateMonster(type);
            MapPixelLocation nearby = map.getNearbyPassibleRectangleLocation(
                  location, monster.getSize(), monster.getMovementType());
            map.doAddEntity(monster, nearby);
         }
      }


      /**
       * Whether this was visited
       */
      private boolean visited = false;

      /**
       * Possible gemstone types that could be found
       */
      private static final ItemType[] gemstoneTypes = new ItemType[] {
         ItemType.emerald, ItemType.sapphire, ItemType.ruby,
         ItemType.diamond, ItemType.jacinthGemstone, ItemType.largeEmerald,
         ItemType.largeSapphire, ItemType.largeRuby, ItemType.largeDiamond,
         ItemType.largeJacinthGemstone};

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -4854276357698118269L;

   }

   /**
    * RepairMachine
    *
    */
   public static class RepairMachine extends Terrain implements ItemFixer {

      /**
       * Returns greeting
       *
       * @return
       */
      public String getGreeting() {
         return "This machine whirs to life: \"What may I fix for you?\"";
      }


      /**
       * Called after this greeting has been heard by a player.
       *
       * @param player
       */
      public void onGreetingHeardByPlayer(Player player) {
      }


      /**
       * Called when this is talked to.
       */
      public void onTalkedTo() {
      }


      /**
       * Returns whether this talker can fix an item.
       *
       * @param item
       *
       * @return
       */
      public boolean getCanFixItem(Item item) {
         // Only tech items that are not groupable can be fixed.
         return (item.getType().isTech() && !item.getType().isGroupable());
      }


      /**
       * Adjusts normal item price
       *
       * @param item
       * @param normalPrice
       *
       * @return
       */
      public int getAdjustedItemPrice(Item item, int normalPrice) {
         return normalPrice;
      }


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -5731878243156451075L;

   }

   /**
    * BrokenVendingMachine
    *
    */
   public static class BrokenVendingMachine extends Terrain implements Talker {

      /**
       * Returns greeting
       *
       * @return
       */
      public String getGreeting() {
         return "This machine appears to be broken.";
      }


      /**
       * Called after this greeting has been heard by a player.
       *
       * @param player
       */
      public void onGreetingHeardByPlayer(Player player) {
      }


      /**
       * Called when this is talked to.
       */
      public void onTalkedTo() {
      }


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 5985305631393127460L;

   }

   /**
    * VendingMachine
    *
    */
   public static class VendingMachine extends Terrain implements ItemSeller {

      /**
       * Returns greeting
       *
       * @return
       */
      public String getGreeting() {
         return "This machine lights up, and then speaks: \"Please use " +
                "correct change when purchasing items.  Thank you.\"";
      }


      /**
       * Called after this greeting has been heard by a player.
       *
       * @param player
       */
      public void onGreetingHeardByPlayer(Player player) {
      }


      /**
       * Called when this is talked to.
       */
      public void onTalkedTo() {
         // On rolls of 1 to 7 out of 10 the machine swaps itself for a broken one on the same
         // spot. It then offers only the broken greeting.
         if (Random.getInt(1, 10) <= 7) {
            map.doRemoveEntity(this);
            map.doAddEntity(TerrainFactory.doCreateTerrain(TerrainType.brokenVendingMachine), location);
         }
      }


      /**
       * Returns items for sale.
       *
       * @return
       */
      public Item[] getItemsForSale() {
         // Levels before the moon sell firearm ammunition and land mines. The moon and later
         // levels sell laser cells.
         return ItemSellerUtil.doCreateItemsForSaleFromTypes(
               getMap().getLevel().getIndex() < MapLevel.moon.getIndex() ?
               fireArmItemTypesForSale : laserItemTypesForSale);
      }


      /**
       * Adjusts normal item price
       *
       * @param item
       * @param normalPrice
       *
       * @return
       */
      public int getAdjustedItemPrice(Item item, int normalPrice) {
         return normalPrice;
      }


      /**
       * Possible item types for sale
       */
      private static final ItemType[] fireArmItemTypesForSale = new ItemType[] {
         ItemType.pistolBullet, ItemType.shotgunShell,
         ItemType.assaultRifleBullet, ItemType.landMine};

      /**
       * Possible item types for sale
       */
      private static final ItemType[] laserItemTypesForSale = new ItemType[] {
         ItemType.laserPistolCell, ItemType.laserAssaultRifleCell};

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 4204958801021286879L;

   }

   /**
    * Web
    *
    */
   public static class Web extends Terrain {

      /**
       * Sets spinner
       *
       * @param spinner
       */
      public void setSpinner(Being spinner) {
         this.spinner = spinner;
      }


      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         // The spinner and ethereal beings pass freely. Any other being, monster or player, is
         // stuck, starting at zero turns.
         if (being.equals(spinner)) {
            return false;
         }
         else if (being.getMovementType().equals(MovementType.ethereal)) {
            return false;
         }
         else {
            getMap().onSoundIssued(Sound.inWeb, getLocation());
            being.onStuckInWeb(this, 0);
            return true;
         }
      }


      /**
       * Called when a being is here.
       *
       * @param being
       */
      public void onBeingHere(Being being) {
         if (!being.equals(spinner)) {
            if (!being.getMovementType().equals(MovementType.ethereal)) {
               Game game = Game.getCurrentGame();
               // Set once per web and never reset. The turn count starts from the first being ever
               // held here, not from each being's own arrival.
               if (turnBeingFirstStuck == 0) {
                 turnBeingFirstStuck = game.getTurn();
               }
               int turnsStuck = game.getTurn() - turnBeingFirstStuck;
               being.onStuckInWeb(this, turnsStuck);
            }
         }
      }


      /**
       * Returns whether this is harmful to monster
       *
       * @param monster
       *
       * @return
       */
      public boolean isHarmfulTo(Monster monster) {
         return (!monster.getMovementType().equals(MovementType.ethereal));
      }


      /**
       * Spinner, or null if there is none
       */
      private Being spinner;

      /**
       * Turn a being was first stuck by this, or zero
       */
      private int turnBeingFirstStuck = 0;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -8214526847191987050L;

   }

   /**
    * LandMine
    *
    */
   public static class LandMine extends Terrain {

      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         // Any arriving being sets off the mine. It is removed right after exploding so it cannot
         // fire twice.
         Fireball.doFireball(map, null, location, 7);
         map.doRemoveEntity(this);
         return true;
      }


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 4625337744090188682L;

   }

   /**
    * RobotCommandInterface
    *
    */
   public static class RobotCommandInterface extends Terrain {

      /**
       * Returns whether a player is able to use this
       *
       * @param player
       *
       * @return
       */
      private boolean getCanPlayerUseThis(Player player) {
         return player.getIntelligence() >= 15;
      }


      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         if (!being.isPlayer()) {
            return false;
         }
         else {
            Player player = (Player)being;
            // Intelligence of 15 or more is needed. A successful arrival applies the shutdown at
            // once through onBeingHere instead of waiting for the next act. Both outcomes count as
            // an interaction.
            if (getCanPlayerUseThis(player)) {
               player.onMessage("With your high intelligence, you are able understand this command " +
                     "interface just enough to temporarily shut down nearby robots!",
                     Player.MessageType.important);
               onBeingHere(player);
            }
            else {
               player.onMessage("Whatever this device is, it seems beyond your limited understanding...",
                     Player.MessageType.important);
            }
            return true;
         }
      }


      /**
       * Called when a being is here.
       *
       * @param being
       */
      public void onBeingHere(Being being) {
         if (!being.isPlayer()) {
            return;
         }
         Player player = (Player)being;
         if (getCanPlayerUseThis(player)) {
            // Affects every monster in line of sight of the interface, not only robots. Any
            // filtering is left to each monster.
            List monsters = map.getMonstersInLOS(location, null);
            int numMonsters = monsters.size();
            for (int i = 0; i < numMonsters; i++) {
               Monster monster = (Monster)monsters.get(i);
               monster.onAffectedByRobotCommandInterface();
            }
         }
      }


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -3336048028978371574L;

   }

   /**
    * HolographicTrainer
    *
    */
   public static class HolographicTrainer extends Terrain {

      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         if (!being.isPlayer()) {
            return false;
         }
         else {
            Player player = (Player)being;
            if (!functioned) {
               // One roll in three trains the player, and the trainer then burns out. Any other
               // roll explodes it and removes it, so the trainer is used at most once either way.
               if (Random.getInt(1, 3) == 1) {
                  player.onUsedHolographicTrainer();
                  functioned = true;
               }
               else {
                  player.onMessage("This holographic trainer overloads!");
                  Fireball.doFireball(map, null, location, 12);
                  map.doRemoveEntity(this);
               }
               return true;
            }
            else {
               player.onMessage("This holographic trainer is burnt out.");
               return false;
            }
         }
      }


      /**
       * Whether this functioned for a player once
       */
      private boolean functioned = false;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 6496086925822600833L;

   }

   /**
    * MoatLever
    *
    */
   public static class MoatLever extends Terrain {

      /**
       * Called when a player interacts with this.
       *
       * @param player
       *
       * @return Whether player did interact with this
       */
      public boolean onInteractionWithPlayer(Player player) {
         if (!turnedOn) {
            turnedOn = true;
            player.onMessage("Working this lever causes a moat to appear!");
            // Keeps the tiles returned by the moat so that the same moat is removed when the lever
            // is worked again. The radius is 2 tiles around the lever's tile.
            moat = Moat.doForm(map, TileSizeUtil.getTileLocation(location), new MapTileDistance(2));
         }
         else {
            turnedOn = false;
            Moat.remove(map, moat);
         }
         return true;
      }


      /**
       * Whether the moat is currently formed
       */
      private boolean turnedOn = false;

      /**
       * Moat formed by this, if any
       */
      private List moat;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 5305295515513883226L;

   }

   /**
    * EventMarker
    *
    */
   public static class EventMarker extends Terrain {

      /**
       * Event that occurs when a marker is triggered
       *
       */
      public interface Event extends Serializable {

         /**
          * Called when this event should occur
          *
          * @param marker
          */
         void doOccur(EventMarker marker);

      }

      /**
       * Sets event
       *
       * @param event
       */
      public void setEvent(Event event) {
         this.event = event;
      }


      /**
       * Called when this event marker is triggered.
       */
      public void onTriggered() {
         // One-shot: the event runs and the marker then removes itself. An event must be set
         // before the marker is triggered.
         event.doOccur(this);
         getMap().doRemoveEntity(this);
      }


      /**
       * Called when a being arrives; a player triggers the marker.
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         if (being.isPlayer()) {
            onTriggered();
         }
         return false;
      }


      /**
       * On occur
       */
      private Event event;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -4430643564737229353L;

   }

   /**
    * Summoner
    *
    */
   public static class Summoner extends Terrain {

      /**
       * Listener for when this is done summoning
       *
       */
      public interface DoneListener {

         /**
          * Called when done summoning
          *
          * @param terrain
          */
         void onDone(Terrain terrain);

      }

      /**
       * Criterion for when this starts summoning
       *
       */
      public interface StartCriterion extends Serializable {

         /**
          * Returns whether this can start summoning
          *
          * @param terrain For which to return whether can start
          * @param player This player compared for a criterion
          */
         boolean getCanStart(Terrain terrain, Player player);


         /**
          * SerialVersionUID
          */
         long serialVersionUID = 8580015267017008141L;

      }

      /**
       * Sets summoning parameters
       *
       * @param summonType
       * @param summonQuantity
       * @param summonInterval
       * @param startCriterion
       * @param doneListener
       */
      public void setSummoningParameters(EntityType summonType, int summonQuantity, int summonInterval,
            Summoner.StartCriterion startCriterion, DoneListener doneListener) {
         setSummoningParameters(summonType, null, summonQuantity, summonInterval, startCriterion,
               doneListener);
      }


      /**
       * Sets summoning parameters
       *
       * @param summonType
       * @param summonLocation Location to summon, or null if at a random
       * location in sight and range of this
       * @param summonQuantity
       * @param summonInterval
       * @param startCriterion
       * @param doneListener
       */
      public void setSummoningParameters(EntityType summonType, MapPixelLocation summonLocation,
            int summonQuantity, int summonInterval, Summoner.StartCriterion startCriterion,
            DoneListener doneListener) {
         this.summonTypeName = summonType.getName();
         this.summonLocation = summonLocation;
         this.summonQuantity = summonQuantity;
         this.summonInterval = summonInterval;
         this.startCriterion = startCriterion;
         this.doneListener = doneListener;
      }


      /**
       * All code that is meant to run on a regular interval.
       */
      public void doAct() {
         // Once any player in sight meets the criterion, started stays true. Summoning then
         // continues even if that player leaves.
         if (!started) {
            List players = map.getPlayersInLOS(location, null);
            int numPlayers = players.size();
            for (int i = 0; i < numPlayers; i++) {
               Player player = (Player)players.get(i);
               if (startCriterion.getCanStart(this, player)) {
                  started = true;
                  break;
               }
            }
         }
         Game game = Game.getCurrentGame();
         // summonInterval must be nonzero, because the remainder by zero throws. Summons happen
         // only on turns that are multiples of it, so the first summon can come up to
         // summonInterval - 1 turns after starting.
         if (started && (game.getTurn() % summonInterval == 0)) {
            if (summonType == null) {
               // summonType is transient and is not saved, so only the name survives
               // serialization. The type is looked up again by name the first time it is needed
               // after loading.
               this.summonType = (EntityType)EntityType.typesMap.get(summonTypeName);
            }
            MapEntity entity = summonType.doCreateStockInstance();
            MapPixelLocation nearby;
            if (summonLocation != null) {
               nearby = map.getNearbyPassibleRectangleLocation(summonLocation,
                     entity.getSize(), entity.getMovementType());
            }
            else {
               nearby = map.getRandomPassibleRectangleLocationInLOSAndRange(
                     location, entity.getSize(), new MapPixelDistance(10 * tileSize.width),
                     50, MovementType.walkingNoHands, true);
            }
            Teleport.doTeleport(map, nearby, true, false);
            map.doAddEntity(entity, nearby);
            Teleport.doTeleport(map, nearby, false, false);
            numSummoned++;
            // A summonQuantity of zero or less still yields one summon before removal. The
            // listener is told before this summoner leaves the map.
            if (numSummoned >= summonQuantity) {
               if (doneListener != null) {
                  doneListener.onDone(this);
               }
               map.doRemoveEntity(this);
            }
         }
      }


      /**
       * Type of entities that that can be summoned
       */
      private transient EntityType summonType;

      /**
       * Name of type of entities that that can be summoned
       */
      private String summonTypeName;

      /**
       * Location to summon, or null if at a random location in sight and
       * range of this
       */
      private MapPixelLocation summonLocation;

      /**
       * Number of entities that can be summoned
       */
      private int summonQuantity;

      /**
       * Interval for which entities can be summoned, in game turns
       */
      private int summonInterval;

      /**
       * Start criterion
       */
      private StartCriterion startCriterion;

      /**
       * Whether this has started
       */
      private boolean started;

      /**
       * Number of entities that have been summoned
       */
      private int numSummoned = 0;

      /**
       * Done listener
       */
      private DoneListener doneListener;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 4440991297265685037L;

   }

   /**
    * VengefulSymbol
    *
    */
   public static class VengefulSymbol extends Terrain {

      /**
       * Sets strength
       *
       * @param strength
       */
      public void setStrength(int strength) {
         this.strength = strength;
      }


      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         if (being.isMonster() && ((Monster)being).onTouchedVengefulSymbol(strength)) {
            // Each use halves the strength, until used up
            strength /= 2;
            // Integer halving, so a strength of 10 goes 5, 2, 1, 0 and the symbol is gone after
            // four successful touches. Touches the monster rejects leave the strength unchanged.
            if (strength == 0) {
               getMap().doRemoveEntity(this);
            }
            return true;
         }
         return false;
      }


      /**
       * Strength
       */
      private int strength;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -6993195979636759312L;

   }

   /**
    * MonsterActivator
    *
    */
   public static class MonsterActivator extends Terrain {

      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         // Any arriving being wakes monsters within 50 tiles. The marker is then removed, so it
         // fires only once.
         MonsterUtil.doActivateMonstersInRange(map, location, new MapTileDistance(50));
         map.doRemoveEntity(this);
         return false;
      }


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -8770498634232934922L;

   }

   /**
    * Fire
    *
    */
   public static class Fire extends Terrain implements LightSource {

      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         being.onInFire();
         return false;
      }


      /**
       * Called when a being is here.
       *
       * @param being
       */
      public void onBeingHere(Being being) {
         // Burns a being on every act it stays here, not just on arrival.
         onBeingArrival(being);
      }


      /**
        * Returns radius of light around the light source for which this shines
        *
       * @return
       */
      public MapPixelDistance getLightRadius() {
         return lightRadius;
      }


      /**
       * Returns whether this source is on and emitting light.
       *
       * @return
       */
      public boolean isEmittingLight() {
         return true;
      }


      /**
       * Returns whether this is harmful to monster
       *
       * @param monster
       *
       * @return
       */
      public boolean isHarmfulTo(Monster monster) {
         return monster.isAffectedByFire();
      }


      /**
       * Whether this is a light source
       *
       * @return
       */
      public boolean isLightSource() {
         return true;
      }


      /**
       * Radius this utility light shines
       */
      private static final MapPixelDistance lightRadius =
         new MapPixelDistance(new MapTileDistance(7));

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -4782923917629272278L;

   }

   /**
    * Crusher
    *
    */
   public static class Crusher extends Terrain {

      /**
       * All code that is meant to run on a regular interval.
       */
      public void doAct() {
         // Stays idle until a player is first in sight. After that the whole crush cycle runs on
         // every act, whether or not anyone is still watching.
         if (!activated) {
            if (map.getPlayersInLOS(location, null).isEmpty()) {
               return;
            }
            else {
               activated = true;
            }
         }
         MapTileLocation tileLocation = TileSizeUtil.getTileLocation(location);

         int crushTileHeight = 7;
         int crushTileWidth = 4;

         // The sounds come from one tile left of the crush area and one tile right of it, on the
         // row where the halves meet.
         MapPixelLocation leftSoundLocation = TileSizeUtil.getPixelLocation(
               new MapTileLocation(tileLocation.x - 1, tileLocation.y + crushTileHeight));

         MapPixelLocation rightSoundLocation = TileSizeUtil.getPixelLocation(
               new MapTileLocation(tileLocation.x + crushTileWidth,
               tileLocation.y + crushTileHeight));

         // Close down
         map.onSoundIssued(Sound.wallsClosing, leftSoundLocation);
         map.onSoundIssued(Sound.wallsClosing, rightSoundLocation);
         MapTileLocation wall = new MapTileLocation();
         // Closes the two halves toward each other one row per step. Row j of the top half is y +
         // j and its mirror in the bottom half is y + 13 - j. So the first step fills rows y and y
         // + 13, and the last fills rows y + 6 and y + 7, which meet in the middle.
         for (int j = 0; j < crushTileHeight; j++) {
            for (int i = 0; i < crushTileWidth; i++) {
               wall.setLocation(tileLocation.x + i, tileLocation.y + j);
               putWall(wall);
               wall.setLocation(tileLocation.x + i, tileLocation.y +
                     (crushTileHeight * 2) - j - 1);
               putWall(wall);
            }
            // No pause after the last row, so the shut pause follows at once. Closing takes about
            // 600 ms of sleeps.
            if (j < crushTileHeight - 1) {
               pauseForUsersToSee(100);
            }
         }

         // Shut
         map.onSoundIssued(Sound.wallsShut, leftSoundLocation);
         map.onSoundIssued(Sound.wallsShut, rightSoundLocation);
         pauseForUsersToSee(1000);

         // Reopen
         map.onSoundIssued(Sound.wallsOpening, leftSoundLocation);
         map.onSoundIssued(Sound.wallsOpening, rightSoundLocation);
         // Reuses the same location object, which the closing loop no longer needs.
         MapTileLocation floor = wall;
         // Reopens from the middle outward, the reverse of closing: the first step clears rows y +
         // 6 and y + 7. Every crushed tile becomes floor, whatever it was before.
         for (int j = 0; j < crushTileHeight; j++) {
            for (int i = 0; i < crushTileWidth; i++) {
               floor.setLocation(tileLocation.x + i, tileLocation.y + crushTileHeight - j - 1);
               map.setTile(floor, Tile.floor);
               floor.setLocation(tileLocation.x + i, tileLocation.y + crushTileHeight + j);
               map.setTile(floor, Tile.floor);
            }
            // Seven 250 ms pauses, so reopening blocks for about 1.75 s on the thread running
            // doAct.
            pauseForUsersToSee(250);
         }
      }


      /**
       * Pauses long enough for users to see
       *
       * @param length Length
       */
      protected void pauseForUsersToSee(int length) {
         ThreadUtil.doSleep(length);
      }


      /**
       * Puts a wall in a location
       *
       * @param location
       */
      protected void putWall(MapTileLocation location) {
         // The wall is set before the beings in the tile are hit, so every being inside the tile
         // at that moment is crushed.
         map.setTile(location, Tile.roomWall);
         List beings = map.getEntitiesInRectangle(
               TileSizeUtil.getPixelLocation(location), tileSize,
               map.getBeings(), null, null, null, null);
         int numBeings = beings.size();
         for (int i = 0; i < numBeings; i++) {
            Being being = (Being)beings.get(i);
            being.onHitByCrusher();
         }
      }


      /**
       * Whether this is activated
       */
      private boolean activated = false;

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -8630074068209223224L;

   }

   /**
    * Temporary light source
    *
    */
   public static class TempLightSource extends Terrain implements LightSource {

      /**
       * Sets light radius
       *
       * @param lightRadius
       */
      public void setLightRadius(MapPixelDistance lightRadius) {
         this.lightRadius = lightRadius;
      }


      /**
       * Returns whether this source is on and emitting light.
       *
       * @return
       */
      public boolean isEmittingLight() {
         return true;
      }


      /**
        * Returns radius of light around the light source for which this shines
        *
       * @return
       */
      public MapPixelDistance getLightRadius() {
         return lightRadius;
      }


      /**
       * Whether this is a light source
       *
       * @return
       */
      public boolean isLightSource() {
         return true;
      }


      /**
       * Radius this utility light shines
       */
      private MapPixelDistance lightRadius;


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -7617857031141145774L;

   }

   /**
    * DeathFog
    *
    */
   public static class DeathFog extends Terrain {

      /**
       * Sets strength
       *
       * @param strength
       */
      public void setStrength(int strength) {
         this.strength = strength;
      }


      /**
       * Sets drift direction
       *
       * @param driftDirection
       */
      public void setDriftDirection(FloatPoint driftDirection) {
         this.driftDirection = driftDirection;
      }


      /**
       * Called when a being arrives
       *
       * @param being
       *
       * @return Whether being did interact with this
       */
      public boolean onBeingArrival(Being being) {
         // Arrival and each later act here apply the same fog damage. Returning false means
         // arrival does not count as an interaction.
         onBeingHere(being);
         return false;
      }


      /**
       * Called when a being is here.
       *
       * @param being
       */
      public void onBeingHere(Being being) {
         being.onInDeathFog(strength);
      }


      /**
       * All code that is meant to run on a regular interval.
       */
      public void doAct() {
         Game game = Game.getCurrentGame();
         // Zero means the fog has not acted yet. Its lifetime starts at its first act, not when it
         // was created.
         if (startTurn == 0) {
           startTurn = game.getTurn();
         }
         int duration = 7;
         // Lasts at least 7 turns after that. From then on it has a 1 in 4 chance per act of
         // dissipating.
         if (((game.getTurn() - startTurn) > duration) && (Random.getInt(0, 3) == 0)) {
            // Dissipate
            getMap().doRemoveEntity(this);
         }
         else {
            if (driftDirection != null) {
              // Drifts on about half of the acts, by 4 pixels times the direction. The move
              // happens only when the new spot is passable for a flying mover.
              if (Random.getInt(0, 1) == 1) {
                 int driftMagnitude = 4;
                 MapPixelLocation driftTo = new MapPixelLocation(location);
                 driftTo.x += driftMagnitude * driftDirection.x;
                 driftTo.y += driftMagnitude * driftDirection.y;
                 if (map.isRectanglePassible(driftTo, getSize(), MovementType.flying,
                       false, null, null, false).passible) {
                    map.doMoveEntity(this, driftTo);
                 }
              }
            }
         }
      }


      /**
        * Returns whether to draw that is drawn on top of all other entities.
       *
       * @return drawnOnTop
       */
      public boolean getShouldDrawOnTop() {
         return true;
      }


      /**
       * Returns whether this is harmful to monster
       *
       * @param monster
       *
       * @return
       */
      public boolean isHarmfulTo(Monster monster) {
         return monster.isAffectedByDeathFog();
      }


      /**
       * Strength
       */
      private int strength;

      /**
       * Turn this was first created
       */
      private int startTurn;

      /**
       * Drift direction, or null if this does not drift
       */
      private FloatPoint driftDirection;


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 105462669055314174L;

   }

   /**
    * Radiation
    *
    */
   public static class Radiation extends Terrain {

      /**
       * All code that is meant to run on a regular interval.
       */
      public void doAct() {
         if (Random.getInt(1, 15) == 1) {
            selvinor.map.effects.Radiation.doRadiation(getMap(), getLocation());
         }
      }


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 2746462110592081542L;

   }

   /**
    * Fog placer
    *
    */
   public static class FogPlacer extends Terrain {

      /**
       * All code that is meant to run on a regular interval.
       */
      public void doAct() {
         // Wraps the whole sweep in one change group so the many fog additions and removals are
         // reported together.
         map.onGroupOfChangesToOccur();
         MapTileLocation placerTileLocation = TileSizeUtil.getTileLocation(getLocation());
         MapTileLocation spot = new MapTileLocation(placerTileLocation);
         // Walks columns eastward from the placer's column. It stops at the first column whose
         // tile on the placer's row blocks line of sight. Columns west of the placer are never
         // visited.
         while (!map.getTile(spot).getBlocksLOS()) {
            // The upward scan starts one row above the placer, because the placer's own row is
            // handled by the downward scan below. Each tile is processed only once.
            spot.y--;
            while(!map.getTile(spot).getBlocksLOS()) {
               doProcessFogSpot(spot);
               spot.y--;
            }
            spot.y = placerTileLocation.y;
            while(!map.getTile(spot).getBlocksLOS()) {
               doProcessFogSpot(spot);
               spot.y++;
            }
            spot.x++;
            spot.y = placerTileLocation.y;
         }
         map.onGroupOfChangesOccurred();
      }


      /**
       * Processes a fog spot
       *
       * @param spot
       */
      private void doProcessFogSpot(MapTileLocation spot) {
         // Reuses per-instance buffers instead of allocating a location and a list for each tile
         // on every act.
         MapPixelLocation pixelSpot = fogSpotPixel;
         TileSizeUtil.getPixelLocation(spot, pixelSpot);
         List terrains = fogSpotTerrains;
         map.getEntitiesAt(pixelSpot, map.getTerrains(), terrains);
         boolean fogRemoved = false;
         int numTerrains = terrains.size();
         for (int i = 0; i < numTerrains; i++) {
            Terrain terrain = (Terrain)terrains.get(i);
            // A spot with fog has half a chance to lose one fog terrain. Only if nothing was
            // removed does it get half a chance of new fog, so a spot never gains and loses fog in
            // the same pass.
            if (terrain.isOfType(TerrainType.deathFog)) {
               if (Random.getInt(1, 2) == 1) {
                  map.doRemoveEntity(terrain);
                  fogRemoved = true;
                  break;
               }
            }
         }
         if (!fogRemoved && (Random.getInt(1, 2) == 1)) {
            DeathFog fog = (DeathFog)TerrainFactory.doCreateTerrain(TerrainType.deathFog);
            // Fog strength is tied to the ferrous golem's power rating divided by five, with
            // integer division.
            fog.setStrength(MonsterType.ferrousGolem.getPowerRating() / 5);
            map.doAddEntity(fog, pixelSpot);
            // A 1 in 50 chance per new fog keeps the sound from firing for every tile added.
            if (Random.getInt(1, 50) == 1) {
               map.onSoundIssued(Sound.deathFog, pixelSpot);
            }
         }
      }


      /**
       * Fog spot pixel for reuse
       */
      private MapPixelLocation fogSpotPixel = new MapPixelLocation();

      /**
       * Fog spot terrains for reuse
       */
      private List fogSpotTerrains = new ArrayList();

      /**
       * Serial version UID
       */
      private static final long serialVersionUID = -8060598807630018961L;

   }

   /**
    * Vacuum hole
    *
    */
   public static class VacuumHole extends Terrain {

      /**
       * All code that is meant to run on a regular interval.
       */
      public void doAct() {
         // Suck everything towards it
         PowerDischarge.doDischarge(this);
         map.onSoundIssued(Sound.vacuumHole, location, true);
         List beings = map.getBeingsInLOS(location, null);
         int numBeings = beings.size();
         for (int i = 0; i < numBeings; i++) {
            Being being = (Being)beings.get(i);
            MapPixelDistance suckDistance = being.getVacuumHoleSuckDistance();
            MapPixelLocation beingLocation = new MapPixelLocation(being.getLocation());
            MapPixelDistance range = MapPixelLocationUtil.getDistance(beingLocation, location);
            float maxRange = 25 * tileSize.width;
            // The pull scales linearly with distance: full suck distance at the hole, none at 25
            // tiles or more. For example, with 32-pixel tiles maxRange is 800, so a being 400
            // pixels away is pulled half its suck distance.
            suckDistance.distance *= Math.max(0, (maxRange - range.distance) / maxRange);
            // Capped at the remaining range so a being is never carried past the hole.
            suckDistance.distance = Math.min(suckDistance.distance, range.distance);
            if (suckDistance.distance > 0) {
               // A being already on the hole is not moved or messaged.
               if (!beingLocation.equals(location)) {
                  if (being.isPlayer()) {
                     Player player = (Player)being;
                     player.onMessage("A vacuum hole sucks you towards it!");
                  }
                  List locations = MapPixelLocationUtil.getLineLocations(
                        beingLocation, location, 2, suckDistance, 0);
                  int numLocations = locations.size();
                  // Moves the being one line step at a time and stops at the first step it cannot
                  // occupy, so a wall in the way ends the pull early.
                  for (int j = 0; j < numLocations; j++) {
                     MapPixelLocation spot = (MapPixelLocation)locations.get(j);
                     Dimension beingSize = being.getSize();
                     if (map.isRectanglePassible(spot, beingSize, MovementType.walking,
                           true, being, null, false).passible) {
                        map.doMoveEntity(being, spot);
                     }
                     else {
                        break;
                     }
                  }
               }
            }
         }
      }


      /**
       * Serial version UID
       */
      private static final long serialVersionUID = 1245367892041557961L;

   }

}
