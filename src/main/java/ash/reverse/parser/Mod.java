/*
 * Non-visibility modifier keywords as bit flags: each constant gets an index in declaration order,
 * and its mask is 1 shifted by that index. mask(keyword) gives 0 for unknown words, so OR-ing it
 * leaves a set unchanged. toCode lists the set bits in declaration order, each followed by a
 * space.
 */
package ash.reverse.parser;

/** Modifiers except visibility (Visibility) for members of
 * a Java class. This also contains class modifiers.
 * <pre>
 *   UNDEF is accepted in mask(), toCode() and "in()".
 * </pre> */
public
enum Mod {
    ABSTRACT("abstract"),
    STATIC("static"),
    FINAL("final"),
    NATIVE("native"),
    STRICTFP("strictfp"),
    SYNCHRONIZED("synchronized"),
    TRANSIENT("transient"),
    VOLATILE("volatile"),
    UNDEF("????");
    public final String keyword;

    private int index;
    private static int seq = 0;   // index counter in enum initialization.

    static {
        // Runs after every constant is built, so seq assigns 0 to 8 in declaration order: STATIC
        // gets index 1 and mask 2.
        Mod[] modifiers = values();
        for (int i=0, len=modifiers.length; i<len; i++)
            modifiers[i].index = seq++;
    }
    Mod(String keyword){ this.keyword = keyword; }

    /** test driver. */
    public static void main(String[] args) {
        print("native -> " + value("native"));
        print("whatisthis -> " + value("whatisthis"));
        print("#native -> " + index("native"));
        print("#whatisthis -> " + index("whatisthis"));
        for (Mod v: values()) {
            print(v.name() + ": " + 
                  v.keyword + ", index = " + v.index() + ", mask = " + v.mask());
        }
        // static, final and synchronized give 2 | 4 | 32 = 38, and an unknown word then adds 0.
        int modifiers = 0;
        modifiers |= mask("static");
        modifiers |= mask("final");
        modifiers |= mask("synchronized");
        print("modifiers=" + modifiers);
        modifiers |= mask("whatisthis");
        print("modifiers=" + modifiers);
        print("'" + toCode(modifiers) + "'");
        // These asserts are checked only when assertions are enabled.
        assert STATIC.in(modifiers)  :  "Mod.STATIC.in(modifiers)";
        assert !UNDEF.in(modifiers)  :  "Mod.UNDEF.in(modifiers)";
        assert !TRANSIENT.in(modifiers)  :  "Mod.TRANSIENT.in(modifiers)";
    }

    private static void print(Object obj) { System.out.println(obj); }

    public String keyword() { return this.keyword; }
    public int index() { return this.index; }
    public int mask() { return 1<<this.index; }
    public boolean in(int modifiers) {
        // UNDEF reports false even if its bit, 1<<8 = 256, is set.
        return this!=UNDEF  &&  (modifiers & (1<<this.index)) != 0;
    }

    public static Mod value(String keyword)
    {
        for (Mod v: values())
            if (v.keyword.equals(keyword)) { return v; }
        return UNDEF;
    }

    static
    int index(String keyword) {
        Mod v = value(keyword);
        if (v == UNDEF)     return -1;
        else                return v.index;
    }
    public static
    int mask(String keyword) {
        int i = index(keyword);
        // Unknown keywords give index -1 and therefore an empty mask.
        return 0<=i  ?  1<<i  :  0;
    }
    public static
    String toCode(int modifiers) {
        StringBuilder sb = new StringBuilder();

        // For 6, the result is "static final " with a trailing space; bit 256 would add "???? ".
        for (Mod v: values())
            if ((modifiers & v.mask()) != 0)
                sb.append(v.keyword + " ");
        return sb.toString();
    }
}
