/*
 * Pairs a label with a numeric level. getLocalizedName maps levels 1, 2 and 3 to Vietnamese names
 * for easy, normal and hard, and any other level to null.
 */
package unnamed;

public final class DifficultyLevel
{

    public final String getLabel()
    {
        return label;
    }

    public final String getLocalizedName()
    {
		switch (level)
        {
			case 1:
				return "Dễ";
			case 2:
				return "Thường";
			case 3:
				return "Khó";
			default:
				break;
		}
		return null;
    }

    public final int getLevel()
    {
        return level;
    }

    public DifficultyLevel(String s, int i)
    {
        label = null;
        label = s;
        level = i;
    }

    private String label;
    private int level;
}
