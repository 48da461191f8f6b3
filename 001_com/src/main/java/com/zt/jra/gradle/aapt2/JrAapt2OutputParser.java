/*
 * Turns aapt2 error lines into ERROR Messages tagged "AAPT", and passes any other line to the
 * wrapped parser. Three patterns are tried in a fixed order, and the first full match decides
 * whether the message carries a file with a line, a file only, or no position.
 */
package com.zt.jra.gradle.aapt2;

import com.android.ide.common.blame.Message;
import com.android.ide.common.blame.SourceFilePosition;
import com.android.ide.common.blame.SourcePosition;
import com.android.ide.common.blame.parser.ParsingFailedException;
import com.android.ide.common.blame.parser.PatternAwareOutputParser;
import com.android.ide.common.blame.parser.aapt.AbstractAaptOutputParser;
import com.android.ide.common.blame.parser.util.OutputLineReader;
import com.android.utils.ILogger;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JrAapt2OutputParser extends AbstractAaptOutputParser {

    // example: ERROR:
    private final Pattern GENERAL_PATTERN = Pattern.compile("^ERROR:\\s(.+)$", Pattern.CASE_INSENSITIVE);

    // example: src/main/res/values/sample.xml:6: ERROR:
    private final Pattern FILE_AND_LINE_PATTERN = Pattern.compile("^(.+):(\\d+):\\sERROR:\\s(.+)$", Pattern.CASE_INSENSITIVE);

    // example: src/main/res/drawable/sample.bmp: ERROR:
    private final Pattern FILE_PATTERN = Pattern.compile("^(.+):\\sERROR:\\s(.+)$", Pattern.CASE_INSENSITIVE);

    private final PatternAwareOutputParser wrapped;

    public JrAapt2OutputParser(PatternAwareOutputParser wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean parse(String line, OutputLineReader reader, List<Message> messages, ILogger logger) throws ParsingFailedException {

        // The bare "ERROR: text" form is tried first and gets SourceFilePosition.UNKNOWN.
        Matcher m = GENERAL_PATTERN.matcher(line);

        if (m.matches()) {
            String message = m.group(1);
            messages.add(new Message(Message.Kind.ERROR, message, "", "AAPT", SourceFilePosition.UNKNOWN));
            return true;
        }

        m = FILE_AND_LINE_PATTERN.matcher(line);

        if (m.matches()) {
            String file = m.group(1);
            // The group holds digits only, but a run too long for an int still throws
            // NumberFormatException. The column and offset are set to 0.
            int lineNumber = Integer.parseInt(m.group(2));
            String message = m.group(3);
            messages.add(new Message(Message.Kind.ERROR, message, "", "AAPT", new SourceFilePosition(new File(file), new SourcePosition(lineNumber, 0, 0))));
            return true;
        }

        // Tried last because this pattern also matches lines that carry a line number. Checked
        // earlier, "sample.xml:6" would be taken as the file name.
        m = FILE_PATTERN.matcher(line);

        if (m.matches()) {
            String file = m.group(1);
            String message = m.group(2);
            messages.add(new Message(Message.Kind.ERROR, message, "", "AAPT", new SourceFilePosition(new File(file), SourcePosition.UNKNOWN)));
            return true;
        }

        // A line matching none of the three patterns is left to the wrapped parser, and its result
        // is returned unchanged.
        return wrapped.parse(line, reader, messages, logger);
    }
}
