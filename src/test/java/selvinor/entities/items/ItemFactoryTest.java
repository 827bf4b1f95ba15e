/*
 * Creates items through ItemFactory.doCreateItem and checks what comes back. Every creation goes
 * through doCreate, which also asserts that the item reports the requested type. The tests cover
 * the concrete class picked for each kind of type, a magical variant looked up by its name string,
 * a cursed variant's sell value, and a round trip through Java serialization.
 */
package selvinor.entities.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.items.weapons.WeaponType;

public class ItemFactoryTest
{
	/**
	 * Every test creates items here, so each one is also checked to report the type it was asked
	 * for.
	 */
	private Item doCreate(ItemType type)
	{
		Item item = ItemFactory.doCreateItem(type);
		assertTrue(item.isOfType(type));
		return item;
	}

	@Test
	public void eachKindOfTypeComesOutAsItsClass()
	{
		assertEquals(Items.Torch.class, doCreate(ItemType.torch).getClass());
		assertEquals(Items.PotionOfAttribute.class, doCreate(ItemType.potionOfAgility).getClass());
		assertEquals(Weapon.class, doCreate(WeaponType.dagger).getClass());
		// This class is matched by its simple name rather than by a class literal.
		assertEquals("ClubOfImpact", doCreate(WeaponType.clubOfImpact).getClass().getSimpleName());
		assertEquals(Item.class, doCreate(ItemType.chainMail).getClass());
	}

	@Test
	public void magicalVariantIsFoundByNameAndHiddenUntilIdentified()
	{
		// The lookup string carries the bonus, and it must resolve to the shared daggerP2
		// instance, which descends from the plain dagger.
		ItemType type = ItemType.getType("dagger +2");
		assertSame(WeaponType.daggerP2, type);
		assertTrue(type.isDescendedFromType(WeaponType.dagger));
		Item item = doCreate(type);
		// Until the item is identified it shows its base name, and setIdentified(true) reveals the
		// full variant name.
		assertEquals("dagger", item.getName());
		item.setIdentified(true);
		assertEquals("dagger +2", item.getName());
	}

	@Test
	public void cursedVariantIsWorthNothingToABuyer()
	{
		Item item = doCreate(WeaponType.daggerM2);
		assertTrue(item.getValue(ItemValueContext.placement) > 0);
		// The placement value is positive, so the cursed dagger still has worth when a level is
		// stocked, but a buyer offers 0 for it.
		assertEquals(0, item.getValue(ItemValueContext.sell));
	}

	@Test
	public void savedItemGetsItsTypeBackByName() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(doCreate(WeaponType.daggerP2));
		out.close();
		Item copy = (Item)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// assertSame rather than equals, because the loaded item must point back at the one shared
		// daggerP2 object and not at a copy of it.
		assertSame(WeaponType.daggerP2, copy.getType());
	}
}
