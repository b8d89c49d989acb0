/*
 * Central table of constants for the app, grouped into nested classes that serve only as
 * namespaces: integer codes for preferences, usage events, locales, dictionaries, content and
 * media types, plus string keys for extras, actions and native library names. Nearly every member
 * is a compile-time constant, so javac copies its value into each class that reads it, and a
 * changed value only takes effect once those classes are recompiled too. Only two nested classes
 * carry behaviour. OfficeDefaultPath turns the storage root reported by EnvironmentUtils into the
 * app's working folder paths and keeps one shared instance. MimeInfo is a mutable record
 * describing one file by name.
 */
package com.privenex.common.define;

import android.content.Context;
import android.net.Uri;

import com.privenex.common.util.EnvironmentUtils;

import java.io.File;

/**
 * Never instantiated by the code shown; every constant is static and reached as
 * CMDefine.Group.NAME. Most groups are non-static inner classes, which is allowed because they
 * hold only constant fields; the two groups with instance state are declared static.
 */
public class CMDefine {

    /***
     * 실행 타입.
     */
    public class PO_RunningType
    {
        /**
         * The two values are 0 and 1, so either fits a boolean-like flag; no other running type is
         * defined.
         */
        public static final int INTERNAL 			= 0;		// 들어 왓음.
        public static final int EXTERNAL 			= 1;		// 나가야 함.
    }

    /**
     * Two distinct message codes starting at 1, leaving 0 free.
     */
    public class MultiOpen_handler {
        public static final int SAVE_SUCCESS 		= 1;
        public static final int START_DOCUMENT 		= 2;
    }

    /**
     * String keys for an index, type and value triple. Note that common_wheelButton.VALUE uses the
     * same literal as KEY_VALUE, so both name one key in a shared bundle.
     */
    public class CF {
        public static final String KEY_INDEX                    = "key_index";
        public static final String KEY_TYPE                     = "key_type";
        public static final String KEY_VALUE                    = "key_value";
    }

    /**
     * Event codes numbered without gaps from 1001 to 1079. Each file format gets a run of five in
     * the fixed order create, open, open failed, save, save failed. For example, DOC03 takes 1003
     * to 1007, so DOC07 starts at 1008. The values are literals, so reordering lines changes
     * nothing, but a new code needs a number not already taken.
     */
    public class PreferenceUserPattern {
        /**
         * The only two codes outside the per-format runs, placed ahead of them.
         */
        public static final int EXEC_DIRECTLY                   = 1001;
        public static final int EXEC_INDIRECTLY                 = 1002;
        /**
         * Start of the fifteen office-format runs, in the order DOC, PPT, XLS, each with 03, 07
         * and 10 variants. They end with XLS10_SAVE_FAILED at 1047.
         */
        public static final int DOC03_CREATE_ALL                = 1003;
        public static final int DOC03_OPEN_ALL                  = 1004;
        public static final int DOC03_OPEN_FAILED               = 1005;
        public static final int DOC03_SAVE_ALL                  = 1006;
        public static final int DOC03_SAVE_FAILED               = 1007;
        public static final int DOC07_CREATE_ALL                = 1008;
        public static final int DOC07_OPEN_ALL                  = 1009;
        public static final int DOC07_OPEN_FAILED               = 1010;
        public static final int DOC07_SAVE_ALL                  = 1011;
        public static final int DOC07_SAVE_FAILED               = 1012;
        public static final int DOC10_CREATE_ALL                = 1013;
        public static final int DOC10_OPEN_ALL                  = 1014;
        public static final int DOC10_OPEN_FAILED               = 1015;
        public static final int DOC10_SAVE_ALL                  = 1016;
        public static final int DOC10_SAVE_FAILED               = 1017;
        public static final int PPT03_CREATE_ALL                = 1018;
        public static final int PPT03_OPEN_ALL                  = 1019;
        public static final int PPT03_OPEN_FAILED               = 1020;
        public static final int PPT03_SAVE_ALL                  = 1021;
        public static final int PPT03_SAVE_FAILED               = 1022;
        public static final int PPT07_CREATE_ALL                = 1023;
        public static final int PPT07_OPEN_ALL                  = 1024;
        public static final int PPT07_OPEN_FAILED               = 1025;
        public static final int PPT07_SAVE_ALL                  = 1026;
        public static final int PPT07_SAVE_FAILED               = 1027;
        public static final int PPT10_CREATE_ALL                = 1028;
        public static final int PPT10_OPEN_ALL                  = 1029;
        public static final int PPT10_OPEN_FAILED               = 1030;
        public static final int PPT10_SAVE_ALL                  = 1031;
        public static final int PPT10_SAVE_FAILED               = 1032;
        public static final int XLS03_CREATE_ALL                = 1033;
        public static final int XLS03_OPEN_ALL                  = 1034;
        public static final int XLS03_OPEN_FAILED               = 1035;
        public static final int XLS03_SAVE_ALL                  = 1036;
        public static final int XLS03_SAVE_FAILED               = 1037;
        public static final int XLS07_CREATE_ALL                = 1038;
        public static final int XLS07_OPEN_ALL                  = 1039;
        public static final int XLS07_OPEN_FAILED               = 1040;
        public static final int XLS07_SAVE_ALL                  = 1041;
        public static final int XLS07_SAVE_FAILED               = 1042;
        public static final int XLS10_CREATE_ALL                = 1043;
        public static final int XLS10_OPEN_ALL                  = 1044;
        public static final int XLS10_OPEN_FAILED               = 1045;
        public static final int XLS10_SAVE_ALL                  = 1046;
        public static final int XLS10_SAVE_FAILED               = 1047;
        public static final int PDF_CREATE_ALL                  = 1048;
        public static final int PDF_OPEN_ALL                    = 1049;
        public static final int PDF_OPEN_FAILED                 = 1050;
        public static final int PDF_SAVE_ALL                    = 1051;
        public static final int PDF_SAVE_FAILED                 = 1052;
        public static final int TXT_CREATE_ALL                  = 1053;
        public static final int TXT_OPEN_ALL                    = 1054;
        public static final int TXT_OPEN_FAILED                 = 1055;
        public static final int TXT_SAVE_ALL                    = 1056;
        public static final int TXT_SAVE_FAILED                 = 1057;
        public static final int HWP_CREATE_ALL                  = 1058;
        public static final int HWP_OPEN_ALL                    = 1059;
        public static final int HWP_OPEN_FAILED                 = 1060;
        public static final int HWP_SAVE_ALL                    = 1061;
        public static final int HWP_SAVE_FAILED                 = 1062;
        public static final int ETC_CREATE_ALL                  = 1063;
        public static final int ETC_OPEN_ALL                    = 1064;
        public static final int ETC_OPEN_FAILED                 = 1065;
        public static final int ETC_SAVE_ALL                    = 1066;
        public static final int ETC_SAVE_FAILED                 = 1067;
        /**
         * MP3, AVI and APK get only an open code each, not the five-code run the document formats
         * use.
         */
        public static final int MP3_OPEN_ALL                    = 1068;
        public static final int AVI_OPEN_ALL                    = 1069;
        public static final int APK_OPEN_ALL                    = 1070;
        /**
         * Printing has a success and a failure code but no create, open or save codes.
         */
        public static final int PRINT_ALL                       = 1071;
        public static final int PRINT_FAILED                    = 1072;
        public static final int MGT_FILE                        = 1073;
        /**
         * Five numbered connection codes, 1074 to 1078, one per cloud slot.
         */
        public static final int CLOUD01_CONN                    = 1074;
        public static final int CLOUD02_CONN                    = 1075;
        public static final int CLOUD03_CONN                    = 1076;
        public static final int CLOUD04_CONN                    = 1077;
        public static final int CLOUD05_CONN                    = 1078;
        /**
         * Last assigned value; the next free code is 1080.
         */
        public static final int END_FAILED                      = 1079;
    }

