/*
 * Holds three public static int layout ids that are not final, so any code can reassign them.
 */
package ids;

public abstract class LayoutResourceIds {
    public static int layoutFirst = 2130968622;
    public static int layoutSecond = 2130968842;
    public static int layoutThird = 2130968963;
}
