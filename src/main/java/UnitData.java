/*
 * Builds static lookup tables of per-level unit stats, unit names and per-skill numbers, then
 * fills a UnitData object from one table row. Both constructors reset the skill fields and call
 * loadStats. loadStats turns a unit id into a stat group and reads the row for the requested
 * level. It copies the row's first eight values into the stat fields and its remaining values into
 * the skills vector. Skill ids stored in those rows index the parallel per-skill arrays.
 */
import java.util.Hashtable;
import java.util.Vector;

public class UnitData {
   // stat group -> (level -> stats); each stats array holds eight stat values followed by skill ids
   public static Hashtable statTables;
   /**
    * Keyed by the unit id as a decimal string. Ids 5 and 6 map to equal strings, as do 7 and 8, so
    * different ids can share one name.
    */
   public static Hashtable unitNames;
   /**
    * Holds ids 17 through 19, the same ids that loadStats counts as advanced skills because they
    * are not below 17.
    */
   public static final int[] excludedSkillIds;
   /**
    * Holds eighteen entries, each equal to its own position, 0 through 17, which is two fewer than
    * the per-skill arrays below.
    */
   public static final int[] skillIndices;
   /**
    * skillNames, manaCosts, attackPowers, rangeTiers, targetFlags and areaFlags are parallel
    * arrays of twenty entries. A skill id from a stats row reads its values at the same index in
    * each; for example, id 12 has mana cost 10, attack power 18 and range tier 2.
    */
   public static final String[] skillNames;
   public static final int[] manaCosts;
   public static final int[] attackPowers;
   public static final int[] rangeTiers;
   public static final boolean[] targetFlags;
   public static final int[] areaFlags;
   /**
    * The id passed to loadStats before remapping, so units 6 and 8 keep their own id and name here
    * while statGroup holds 5 and 7.
    */
   public int unitId;
   public int statGroup;
   public String unitName;
   public int level;
   public int maxHealth;
   public int maxMana;
   public int speed;
   public int move;
   public int attack;
   public int defense;
   public int magic;
   public int magicDefense;
   public int experience;
   /**
    * A position in skills, not a skill id, of the highest-id skill below 17, and it stays -1 if
    * the row has none. advancedSkillIndex works the same way for ids 17 and up.
    */
   public int basicSkillIndex;
   public int advancedSkillIndex;
   /**
    * Each element is a one-element int array holding a skill id, kept in the row's order.
    */
   public Vector skills;
   /**
    * Indexed by unit id. Entry 0 is -1, and ids 1 to 8 give levels 1, 2, 3, 1, 3, 3, 3, 3, each of
    * which has a row in the matching stat group.
    */
   public static int[] defaultLevels;
   
