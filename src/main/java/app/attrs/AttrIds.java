/*
 * Holds static values shared across the program: a twelve-entry id array, a mutable counter
 * starting at zero, and three levels.
 */
package app.attrs;

public abstract class AttrIds {
	//store all styleable ids
	public static int[] styleableAttrIds = {16842948, 16842987, 16842993, 2130968779, 2130968780, 2130968781,
			2130968782, 2130968783, 2130968847, 2130969016, 2130969038, 2130969049};
	public static int counter=0;
	
	public static int levelSmall = 9;
	public static int levelMedium = 10;
	public static int levelLarge = 11;

}
