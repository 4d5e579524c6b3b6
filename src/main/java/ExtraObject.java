/**
 * Unit whose priority field is set from the constructor.
 */
public final class ExtraObject extends UnitData {
	public ExtraObject(int unitId, int level) {
		super(unitId);
		// Here level is stored as priority, not passed to the superclass.
		this.priority = level;
	}

	public ExtraObject(int unitId, int level, int priority) {
		super(unitId, level);
		this.priority = priority;
	}
}
