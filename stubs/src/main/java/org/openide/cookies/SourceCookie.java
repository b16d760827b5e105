// Stand-in for NetBeans' org.openide.cookies.SourceCookie: marks the data object of a Java source file.
package org.openide.cookies;

public interface SourceCookie {
}