    /**
     * Language-pair codes where the tens digit names the source language: 0 for KO, 10 for EN, 20
     * for ZH, 30 for JA. Integer division by 10 recovers the source, for example EN_JA 13 / 10 =
     * 1, the EN group.
     */
    public class Dictionary {
        /**
         * KO and KO_KO share 0, and the same holds for EN/EN_KO, ZH/ZH_KO and JA/JA_KO. A switch
         * therefore can't list both names of a pair as case labels, because Java rejects duplicate
         * case values.
         */
        public static final int KO                              = 0;
        public static final int KO_KO                           = 0;
        public static final int KO_EN                           = 1;
        public static final int KO_ZH                           = 2;
        public static final int KO_JA                           = 3;
        /**
         * Within the EN group the Korean target comes first (10), then EN, ZH and JA, so the unit
         * digit doesn't mean the same target in every group.
         */
        public static final int EN                              = 10;
        public static final int EN_KO                           = 10;
        public static final int EN_EN                           = 11;
        public static final int EN_ZH                           = 12;
        public static final int EN_JA                           = 13;
        public static final int ZH                              = 20;
        public static final int ZH_KO                           = 20;
        public static final int ZH_EN                           = 21;
        /**
         * JA has three pairs (30 to 32), ZH only two (20, 21), and KO has no KO_JA-style gap; each
         * group's size is whatever is listed here.
         */
        public static final int JA                              = 30;
        public static final int JA_KO                           = 30;
        public static final int JA_EN                           = 31;
        public static final int JA_JA                           = 32;
    }

