/**
 * Unit whose experience field is set from the constructor.
 */
public final class ExtraObject extends UnitData {
	public ExtraObject(int unitId, int experience) {
		super(unitId);
		// Here the second value is stored as experience, not passed to the superclass as a level.
		this.experience = experience;
	}

	public ExtraObject(int unitId, int level, int experience) {
		super(unitId, level);
		this.experience = experience;
	}
}
