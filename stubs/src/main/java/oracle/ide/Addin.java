package oracle.ide;

/**
 * Stand-in for JDeveloper's add-in contract: the IDE creates each add-in named in an
 * extension.xml and calls initialize() once.
 */
public interface Addin {
    void initialize();
}
