// Stand-in for NetBeans' org.netbeans.spi.project.AuxiliaryConfiguration: the elements under <configuration>
// in a project's nbproject/project.xml (the shared configuration, the only one used).
package org.netbeans.spi.project;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AuxiliaryConfiguration {
    private final File projectXml;

    public AuxiliaryConfiguration(File projectXml) {
        this.projectXml = projectXml;
    }

    /**
     * The shared flag is ignored and project.xml is always searched, unlike NetBeans, where false
     * looks in the private settings area instead.
     */
    public Element getConfigurationFragment(String elementName, String namespace, boolean shared) {
        for (Node n = getConfiguration().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && elementName.equals(n.getLocalName())
                    && namespace.equals(n.getNamespaceURI())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The configuration element of project.xml, read anew. */
    public Element getConfiguration() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element project = factory.newDocumentBuilder().parse(projectXml).getDocumentElement();
            return (Element) project.getElementsByTagNameNS("*", "configuration").item(0);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + projectXml, e);
        }
    }
}
