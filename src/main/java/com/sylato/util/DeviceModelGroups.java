/*
 * Answers build-variant questions by comparing the static WTWAT_UbiaApplication.versionSuffix
 * string with fixed lists of two-digit literals, so each isModelGroup method stands for one set of
 * suffix values and callers branch on whether the current build is in it. Several sets are built
 * by calling others (isModelGroupx, isModelGroupN, isModelGroupK, isModelGroupI, isModelGroupc0,
 * isModelGrouph0, isModelGrouph1), so editing one of those also changes every set that calls it. A
 * few methods also take a CameraDevice and combine the suffix test with device fields such as
 * limitedMode, platform type, capabilities, device mode and the stored GMT offset. The long block
 * at the end holds brand switches, most of them constants. No fields are declared here: each
 * answer is worked out on every call from its arguments and the application's static fields, or is
 * a constant, so the suffix must be set before the first call.
 */
package com.sylato.util;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;

import java.util.TimeZone;

/**
 * All members are static and read shared application state, so results change as soon as
 * versionSuffix, versionName or the other static flags change. Terms written
 * versionSuffix.equals(...) throw a NullPointerException on a null suffix, while terms written
 * literal-first such as "42".equals(...) treat null as a non-match. The lettered sets come first,
 * the helpers that also take a CameraDevice sit among them, and the brand switches follow.
 */
public class DeviceModelGroups {
    /**
     * True for suffixes 23, 56 and 29. isModelGroupD0 tests exactly the same three values, so the
     * two methods give the same answer for every suffix. The first term is field-first, so a null
     * suffix throws here instead of returning false.
     */
    public static boolean isModelGroupA() {
        return WTWAT_UbiaApplication.versionSuffix.equals("23") || WTWAT_UbiaApplication.versionSuffix.equals("56") || WTWAT_UbiaApplication.versionSuffix.equals("29");
    }

    /**
     * A membership test over one || chain. Each term reads the same field, so the order only sets
     * how soon evaluation stops and never changes the result. For example, suffix "31" fails every
     * term up to the last one and returns true there, while "13" fails all of them and returns
     * false.
     */
    public static boolean isModelGroupA0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("12") ||
                WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                "30".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "14".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "31".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    /**
     * Only suffix 58 belongs here. isModelGroupN tests the same value and is the method the other
     * sets call, so widening this set does not reach them.
     */
    public static boolean isModelGroupB() {
        return WTWAT_UbiaApplication.versionSuffix.equals("58");
    }

    /**
     * Every term is written literal-first, so a null suffix returns false here instead of
     * throwing. Suffix "10" is in this set as well as 47, 48, 55, 43, 53 and 44. "58" is not, so
     * isModelGroupB and this set never agree on the same build.
     */
    public static boolean isModelGroupB0() {
        return "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "55".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    /**
     * The last term calls isModelGroupx, which is true for any non-null suffix because it ends in
     * the constant-true isModelGroupc0. This set therefore returns true for every non-null suffix.
     * The explicit values before that call only decide how early the chain stops, so adding or
     * removing one of them does not change the answer.
     */
    public static boolean isModelGroupC() {
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("44") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("36") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                isModelGroupx();
    }

/**
 * Written as an if with explicit true and false returns, but the result is simply the value of the
 * || chain. Values 13, 16, 32 and 53 are in this set but not in isModelGroupC's explicit list. The
 * first term is field-first, so a null suffix throws.
 */
public static boolean isModelGroupC0() {
    if (WTWAT_UbiaApplication.versionSuffix.equals("20") || WTWAT_UbiaApplication.versionSuffix.equals("13")
            || WTWAT_UbiaApplication.versionSuffix.equals("12") || "14".equals(WTWAT_UbiaApplication.versionSuffix)
            || "10".equals(WTWAT_UbiaApplication.versionSuffix) || "28".equals(WTWAT_UbiaApplication.versionSuffix)
            || WTWAT_UbiaApplication.versionSuffix.equals("55") || "45".equals(WTWAT_UbiaApplication.versionSuffix)
            || "44".equals(WTWAT_UbiaApplication.versionSuffix) || "47".equals(WTWAT_UbiaApplication.versionSuffix)
            || "48".equals(WTWAT_UbiaApplication.versionSuffix) || "53".equals(WTWAT_UbiaApplication.versionSuffix)
            || "43".equals(WTWAT_UbiaApplication.versionSuffix) || "30".equals(WTWAT_UbiaApplication.versionSuffix)
            || "16".equals(WTWAT_UbiaApplication.versionSuffix)
            || WTWAT_UbiaApplication.versionSuffix.equals("33") || "42".equals(WTWAT_UbiaApplication.versionSuffix)
            || "32".equals(WTWAT_UbiaApplication.versionSuffix) || WTWAT_UbiaApplication.versionSuffix.equals("37")
            || WTWAT_UbiaApplication.versionSuffix.equals("38") || WTWAT_UbiaApplication.versionSuffix.equals("39")
            || WTWAT_UbiaApplication.versionSuffix.equals("36") || "30".equals(WTWAT_UbiaApplication.versionSuffix)
            || "31".equals(WTWAT_UbiaApplication.versionSuffix) || WTWAT_UbiaApplication.versionSuffix.equals("40")
            || "10".equals(WTWAT_UbiaApplication.versionSuffix) || "14".equals(WTWAT_UbiaApplication.versionSuffix)) {
        return true;
    } else {
        return false;
    }
}
    /**
     * Single-value set for suffix 40. isModelGroupf, isModelGroupp, isModelGroupt and
     * isModelGroupv0 test the same value, so they answer alike for every suffix.
     */
    public static boolean isModelGroupD() {
        return WTWAT_UbiaApplication.versionSuffix.equals("40");
    }

    /**
     * Same three values as isModelGroupA: suffix "56" returns true from the second term, and "58"
     * fails all three terms and returns false.
     */
    public static boolean isModelGroupD0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("23") || WTWAT_UbiaApplication.versionSuffix.equals("56") || WTWAT_UbiaApplication.versionSuffix.equals("29");
    }

