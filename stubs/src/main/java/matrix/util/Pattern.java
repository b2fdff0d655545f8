// Stand-in for the PLM server client API (matrix.util), written from its callers in this project.
package matrix.util;

/**
 * A pattern of names, kept as a comma separated list.
 */
public class Pattern {

    private String _pattern;

    public Pattern(String pattern) {
        _pattern = pattern;
    }

    public void addPattern(String pattern) {
        _pattern = _pattern.isEmpty() ? pattern : _pattern + "," + pattern;
    }

    public String getPattern() {
        return _pattern;
    }
}