    /**
     * Integer identifiers for stored settings, grouped by tens or hundreds with gaps left between
     * groups. Unused numbers include 5 to 10, 77 to 79, 86 to 89 and 96 to 99. A new setting must
     * take an unused number, because two names with one value would address the same setting.
     */
    public class Preference {
        /**
         * 1 to 4 hold the last tab, type, path and storage.
         */
        public static final int LAST_TAB                        = 1;
        public static final int LAST_TYPE                       = 2;
        public static final int LAST_PATH                       = 3;
        public static final int LAST_STORAGE                    = 4;
        /**
         * 11 to 18 are general options, from default save format to network use.
         */
        public static final int DEFAULT_FORMAT                  = 11;
        public static final int CREATE_BACKUP                   = 12;
        public static final int SHOW_EXT                        = 13;
        public static final int AUTO_FIT                        = 14;
        public static final int START_FOLDER                    = 15;
        public static final int RECOVERY_USE                    = 16;
        public static final int RECOVERY_CYCLE                  = 17;
        public static final int USE_NETWORK                     = 18;
        /**
         * 21 to 24 are text viewer options.
         */
        public static final int TEXT_FONT_SIZE                  = 21;
        public static final int TEXT_THEME                      = 22;
        public static final int TEXT_ENCODING                   = 23;
        public static final int TEXT_FONT_TYPE                  = 24;
        /**
         * The four sort-field entries 31 to 34 line up with the per-list sort groups below. The
         * order is browser, then all types, then types, then favorites, matching the 40s, 50s, 60s
         * and 70s blocks.
         */
        public static final int SORT_FIELD_BROWSER              = 31;
        public static final int SORT_FIELD_ALLTYPES             = 32;
        public static final int SORT_FIELD_TYPES                = 33;
        public static final int SORT_FIELD_FAVORITE             = 34;
        /**
         * The browser group has no path entry (41 to 44); the all-types and types groups add PATH
         * at 54 and 64.
         */
        public static final int SORT_NAME_BROWSER               = 41;
        public static final int SORT_DATE_BROWSER               = 42;
        public static final int SORT_SIZE_BROWSER               = 43;
        public static final int SORT_TYPE_BROWSER               = 44;
        public static final int SORT_NAME_ALLTYPES              = 51;
        public static final int SORT_DATE_ALLTYPES              = 52;
        public static final int SORT_SIZE_ALLTYPES              = 53;
        public static final int SORT_PATH_ALLTYPES              = 54;
        public static final int SORT_TYPE_ALLTYPES              = 55;
        public static final int SORT_NAME_TYPES                 = 61;
        public static final int SORT_DATE_TYPES                 = 62;
        public static final int SORT_SIZE_TYPES                 = 63;
        public static final int SORT_PATH_TYPES                 = 64;
        public static final int SORT_TYPE_TYPES                 = 65;
        /**
         * Favorites alone have a RECENT key, so its group runs one longer, from 71 to 76.
         */
        public static final int SORT_RECENT_FAVORITE            = 71;
        public static final int SORT_NAME_FAVORITE              = 72;
        public static final int SORT_DATE_FAVORITE              = 73;
        public static final int SORT_SIZE_FAVORITE              = 74;
        public static final int SORT_PATH_FAVORITE              = 75;
        public static final int SORT_TYPE_FAVORITE              = 76;
        /**
         * Sync settings take 80 to 83; the license flags follow directly at 84 and 85 rather than
         * in a new block.
         */
        public static final int SYNC_USE                        = 80;
        public static final int SYNC_PERIOD                     = 81;
        public static final int SYNC_WIFI_ONLY                  = 82;
        public static final int SYNC_MAX_SIZE                   = 83;
        public static final int LICENSE_SHOWED                  = 84;
        public static final int LICENSE_AGREE                   = 85;
        /**
         * One dictionary setting per source language, 90 to 93, in the same KO, EN, ZH, JA order
         * as the Dictionary groups.
         */
        public static final int DICTIONARY_KO                   = 90;
        public static final int DICTIONARY_EN                   = 91;
        public static final int DICTIONARY_ZH                   = 92;
        public static final int DICTIONARY_JA                   = 93;
        public static final int NAVIGATION_OVERLAY              = 94;
        public static final int HAND_ANIMATION                  = 95;
        /**
         * Twenty-five storage slots, where STORAGE_INDEX_nn is 100 + nn. For example,
         * STORAGE_INDEX_07 is 107, and the last slot, 24, is 124. Values 125 to 129 stay free
         * before the sample keys.
         */
        public static final int STORAGE_INDEX_00                = 100;
        public static final int STORAGE_INDEX_01                = 101;
        public static final int STORAGE_INDEX_02                = 102;
        public static final int STORAGE_INDEX_03                = 103;
        public static final int STORAGE_INDEX_04                = 104;
        public static final int STORAGE_INDEX_05                = 105;
        public static final int STORAGE_INDEX_06                = 106;
        public static final int STORAGE_INDEX_07                = 107;
        public static final int STORAGE_INDEX_08                = 108;
        public static final int STORAGE_INDEX_09                = 109;
        public static final int STORAGE_INDEX_10                = 110;
        public static final int STORAGE_INDEX_11                = 111;
        public static final int STORAGE_INDEX_12                = 112;
        public static final int STORAGE_INDEX_13                = 113;
        public static final int STORAGE_INDEX_14                = 114;
        public static final int STORAGE_INDEX_15                = 115;
        public static final int STORAGE_INDEX_16                = 116;
        public static final int STORAGE_INDEX_17                = 117;
        public static final int STORAGE_INDEX_18                = 118;
        public static final int STORAGE_INDEX_19                = 119;
        public static final int STORAGE_INDEX_20                = 120;
        public static final int STORAGE_INDEX_21                = 121;
        public static final int STORAGE_INDEX_22                = 122;
        public static final int STORAGE_INDEX_23                = 123;
        public static final int STORAGE_INDEX_24                = 124;
        /**
         * Sample entries at 130 to 132; VIEW_MODE then jumps to 135.
         */
        public static final int SAMPLE_DOCUMENT                 = 130;
        public static final int SAMPLE_SLIDE                    = 131;
        public static final int SAMPLE_SHEET                    = 132;
        public static final int VIEW_MODE                       = 135;
        /**
         * Recent-item keys start at 200. The shape keys come in PPT and generic pairs, each with a
         * 2003 variant, at 210 to 213.
         */
        public static final int RECENT_SYMBOL                   = 200;
        public static final int RECENT_SHAPE_PPT                = 210;
        public static final int RECENT_SHAPE_2003_PPT           = 211;
        public static final int RECENT_SHAPE                    = 212;
        public static final int RECENT_SHAPE_2003               = 213;
        /**
         * 214 and 215 sit directly after the recent-shape keys inside the 200 block.
         */
        public static final int AUTO_SAVE_STATE                 = 214;
        public static final int TEMP_SAVE_PATH                  = 215;
    }