    /**
     * True for 14, 10, 40, 58 and 46. Only the 10 term is literal-first, and it comes after a
     * field-first term, so a null suffix throws at the first comparison.
     */
    public static boolean isModelGroupE() {
        return WTWAT_UbiaApplication.versionSuffix.equals("14") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.versionSuffix.equals("58") ||
                WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    /**
     * Combines a build check with a per-camera capability check. A camera in limitedMode is
     * refused before the suffix is read, so such a camera gets false on every build.
     */
    public static boolean isModelGroupE0(CameraDevice camera) {
        if(camera!=null&&camera.limitedMode){
            return false;
        }
        // When the suffix is listed, the && also needs either capability to read exactly 1.
        // Example: suffix "44" with primary 0 and secondary 1 gives true, and with both at 0 it
        // gives false. When the suffix is not listed, for example "46", the && stops early and the
        // camera's capability getters are not called.
        return ((WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("13") ||
                WTWAT_UbiaApplication.versionSuffix.equals("12") ||
                "30".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "31".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                "16".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix)))
                && (camera.getPrimaryCapability() == 1||camera.getSecondaryCapability()==1);
    }
    /**
     * True for 40 and 46. isModelGroupq0 tests the negation of both values with the same
     * field-first comparisons, so for any non-null suffix q0 is the exact opposite of this method.
     */
    public static boolean isModelGroupF() {
        return WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    /**
     * Eight values. Suffix "33", which appears in most of the other lists, is not one of them, so
     * a 33 build returns false here. Suffix "32" returns true from the seventh term.
     */
    public static boolean isModelGroupF0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("13") ||
                WTWAT_UbiaApplication.versionSuffix.equals("14") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "30".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("32") ||
                "31".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    /**
     * The largest explicit list in the class. The first six terms are literal-first, so a null
     * suffix gets past 15, 20, 32, 42, 33 and 23 and then throws at the field-first test for 56.
     * Suffix 15 appears in this list and in no other suffix list of the class.
     */
    public static boolean isModelGroupG() {
        return "15".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "20".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "32".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "33".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "23".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("56") ||
                "29".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "13".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "36".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "39".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "37".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "40".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "57".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                "58".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("10") ||
                "38".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    /**
     * Constant false whatever the suffix, like isModelGroupH0, isModelGroupM0, isModelGroupO,
     * isModelGroupR0, isModelGroupS, isModelGroupa and isModelGroupd1.
     */
    public static boolean isModelGroupG0() {
        return false;
    }

    public static boolean isModelGroupH() {
        // Most terms test deviceModel, which is read through the application instance's getter,
        // but the 42 term reads the static field instead. The answer for 42 therefore follows the
        // field, and the answer for every other listed value follows the getter. Because all terms
        // are literal-first, a null from either source gives false instead of throwing.
        String deviceModel = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();
        return "33".equals(deviceModel) ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "36".equals(deviceModel) ||
                "39".equals(deviceModel) ||
                "37".equals(deviceModel) ||
                "40".equals(deviceModel) ||
                "57".equals(deviceModel) ||
                "10".equals(deviceModel) ||
                "53".equals(deviceModel) ||
                "38".equals(deviceModel);
    }

    public static boolean isModelGroupH0() {
        return false;
    }

    /**
     * Single value 53. isModelGroupQ returns this method's result, while isModelGroupV,
     * isModelGroupo0 and isModelGroups0 test the same value directly, so editing this method only
     * moves isModelGroupQ.
     */
    public static boolean isModelGroupI() {
        return WTWAT_UbiaApplication.versionSuffix.equals("53");
    }

    /**
     * Single value 46, the same value tested by isModelGroupP, isModelGroupa0 and isModelGroupc.
     */
    public static boolean isModelGroupI0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    /**
     * Single value 56. It is also a member of isModelGroupA, isModelGroupM and isModelGroupX.
     */
    public static boolean isModelGroupJ() {
        return WTWAT_UbiaApplication.versionSuffix.equals("56");
    }

    /**
     * Ten values. Example: suffix "46" matches at the seventh term, while "57" fails every term
     * and returns false, although it is in isModelGroupK0.
     */
    public static boolean isModelGroupJ0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.versionSuffix.equals("46") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("14");
    }

    /**
     * Single value 57. isModelGroupq and isModelGroups both call this method, so adding a value
     * here widens both of them.
     */
    public static boolean isModelGroupK() {
        return WTWAT_UbiaApplication.versionSuffix.equals("57");
    }

    /**
     * Suffix 58 enters through the isModelGroupN call, not through a literal. Example: "58" fails
     * the eight literal terms, then isModelGroupN returns true before the final 20 term is
     * evaluated.
     */
    public static boolean isModelGroupK0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.versionSuffix.equals("57") ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                isModelGroupN() ||
                WTWAT_UbiaApplication.versionSuffix.equals("20");
    }

    /**
     * Single value 33, the same test as isModelGroupd.
     */
    public static boolean isModelGroupL() {
        return WTWAT_UbiaApplication.versionSuffix.equals("33");
    }

    public static boolean isModelGroupL0() {
        WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();

        // Twenty values inside one set of parentheses; the parentheses do not change the result.
        // Example: "29" stops at the fourth term with true, while "46" fails every term and
        // returns false. The first term is field-first, so a null suffix throws.
        return (WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                WTWAT_UbiaApplication.versionSuffix.equals("23") ||
                WTWAT_UbiaApplication.versionSuffix.equals("56") ||
                WTWAT_UbiaApplication.versionSuffix.equals("29") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                "30".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "31".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("44"));
    }

    /**
     * True for 23 and 56. Unlike isModelGroupA, it leaves out 29.
     */
    public static boolean isModelGroupM() {
        return WTWAT_UbiaApplication.versionSuffix.equals("23") ||
                WTWAT_UbiaApplication.versionSuffix.equals("56");
    }

    public static boolean isModelGroupM0() {
        return false;
    }

    /**
     * Single value 58. Many sets call this method (K0, c1, f1, g0, g1, i1, m0, u, v, w0, y, z), so
     * changing it changes how suffix 58 is treated in all of them at once.
     */
    public static boolean isModelGroupN() {
        return WTWAT_UbiaApplication.versionSuffix.equals("58");
    }

