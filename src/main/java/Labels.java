/**
 * Shared command labels and hints. StringTable.initLabels fills them with their Russian texts;
 * okLabel is the one label no localized text is given for.
 */
public class Labels {
    public static String yes;
    public static String cancel;
    public static String back;
    public static String choose;
    public static String exit;
    public static String search;
    public static String send;
    public static String helpText;
    public static String helpDialText;
    public static String selectHint;
    public static String enterNumber;
    public static String backgroundSend;
    public static String qwertyHint;
    public static String multiKeyHint;
    public static String layoutHint;
    public static String qwSideHint;
    public static String numSideHint;
    public static String shoeManiacHint;
    public static String okLabel = "OK";
}
