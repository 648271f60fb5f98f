/*
 * Lists the type-declaration keywords with one-character symbols; value returns UNDEF for any
 * other word, and valid lets the parser decide whether a word starts a type declaration.
 */
package ash.reverse.parser;

public enum JavaType {
    CLASS("class", " "),
    ENUM("enum", "%"),
    INTERFACE("interface", "!"),
    AINTERFACE("@interface", "@"),
    UNDEF("????", "?");
    public final String keyword;
    public final String symbol;

    JavaType(String keyword, String symbol) {
        this.keyword = keyword;
        this.symbol = symbol;
    }

    public String keyword()    { return this.keyword; }
    public String symbol()     { return this.symbol; }

    static
    boolean valid(String str) { return value(str) != UNDEF; }

    public static
    JavaType value(String keyword)
    {
        for (JavaType v: values())
            if (v.keyword.equals(keyword))    return v;
        return UNDEF;
    }
}
