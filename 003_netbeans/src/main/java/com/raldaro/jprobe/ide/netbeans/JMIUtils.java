package com.raldaro.jprobe.ide.netbeans;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.netbeans.api.java.classpath.ClassPath;
import org.netbeans.api.java.platform.JavaPlatform;
import org.netbeans.api.java.platform.JavaPlatformManager;
import org.netbeans.api.java.platform.Specification;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.SourceGroup;
import org.netbeans.api.project.Sources;
import org.netbeans.jmi.javamodel.JavaClass;
import org.netbeans.jmi.javamodel.JavaModelPackage;
import org.netbeans.jmi.javamodel.Method;
import org.netbeans.jmi.javamodel.Parameter;
import org.netbeans.jmi.javamodel.Resource;
import org.netbeans.modules.javacore.ClassIndex;
import org.netbeans.modules.javacore.JMManager;
import org.netbeans.modules.javacore.api.JavaModel;
import org.netbeans.modules.javacore.internalapi.JavaMetamodel;
import org.netbeans.spi.project.AuxiliaryConfiguration;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.w3c.dom.Element;

/**
 * This class provides a collection of helpful static methods
 * having to do with the JMI-implemented NetBeans Metadata.
 * 
 */
public class JMIUtils {
    
    /**
     * Project-kind codes returned by getProjectType; -1 marks a project whose auxiliary
     * configuration matches none of the known namespaces.
     */
    public static final int UNKNOWN_PROJECT_TYPE = -1;
    public static final int J2SE_PROJECT_TYPE = 0;
    public static final int FREEFORM_PROJECT_TYPE = 1;
    

    
    /*
	 * Returns true if and only if the passed-in FileObject is
	 * contained in one of the passed-in project's java source
	 * groups.
     */
    public static boolean isJavaSource(FileObject fileobj, Project proj) {

        //////////
        // Check if the passed-in FileObject is part of the
        // passed-in project's java source groups.
        Sources sources = ProjectUtils.getSources(proj);
        // Only source groups of type "java" count, so a project without such groups always yields
        // false.
        SourceGroup[] srcgrps = sources.getSourceGroups("java");
        for (int i = 0; i < srcgrps.length; i++) {
            FileObject rootFolder = srcgrps[i].getRootFolder();

            // The cheap ancestry check against the root runs first; contains() then applies the
            // group's own include and exclude rules, so a file under the root can still be
            // rejected.
            if ((fileobj == rootFolder || FileUtil.isParentOf(rootFolder, fileobj) )) {
                if (srcgrps[i].contains(fileobj)) {
                    return true;
                }
            }
        }

        return false;
    }

    
    /**
     * Returns a String array representing all J2SE platform names
     * that are actually installed and functioning for proper
     * use in IDE actions.
     */
    public static String[] getJ2SEPlatforms() {
		JavaPlatform[] platforms = JavaPlatformManager.getDefault().getInstalledPlatforms();
        ArrayList platformNames = new ArrayList(platforms.length);
        
        for (int i = 0; i < platforms.length; i++) {
            Specification spec = platforms[i].getSpecification();
            
            // Only platforms whose specification name is j2se, in any letter case, are listed.
            if (!"j2se".equalsIgnoreCase(spec.getName())) continue;
            
            // don't display not working platform installations
            if(platforms[i].getInstallFolders().size() > 0) {
                platformNames.add(platforms[i].getDisplayName());
            }
        }
        
        // Order follows the installed-platform order; the result is an empty array, never null,
        // when nothing qualifies.
        String[] ret = new String[platformNames.size()];
        ret = (String[])platformNames.toArray(ret);
        
        return ret;
    }
    
    /**
     * Gets the "java" tool for the J2SE platform specified by the name
     * passed in. If no J2SE platform with that name is found, returns
     * <CODE>null</CODE>.
     *
     * @param name The name of the J2SE platform.
     * @returns <CODE>FileObject</CODE> The "java" tool.
     */
    public static FileObject getJ2SEJava(String name) {
        JavaPlatform[] platforms = JavaPlatformManager.getDefault().getInstalledPlatforms();
        JavaPlatform platform = null;
        
        for (int i = 0; i < platforms.length; i++) {
            Specification spec = platforms[i].getSpecification();
            
            // Same filter as getJ2SEPlatforms, so any name listed there resolves here; the first
            // platform with a matching display name wins.
            if ("j2se".equalsIgnoreCase(spec.getName()) 
                    && platforms[i].getInstallFolders().size() > 0) {
                if (platforms[i].getDisplayName().equals(name)) {
                    platform = platforms[i];
                    break;
                }
            }
        }

        if (platform == null) {
            return null;
        }

        // A matched platform can still give null if it has no "java" tool.
        return platform.findTool("java");
    }

    