    /**
     * Fifteen terms covering fourteen values. Example: suffix "55" reaches the last term and
     * returns true, while "20" returns false, although it is in most of the other 3x lists.
     */
    public static boolean isModelGroupN0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("46") ||
                WTWAT_UbiaApplication.versionSuffix.equals("45") ||
                WTWAT_UbiaApplication.versionSuffix.equals("44") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55");
    }

    /**
     * Constant false. displayModelName only rewrites model names while this returns true.
     */
    public static boolean isModelGroupO() {
        return false;
    }

    /**
     * True for 14 and 10, the same pair tested by isModelGroupg.
     */
    public static boolean isModelGroupO0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("14") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    /**
     * Single value 46.
     */
    public static boolean isModelGroupP() {
        return WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    public static boolean isModelGroupP0() {
        // Negates isVersionEqual for 46 instead of comparing the field directly, so its result
        // follows whatever comparison isVersionEqual makes, not the String.equals used by most of
        // the other sets.
        return !WTWAT_UbiaApplication.isVersionEqual("46");
    }

    public static boolean isModelGroupQ() {
        // Returns isModelGroupI's result, so for now this is true only for suffix 53.
        return isModelGroupI();
    }

    public static boolean isModelGroupQ0() {
        // True for 23, 29, 13, 12, 10 and 14. Suffix "56" returns false, although it is grouped
        // with 23 and 29 in isModelGroupA. Only the first term is literal-first, so a null suffix
        // passes the 23 test and then throws at the 29 test.
        return "23".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("29") ||
                WTWAT_UbiaApplication.versionSuffix.equals("13") ||
                WTWAT_UbiaApplication.versionSuffix.equals("12") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "14".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    /**
     * Single value 47, also tested by isModelGroupY and isModelGroupZ.
     */
    public static boolean isModelGroupR() {
        return WTWAT_UbiaApplication.versionSuffix.equals("47");
    }

    public static boolean isModelGroupR0() {
        return false;
    }

    public static boolean isModelGroupS() {
        return false;
    }

    /**
     * Combines a direct field test for 53 with an isVersionEqual call for 56, so each of the two
     * values is matched by a different kind of comparison.
     */
    public static boolean isModelGroupS0() {
        return WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                WTWAT_UbiaApplication.isVersionEqual("56");
    }

    public static boolean isModelGroupT() {
        // Only the first term goes through isVersionEqual; the other seven read the field.
        // Example: "45" is matched by the seventh term, and "40" returns false.
        return WTWAT_UbiaApplication.isVersionEqual("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean isModelGroupT0() {
        // All eight terms are field-first. Example: "16" matches at the fifth term, while "10"
        // returns false, although 10 is in the similar isModelGroupz0 list only by its neighbours.
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("42") ||
                WTWAT_UbiaApplication.versionSuffix.equals("16") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("12");
    }

    public static boolean isModelGroupU() {
        // The same explicit values as isModelGroupC plus 53, but without C's trailing
        // isModelGroupx call. Unlike C, this set can return false, for example for suffix "10".
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("44") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("36") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40");
    }

    public static boolean isModelGroupU0() {
        // True for every non-null suffix except 40 and any value that isVersionEqual matches as
        // 46. Example: "53" gives true and "40" gives false.
        return !WTWAT_UbiaApplication.versionSuffix.equals("40") && !WTWAT_UbiaApplication.isVersionEqual("46");
    }

    public static boolean isModelGroupV() {
        // Single value 53.
        return WTWAT_UbiaApplication.versionSuffix.equals("53");
    }

    public static boolean isModelGroupV0() {
        // The negation of a direct field test for 46. isModelGroupP0 asks isVersionEqual instead,
        // so the two agree only as far as that helper compares the same way.
        return !WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    public static boolean isModelGroupW() {
        // 14 and 10 are tested against the field, and 53, 58, 48, 43 and 46 go through
        // isVersionEqual. Example: "58" is matched by the fourth term, and "40" fails all seven
        // terms and returns false.
        return WTWAT_UbiaApplication.versionSuffix.equals("14") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.isVersionEqual("53") ||
                WTWAT_UbiaApplication.isVersionEqual("58") ||
                WTWAT_UbiaApplication.isVersionEqual("48") ||
                WTWAT_UbiaApplication.isVersionEqual("43") ||
                WTWAT_UbiaApplication.isVersionEqual("46");
    }

    public static boolean isModelGroupW0() {
        // isModelGroupx is true for any non-null suffix, so this returns true whenever the suffix
        // is not null. The 46 term only ends the chain one call earlier.
        return WTWAT_UbiaApplication.versionSuffix.equals("46") ||
                isModelGroupx();
    }

    public static boolean isModelGroupX() {
        // Ten values. Example: "56" reaches the last term and returns true, while "53" returns
        // false.
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("36") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.versionSuffix.equals("56");
    }

    public static boolean isModelGroupX0() {
        // Single value 48.
        return WTWAT_UbiaApplication.versionSuffix.equals("48");
    }

    public static boolean isModelGroupY() {
        // Single value 47, the same test as isModelGroupR and isModelGroupZ.
        return WTWAT_UbiaApplication.versionSuffix.equals("47");
    }

    public static boolean isModelGroupY0() {
        // The isModelGroupx call makes this true for any non-null suffix; the 33 term only ends
        // the chain sooner.
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                isModelGroupx();
    }

    public static boolean isModelGroupZ() {
        // Single value 47, the same test as isModelGroupR and isModelGroupY.
        return WTWAT_UbiaApplication.versionSuffix.equals("47");
    }

    public static boolean isModelGroupZ0() {
        // Returns false for every suffix; the branch does not affect the result.
        if (!WTWAT_UbiaApplication.versionSuffix.equals("48")) {
            String versionSuffix = WTWAT_UbiaApplication.versionSuffix;
        }
        return false;
    }

    /**
     * Constant false.
     */
    public static boolean isModelGroupa() {
        return false;
    }

    public static boolean isModelGroupa0() {
        // Single value 46.
        return WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    public static boolean isModelGroupa1() {
        // Eight field-first values. Example: "46" matches at the last term, and "57" returns
        // false.
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    public static boolean isModelGroupb() {
        // Constant true whatever the suffix; isModelGroupb0, isModelGroupc0, isModelGroupk1,
        // isModelGroupu0 and isModelGroupw are also constant true.
        return true;
    }

    public static boolean isModelGroupb0() {
        return true;
    }

    public static boolean isModelGroupb1() {
        // Each term is negated and joined with &&, so a single match makes the result false. Since
        // isModelGroupc0 is constant true, the !isModelGroupc0() term is false, so every non-null
        // suffix that gets past the earlier terms also returns false there. The 12 test after it
        // is not reached.
        return !WTWAT_UbiaApplication.versionSuffix.equals("33") &&
                !WTWAT_UbiaApplication.versionSuffix.equals("31") &&
                !WTWAT_UbiaApplication.versionSuffix.equals("37") &&
                !WTWAT_UbiaApplication.versionSuffix.equals("20") &&
                !WTWAT_UbiaApplication.versionSuffix.equals("42") &&
                !WTWAT_UbiaApplication.versionSuffix.equals("38") &&
                !WTWAT_UbiaApplication.versionSuffix.equals("39") &&
                !WTWAT_UbiaApplication.versionSuffix.equals("33") &&
                !isModelGroupc0() &&
                !WTWAT_UbiaApplication.versionSuffix.equals("12");
    }

    public static boolean isModelGroupc() {
        // Single value 46.
        return WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    public static boolean isModelGroupc0() {
        // Constant true. isModelGroupx and isModelGroupb1 both include it, which makes x true and
        // b1 false for any non-null suffix, and so also fixes the answers of every set that calls
        // x.
        return true;
    }

    public static boolean isModelGroupc1() {
        // Returns isModelGroupN's result, so this is true only for suffix 58.
        return isModelGroupN();
    }

    public static boolean isModelGroupd() {
        // Single value 33, the same test as isModelGroupL.
        return WTWAT_UbiaApplication.versionSuffix.equals("33");
    }

    public static boolean isModelGroupd0() {
        // The same seven values as isModelGrouph0 and isModelGroupi0, only in a different order,
        // so all three answer alike for every suffix.
        return WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                WTWAT_UbiaApplication.versionSuffix.equals("47") ||
                WTWAT_UbiaApplication.versionSuffix.equals("48") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                WTWAT_UbiaApplication.versionSuffix.equals("44") ||
                WTWAT_UbiaApplication.versionSuffix.equals("45");
    }

    public static boolean isModelGroupd1() {
        // Constant false.
        return false;
    }

    public static boolean isDeviceFeatureEnabled(CameraDevice camera) {
       // Pairs the build's set with the camera's platform type. Builds in isModelGroupi1 accept
       // type 1, all other builds accept type 0, and any other combination, such as type 2,
       // returns false. Example: suffix 53 is in i1, so a type 1 camera gives true and a type 0
       // camera gives false. When the first test fails, isModelGroupi1 is evaluated a second time
       // in the else-if.
       if(isModelGroupi1()&&camera.getPlatformType()==1){
           return true;
       }else if(!isModelGroupi1()&& camera.getPlatformType()==0){
           return true;
       }else{
           return false;
       }
    }

    public static boolean isModelGroupe0() {
        // True for 14, 10 and 46, the same values tested by isModelGroupt0.
        return WTWAT_UbiaApplication.versionSuffix.equals("14") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    public static boolean isModelGroupe1() {
        // isModelGroupx is the fourth term, so any non-null suffix that misses 33, 42 and 37
        // returns true there. The terms after it, including the isVersionEqual calls, are not
        // evaluated in that case.
        if (WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                isModelGroupx() ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("13") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.isVersionEqual("46") ||
                WTWAT_UbiaApplication.isVersionEqual("56") ||
                WTWAT_UbiaApplication.isVersionEqual("53") ||
                WTWAT_UbiaApplication.isVersionEqual("57")) {
            return true;
        }
        return false;
    }

    public static boolean isModelGroupf() {
        // Single value 40.
        return WTWAT_UbiaApplication.versionSuffix.equals("40");
    }

    public static boolean isModelGroupf0() {
        // 40 is tested against the field, and 46 goes through isVersionEqual.
        return WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.isVersionEqual("46");
    }

    public static boolean isModelGroupf1() {
        // Returns false for every suffix, whether or not isModelGroupN matches.
        if (isModelGroupN()) {
            return false;
        }
        isModelGroupB0();
        return false;
    }

    public static boolean isModelGroupg() {
        // True for 14 and 10, the same pair tested by isModelGroupO0.
        return WTWAT_UbiaApplication.versionSuffix.equals("14") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean isModelGroupg0() {
        // isModelGroupc0 is reached after the tenth term and returns true. The chain therefore
        // ends there with true for any non-null suffix, before isModelGroupx, isModelGroupN, the
        // 12 test or featureGroupEnabled are evaluated.
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                WTWAT_UbiaApplication.versionSuffix.equals("31") ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("42") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                WTWAT_UbiaApplication.versionSuffix.equals("10") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                isModelGroupc0() ||
                isModelGroupx() ||
                isModelGroupN() ||
                WTWAT_UbiaApplication.versionSuffix.equals("12") ||
                WTWAT_UbiaApplication.featureGroupEnabled;
    }

    public static boolean isModelGroupg1() {
        // The isModelGroupx call near the end makes this true for any non-null suffix that reaches
        // it. Suffix 12, for example, is decided by isModelGroupx before its own final term is
        // evaluated.
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                WTWAT_UbiaApplication.versionSuffix.equals("57") ||
                isModelGroupN() ||
                isModelGroupx() ||
                WTWAT_UbiaApplication.versionSuffix.equals("12");
    }

    public static int scaleLevel(int level) {
        // Scales the level by 1.15. Example: level 40 gives 46.0 and returns 46, and level 87
        // gives 100.05, which is then clamped.
        float scaledLevel = 1.15f * (float) level;
        // Only the upper end is clamped, so any level of 87 or more returns 100. Negative levels
        // are scaled without a floor.
        if (scaledLevel > 100.0f) {
            scaledLevel = 100.0f;
        }
        // The int cast truncates toward zero, so 57.5 becomes 57. After clamping, the value is at
        // most 100, so % 101 leaves non-negative results as they are. A negative result keeps its
        // sign under Java's %: level -100 gives -115, and -115 % 101 is -14.
        return ((int) scaledLevel) % 101;
    }

    public static boolean isModelGrouph0() {
        // Seven values. usesStaticSplash returns this set, so any change here also changes that
        // switch.
        return WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("44");
    }

    public static boolean isModelGrouph1() {
        // Seven field-first values. supportsLayoutUpdate returns this set. Example: "40" returns
        // true from the last term, and "53" returns false.
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40");
    }

    public static String getPrefix() {
        // Returns a fixed three-letter string that does not depend on the suffix.
        return "WTW";
    }

    public static boolean isModelGroupi0() {
        // The same seven values as isModelGrouph0 and isModelGroupd0.
        return WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("44");
    }

    public static boolean isModelGroupi1() {
        // Check if current model is in supported list
        String deviceModel = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();
        // Like isModelGroupH, the terms read either deviceModel from the getter or the static
        // field directly. Values 55, 48 and 56 are each tested once through each source, so they
        // pass if either source holds them, while other values depend on only one source.
        // isModelGroupN adds 58 at the end. isDeviceFeatureEnabled branches on this set.
        return "23".equals(deviceModel) ||
                WTWAT_UbiaApplication.versionSuffix.equals("56") ||
                WTWAT_UbiaApplication.versionSuffix.equals("29") ||
                "32".equals(deviceModel) ||
                "14".equals(deviceModel) ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(deviceModel) ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(deviceModel) ||
                "44".equals(deviceModel) ||
                "43".equals(deviceModel) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "33".equals(deviceModel) ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                "46".equals(deviceModel) ||
                "20".equals(deviceModel) ||
                "56".equals(deviceModel) ||
                "55".equals(deviceModel) ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                "48".equals(deviceModel) ||
                "57".equals(deviceModel) ||
                isModelGroupN();
    }

    public static String displayModelName(String model) {
        // isModelGroupO currently returns false, and the rewrite below only runs while it is true;
        // otherwise the input is returned unchanged.
        if (isModelGroupO()) {
            // The markers are checked in order with contains, so a name that holds more than one
            // marker gets the label of the first one matched, and a name with no marker falls
            // through and is returned as given.
            if (model.contains("C35")) {
                return "Sunseeker PTZ";
            }
            if (model.contains("C31")) {
                return "LPR-SOLO";
            }
            if (model.contains("C46")) {
                return "POS-Catcher";
            }
        }
        return model;
    }

    public static boolean isModelGroupj0() {
        // Single value 45, written literal-first, so a null suffix gives false.
        return "45".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean isTimeZoneSupported(int timeZoneOffset) {
        // Being on the list is not enough on its own: timeZoneOffset must also be greater than 11.
        // With suffix "13", an offset of 12 returns true and 11 returns false. The list is checked
        // first, so it runs even when the offset alone would decide the answer.
        return ("13".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "14".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "30".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "16".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "12".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "20".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "32".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                "31".equals(WTWAT_UbiaApplication.versionSuffix)) && timeZoneOffset > 11;
    }

    public static String getGmtOffsetText(CameraDevice camera) {
        DateUtil2.getDefaultTimeZoneName();
        String gmtText;
        // isModelGroupx0 returns isModelGroupx's result, which is true for any non-null suffix.
        // The text is therefore built from the camera's own offset fields rather than from the
        // phone's default zone name.
        if (isModelGroupx0()) {
            // gmtDiff holds the whole hours shifted up by 12, and gmtDiffDecimal holds the
            // fraction in hundredths. Example: gmtDiff 20 with decimal 50 gives 20 + 0.5 - 12 =
            // 8.5. A gmtDiff of exactly 12 keeps this formula, so decimal 30 gives +0.3.
            float timeZone = (float) camera.gmtDiff + (((float) camera.gmtDiffDecimal) / 100.0f) - 12.0f;
            if (camera.gmtDiff < 12) {
                // Below 12 the hours are negative, so the fraction is subtracted to push the value
                // further from zero: gmtDiff 7 with decimal 50 gives -5.5, not -4.5. With
                // summerTimeSwitch 1, the value passed on is |-5.5 + 1| × 3600 = 16200 seconds,
                // behind a GMT- prefix.
                timeZone = (float) camera.gmtDiff - (((float) camera.gmtDiffDecimal) / 100.0f) - 12.0f;
            }
            // The sign comes from the base offset; the summer time switch is only added to the magnitude
            gmtText = timeZone < 0.0f ?
                    "GMT-" + DateUtil2.formatClockHm((int) (Math.abs(timeZone + camera.summerTimeSwitch) * 3600.0f)) :
                    "GMT+" + DateUtil2.formatClockHm((int) (Math.abs(timeZone + camera.summerTimeSwitch) * 3600.0f));
        } else {
            // Here the phone's default zone name is used directly, and none of the camera's offset
            // or summer-time fields are read.
            gmtText = DateUtil2.getDefaultTimeZoneName();
        }
        return gmtText;
    }

    public static boolean isModelGroupk0() {
        return "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "56".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean isModelGroupk1() {
        return true;
    }

    public static float getGmtOffset(CameraDevice camera) {
        DateUtil2.getDefaultTimeZoneName();
        float timeZone;
        // Uses the same shifted-hours decoding as getGmtOffsetText. Example: gmtDiff 7 with
        // decimal 50 gives -5.5. The result here does not include summerTimeSwitch.
        if (isModelGroupx0()) {
            timeZone = (float) camera.gmtDiff + (((float) camera.gmtDiffDecimal) / 100.0f) - 12.0f;
            if (camera.gmtDiff < 12) {
                timeZone = (float) camera.gmtDiff - (((float) camera.gmtDiffDecimal) / 100.0f) - 12.0f;
            }
        } else {
            // getOffset returns milliseconds for the current instant, including any daylight
            // saving in force. The integer division truncates before the float cast, so an offset
            // of +5:30 (19,800,000 ms) becomes 5.0 and -3:30 becomes -3.0.
            timeZone = (float) (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 3600);
        }
        float gmtOffset = timeZone;
        // Logs the computed offset next to the raw gmtDiff and summerTimeSwitch, so the shifted
        // value can be checked against its inputs.
        AppLog.debug("", gmtOffset + " :floatgmt    mDevice.GMTDIFF: " + camera.gmtDiff + "  mDevice.bitSummerTimeSwitch: " + camera.summerTimeSwitch);
        return gmtOffset;
    }

    public static boolean isSummerTimeSupported(CameraDevice camera) {
        // && binds tighter than ||, so a camera is refused if it is in limitedMode, or if its
        // device mode is 1 and the build is in isModelGroupt0 (14, 10 or 46). A null camera skips
        // this check and is decided by the suffix alone.
        if (camera != null && (camera.limitedMode || camera.getDeviceMode() == 1 && isModelGroupt0())) {
            return false;
        }
        // Example: with suffix "14", a mode 1 camera is refused above, while a mode 0 camera
        // reaches this list and gets true. Suffix "46" returns false here even for a null camera.
        return "13".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "14".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "30".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "16".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "12".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "20".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "32".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "31".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean isModelGroupl1() {
        // Ten values. Example: "43" matches at the last term, while "53" fails all of them and
        // returns false.
        return "32".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "14".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean hasFirmwareFlag() {
        // contains matches anywhere in versionName, so both "1.33.14" and "2.33.145" set the flag.
        // Suffix 57 sets it whatever the version name is.
        return WTWAT_UbiaApplication.versionName.contains("33.14") ||
                WTWAT_UbiaApplication.versionSuffix.equals("57");
    }

    public static boolean isModelGroupm0() {
        // 57, 53, and 58 through isModelGroupN: the same three values as isModelGroupz, tested in
        // a different order.
        return WTWAT_UbiaApplication.versionSuffix.equals("57") ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                isModelGroupN();
    }

    public static boolean isModelGroupn() {
        // Single value 55, written literal-first, so a null suffix gives false.
        return "55".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean isModelGroupn0() {
        // The seven values of isModelGrouph0 plus 23.
        return WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                WTWAT_UbiaApplication.versionSuffix.equals("47") ||
                WTWAT_UbiaApplication.versionSuffix.equals("48") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                WTWAT_UbiaApplication.versionSuffix.equals("44") ||
                WTWAT_UbiaApplication.versionSuffix.equals("23") ||
                WTWAT_UbiaApplication.versionSuffix.equals("45");
    }

    public static boolean isModelGroupo() {
        // Single value 57, the same test as isModelGroupK.
        return WTWAT_UbiaApplication.versionSuffix.equals("57");
    }

    public static boolean isModelGroupo0() {
        // Single value 53, written literal-first, so a null suffix gives false.
        return "53".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean isModelGroupp() {
        // Single value 40.
        return WTWAT_UbiaApplication.versionSuffix.equals("40");
    }

    public static boolean isPrivacyAgreementPending() {
        // isModelGroupx is true for any non-null suffix, so the method returns false here before
        // the conditions below are evaluated.
        if (isModelGroupx()) {
            return false;
        }
        // When this line is reached, all four conditions must hold: the call is not from the main
        // process, the SHOWAGREEMENT_HOME_PAGE flag is unset or false (a missing entry defaults to
        // false), the language is Chinese, and this is the first run. && stops at the first false,
        // so a call from the main process never reads ProfileStore.
        return !WTWAT_UbiaApplication.isMainProcess &&
                !ProfileStore.getInstance().getBoolean("SHOWAGREEMENT_HOME_PAGE", false) &&
                WTWAT_UbiaApplication.isChineseLanguage() &&
                WTWAT_UbiaApplication.isAppFirstRun;
    }

    public static boolean isModelGroupq() {
        // 46 and 53 by value, plus 57 through isModelGroupK.
        return WTWAT_UbiaApplication.versionSuffix.equals("46") ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                isModelGroupK();
    }

    public static boolean isModelGroupq0() {
        // True unless the suffix is 40 or 46, which makes it the exact negation of isModelGroupF
        // for any non-null suffix.
        return !WTWAT_UbiaApplication.versionSuffix.equals("40") &&
                !WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    public static boolean isModelGroupr() {
        // Single value 42.
        return WTWAT_UbiaApplication.versionSuffix.equals("42");
    }

    public static boolean isModelGroupr0() {
        // Reads the suffix through the application instance's getter, not the static field, and
        // compares it literal-first, so a null from the getter gives false.
        String str = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();

        return "13".equals(str) || "16".equals(str);
    }

    public static boolean isModelGroups() {
        // 46 by value plus 57 through isModelGroupK; unlike isModelGroupq, it leaves out 53.
        return WTWAT_UbiaApplication.versionSuffix.equals("46") ||
                isModelGroupK();
    }

    public static boolean isModelGroups0() {
        // Single value 53.
        return WTWAT_UbiaApplication.versionSuffix.equals("53");
    }

    public static boolean isModelGroupt() {
        // Single value 40.
        return WTWAT_UbiaApplication.versionSuffix.equals("40");
    }

    public static boolean isModelGroupt0() {
        // True for 14, 10 and 46. isSummerTimeSupported uses this set to refuse mode 1 cameras.
        return WTWAT_UbiaApplication.versionSuffix.equals("14") ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("46");
    }

    public static boolean isModelGroupu() {
        // The trailing isModelGroupx call makes this true for any non-null suffix, so 57, 53 and
        // 58 only end the chain sooner.
        return WTWAT_UbiaApplication.versionSuffix.equals("57") ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                isModelGroupN() ||
                isModelGroupx();
    }

    public static boolean isModelGroupu0() {
        return true;
    }

    public static boolean isModelGroupv() {
        // Like isModelGroupu, with 40 added; the trailing isModelGroupx call makes it true for any
        // non-null suffix.
        return WTWAT_UbiaApplication.versionSuffix.equals("40") ||
                WTWAT_UbiaApplication.versionSuffix.equals("57") ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                isModelGroupN() ||
                isModelGroupx();
    }

    public static boolean isModelGroupv0() {
        // Single value 40.
        return WTWAT_UbiaApplication.versionSuffix.equals("40");
    }

    public static boolean isModelGroupw() {
        // Constant true.
        return true;
    }

    public static boolean isModelGroupw0() {
        // Suffix 58 is matched by the isModelGroupN call in the middle of the chain. Example: "58"
        // fails every literal term before it and returns true there, while "46" fails the whole
        // chain and returns false.
        return "13".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "14".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "10".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "30".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "16".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "57".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("53") ||
                isModelGroupN() ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "12".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "20".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "32".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "31".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    public static boolean isModelGroupx() {
        // Ends with isModelGroupc0, a constant true, so this returns true for any non-null suffix;
        // the listed values only decide whether the chain stops earlier. Every set that calls this
        // method or isModelGroupx0 inherits that answer, including isModelGroupC, W0, Y0, e1, g0,
        // g1, u, v, isPrivacyAgreementPending and both GMT methods.
        return WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                WTWAT_UbiaApplication.versionSuffix.equals("31") ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("42") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                isModelGroupc0() ||
                WTWAT_UbiaApplication.versionSuffix.equals("12");
    }

    public static boolean isModelGroupx0() {
        // Returns isModelGroupx's result; the two GMT methods call this name.
        return isModelGroupx();
    }

    public static boolean isModelGroupy() {
        // Returns isModelGroupN's result, so this is true only for suffix 58.
        return isModelGroupN();
    }

    public static boolean isModelGroupy0(int param) {
        // A param of 1 returns false before the suffix is read, whatever the build.
        if (param == 1) {
            return false;
        }
        // Example: with param 0, suffix "53" returns true from the sixth term, while "23" returns
        // false.
        return WTWAT_UbiaApplication.versionSuffix.equals("28") ||
                WTWAT_UbiaApplication.versionSuffix.equals("43") ||
                WTWAT_UbiaApplication.versionSuffix.equals("47") ||
                WTWAT_UbiaApplication.versionSuffix.equals("48") ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("44") ||
                WTWAT_UbiaApplication.versionSuffix.equals("45");
    }

    public static boolean isModelGroupz() {
        // 57 and 53 by value, and 58 through isModelGroupN, the same set as isModelGroupm0.
        return WTWAT_UbiaApplication.versionSuffix.equals("57") ||
                isModelGroupN() ||
                WTWAT_UbiaApplication.versionSuffix.equals("53");
    }

    public static boolean isModelGroupz0() {
        // Seventeen values. Example: "47" matches at the fifteenth term, while "13" and "46" fail
        // every term and return false.
        return WTWAT_UbiaApplication.versionSuffix.equals("20") ||
                WTWAT_UbiaApplication.versionSuffix.equals("12") ||
                "30".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("33") ||
                "42".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("37") ||
                WTWAT_UbiaApplication.versionSuffix.equals("38") ||
                WTWAT_UbiaApplication.versionSuffix.equals("39") ||
                "31".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "45".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "28".equals(WTWAT_UbiaApplication.versionSuffix) ||
                WTWAT_UbiaApplication.versionSuffix.equals("55") ||
                "44".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "43".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "47".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "48".equals(WTWAT_UbiaApplication.versionSuffix) ||
                "53".equals(WTWAT_UbiaApplication.versionSuffix);
    }

    // ---- Brand switches that screens test by name. This build is the generic one: each is off,
    // ---- except where a comment says otherwise.

    /** In cloud account mode the splash tries the saved account before the login page. */
    public static boolean supportsAutoLogin() {
        return true;
    }

    /** The splash codes with a still background: 28, 43, 47, 48 and 45 (with its logo), plus 44 and 55 on the default image. */
    public static boolean usesStaticSplash() {
        // Follows isModelGrouph0 exactly: suffix "44" gives true and "46" gives false, so any edit
        // to that list also changes this switch.
        return isModelGrouph0();
    }

    public static boolean disablesOptionBit1() {
        // Constant false that reads no application state, like each of the other switches in this
        // block that has no comment of its own.
        return false;
    }

    public static boolean disablesOptionBit5() {
        return false;
    }

    public static boolean enablesSpecialModelOption() {
        return false;
    }

    public static boolean forcesDefaultFeatures() {
        return false;
    }

    public static boolean hasCustomTitleBar() {
        return false;
    }

    public static boolean hasExtraCardSetting() {
        return false;
    }

    public static boolean hasLandscapeSplash() {
        return false;
    }

    public static boolean hasOtherConfigWay() {
        return false;
    }

    public static boolean hasOwnTitleColor() {
        return false;
    }

    public static boolean hasThemedTitleBar() {
        return false;
    }

    public static boolean hidesCloudForNewModels() {
        return false;
    }

    public static boolean hidesHotspotGuideLayout() {
        return false;
    }

    public static boolean hidesLanguageSwitch() {
        return false;
    }

    public static boolean hidesLocalPhotos() {
        return false;
    }

    public static boolean isAlarmHostMode() {
        return false;
    }

    public static boolean isAlarmHostVariant() {
        return false;
    }

    public static boolean isApDirectFlavor() {
        return false;
    }

    public static boolean isApDirectSupported() {
        return false;
    }

    public static boolean isApModeAddFlavor() {
        return false;
    }

    /** The new-camera route of the add chooser lists the cameras' hotspots, so every build offers the hotspot way. */
    public static boolean isApModeSupported() {
        return true;
    }

    public static boolean isBackButtonStyle() {
        return false;
    }

    public static boolean isBatteryModel() {
        return false;
    }

    /** The BLE add flow (WTWAT_AddDeivceBLESearchActivity) is part of this build. */
    public static boolean isBleAllowed() {
        return true;
    }

    public static boolean isBleConfigSupported() {
        return false;
    }

    /** See isBleAllowed. */
    public static boolean isBleModel() {
        // A separate constant from isBleAllowed, so changing one of them leaves the other as it
        // is.
        return true;
    }

    public static boolean isBottomMenuHidden() {
        return false;
    }

    public static boolean isBrandVariant() {
        return false;
    }

    public static boolean isBrandedModel() {
        return false;
    }

    public static boolean isCallOnLive() {
        return false;
    }

    public static boolean isCloudDisabled() {
        return false;
    }

    public static boolean isCloudStorageDisabled() {
        return false;
    }

    public static boolean isCseeCamPlusModel() {
        return false;
    }

    public static boolean isCseeModel() {
        return false;
    }

    public static boolean isCustomBrandBuild() {
        return false;
    }

    public static boolean isCustomTitleFlavor() {
        return false;
    }

    public static boolean isDeDianModel() {
        return false;
    }

    public static boolean isDirectAddModel() {
        return false;
    }

    public static boolean isDoorBellModel() {
        return false;
    }

    public static boolean isExtendedModel() {
        return false;
    }

    public static boolean isGifGuideEnabled() {
        return false;
    }

    public static boolean isGuideSelectionModel() {
        return false;
    }

    public static boolean isHelpMenuModel() {
        return false;
    }

    public static boolean isHideDeviceName() {
        return false;
    }

    public static boolean isKeeperPlusModel() {
        return false;
    }

    public static boolean isLanOnly() {
        return false;
    }

    public static boolean isLanguageSwitchSupported() {
        return false;
    }

    public static boolean isLoginRequired() {
        return false;
    }

    public static boolean isLoiterDetectModel() {
        return false;
    }

    public static boolean isLongSessionModel() {
        return false;
    }

    public static boolean isMenuTabStyle() {
        return false;
    }

    public static boolean isModelGroup() {
        // Unlike the lettered sets above, this one takes no letter and is a constant false.
        return false;
    }

    public static boolean isModelGroupm() {
        // Constant false. It is unrelated to isModelGroupm0, which tests 57, 53 and 58.
        return false;
    }

    public static boolean isModelHidden() {
        return false;
    }

    public static boolean isMoreTabStyle() {
        return false;
    }

    public static boolean isMotionEventHidden() {
        return false;
    }

    public static boolean isNotShowAgainSupported() {
        return false;
    }

    public static boolean isOssLogModel() {
        return false;
    }

    public static boolean isPirModel() {
        return false;
    }

    public static boolean isPrimaryHelpModel() {
        return false;
    }

    public static boolean isQrCodeShown() {
        return false;
    }

    public static boolean isQrConfigFlavor() {
        return false;
    }

    public static boolean isQuickAddModel() {
        return false;
    }

    public static boolean isRd4000Build() {
        return false;
    }

    public static boolean isRd4000Variant() {
        return false;
    }

    public static boolean isRecorderModel() {
        return false;
    }

    public static boolean isRestrictedModel() {
        return false;
    }

    public static boolean isSecondaryHelpModel() {
        return false;
    }

    public static boolean isShopTabStyle() {
        return false;
    }

    public static boolean isShowInfoModel() {
        return false;
    }

    public static boolean isSilentTalkModel() {
        return false;
    }

    public static boolean isSimpleModel() {
        return false;
    }

    public static boolean isSingleChannelModel() {
        return false;
    }

    public static boolean isSsidPrefillDisabled() {
        return false;
    }

    public static boolean isThemedVariant() {
        return false;
    }

    public static boolean isUidShown() {
        return false;
    }

    public static boolean isUnrestrictedEdition() {
        return false;
    }

    public static boolean isUnrestrictedModel() {
        return false;
    }

    public static boolean isUnrestrictedVariant() {
        return false;
    }

    public static boolean isVelbevoModel() {
        return false;
    }

    public static boolean isWhiteButtonVariant() {
        return false;
    }

    public static boolean isWhiteTitleModel() {
        return false;
    }

    public static boolean isWhiteTitleStyle() {
        return false;
    }

    public static boolean isWirelessModel() {
        return false;
    }

    public static boolean isWtwModel() {
        return false;
    }

    public static boolean keepsLogTitleColor() {
        return false;
    }

    public static boolean keepsTitleColor() {
        return false;
    }

    public static boolean needsModelSettingViews() {
        return false;
    }

    public static boolean needsPowerOnStep() {
        return false;
    }

    public static boolean refreshesSnapshot() {
        return false;
    }

    /** The AP connect screen shows back in its title bar, as the other AP steps' screens do. */
    public static boolean showsApBackButton() {
        return true;
    }

    public static boolean showsJapaneseOption() {
        return false;
    }

    public static boolean showsOtherAddWays() {
        return false;
    }

    public static boolean showsTenSecondHint() {
        return false;
    }

    public static boolean skipNetworkProbe() {
        return false;
    }

    public static boolean skipsDeviceRename() {
        return false;
    }

    public static boolean skipsLegacyModelCheck() {
        return false;
    }

    public static boolean skipsLegacyModelDetection() {
        return false;
    }

    public static boolean supportsApWorkMode() {
        return false;
    }

    public static boolean supportsBleConfig() {
        return false;
    }


    /** The side menu shows the update row in this build. */
    public static boolean supportsUpdateCheck() {
        return true;
    }

    /** The side menu's push log row opens the log in this build. */
    public static boolean supportsDbLog() {
        return true;
    }

    public static boolean supportsExtraCard() {
        return false;
    }

    public static boolean supportsIpAddress() {
        return false;
    }

    /** The settings show each device's battery or alarm rows on resume (updateLayoutVisibility): group h1, whose doorbell status screen has the power row. */
    public static boolean supportsLayoutUpdate() {
        // Follows isModelGrouph1: suffix "40" gives true and "53" gives false.
        return isModelGrouph1();
    }

    public static boolean supportsLevelChoice() {
        return false;
    }

    public static boolean supportsPasswordSetup() {
        return false;
    }

    public static boolean supportsPirDelayInput() {
        return false;
    }

    public static boolean supportsStreamModeSwitch() {
        return false;
    }

    public static boolean supportsTemperatureModels() {
        return false;
    }

    public static boolean useAlternateMusicLibrary() {
        return false;
    }

    public static boolean useLongHeartbeat() {
        return false;
    }

    public static boolean useRoundedThumbnail() {
        return false;
    }

    public static boolean useVelbevoConfig() {
        return false;
    }

    public static boolean useVelbevoStyle() {
        return false;
    }

    public static boolean usesBrandNamePrefix() {
        return false;
    }

    public static boolean usesDefaultThumbnail() {
        return false;
    }

    public static boolean usesDefaultTitleColor() {
        return false;
    }

    public static boolean usesDeviceOptionBit1() {
        return false;
    }

    public static boolean usesFastConfigure() {
        return false;
    }

    public static boolean usesHotspotGuideLayout() {
        return false;
    }

    public static boolean usesLoiterDetection() {
        return false;
    }

    public static boolean usesModelNamePrefix() {
        return false;
    }

    public static boolean usesOfficialAccount() {
        return false;
    }

    public static boolean usesRecordOffLabel() {
        return false;
    }

    public static boolean usesStreamModeSetting() {
        return false;
    }

    public static boolean usesStyledButton() {
        return false;
    }

    public static boolean usesVelbevoDeviceInfo() {
        return false;
    }

    public static boolean usesVoiceWave() {
        return false;
    }

    /** The side menu shows the alarm-push row; the smart-lock login follows the cloud SDK. */
    public static boolean supportsAlarmPush() {
        return true;
    }

    public static boolean isSmartLockModel() {
        // Returns isSdkInitialized as it stands at the moment of the call, so unlike the constants
        // around it, the answer can change while the app runs.
        return WTWAT_UbiaApplication.isSdkInitialized;
    }
}