    /**
     * common define
     */
    public class ConfigString {
        /**
         * Bare native library names with no directory, prefix or file extension.
         */
        public static final String SO_LIB_EXT 		        = "EX_Engine5";

        public static final String SO_LIB_SDK 		        = "polarisofficeSDK";
        public static final String SO_LIB_CRYPTO            = "crypto";
        public static final String SO_LIB_TEXTPRINT         = "polaristextprint5";
    }

    public class ConfigEnv {
        /**
         * Both flags are compile-time true, so javac treats any if on them as constant and drops
         * the false branch from the compiled class.
         */
        public static final boolean DM_DEF_LOCALE_UKENG 	= true; 	// true = UKEN
        public static final boolean DM_LOCALE_GLOVAL 		= true; 	// true = global
    }

    /**
     * Locale identifiers numbered 0 to 56 without gaps. LocaleStr lists a matching code for each
     * of them, but under different names (DML_STR_ instead of DM_) and partly in a different
     * order.
     */
    public class LocaleType {
        /**
         * UK English is 0 and US English is 34, so 0 doubles as the value an unset int field would
         * hold.
         */
        public static final int DM_UK_ENGLISH               = 0;
        public static final int DM_KOREAN                   = 1;
        public static final int DM_BULGARIAN                = 2;
        public static final int DM_CROATIAN                 = 3;
        public static final int DM_CZECH                    = 4;
        public static final int DM_DANISH                   = 5;
        public static final int DM_DUTCH                    = 6;
        public static final int DM_FINNISH                  = 7;
        public static final int DM_FRENCH                   = 8;
        public static final int DM_GERMAN                   = 9;
        public static final int DM_GREEK                    = 10;
        public static final int DM_HUNGARIAN                = 11;
        public static final int DM_ICELANDIC                = 12;
        public static final int DM_ITALIAN                  = 13;
        public static final int DM_MACEDONIAN_FYROM         = 14;
        public static final int DM_NORWEGIAN                = 15;
        public static final int DM_POLISH                   = 16;
        public static final int DM_PORTUGUESE               = 17;
        public static final int DM_ROMANIAN                 = 18;
        public static final int DM_SERBIAN                  = 19;
        public static final int DM_SLOVAK                   = 20;
        public static final int DM_SLOVENIAN                = 21;
        public static final int DM_SPANISH                  = 22;
        public static final int DM_SWEDISH                  = 23;
        public static final int DM_TURKISH                  = 24;
        public static final int DM_RUSSIAN                  = 25;
        public static final int DM_ARABIC                   = 26;
        public static final int DM_HEBREW                   = 27;
        /**
         * Chinese is split by script and region into 28, 29 and 30. LocaleStr also has a plain zh
         * with no LocaleType counterpart.
         */
        public static final int DM_S_CHINESE                = 28;
        public static final int DM_T_CHINESE_TW             = 29;
        public static final int DM_T_CHINESE_HK             = 30;
        public static final int DM_BRAZILIAN_PORTUGUESE     = 31;
        public static final int DM_SPANISH_MEXICO           = 32;
        public static final int DM_CANADIAN_FRENCH          = 33;
        public static final int DM_US_ENGLISH               = 34;
        public static final int DM_DUTCH_BELGIUM            = 35;
        public static final int DM_ENGLISH_AUSTRAILIA       = 36;
        public static final int DM_ENGLISH_CANADA           = 37;
        public static final int DM_ENGLISH_IRELAND          = 38;
        public static final int DM_FRENCH_SWITZERLAND       = 39;
        public static final int DM_FRENCH_BELGIUM           = 40;
        public static final int DM_GERMAN_SWITZERLAND       = 41;
        public static final int DM_ITALIAN_SWITZERLAND      = 42;
        public static final int DM_RUSSIAN_ISRAEL           = 43;
        public static final int DM_JAPANESE                 = 44;
        public static final int DM_KAZAKHSTAN               = 45;
        public static final int DM_LITHUANIAN               = 46;
        public static final int DM_LATVIAN                  = 47;
        public static final int DM_ESTONIAN                 = 48;
        public static final int DM_VIETNAMESE               = 49;
        /**
         * A second Hebrew slot at 50, separate from DM_HEBREW at 27; LocaleStr gives the two
         * different codes.
         */
        public static final int DM_HEBREW2                  = 50;
        public static final int DM_THAI                     = 51;
        public static final int DM_INDONESIA                = 52;
        public static final int DM_MALAY                    = 53;
        public static final int DM_FARSI                    = 54;
        public static final int DM_UKRAINIAN                = 55;
        public static final int DM_SPANISH_SA               = 56;
    }

