package ash.reverse.parser;

/** Visibility of members in Java source file.
 * <pre>
 *   "value()" retuns UNDEF for undefined keywords.
 *   level ::= { 0: UNDEF, 1: PUBLIC, 2: PROTECTED, 3: PACKAGE, 4: PRIVATE }
 *   symbol ::= { '?': UNDEF, '+': PUBLIC, '#': PROTECTED, '~': PACKAGE, '-': PRIVATE }.
 * </pre> */
public
enum Visibility {
    /**
     * Level grows from most open (1) to most closed (4); UNDEF is 0.
     */
    PUBLIC("public", "+", 1),
    PROTECTED("protected", "#", 2),
    PACKAGE("package", "~", 3),
    PRIVATE("private", "-", 4),
    UNDEF("undef", "?", 0);

    private String keyword, symbol;
    private int level;
    Visibility(String keyword, String symbol, int level)
    {
        this.keyword = keyword;
        this.symbol = symbol;
        this.level = level;
    }

    public  String toString() { return this.keyword; }
    public  String symbol() { return this.symbol; }
    public  int level() { return this.level; }

    /**
     * The word "package" maps to PACKAGE, so callers must handle a package declaration before
     * asking here. "undef" maps to UNDEF, like any unknown word.
     */
    public static Visibility value(String keyword)
    {
        for (Visibility v: values())
            if (v.keyword.equals(keyword))    return v;
        return UNDEF;
    }

    /** same as ( value(keyword)==UNDEF ). */
    public static boolean undef(String keyword) { return value(keyword)==UNDEF; }
}
