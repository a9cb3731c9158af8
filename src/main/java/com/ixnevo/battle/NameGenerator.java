/*
 * Hands out random display names from two static lists, one for sex code 1 and one for every other
 * code. Any public method builds both lists on first use, so callers need no setup, and both are
 * loaded even when only one is read. addName and removeName edit the lists in place for the rest
 * of the process. randomName falls back to numbered Foe names once the chosen list has been
 * emptied, and loadAllNames rebuilds both lists from scratch.
 */
package com.ixnevo.battle;

import java.util.ArrayList;

import com.ixnevo.pathfinding.RandomUtil;

// Random name generator
public final class NameGenerator {
	/**
	 * Null until first loaded; each public method checks and loads before touching a list, so no
	 * list is read while it is null.
	 */
	private static ArrayList maleNames=null;
	private static ArrayList femaleNames=null;
	/**
	 * Shared by both lists and never reset, so fallback names keep counting: the first call that
	 * finds an empty list gives Foe 1, the next gives Foe 2, whichever list was empty.
	 */
	private static int foeCount=0;
	
	// sex 1 picks a female name, anything else a male name
	public static String randomName(byte sex) {
		String name;
		
		// Both lists are checked, not just the one about to be used, so a single call leaves both
		// ready.
		if (maleNames==null) loadMaleNames();
		
		if (femaleNames==null) loadFemaleNames();
		
		ArrayList names;
		
		switch(sex) {
			case 1:
				names=femaleNames;
				break;
			default:
				names=maleNames;
				break;
		}
		
		// A list can only become empty through removeName taking out every entry, because both
		// loaders fill their lists.
		if (names.size()==0) {
			foeCount++;
			name="Foe "+foeCount;
		} else {
			// The range is given as the first and last valid index of the chosen list.
			name=(String)names.get(RandomUtil.randomInRange(0, names.size()-1));
		}
		
		return name;
	}
	
	/**
	 * Builds new lists, discarding every name added or removed since the lists were first loaded.
	 */
	public static void loadAllNames() {
		loadMaleNames();
		loadFemaleNames();
	}
	
	public static void addName(byte sex,String name) {
		// Loading first is required, because otherwise the target list would still be null when
		// add or remove reaches it.
		if (maleNames==null) loadMaleNames();
		
		if (femaleNames==null) loadFemaleNames();
		
		switch(sex) {
			case 1:
				// ArrayList.add keeps duplicates, so adding a name already present gives it
				// another entry in the random pick.
				femaleNames.add(name);
				break;
			default:
				maleNames.add(name);
				break;
		}
	}
	
	public static void removeName(byte sex,String name) {
		if (maleNames==null) loadMaleNames();
		
		if (femaleNames==null) loadFemaleNames();
		
		switch(sex) {
			case 1:
				// ArrayList.remove(Object) takes out only the first equal entry and leaves the
				// list unchanged if the name is absent.
				femaleNames.remove(name);
				break;
			default:
				maleNames.remove(name);
				break;
		}
	}

	private static void loadMaleNames() {
		// Names are entered in alphabetical groups, but order does not matter because randomName
		// picks by random index.
		maleNames=new ArrayList();
		
		maleNames.add("Alric");
		maleNames.add("Arnulf");
		maleNames.add("Alderan");
		maleNames.add("Arthur");
		maleNames.add("Aldebrand");
		maleNames.add("Augebert");
		maleNames.add("Borin");
		maleNames.add("Brom");
		maleNames.add("Benedict");
		maleNames.add("Bryce");
		maleNames.add("Bertwald");
		maleNames.add("Bochard");
		maleNames.add("Bertram");
		maleNames.add("Charles");
		maleNames.add("Conrad");
		maleNames.add("Ceolwulf");
		maleNames.add("Colbert");
		maleNames.add("Cavalon");
		maleNames.add("Dolfin");
		maleNames.add("Drystan"); 
		maleNames.add("Darius"); 
		maleNames.add("Dorantes"); 
		maleNames.add("Dagonet");
		maleNames.add("Edmund");
		maleNames.add("Ector"); 
		maleNames.add("Espan");
		maleNames.add("Emont"); 
		maleNames.add("Engelard");
		maleNames.add("Erik");
		maleNames.add("Forthwind");
		maleNames.add("Fendrel");
		maleNames.add("Francis");
		maleNames.add("Frederick");
		maleNames.add("Flambard");
		maleNames.add("Geoffrey");
		maleNames.add("Gavin");
		maleNames.add("Grenville");
		maleNames.add("Gilbert");
		maleNames.add("Gerland");
		maleNames.add("Galahad");
		maleNames.add("Garreth");
		maleNames.add("Henry");
		maleNames.add("Hengist");
		maleNames.add("Heinrich");
		maleNames.add("Herbrand");
		maleNames.add("Howel");
		maleNames.add("Humbert");
		maleNames.add("Hagen");
		maleNames.add("Hartmut"); 
		maleNames.add("Ilbert");
		maleNames.add("Jorin");
		maleNames.add("Jessamy");
		maleNames.add("Jonathan");
		maleNames.add("Johannes");
		maleNames.add("Kay");
		maleNames.add("Kanelinqes");
		maleNames.add("Lucan");
		maleNames.add("Lionel");
		maleNames.add("Leofard");
		maleNames.add("Lohengrin"); 
		maleNames.add("Leigh");
		maleNames.add("Ludwig");
		maleNames.add("Marcel");
		maleNames.add("Merlin");
		maleNames.add("Mervyn");
		maleNames.add("Mainnet");
		maleNames.add("Mabuz");
		maleNames.add("Mordred");
		maleNames.add("Nicholas");
		maleNames.add("Norbert");
		maleNames.add("Nantres");
		maleNames.add("Osric");
		maleNames.add("Oswald");
		maleNames.add("Orland");
		maleNames.add("Ortwin"); 
		maleNames.add("Parsifal");
		maleNames.add("Philippe");
		maleNames.add("Pariset");
		maleNames.add("Philbert");
		maleNames.add("Rowan");
		maleNames.add("Ronald");
		maleNames.add("Robert");
		maleNames.add("Redwald");
		maleNames.add("Rodolph");
		maleNames.add("Russell");
		maleNames.add("Simon");
		maleNames.add("Sigbert");
		maleNames.add("Sevrin"); 
		maleNames.add("Sigan");
		maleNames.add("Sonnet");
		maleNames.add("Sivis");
		maleNames.add("Sanguin");
		maleNames.add("Tybalt");
		maleNames.add("Theodor"); 
		maleNames.add("Talon"); 
		maleNames.add("Thrydwulf");
		maleNames.add("Tristan");
		maleNames.add("Thomas");
		maleNames.add("Ulric");
		maleNames.add("Urien");
		maleNames.add("Ulger");
		maleNames.add("Vane");
		maleNames.add("Vezian");
		maleNames.add("Walter");
		maleNames.add("William");
		maleNames.add("Wilfrid");
		maleNames.add("Wilhelm"); 
	}
	