    /**
     * Language codes for the locales, using the underscore form that java.util.Locale.toString
     * produces (zh_CN), not the hyphenated BCP 47 form.
     */
    public class LocaleStr {
        /**
         * UK English maps to the bare language en, while US English is the region-qualified en_US.
         */
        public static final String DML_STR_UK_ENGLISH 					= "en";
        public static final String DML_STR_KOREAN 						= "ko";
        public static final String DML_STR_BULGARIAN 					= "bg";
        public static final String DML_STR_CROATIAN 					= "hr";
        public static final String DML_STR_CZECH 						= "cs";
        public static final String DML_STR_DANISH 						= "da";
        public static final String DML_STR_DUTCH 						= "nl";
        public static final String DML_STR_FINNISH 						= "fi";
        public static final String DML_STR_FRENCH 						= "fr";
        public static final String DML_STR_GERMAN 						= "de";
        /**
         * Greek carries a region (el_GR), unlike most other single-country languages here, which
         * use the bare language code.
         */
        public static final String DML_STR_GREEK 						= "el_GR";
        public static final String DML_STR_HUNGARIAN 					= "hu";
        public static final String DML_STR_ICELANDIC 					= "is";
        public static final String DML_STR_ITALIAN 						= "it";
        public static final String DML_STR_MACEDONIAN_FYROM 			= "mk";
        public static final String DML_STR_NORWEGIAN 					= "no";
        public static final String DML_STR_POLISH 						= "pl";
        public static final String DML_STR_PORTUGUESE 					= "pt";
        public static final String DML_STR_ROMANIAN 					= "ro";
        public static final String DML_STR_SERBIAN 						= "sr";
        public static final String DML_STR_SLOVAK 						= "sk";
        public static final String DML_STR_SLOVENIAN 					= "sl";
        public static final String DML_STR_SPANISH 						= "es";
        public static final String DML_STR_UKRAINIAN 					= "uk";
        public static final String DML_STR_SWEDISH 						= "sv";
        public static final String DML_STR_TURKISH 						= "tr";
        public static final String DML_STR_RUSSIAN 						= "ru";
        public static final String DML_STR_ARABIC 						= "ar";
        /**
         * iw is the older ISO 639 code for Hebrew, which java.util.Locale historically reported in
         * place of he.
         */
        public static final String DML_STR_HEBREW 						= "iw";
        /**
         * he is the current ISO 639 code for Hebrew, listed separately from iw.
         */
        public static final String DML_STR_HEBREW2 						= "he";
        /**
         * The three Chinese variants differ only in region after zh_. Matching on the language
         * part alone cannot tell them apart.
         */
        public static final String DML_STR_S_CHINESE 					= "zh_CN";
        public static final String DML_STR_T_CHINESE_TW 				= "zh_TW";
        public static final String DML_STR_T_CHINESE_HK 				= "zh_HK";
        public static final String DML_STR_BRAZILIAN_PORTUGUESE 		= "pt_BR";
        public static final String DML_STR_CANADIAN_FRENCH 				= "fr_CA";
        public static final String DML_STR_US_ENGLISH 					= "en_US";
        public static final String DML_STR_DUTCH_BELGIUM 				= "nl_BE";
        public static final String DML_STR_ENGLISH_AUSTRAILIA 			= "en_AU";
        public static final String DML_STR_ENGLISH_CANADA 				= "en_CA";
        public static final String DML_STR_ENGLISH_IRELAND 				= "en_IE";
        public static final String DML_STR_FRENCH_SWITZERLAND 			= "fr_CH";
        public static final String DML_STR_FRENCH_BELGIUM 				= "fr_BE";
        public static final String DML_STR_GERMAN_SWITZERLAND 			= "de_CH";
        public static final String DML_STR_ITALIAN_SWITZERLAND 			= "it_CH";
        public static final String DML_STR_RUSSIAN_ISRAEL 				= "ru_IL";
        public static final String DML_STR_JAPANESE 					= "ja";
        public static final String DML_STR_KAZAKHSTAN 					= "kk";
        public static final String DML_STR_LITHUANIAN 					= "lt";
        public static final String DML_STR_LATVIAN 						= "lv";
        public static final String DML_STR_ESTONIAN 					= "et";
        public static final String DML_STR_VIETNAMESE 					= "vi";
        /**
         * Bare zh, with no LocaleType slot of its own.
         */
        public static final String DML_STR_CHINESE 						= "zh";
        public static final String DML_STR_THAI 						= "th";
        public static final String DML_STR_INDONESIA 					= "in"; // deprecated code for Indonesian
        /**
         * Current Indonesian code id, alongside the legacy in above; only in has a LocaleType slot
         * (DM_INDONESIA).
         */
        public static final String DML_STR_INDONESIA_1 					= "id";
        public static final String DML_STR_MALAY 						= "ms";
        public static final String DML_STR_FARSI 						= "fa";
        public static final String DML_STR_SPANISH_MEXICO 				= "es_MX";
        public static final String DML_STR_SPANISH_SA 					= "es_SA";
    }

    /**
     * Registration kinds, with NONE at 0 as the unregistered value.
     */
    public class RegisterType {
        public static final int NONE 							= 0;
        public static final int USER_EMAIL 						= 1;
        public static final int USER_PATTERN 					= 2;
    }

