/*
 * ContentFilter is tested on files that write builds: a few raw head bytes, then TEXT in one
 * charset. filter sets the case mode and the patterns through an Enumeration. The cases cover byte
 * order marks and encodings, an empty pattern list, a missing file, and whether patterns survive a
 * case change, a clone and serialization.
 */
package desktop.filter;

import static java.nio.charset.StandardCharsets.UTF_16BE;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Any test still running after 10 seconds fails, so a match loop that never ends shows up as a
 * failure.
 */
@Timeout(10)
class ContentFilterTest {
    /**
     * The ü, ß and ö break a match on "Köln" if the bytes are decoded with the wrong charset. The
     * "ll" in "Allee" serves the partial-match case.
     */
    private static final String TEXT = "Grüße aus Köln, Allee";

    @TempDir
    Path dir;

    /** Writes the bytes in head, then TEXT in the charset. */
    private File write(String name, Charset charset, int... head) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The head values go in as single bytes, ahead of the encoded text.
        IntStream.of(head).forEach(bytes::write);
        bytes.write(TEXT.getBytes(charset));
        return Files.write(dir.resolve(name), bytes.toByteArray()).toFile();
    }

    private static ContentFilter filter(boolean caseSensitive, String... patterns) {
        ContentFilter filter = new ContentFilter();
        filter.setCaseSensitive(caseSensitive);
        filter.setPatterns(Collections.enumeration(List.of(patterns)));
        return filter;
    }

    /**
     * "KÖLN" differs from the text only in case, so it matches only when not case sensitive. A
     * later term is found after an absent one, and "le" right after the partial match "l" of "ll".
     */
    private static void assertMatchesKoeln(File file) {
        assertTrue(filter(true, "Köln").matchesFile(file));
        assertFalse(filter(true, "KÖLN").matchesFile(file));
        assertTrue(filter(false, "KÖLN").matchesFile(file));
        assertFalse(filter(false, "absent").matchesFile(file));
        assertTrue(filter(false, "absent", "KÖLN").matchesFile(file));
        // In "Allee", a match of "le" that starts at the first l fails on the second l. The search
        // must resume at that second l to find "le".
        assertTrue(filter(true, "le").matchesFile(file));
    }

    @Test
    void matchesTextWithAndWithoutByteOrderMark() throws IOException {
        // A lone 0xFF is not a byte order mark. In UTF-8 it is malformed, and the text after it
        // must still match.
        assertMatchesKoeln(write("plain.txt", UTF_8, 0xFF)); // a malformed byte is replaced
        assertMatchesKoeln(write("utf8.txt", UTF_8, 0xEF, 0xBB, 0xBF));
        // UTF_16BE and UTF_16LE encode without a mark of their own, so the head bytes supply the
        // only mark.
        assertMatchesKoeln(write("utf16be.txt", UTF_16BE, 0xFE, 0xFF));
        assertMatchesKoeln(write("utf16le.txt", UTF_16LE, 0xFF, 0xFE));
    }

    @Test
    void withoutPatternsEveryFileMatches() throws IOException {
        ContentFilter filter = filter(false, "absent");
        // Clearing the patterns after one was set checks that an empty list replaces the earlier
        // one and is not ignored.
        filter.setPatterns(Collections.emptyEnumeration());
        assertTrue(filter.matchesFile(write("plain.txt", UTF_8)));
    }

    /** A missing file is no match and, unlike a read error, is not reported on System.err. */
    @Test
    void missingFileMatchesNothing() {
        PrintStream err = System.err;
        ByteArrayOutputStream reported = new ByteArrayOutputStream();
        // System.err is captured to check that nothing is printed. It is restored in finally even
        // if the assertion throws.
        System.setErr(new PrintStream(reported));
        try {
            assertFalse(filter(false, "köln").matchesFile(dir.resolve("missing.txt").toFile()));
        } finally {
            System.setErr(err);
        }
        assertEquals("", reported.toString());
    }

    /** Patterns survive a change of case, a clone whose original changes, and serialization. */
    @Test
    void patternsSurviveCaseChangeCloneAndSerialization() throws IOException, ClassNotFoundException {
        File file = write("plain.txt", UTF_8);
        ContentFilter original = filter(false, "KÖLN");
        // The clone is taken before the original changes, so it must keep matching on KÖLN.
        ContentFilter copy = (ContentFilter) original.clone();
        original.setPatterns(Collections.enumeration(List.of("absent")));
        assertFalse(original.matchesFile(file));
        assertTrue(copy.matchesFile(file));

        ContentFilter changed = filter(true, "KÖLN");
        // Turning case sensitivity off after the patterns are set must still let KÖLN match
        // "Köln".
        changed.setCaseSensitive(false);
        assertTrue(changed.matchesFile(file));

        assertFalse(restored(original).matchesFile(file));
        assertTrue(restored(copy).matchesFile(file));
    }

    private static ContentFilter restored(ContentFilter filter) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it, which must happen before its bytes are read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(filter);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (ContentFilter) in.readObject();
        }
    }
}