   static {
      UnitData.statTables = new Hashtable();
      UnitData.unitNames = new Hashtable();
      excludedSkillIds = new int[] { 17, 18, 19 };
      skillIndices = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };
      skillNames = new String[] { "\u8fd1\u6218\u683c\u6597", "\u8fdc\u7a0b\u653b\u51fb", "\u6563\u5f39\u6b65\u67aa", "\u50ac\u6cea\u74e6\u65af", "\u9707\u64bc\u5f39", "\u9ad8\u7206\u706b\u96f7", "\u706b\u7bad\u5f39", "\u963f\u8499\u795e\u5251", "\u5723\u706b\u6d41\u5149", "\u65e0\u9650\u96f7\u66b4", "\u90aa\u6076\u51b0\u7bad", "\u9ebb\u75f9\u7bad", "\u706b\u7403\u672f", "\u706b\u9f99\u672f", "\u9b54\u7bad\u8ffd\u8e2a", "\u706b\u6d74\u5927\u5730", "\u795e\u4e4b\u60e9\u7f5a", "\u521d\u7ea7\u56de\u590d", "\u4e2d\u7ea7\u56de\u590d", "\u9ad8\u7ea7\u56de\u590d" };
      manaCosts = new int[] { 0, 0, 6, 8, 15, 45, 65, 15, 18, 30, 12, 25, 10, 15, 30, 20, 50, 12, 30, 55 };
      attackPowers = new int[] { 0, 0, 20, 25, 32, 40, 48, 12, 13, 42, 11, 25, 18, 26, 28, 32, 52, 10, 35, 40 };
      rangeTiers = new int[] { 1, 2, 2, 2, 2, 3, 3, 2, 2, 3, 2, 3, 2, 3, 3, 3, 3, 2, 3, 3 };
      targetFlags = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, false };
      areaFlags = new int[] { 0, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1 };
      // Each row is health, max mana, speed, move, attack, defense, magic, magic defense, then one
      // or more skill ids. Every row has at least nine entries, so every unit gets at least one
      // skill.
      UnitData.defaultLevels = new int[] { -1, 1, 2, 3, 1, 3, 3, 3, 3 };
      // One reused local builds each group's level table in turn; each put into statTables stores
      // the finished table before the variable is pointed at a new one.
      Hashtable heroStats = new Hashtable();
      heroStats.put("1", new int[] { 115, 25, 7, 4, 19, 12, 25, 15, 0, 2 });
      heroStats.put("2", new int[] { 135, 35, 8, 4, 23, 16, 30, 18, 0, 2 });
      heroStats.put("3", new int[] { 155, 45, 9, 4, 27, 20, 32, 21, 0, 2, 3 });
      heroStats.put("4", new int[] { 175, 55, 9, 4, 31, 24, 34, 24, 0, 2, 3, 4 });
      heroStats.put("5", new int[] { 195, 65, 9, 4, 35, 28, 36, 27, 0, 2, 3, 4 });
      heroStats.put("6", new int[] { 215, 75, 11, 4, 39, 32, 38, 30, 0, 2, 3, 4, 5 });
      heroStats.put("7", new int[] { 235, 85, 12, 4, 43, 36, 40, 33, 0, 2, 3, 4, 5, 6 });
      heroStats.put("8", new int[] { 255, 95, 13, 4, 47, 40, 42, 36, 0, 2, 3, 4, 5, 6 });
      UnitData.statTables.put("1", heroStats);

      heroStats = new Hashtable();
      heroStats.put("2", new int[] { 110, 36, 6, 3, 20, 12, 25, 12, 0, 12, 13 });
      heroStats.put("3", new int[] { 130, 47, 8, 3, 23, 15, 30, 15, 0, 12, 13 });
      heroStats.put("4", new int[] { 150, 58, 10, 3, 27, 18, 35, 18, 0, 12, 13 });
      heroStats.put("5", new int[] { 170, 69, 13, 3, 31, 21, 40, 21, 0, 12, 13, 17 });
      heroStats.put("6", new int[] { 190, 80, 15, 3, 35, 24, 45, 24, 0, 12, 13, 9, 17 });
      heroStats.put("7", new int[] { 210, 91, 18, 3, 39, 27, 50, 27, 0, 12, 13, 9, 17 });
      heroStats.put("8", new int[] { 230, 102, 20, 3, 43, 30, 55, 30, 0, 12, 13, 9, 16, 17 });
      UnitData.statTables.put("2", heroStats);

      heroStats = new Hashtable();
      heroStats.put("3", new int[] { 110, 50, 6, 3, 23, 10, 25, 20, 0, 12, 17 });
      heroStats.put("4", new int[] { 125, 61, 7, 3, 27, 13, 28, 23, 0, 12, 17, 18 });
      heroStats.put("5", new int[] { 140, 72, 8, 3, 31, 16, 31, 26, 0, 12, 13, 17, 18 });
      heroStats.put("6", new int[] { 155, 83, 9, 3, 36, 19, 34, 29, 0, 12, 13, 17, 18 });
      heroStats.put("7", new int[] { 170, 94, 11, 3, 40, 22, 37, 32, 0, 12, 13, 17, 18, 19 });
      heroStats.put("8", new int[] { 185, 105, 12, 3, 44, 25, 40, 35, 0, 12, 13, 17, 18, 19 });
      UnitData.statTables.put("3", heroStats);

      heroStats = new Hashtable();
      heroStats.put("1", new int[] { 43, 14, 6, 3, 13, 3, 9, 5, 0, 11, 15 });
      UnitData.statTables.put("4", heroStats);

      heroStats = new Hashtable();
      heroStats.put("3", new int[] { 100, 25, 10, 4, 30, 13, 20, 12, 0, 7 });
      heroStats.put("4", new int[] { 113, 30, 10, 4, 33, 16, 23, 14, 0, 7 });
      heroStats.put("5", new int[] { 126, 35, 11, 4, 37, 19, 26, 16, 0, 7 });
      heroStats.put("6", new int[] { 139, 40, 12, 4, 40, 22, 29, 18, 0, 7, 15 });
      heroStats.put("7", new int[] { 152, 45, 14, 4, 43, 25, 32, 20, 0, 7, 15 });
      heroStats.put("8", new int[] { 165, 50, 16, 4, 46, 28, 35, 22, 0, 7, 15 });
      UnitData.statTables.put("5", heroStats);

      heroStats = new Hashtable();
      heroStats.put("3", new int[] { 100, 30, 9, 4, 26, 23, 14, 10, 1, 8 });
      heroStats.put("4", new int[] { 110, 35, 11, 4, 29, 26, 17, 12, 1, 8 });
      heroStats.put("5", new int[] { 120, 40, 12, 4, 32, 29, 20, 14, 1, 8, 11 });
      heroStats.put("6", new int[] { 130, 45, 16, 4, 35, 32, 23, 16, 1, 8, 11 });
      heroStats.put("7", new int[] { 140, 50, 17, 4, 38, 35, 26, 18, 1, 8, 11, 14 });
      heroStats.put("8", new int[] { 150, 55, 18, 4, 41, 38, 29, 20, 1, 8, 11, 14 });
      UnitData.statTables.put("7", heroStats);

      heroStats = new Hashtable();
      heroStats.put("5", new int[] { 200, 75, 8, 3, 25, 20, 50, 26, 0, 8, 9, 12, 17 });
      // Groups 4, 9, 10 and 11 each hold a single level, so only that level can be loaded for
      // them.
      UnitData.statTables.put("9", heroStats);

      heroStats = new Hashtable();
      heroStats.put("7", new int[] { 270, 100, 8, 3, 30, 20, 56, 35, 0, 8, 9, 11, 12, 13, 14 });
      UnitData.statTables.put("10", heroStats);

      heroStats = new Hashtable();
      heroStats.put("8", new int[] { 300, 160, 10, 3, 50, 35, 66, 40, 0, 9, 13, 17, 15, 16 });
      UnitData.statTables.put("11", heroStats);

      heroStats = new Hashtable();
      heroStats.put("1", new int[] { 50, 15, 5, 3, 18, 10, 12, 5, 0, 10 });
      heroStats.put("2", new int[] { 65, 18, 6, 3, 20, 14, 14, 7, 0, 10 });
      heroStats.put("3", new int[] { 80, 21, 7, 3, 22, 18, 16, 9, 0, 10 });
      heroStats.put("4", new int[] { 95, 24, 8, 3, 24, 22, 18, 11, 0, 10 });
      heroStats.put("5", new int[] { 110, 27, 9, 3, 26, 26, 20, 13, 0, 10 });
      heroStats.put("6", new int[] { 125, 30, 10, 3, 28, 30, 22, 15, 0, 10, 15 });
      heroStats.put("7", new int[] { 140, 33, 11, 3, 30, 34, 24, 17, 0, 10, 15 });
      heroStats.put("8", new int[] { 155, 36, 12, 3, 32, 38, 26, 19, 0, 10, 15 });
      UnitData.statTables.put("12", heroStats);

      UnitData.unitNames.put("1", "\u827e\u8389\u5a05");
      UnitData.unitNames.put("2", "\u5965\u5229\u897f\u65af");
      UnitData.unitNames.put("3", "\u4fc4\u58a8\u8033");
      UnitData.unitNames.put("4", "\u6cd5\u8001");
      UnitData.unitNames.put("5", "\u6218\u58eb");
      UnitData.unitNames.put("6", "\u6218\u58eb");
      UnitData.unitNames.put("7", "\u5f13\u624b");
      UnitData.unitNames.put("8", "\u5f13\u624b");
      UnitData.unitNames.put("9", "\u738b\u53d4");
      UnitData.unitNames.put("10", "\u9b54\u955c");
      UnitData.unitNames.put("11", "\u72c4\u5384\u585e\u65af");
      UnitData.unitNames.put("12", "\u90aa\u6076\u6218\u58eb");
      UnitData.unitNames.put("22", "\u90aa\u6076\u5f13\u624b");
      UnitData.unitNames.put("32", "\u90aa\u6076\u796d\u53f8");
      UnitData.unitNames.put("36", "\u5973\u796d\u53f8");

      heroStats = new Hashtable();
      heroStats.put("2", new int[] { 50, 18, 6, 4, 18, 14, 14, 9, 1, 8 });
      heroStats.put("3", new int[] { 65, 21, 8, 4, 20, 16, 16, 11, 1, 8 });
      heroStats.put("4", new int[] { 80, 24, 8, 4, 22, 18, 18, 13, 1, 8, 11 });
      heroStats.put("5", new int[] { 95, 27, 9, 4, 24, 20, 20, 15, 1, 8, 11 });
      heroStats.put("6", new int[] { 110, 30, 10, 4, 26, 22, 22, 17, 1, 8, 11 });
      heroStats.put("7", new int[] { 125, 33, 10, 4, 28, 24, 24, 19, 1, 8, 11, 14 });
      heroStats.put("8", new int[] { 140, 36, 12, 4, 30, 26, 26, 21, 1, 8, 11, 14 });
      UnitData.statTables.put("22", heroStats);

      heroStats = new Hashtable();
      heroStats.put("1", new int[] { 65, 30, 6, 3, 16, 8, 14, 12, 0, 12 });
      heroStats.put("2", new int[] { 71, 34, 7, 3, 18, 11, 18, 16, 0, 12, 17 });
      heroStats.put("3", new int[] { 90, 38, 8, 3, 20, 14, 22, 20, 0, 12, 17 });
      heroStats.put("4", new int[] { 109, 42, 9, 3, 22, 17, 26, 24, 0, 12, 13, 17 });
      heroStats.put("5", new int[] { 138, 46, 10, 3, 24, 20, 30, 28, 0, 12, 13, 17 });
      heroStats.put("6", new int[] { 157, 50, 11, 3, 26, 23, 34, 32, 0, 12, 13, 17 });
      heroStats.put("7", new int[] { 176, 54, 12, 3, 28, 26, 38, 36, 0, 12, 13, 9, 17 });
      heroStats.put("8", new int[] { 195, 58, 13, 3, 30, 29, 42, 40, 0, 12, 13, 9, 17 });
      UnitData.statTables.put("32", heroStats);

      heroStats = new Hashtable();
      heroStats.put("2", new int[] { 71, 34, 7, 3, 18, 11, 20, 15, 0, 12, 17 });
      heroStats.put("3", new int[] { 95, 56, 8, 3, 12, 6, 18, 19, 0, 12, 17 });
      heroStats.put("4", new int[] { 106, 64, 9, 3, 13, 6, 20, 21, 0, 12, 13, 17 });
      heroStats.put("5", new int[] { 117, 72, 10, 3, 14, 7, 22, 23, 0, 12, 13, 17 });
      heroStats.put("6", new int[] { 128, 80, 11, 3, 15, 8, 24, 25, 0, 12, 13, 17 });
      heroStats.put("7", new int[] { 139, 88, 12, 3, 16, 9, 26, 27, 0, 12, 13, 9, 17 });
      heroStats.put("8", new int[] { 150, 96, 13, 3, 17, 10, 28, 29, 0, 12, 13, 9, 17 });
      UnitData.statTables.put("36", heroStats);
   }
   
   /**
    * Takes the level from defaultLevels, so only ids 1 through 8 reach a row; for example, id 6
    * uses level 3 and reads group 5's level-3 row.
    */
   public UnitData(final int unitId) {
      this.basicSkillIndex = -1;
      this.advancedSkillIndex = -1;
      this.skills = new Vector();
      // Placeholder only. loadStats overwrites attack and defense from the table row.
      this.attack = 8;
      this.defense = 0;
      this.loadStats(unitId, UnitData.defaultLevels[unitId]);
   }
   
   /**
    * The id and level must name an existing row; group 2, for instance, starts at level 2 and has
    * no level 1.
    */
   public UnitData(final int unitId, final int level) {
      this.basicSkillIndex = -1;
      this.advancedSkillIndex = -1;
      this.skills = new Vector();
      this.attack = 8;
      this.defense = 0;
      this.loadStats(unitId, level);
   }
   
   /**
    * Maps a unit id onto the key of its stat table. Ids 1 to 11 and 36 map to themselves, 12 to 21
    * map to 12, 22 to 31 map to 22, the remaining ids up to 41 map to 32, and anything above 41
    * maps to -1. The checks run in order, so 36 is caught by the first test before the 32 range.
    * Zero and negative ids fail the first test and return 12. Ids 6 and 8 come back unchanged;
    * loadStats folds them into 5 and 7.
    */
   public static int toStatGroup(final int unitId) {
      if ((unitId >= 1 && unitId <= 11) || unitId == 36) {
         return unitId;
      }
      if (unitId <= 21) {
         return 12;
      }
      if (unitId <= 31) {
         return 22;
      }
      if (unitId <= 41) {
         return 32;
      }
      return -1;
   }
   
   /**
    * Despite its name, the first parameter is a unit id: it is stored in unitId and used for the
    * name lookup, then reduced to a stat group. A group and level with no row make a Hashtable
    * lookup return null, and the method then throws NullPointerException. Skills are appended to
    * the existing vector without clearing it, so each object should load once; a second call would
    * add the new skills after the old ones and compute positions over the combined list.
    */
   public final void loadStats(int statGroup, final int level) {
      int maxBasicSkill = -1;
      int maxAdvancedSkill = -1;
      this.unitId = statGroup;
      // units 6 and 8 share the stat tables of 5 and 7
      if (statGroup == 6 || statGroup == 8) {
         --statGroup;
      }
      this.statGroup = statGroup;
      this.level = level;
      // Every id that goes on to reach a stats row also has a name entry, including the remapped
      // ids 6 and 8.
      this.unitName = (String)UnitData.unitNames.get(String.valueOf(this.unitId));
      // Both lookups use decimal-string keys, so the int values are turned into strings first; an
      // Integer key would never match.
      final int[] stats = (int[])((Hashtable)UnitData.statTables.get(String.valueOf(statGroup))).get(String.valueOf(level));
      // Everything after the first eight values is a skill id. For group 3 at level 5 the row has
      // thirteen entries, giving five skills: 0, 12, 13, 17 and 18.
      final int skillCount = stats.length - 8;
      this.maxHealth = stats[0];
      this.maxMana = stats[1];
      this.speed = stats[2];
      this.move = stats[3];
      this.attack = stats[4];
      // Table order is defense at 5 and magic at 6, which differs from the field order. Keep
      // the indices, not the line order.
      this.magic = stats[6];
      this.defense = stats[5];
      this.magicDefense = stats[7];
      // remember the highest-id skill below 17 and the highest-id skill from 17 upward
      for (int i = 0; i < skillCount; ++i) {
         // In that example, basicSkillIndex ends at position 2 for id 13 and advancedSkillIndex
         // ends at position 4 for id 18. The highest id decides, not the latest one: group 2 at
         // level 6 lists 0, 12, 13, 9, 17, so 9 at position 3 does not replace 13 at position 2.
         this.skills.addElement(new int[] { stats[i + 8] });
         if (stats[i + 8] < 17) {
            if (maxBasicSkill < stats[i + 8]) {
               maxBasicSkill = stats[i + 8];
               // The strict comparison means a repeated id would keep the position of its first
               // occurrence.
               this.basicSkillIndex = this.skills.size() - 1;
            }
         }
         else if (maxAdvancedSkill < stats[i + 8]) {
            maxAdvancedSkill = stats[i + 8];
            this.advancedSkillIndex = this.skills.size() - 1;
         }
      }
      for (int j = 0; j < this.skills.size(); ++j) {
         final int[] skill = (int[])this.skills.elementAt(j);
         for (int k = 0; k < UnitData.excludedSkillIds.length; ++k) {
            if (skill[0] == UnitData.excludedSkillIds[k]) {
               return;
            }
         }
      }
   }
}