    /**
     * DM_CMD_KEYSTR is a string key, while the remaining members are the int values stored under
     * it.
     */
    public class InternalCmdType {
        /**
         * Only string member of the group; the others are command codes.
         */
        public static final String DM_CMD_KEYSTR 				= "INTCMD";
        public static final int DM_INTCMD_NONE 					= 0;
        public static final int DM_INTCMD_NEWDOC 				= 1;
        public static final int DM_INTCMD_TEMPLATE 				= 2;
        public static final int DM_INTCMD_MANUAL 				= 3;
        public static final int DM_INTCMD_AUTO_TEST 			= 4;
        /**
         * The sole negative value, so it can't clash with the 0 to 4 command codes.
         */
        public static final int DM_INTCMD_NO_POLARIS 			= -1;
    }

    /**
     * Here SAVE_AS is 0, while TextSaveMode.SAVE_AS is 1. Values from the two groups can't be
     * compared or mixed.
     */
    public class ContentMode {
        public static final int SAVE_AS 						= 0;
        public static final int SAVE_AS_NEW 					= 1;
    }

    /**
     * SAVE is 0 and SAVE_AS is 1 in this group, the reverse of ContentMode's numbering.
     */
    public class TextSaveMode {
        public static final int SAVE 							= 0;
        public static final int SAVE_AS 						= 1;
    }

    /**
     * Upper limits for user-entered fields: email allows 128, the nickname and password fields 50
     * each, and the name field 30.
     */
    public class MaxLength {
        public static final int NICKNAME 						= 50;
        public static final int EMAIL 							= 128;
        public static final int PASSWORD 						= 50;
        public static final int NAME 							= 30;
    }

    /**
     * Action strings in reverse-domain form, the Android convention that keeps custom intent
     * actions from colliding with other apps' actions.
     */
    public class Action {
        public static final String ADD_ACCOUNT 					= "com.privenex.docmaster.ADD_ACCOUNT";
        public static final String CLOSE 						= "com.privenex.docmaster.CLOSE";
        public static final String DEACTIVE 					= "com.privenex.docmaster.DEACTIVE";
    }

    /**
     * Static nested, unlike most groups, so it can be created without a CMDefine instance. It
     * holds the Context needed to ask EnvironmentUtils for the storage root.
     */
    public static class OfficeDefaultPath {

        /**
         * Shared instance created on first getInstance call and kept for the process lifetime.
         */
        private static OfficeDefaultPath mInstance 		= null;

        /**
         * Lazily creates the shared instance. Later calls return it unchanged and ignore their
         * Context argument, so the first caller's Context is the one used from then on.
         */
        public static OfficeDefaultPath getInstance(Context oContext) {
            // No locking, so two threads arriving together may each construct an instance, and one
            // of them ends up stored.
            if(mInstance == null) {
                mInstance = new OfficeDefaultPath(oContext);
            }
            return mInstance;
        }

        /**
         * Folder names are instance fields, not static, so they are read through an instance. The
         * path methods below append them to a root with no trailing slash.
         */
        public final String BOOKMARK_DIR_NAME 			= "polarisBookmark";
        public final String TEMP_DIR_NAME 				= "polarisTemp";
        public final String PRINT_DIR_NAME 				= "polarisPrint";
        public final String SAVE_DIR_NAME 				= "polarisSave";
        public final String SEND_EMAIL_DIR_NAME         = "polarisEmail";

        /**
         * Used only to query EnvironmentUtils on every path call; the path itself is never cached.
         */
        private Context  mContext;

        /**
         * Public, so callers can also build separate instances apart from the shared one.
         */
        public OfficeDefaultPath(Context oContext){
            mContext = oContext;
        }

        /**
         * Queries the storage root on each call and appends a slash. For example, a root of
         * /mnt/sdcard becomes /mnt/sdcard/, so the methods below can concatenate folder names
         * directly.
         */
        public String getExternalStoragePath(){
            return EnvironmentUtils.getExternalStorageDirectory(mContext).toString() + "/";
        }

        /**
         * Alias of getExternalStoragePath, always ending in a slash.
         */
        public final String SDROOT_PATH() {
            return getExternalStoragePath();
        }

        /**
         * The working root is a dot-prefixed folder, hidden from ordinary Unix-style listings. It
         * ends in a slash, so child folder names are appended without a separator.
         */
        public final String OFFICE_ROOT_PATH() {
            return SDROOT_PATH() + ".polarisOffice5/";
        }

        /**
         * Unlike OFFICE_ROOT_PATH, this root has no leading dot, so it is a visible folder at the
         * top of storage.
         */
        public final String SEND_EMAIL_ROOT_PATH() {
            return SDROOT_PATH() + "PolarisOffice5/";
        }

        /**
         * Leaf paths end without a slash. With a root of /mnt/sdcard/ this yields /mnt/sdcard/,
         * then the hidden root folder, then the bookmark folder name, and a file name needs its
         * own separator.
         */
        public final String BOOKMARK_PATH() {
            return OFFICE_ROOT_PATH() + BOOKMARK_DIR_NAME;
        }

        public final String TEMP_PATH() {
            return OFFICE_ROOT_PATH() + TEMP_DIR_NAME;
        }

        public final String PRINT_PATH() {
            return OFFICE_ROOT_PATH() + PRINT_DIR_NAME;
        }

