package oracle.jdeveloper.model;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ide.model.Element;
import oracle.ide.model.Project;

/**
 * Stand-in for JDeveloper's node of a Java source file: its path and the package it declares.
 */
public class JavaSourceNode implements Element {
    private static final Pattern COMMENT = Pattern.compile("/\\*.*?\\*/|//[^\\n]*", Pattern.DOTALL);
    private static final Pattern PACKAGE =
        Pattern.compile("^\\s*package\\s+([\\w.\\s]+?)\\s*;", Pattern.MULTILINE);
    private URL url;

    public void setURL(URL url) {
        this.url = url;
    }

    public String getSourceFile() {
        try {
            return new File(url.toURI()).getPath();
        } catch (URISyntaxException e) {
            return url.getPath();
        }
    }

    /** The name in the file's package declaration, or null in the default package. */
    public String getPackage(Project project) {
        try {
            String text = new String(Files.readAllBytes(new File(getSourceFile()).toPath()));
            Matcher m = PACKAGE.matcher(COMMENT.matcher(text).replaceAll(" "));
            return m.find() ? m.group(1).replaceAll("\\s", "") : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