	private static void loadFemaleNames() {
		// Calling this again replaces the list and drops any names added or removed before.
		femaleNames=new ArrayList();
		
		femaleNames.add("Adelaide");
		femaleNames.add("Arabella");
		femaleNames.add("Anne");
		femaleNames.add("Amelia");
		femaleNames.add("Ayla");
		femaleNames.add("Agnes");
		femaleNames.add("Admiranda"); 
		femaleNames.add("Antoinette");
		femaleNames.add("Brunhild");
		femaleNames.add("Beatrice");
		femaleNames.add("Branwyn"); 
		femaleNames.add("Bertha");
		femaleNames.add("Bernadette");
		femaleNames.add("Cristiana");
		femaleNames.add("Cyneburg"); 
		femaleNames.add("Chloe");
		femaleNames.add("Celestria");
		femaleNames.add("Clarissant");
		femaleNames.add("Ceday"); 
		femaleNames.add("Camilla"); 
		femaleNames.add("Catherine");
		femaleNames.add("Desdemona"); 
		femaleNames.add("Diana");
		femaleNames.add("Drusilla");
		femaleNames.add("Decima");
		femaleNames.add("Dyana");
		femaleNames.add("Emeline");
		femaleNames.add("Elizabeth"); 
		femaleNames.add("Elaine"); 
		femaleNames.add("Emery"); 
		femaleNames.add("Eschiva"); 
		femaleNames.add("Florence");
		femaleNames.add("Finepola");
		femaleNames.add("Godiva"); 
		femaleNames.add("Guenevere"); 
		femaleNames.add("Gloriana"); 
		femaleNames.add("Gwendolena");
		femaleNames.add("Gertrud");
		femaleNames.add("Gundula");
		femaleNames.add("Helena");
		femaleNames.add("Hildegard");
		femaleNames.add("Isolde");
		femaleNames.add("Isabel");
		femaleNames.add("Igraine"); 
		femaleNames.add("Ilene");
		femaleNames.add("Josselyn");
		femaleNames.add("Jasmine");
		femaleNames.add("Juliana");
		femaleNames.add("Jacquelyn");
		femaleNames.add("Joan"); 
		femaleNames.add("Keina");
		femaleNames.add("Kymme");
		femaleNames.add("Krimhild"); 
		femaleNames.add("Lynnette");
		femaleNames.add("Lyonora");
		femaleNames.add("Lynessa");
		femaleNames.add("Laudine");
		femaleNames.add("Lynna");
		femaleNames.add("Maura");
		femaleNames.add("Muriel");
		femaleNames.add("Mirabelle"); 
		femaleNames.add("Margaret");
		femaleNames.add("Mathilde");
		femaleNames.add("Nineve");
		femaleNames.add("Niranie");
		femaleNames.add("Organa");
		femaleNames.add("Ottilia"); 
		femaleNames.add("Prydwyn");
		femaleNames.add("Pandonia"); 
		femaleNames.add("Primeveire");
		femaleNames.add("Parisete");
		femaleNames.add("Quinevere");
		femaleNames.add("Rose");
		femaleNames.add("Ragnall"); 
		femaleNames.add("Roana"); 
		femaleNames.add("Rubea");
		femaleNames.add("Sewenna");
		femaleNames.add("Salerna");
		femaleNames.add("Sigmunde");
		femaleNames.add("Saveage");
		femaleNames.add("Thea"); 
		femaleNames.add("Udelina"); 
		femaleNames.add("Viviane");
		femaleNames.add("Ygraine");
		femaleNames.add("Ysolde");
	}
}
