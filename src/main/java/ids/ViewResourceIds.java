/*
 * Holds public static int ids in two groups, viewId and resId fields, as plain literals with no
 * computation. None are final, so any code can reassign one, and every later reader sees the new
 * value.
 */
package ids;

public abstract class ViewResourceIds {
    /**
     * viewIdA through viewIdG take consecutive values one apart. viewIdH through viewIdP form a
     * second consecutive run, and viewIdQ through viewIdS a third.
     */
    public static int viewIdA = 2131296293;
    public static int viewIdB = 2131296294;
    public static int viewIdC = 2131296295;
    public static int viewIdD = 2131296296;
    public static int viewIdE = 2131296297;
    public static int viewIdF = 2131296298;
    public static int viewIdG = 2131296299;
    public static int viewIdH = 2131296732;
    public static int viewIdI = 2131296733;
    public static int viewIdJ = 2131296734;
    public static int viewIdK = 2131296735;
    public static int viewIdL = 2131296736;
    public static int viewIdM = 2131296737;
    public static int viewIdN = 2131296738;
    public static int viewIdO = 2131296739;
    public static int viewIdP = 2131296740;
    public static int viewIdQ = 2131296742;
    public static int viewIdR = 2131296743;
    public static int viewIdS = 2131296744;
    /**
     * resIdA through resIdZ are consecutive and end one below viewIdA. The 26 resId values and the
     * seven viewIdA to viewIdG values therefore form one unbroken run.
     */
    public static int resIdA = 2131296267;
    public static int resIdB = 2131296268;
    public static int resIdC = 2131296269;
    public static int resIdD = 2131296270;
    public static int resIdE = 2131296271;
    public static int resIdF = 2131296272;
    public static int resIdG = 2131296273;
    public static int resIdH = 2131296274;
    public static int resIdI = 2131296275;
    public static int resIdJ = 2131296276;
    public static int resIdK = 2131296277;
    public static int resIdL = 2131296278;
    public static int resIdM = 2131296279;
    public static int resIdN = 2131296280;
    public static int resIdO = 2131296281;
    public static int resIdP = 2131296282;
    public static int resIdQ = 2131296283;
    public static int resIdR = 2131296284;
    public static int resIdS = 2131296285;
    public static int resIdT = 2131296286;
    public static int resIdU = 2131296287;
    public static int resIdV = 2131296288;
    public static int resIdW = 2131296289;
    public static int resIdX = 2131296290;
    public static int resIdY = 2131296291;
    public static int resIdZ = 2131296292;
}