    /*
	 * Returns true if and only if the passed-in FileObject has a Resource
	 * substructure, and the top-level class named after the file has a
	 * main method.
     */
    public static boolean hasMainMethod(FileObject fileobj) {
        
        // Null when the file has no Java model resource, e.g. a non-source file.
        Resource res = JavaModel.getResource(fileobj);
        
        // Quick pre-check that skips walking the classifiers when "main" appears nowhere in the
        // file.
        if ((res==null)||!res.containsIdentifier("main")) return false;
        
        Iterator cIter = res.getClassifiers().iterator();
        
        while(cIter.hasNext()) {
            
            JavaClass clazz = (JavaClass)cIter.next();

            // Only the class whose simple name equals the file's base name is examined; Foo.java
            // checks Foo, and a main in another top-level class is ignored.
            if (!clazz.getSimpleName().equals(fileobj.getName())) continue;
            
            Iterator fIter = clazz.getFeatures().iterator();

            while(fIter.hasNext()) {
                Object tmp = fIter.next();

                if (!(tmp instanceof Method)) continue;

                Method method = (Method)tmp;

                // Both bits must be set; extra modifiers such as final do not disqualify the
                // method.
                int mods = Modifier.PUBLIC | Modifier.STATIC;

                // The return type is matched by its name "void", and exactly one parameter is
                // required.
                if ("main".equals(method.getName()) && 
                          (method.getModifiers() & mods) == mods &&
                               "void".equals(method.getType().getName()) &&
                               method.getParameters().size() == 1 ) {

                    Parameter par = (Parameter)method.getParameters().get(0);
                    String typeName = par.getType().getName();
					
					// A varargs parameter reports its element type, so String... shows up as
					// String with isVarArg set; simple and qualified spellings are both accepted.
					if (par.isVarArg()
							&& (   "java.lang.String".equals(typeName) 
							    || "String".equals(typeName))) {
						return true;
					}

                    // Array form, again in simple or qualified spelling.
                    if (typeName.equals("String[]") ||
                            typeName.equals("java.lang.String[]")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns <CODE>FileObject</CODE> representing the java source with
     * a main() method in the source tree the passed-in file belongs to.
     * 
     * @param fileobj Any source (.java) file in the project's tree to
     * search under.
     * @return The <CODE>FileObject</CODE> of the main Java source file
     *  with a main() method, or <CODE>null</CODE> if one was not found.
     */
    public static FileObject getProjectMainClass(FileObject fileobj) {
        
        FileObject root = null;
        Collection col = null;
        ClassIndex index = null;

        // Read-only transaction; the finally block ends it on every path through the try,
        // including the early return of null.
        JavaMetamodel.getDefaultRepository().beginTrans(false);

        ClassPath sourceCP = ClassPath.getClassPath(fileobj,
                                "classpath/source");
        
        if (sourceCP != null) {
            // root stays null when the file has no source classpath or no owning root, and is
            // passed on as is.
            root = sourceCP.findOwnerRoot(fileobj);
        }
        
        try {
            JavaModelPackage mofPackage = JavaMetamodel.getManager()
                                            .getJavaExtent(root);

            index = ClassIndex.getIndex(mofPackage);
            
            // The index only narrows to resources that mention the identifier "main"; each
            // candidate is then confirmed with hasMainMethod.
            col = index.findResourcesForIdent("main");

            if ((col == null) || (col.size() == 0)) return null;
            
            Iterator iter = col.iterator();

            while (iter.hasNext()) {
                Resource mres = (Resource)iter.next();
                
                FileObject fo = ((JMManager)JMManager.getManager())
                                        .getFileObject(mres);

                // The first confirmed hit in the index's iteration order is returned; with several
                // main classes, which one wins is not fixed here.
                if (hasMainMethod(fo)) return fo;
            }
        }
        catch (Throwable e) {
            // Any failure, including errors, is reported to the IDE and the method then returns
            // null.
            ErrorManager.getDefault().notify(e);
        } finally {
            JavaMetamodel.getDefaultRepository().endTrans(false);
        }
        
        return null;
    }
    
    
    /**
     * Returns a fully-qualified class name for the passed-in java
     * file.
     * 
     * @param fileobj The <CODE>FileObject</CODE> of the java source
     * file desired.
     * @return A String representing the fully-qualified class name
     * of the class represented by <CODE>fileobj</CODE>.
     */
    public static String getFQClassName(FileObject fileobj) {
        Resource res = JavaModel.getResource(fileobj);
        
        if (res == null) return null;
        
        // Default package gives no leading dot, e.g. "Foo" rather than ".Foo". The simple name
        // comes from the file name, not the declared class.
        if (res.getPackageName().length() == 0) return fileobj.getName();
        
        return res.getPackageName() + "." + fileobj.getName();
    }
    

    /*
	 * Returns a List containing the entries of the classpath used
	 * to run the passed-in FileObject.
     */
    public static List getClassPath(FileObject fileobj) {
        // The execute classpath, i.e. what the class runs with, not the source or compile path.
        return ClassPath.getClassPath(fileobj, "classpath/execute").entries();
    }

    // Returns null if the class has not been built.
    public static FileObject getBuildDir(FileObject sourceFile) {
        // e.g. com.acme.Foo becomes com/acme/Foo.class, looked up as a resource on the execute
        // classpath.
        String name = getFQClassName(sourceFile);
        name = name.replace('.', '/');
        name += ".class";

        FileObject clsFile = ClassPath.getClassPath(sourceFile, "classpath/execute").findResource(name);
        if (clsFile == null) {
            return null;
        }

        // For com/acme/Foo.class the parent is the acme folder; the two slashes mean two more
        // steps up, ending at the root that holds com.
        FileObject rootDir = clsFile.getParent();
        int idx = 0;

        // walk up one directory per package segment of the resource name
        while ((idx = name.indexOf('/', idx)) != -1) {
            rootDir = rootDir.getParent();
            idx++;
        }

        return rootDir;
    }

    
    /**
     * Classifies by which configuration fragment the project stores: freeform java-data in
     * namespace version 1 or 2, then j2se data in version 1 or 2; the first hit wins.
     */
    public static int getProjectType(Project proj) {
        AuxiliaryConfiguration aux = (AuxiliaryConfiguration)proj
                .getLookup()
                .lookup(AuxiliaryConfiguration.class);
        
        // A project without auxiliary configuration cannot be classified.
        if( aux == null ) {
            return UNKNOWN_PROJECT_TYPE;
        }
        
        // The final true asks for the shared project configuration rather than the private one.
        Element java = aux.getConfigurationFragment(
                        "java-data",  //NOI18N
                        "http://www.netbeans.org/ns/freeform-project-java/1",  //NOI18N
                        true);
        if( java != null ) {
            //freeform with freeform-project-java ns
            return FREEFORM_PROJECT_TYPE;
        }
        
        java = aux.getConfigurationFragment(
                        "java-data",  //NOI18N
                        "http://www.netbeans.org/ns/freeform-project-java/2",  //NOI18N
                        true);
        if( java != null ) {
            //freeform with freeform-project-java ns 2nd version
            return FREEFORM_PROJECT_TYPE;
        }
        
        java = aux.getConfigurationFragment(
                        "data",  //NOI18N
                        "http://www.netbeans.org/ns/j2se-project/1",  //NOI18N
                        true);
        if( java != null ) {
            //j2se project
            return J2SE_PROJECT_TYPE;
        }
        
        java = aux.getConfigurationFragment(
                        "data",  //NOI18N
                        "http://www.netbeans.org/ns/j2se-project/2",  //NOI18N
                        true);
        if( java != null ) {
            //j2se project, 2nd version
            return J2SE_PROJECT_TYPE;
        }
        
        return UNKNOWN_PROJECT_TYPE;
    }
    
}
