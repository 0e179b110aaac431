/**
 * One x, y, type triple of a level's spawn tables, as Level.buildObjects makes it.
 */
public final class SpawnPoint
{
	/**
	 * Public and mutable; FinalBattleTest reads x and y of level 6's first spawn.
	 */
	public int x, y, type;

	public SpawnPoint(int x, int y, int type)
	{
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