        /**
         * Built from SAVE_DIR_NAME, not TEMP_DIR_NAME, so it is a different folder from TEMP_PATH.
         */
        public final String TEMP_SAVE_PATH() {
            return OFFICE_ROOT_PATH() + SAVE_DIR_NAME;
        }

        /**
         * The only leaf path under the visible root rather than the hidden one.
         */
        public final String SEND_EMAIL_PATH() {
            return SEND_EMAIL_ROOT_PATH() + SEND_EMAIL_DIR_NAME;
        }
    }

    /**
     * Sort keys from 0 to 6; NONE at 0 means no ordering, and RECENT is last at 6.
     */
    public class Sort {
        public static final int NONE 							= 0;
        public static final int NAME 							= 1;
        public static final int DATE 							= 2;
        public static final int SIZE 							= 3;
        public static final int PATH 							= 4;
        public static final int TYPE 							= 5;
        public static final int RECENT 							= 6;
    }

    /**
     * Only two save formats, 0 and 1, so the value fits an index into a two-item list.
     */
    public class Format {
        public static final int OFFICE_2003 					= 0;
        public static final int OFFICE_2007 					= 1;
    }

    /**
     * Bases 0x100 apart for CM, FM and DM, with PO at 0x1000. A base plus an offset below 0x100
     * stays inside its block; for example, CM + 0x05 = 0x0105, below FM's 0x0200. An offset of
     * 0x100 or more would run into the next block.
     */
    public class BaseRequest {
        /**
         * All bases fit in 16 bits; the largest is 0x1000, which is 4096.
         */
        public static final int CM 								= 0x0100;
        public static final int FM 								= 0x0200;
        public static final int DM 								= 0x0300;
        public static final int PO 								= 0x1000;
    }

    /**
     * Same values as BaseRequest, so a result code with a given base lies in the same block as the
     * request base of the same name.
     */
    public class BaseResult {
        public static final int CM 								= 0x0100;
        public static final int FM 								= 0x0200;
        public static final int DM 								= 0x0300;
        public static final int PO 								= 0x1000;
    }


    /**
     * Single string key; nothing else is defined in this group.
     */
    public class Service {
        public static final String ROOT 						= "ROOT";
    }

    // 콘텐츠 타입
    public class ContentType {

        /**
         * Codes run from 0x00 to 0x0d with no gaps.
         */
        public static final int NONE 				= 0x0000;
        /**
         * The 2003 formats are 1 to 3 and their 2007 counterparts are 4 to 6, each exactly 3
         * higher. For example, DOC 1 + 3 = DOCX 4, and XLS 3 + 3 = XLSX 6.
         */
        public static final int DOC 				= 0x0001;
        public static final int PPT 				= 0x0002;
        public static final int XLS 				= 0x0003;
        public static final int DOCX 				= 0x0004;
        public static final int PPTX 				= 0x0005;
        public static final int XLSX 				= 0x0006;

        /**
         * From 7 to 0x0a the types are single formats with no older/newer pairing.
         */
        public static final int PDF 				= 0x0007;

        public static final int TXT 				= 0x0008;
        public static final int HWP 				= 0x0009;
        public static final int IMG 				= 0x000a;

        /**
         * ALL is 0x0b, below PPS (0x0c) and PPSX (0x0d), so ALL is not the largest code; a range
         * check bounded by ALL leaves those two out.
         */
        public static final int ALL 				= 0x000b;

        /**
         * The show formats differ by 1 (PPS 0x0c, PPSX 0x0d), not by the offset of 3 used for the
         * DOC, PPT and XLS pairs.
         */
        public static final int PPS 				= 0x000c;
        public static final int PPSX 				= 0x000d;
    }

    /**
     * Media categories 0 to 4, with OTHER at 0, which MimeInfo uses as its starting value.
     */
    public class MediaType{
        public static final int OTHER				= 0x0000;
        public static final int IMAGE				= 0x0001;
        public static final int AUDIO				= 0x0002;
        public static final int VIDEO				= 0x0003;
        public static final int DOCUMENTS			= 0x0004;
    }

    /**
     * Mutable per-file record with public fields. The constructor fills only the name, the file
     * URI and defaults; the other fields are left for callers to set.
     */
    public static class MimeInfo {
        public String fileName;
        public int mediaType;
        /**
         * file: scheme URI built from the name; mediaUri and contentUri are separate fields that
         * start as null.
         */
        public Uri fileUri;
        public Uri mediaUri;
        public Uri contentUri;
        public String mimeType;
        /**
         * Stays at -1 until a caller assigns a real id.
         */
        public int id;

        /**
         * The name must not be null, because new File(null) throws NullPointerException before any
         * field after fileName is set.
         */
        public MimeInfo(String name){
            // -1 marks a record with no id assigned yet.
            this.id = -1;
            this.fileName = name;
            this.mediaType = MediaType.OTHER;
            // Uri.fromFile produces a file: URI from the File built out of the name.
            this.fileUri = Uri.fromFile(new File(name));
            this.mediaUri = null;
            this.contentUri = null;
            // mimeType starts as an empty string, not null, while the two other URIs start as
            // null.
            this.mimeType = "";
        }
    }

