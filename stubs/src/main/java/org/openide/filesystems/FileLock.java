// Stand-in for NetBeans' org.openide.filesystems.FileLock: the lock a write needs (the stand-in IDE is the
// only writer, so it holds nothing).
package org.openide.filesystems;

public class FileLock {
    public void releaseLock() {
    }
}
