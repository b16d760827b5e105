// Stand-in for NetBeans' org.openide.nodes.Node: the node of a data object, offering it as its cookie.
package org.openide.nodes;

import org.openide.loaders.DataObject;

public class Node {
    private final DataObject dataObject;

    public Node(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    /** The data object if it is of the given type (a DataObject, DataFolder or SourceCookie), else null. */
    public <T> T getCookie(Class<T> type) {
        return type.isInstance(dataObject) ? type.cast(dataObject) : null;
    }
}