    /**
     * Key names for values passed between screens; each literal must match exactly on both the
     * sending and the reading side.
     */
    public class ExtraKey{
        /**
         * Most keys share the key_ prefix, but SEARCH_KEY and PRINT_ACCOUNT don't follow it.
         */
        public static final String NAVI_ACTION           	= "key_navi_action";
        public static final String SEARCH_KEY            	= "search-key";
        public static final String TXT_SAVE_MODE		 	= "key_save_mode";
        public static final String OPEN_FILE             	= "key_filename";
        public static final String SAVE_PENDRAW          	= "key_save_include_pendraw";
        public static final String CHINA_NETWORK_CHECK   	= "key_china_network";
        public static final String CURRENT_FILE          	= "key_current_file";
        public static final String CURRENT_FILE_DOC_PAGE 	= "key_current_file_doc_page";
        public static final String CURRENT_FILE_DOC_WORDS 	= "key_current_file_doc_words";
        public static final String CURRENT_FILE_DOC_TYPE 	= "key_current_file_doc_type";
        public static final String PRINT_ACCOUNT 			= "print_account";
        public static final String NEW_FILE              	= "key_new_file";
        public static final String NEW_PPT_TEMPLATE      	= "key_ppt_template";
        public static final String TEMPLATE_FILE         	= "key_template_file";
        public static final String AUTO_SAVE_TEST        	= "key_auto_save_test";
        public static final String IS_SAVED_AS_FILE      	= "key_is_saved_as_file";
        public static final String IS_NEW_CREATED        	= "key_is_new_created";
        public static final String IS_UPLOADED           	= "key_is_uploaded_file";
        public static final String INTERNAL_MODE         	= "key_interanl_mode";
        public static final String SAVE_MENU_TYPE        	= "key_save_menu";
        public static final String PPS_FILE_PATH         	= "key_pps_file_path";
        public static final String PPS_FILE            		= "key_pps_file";


        /**
         * Three broadcast keys that share a key_broadcast_ prefix.
         */
        public static final String BROADCAST_FILE        	= "key_broadcast_file_path";
        public static final String BROADCAST_MASTER      	= "key_broadcast_master";
        public static final String BROADCAST_MODE        	= "key_broadcast_mode";

        public static final String CONTENT_MODE          	= "key_content_mode";
        public static final String CONTENT_TYPE          	= "key_content_type";
        public static final String TREE_ITEM             	= "key_tree_item";

        public static final String DOCUMENT_OPEN_INFO    	= "key_doc_open_info";

        /**
         * Sync keys; SYNC_SAVEAS and SYNC_CONTENTSRC carry no sync word in their literal, so they
         * don't share the key_sync_ prefix.
         */
        public static final String SYNC_CURRENT_FILE    	= "key_sync_current_file";
        public static final String SYNC_STORAGE_ID      	= "key_sync_storage_id";
        public static final String SYNC_FILE_ID         	= "key_sync_file_id";
        public static final String SYNC_FILE_PATH       	= "key_sync_file_path";
        public static final String SYNC_SAVEAS          	= "key_saveas";
        public static final String SYNC_SERVIER_TYPE    	= "key_sync_service_type";
        public static final String SYNC_TARGET_ID       	= "key_sync_target_id";
        public static final String SYNC_CONTENTSRC      	= "key_contentsrc";
        public static final String SYNC_UPDATETIME      	= "key_sync_updatetime";
        public static final String SYNC_SIZE            	= "key_sync_size";
    }

    /**
     * Input dialog keys. FILED_TYPE, FILED_GET_VALUE, FILED_SET_VALUE, INPUT_FIELDHINT and
     * TITLE_TEXT hold the same literals as in common_inputNumber, so a bundle can't tell which
     * group wrote them.
     */
    public class common_inputKey{
        public static final String FILED_TYPE             	= "key_filed_type";
        public static final String FILED_GET_VALUE      	= "key_filed_get_value";
        public static final String FILED_GET_LISTVALUE    	= "key_filed_get_listvalue";
        public static final String FILED_SET_VALUE        	= "key_filed_set_value";
        public static final String INPUT_FIELDHINT        	= "key_input_filedhint";
        public static final String TITLE_TEXT            	= "key_title_text";
        public static final String DESCRIPTION_TEXT      	= "key_description_text";
    }

    /**
     * Same literals as common_inputKey for the shared names; it adds FILED_MAX and lacks the
     * list-value and description keys.
     */
    public class common_inputNumber{
        public static final String FILED_TYPE             	= "key_filed_type";
        public static final String FILED_GET_VALUE        	= "key_filed_get_value";
        public static final String FILED_SET_VALUE        	= "key_filed_set_value";
        /**
         * The only key here with no counterpart in common_inputKey.
         */
        public static final String FILED_MAX 			 	= "key_filed_max";
        public static final String INPUT_FIELDHINT        	= "key_input_filedhint";
        public static final String TITLE_TEXT            	= "key_title_text";
    }

    /**
     * Wheel control keys; MIN, MAX and VALUE are bare key_ names that other groups can reuse.
     */
    public class common_wheelButton{
        public static final String WHEEL_TYPE             	= "key_wheel_type";
        public static final String DATA_TYPE              	= "key_data_type";
        public static final String MIN        				= "key_min";
        public static final String MAX                   	= "key_max";
        /**
         * Same literal as CF.KEY_VALUE, so the two names address one entry.
         */
        public static final String VALUE 			 		= "key_value";
        public static final String TITLE_ID            		= "key_title_id";
    }

}
