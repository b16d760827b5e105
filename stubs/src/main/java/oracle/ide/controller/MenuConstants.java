package oracle.ide.controller;

/**
 * Stand-in for JDeveloper's menu constants: the weight that places a menu among the others.
 */
public interface MenuConstants {
    float WEIGHT_TOOLS_MENU = 7.0f;
}
