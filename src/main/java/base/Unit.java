/*
 * INSTANCE is the only object, since the constructor is private.
 */
package base;

/**
 * The one value of a call that has nothing to return.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
