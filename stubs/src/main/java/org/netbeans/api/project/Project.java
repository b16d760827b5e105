// Stand-in for NetBeans' org.netbeans.api.project.Project: a folder with nbproject/project.xml. Its lookup
// holds the AuxiliaryConfiguration over that file.
package org.netbeans.api.project;

import java.io.File;

import org.netbeans.spi.project.AuxiliaryConfiguration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;

/**
 * A class here; in NetBeans, Project is an interface that each project type implements.
 */
public class Project {
    private final FileObject projectDirectory;
    private final Lookup lookup;

    Project(FileObject projectDirectory) {
        this.projectDirectory = projectDirectory;
        lookup = new Lookup(new AuxiliaryConfiguration(projectXml(projectDirectory)));
    }

    static File projectXml(FileObject folder) {
        return new File(FileUtil.toFile(folder), "nbproject/project.xml");
    }

    public FileObject getProjectDirectory() {
        return projectDirectory;
    }

    public Lookup getLookup() {
        return lookup;
    }
}
