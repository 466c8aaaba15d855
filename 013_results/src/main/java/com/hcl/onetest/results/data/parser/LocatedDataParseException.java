package com.hcl.onetest.results.data.parser;

import java.text.MessageFormat;

import lombok.Getter;

/**
 * Extension of {@link DataParseException} allowing printing error location
 * in the context of a given source string.
 * 
 */
public class LocatedDataParseException extends DataParseException {
    
    /**
     * Lets the serialized form of this exception stay compatible across builds.
     */
    private static final long serialVersionUID = 5949573983697172133L;
    
    @Getter
    private final String input;
    
    @Getter
    private final int offset;
    
    @Getter
    private final int length;
    
    public LocatedDataParseException(LexicalParser.Token token, String message, Object... args) {
        // Without arguments the message is used as is, so quotes and braces are not treated as
        // MessageFormat syntax.
        super(args.length == 0 ? message : MessageFormat.format(message, args));
        this.offset = token.offset();
        this.length = token.length();
        this.input = token.parser().input();
    }

    public LocatedDataParseException(String input, int offset, int length, String message, Object... args) {
        super(args.length == 0 ? message : MessageFormat.format(message, args));
        this.input = input;
        this.offset = offset;
        this.length = length;
    }
    
    /**
     * @return a multiline error description containing the error position
     * in the context of the source from which this string was parsed.
     */
    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("At position ").append(offset).append(": ").append(super.getMessage()).append("\n > ").append(input).append("\n");
        // The 3 covers the " > " prefix in front of the input line. For example, offset 5 gives 8
        // spaces, and the carets then line up under the token.
        for(int i = offset + 3 ; i > 0 ; i--) sb.append(' ');
        // A length of 0 prints no carets.
        for(int i = 0 ; i < length ; i++) sb.append('^');
        sb.append('\n');
        return sb.toString();
    }
    
    /**
     * Returns the message without the position header and the caret lines.
     */
    public String getSimpleMessage() {
        return super.getMessage();
    }

}
