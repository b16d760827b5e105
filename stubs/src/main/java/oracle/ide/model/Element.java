package oracle.ide.model;

/**
 * Stand-in for JDeveloper's Element: anything that can be selected in the IDE.
 */
public interface Element {
}
