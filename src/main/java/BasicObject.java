/**
 * Unit made from an id and a level, both passed directly to UnitData.
 */
public final class BasicObject extends UnitData {
	public BasicObject(int unitId, int level) {
		super(unitId, level);
	}
}
