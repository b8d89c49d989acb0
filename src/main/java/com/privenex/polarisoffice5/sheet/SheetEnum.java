package com.privenex.polarisoffice5.sheet;

/**
 * Constants of the sheet editor.
 */
public class SheetEnum
{
    /**
     * The function lists: the quick functions of the function popup (ids 1 to 5, as
     * SheetEditorActivity maps them to auto formulas) and the categories the full list is sorted
     * by, with the functions of each.
     */
    public interface SHEET_FUNCTION_LIST
    {
        int FUNCTION_SUM = 1;
        int FUNCTION_AVERAGE = 2;
        int FUNCTION_COUNT = 3;
        int FUNCTION_MAX = 4;
        int FUNCTION_MIN = 5;

        int SORT_ALL = 0;
        int SORT_MATH_TRIG = 6;

        /**
         * The functions of each category, indexed by its sort type - 1: date and time, financial,
         * information, logical, lookup and reference, math and trig, statistical, text.
         */
        String[][] FUNCTIONS = {
            { "DATE", "DATEVALUE", "DAY", "DAYS360", "HOUR", "MINUTE", "MONTH", "NOW", "SECOND", "TIME",
              "TIMEVALUE", "TODAY", "WEEKDAY", "YEAR" },
            { "DB", "DDB", "FV", "IPMT", "IRR", "NPER", "NPV", "PMT", "PPMT", "PV", "RATE", "SLN", "SYD" },
            { "ISBLANK", "ISERR", "ISERROR", "ISLOGICAL", "ISNA", "ISNONTEXT", "ISNUMBER", "ISREF", "ISTEXT",
              "N", "NA", "TYPE" },
            { "AND", "FALSE", "IF", "NOT", "OR", "TRUE" },
            { "ADDRESS", "CHOOSE", "COLUMN", "COLUMNS", "HLOOKUP", "INDEX", "INDIRECT", "LOOKUP", "MATCH",
              "OFFSET", "ROW", "ROWS", "VLOOKUP" },
            { "ABS", "CEILING", "COS", "EXP", "FLOOR", "INT", "LN", "LOG", "MOD", "PI", "POWER", "PRODUCT",
              "RAND", "ROUND", "ROUNDDOWN", "ROUNDUP", "SIN", "SQRT", "SUM", "SUMIF", "TAN", "TRUNC" },
            { "AVERAGE", "COUNT", "COUNTA", "COUNTBLANK", "COUNTIF", "LARGE", "MAX", "MEDIAN", "MIN", "MODE",
              "RANK", "SMALL", "STDEV", "VAR" },
            { "CHAR", "CLEAN", "CODE", "CONCATENATE", "EXACT", "FIND", "LEFT", "LEN", "LOWER", "MID", "PROPER",
              "REPLACE", "REPT", "RIGHT", "SEARCH", "SUBSTITUTE", "TEXT", "TRIM", "UPPER", "VALUE" } };
    }

    /** The functions of a category, or of all categories in alphabetical order for SORT_ALL. */
    public static String[] getFunctions(int nSortType)
    {
        if (nSortType > SHEET_FUNCTION_LIST.SORT_ALL && nSortType <= SHEET_FUNCTION_LIST.FUNCTIONS.length)
            return SHEET_FUNCTION_LIST.FUNCTIONS[nSortType - 1];

        java.util.TreeSet<String> all = new java.util.TreeSet<String>();
        for (String[] category : SHEET_FUNCTION_LIST.FUNCTIONS)
            java.util.Collections.addAll(all, category);
        return all.toArray(new String[all.size()]);
    }
}
