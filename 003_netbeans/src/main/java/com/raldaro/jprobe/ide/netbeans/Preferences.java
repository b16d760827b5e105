/*
 * Keeps one in-memory Properties set of user settings, loaded once from a properties file in the
 * IDE's default system filesystem when the class is initialized, and written back in full after
 * every setSetting call. getSetting reads only that in-memory set and never touches disk.
 * getIntegrationSetting instead reads a fixed resource bundle and ignores the file. A failed load
 * is reported through ErrorManager and leaves the set empty, so getSetting then returns null for
 * every key.
 */
package com.raldaro.jprobe.ide.netbeans;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.openide.ErrorManager;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;

/**
 * Singleton that provide reading an writing the settings
 */
public class Preferences {
    public final static String PROP_JPROBE_HOME = "jprobe.home";
    public final static String PROP_JPROBE_J2SE_JAVA = "JPROBE_J2SE_JAVA";    
    public final static String PROP_JPROBE_FREEFORM_JAVA = "JPROBE_FREEFORM_JAVA";
    
    /**
     * Created eagerly during class initialization, so the settings file is read the first time any
     * Preferences member is used, usually through getInstance().
     */
    private static Preferences instance = new Preferences();
    
    private final static String SETTINGS_DIR = "JProbe";
    private final static String SETTINGS_FILE = "jprobe.properties";

    /**
     * Holds every key read from and written to the settings file; only setSetting changes it after
     * loading.
     */
    private Properties props = new Properties();                   
    
    private Preferences() {
        loadSettings();
    }
    
    private void loadSettings() {
        FileObject settingsFile = null;
        InputStream in = null;
        
        try {
            // Passing false means a missing folder or file returns null instead of being created,
            // so a first run starts with no settings and leaves the disk untouched.
            settingsFile = getSettingsFile(false);
        } catch (IOException ioe) {
            ErrorManager.getDefault().notify(ErrorManager.USER, ioe);
            return;
        }
        if (settingsFile == null) return;
        
        try {
            in = settingsFile.getInputStream();                        
            props.load(in);
        } catch (FileNotFoundException fnfe) {
            ErrorManager.getDefault().notify(ErrorManager.USER, fnfe);                                        
        } catch (IOException ioe) {
            ErrorManager.getDefault().notify(ErrorManager.USER, ioe);                                        
        } finally {
            // Closing in finally releases the stream even when load fails partway.
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                ErrorManager.getDefault().notify(ErrorManager.USER, e);
            }
        }
    }
    
    private void saveSettings() {
        FileObject settingsFile = null;
        OutputStream out = null;
        FileLock lock = null;
        
        try {
            // Passing true creates the folder and an empty file if either is missing, so the first
            // save has somewhere to write.
            settingsFile = getSettingsFile(true);                    
        } catch (IOException ioe) {
            ErrorManager.getDefault().notify(ErrorManager.USER, ioe);                        
            return;
        }
        
        try {
            // getOutputStream needs this lock; it is released only after the stream is closed in
            // the finally block below.
            lock = settingsFile.lock();                
            out = settingsFile.getOutputStream(lock);                
            // Rewrites the whole file with every key held in props, not just the one that changed.
            props.store(out, null);
        } catch (FileNotFoundException fnfe) {
            ErrorManager.getDefault().notify(ErrorManager.USER, fnfe);                        
        } catch (IOException ioe) {
            ErrorManager.getDefault().notify(ErrorManager.USER, ioe);                        
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                ErrorManager.getDefault().notify(ErrorManager.USER, e);                        
            }
            
            if (lock != null) {
                lock.releaseLock();
            }
        }
            }
        
    public static Preferences getInstance() {
        return instance;
        }
        
    /**
     * Return integration setting. It is read from preferences but is not be configurable by UI
     *
     * @param setting
     *            setting key
     * @return setting value or <code>null</code> if missing
     */
    public String getIntegrationSetting(String setting) {
        // The bundle is looked up on each call; a key missing from it gives null instead of an
        // exception.
        ResourceBundle settings = ResourceBundle.getBundle("com.raldaro.jprobe.ide.netbeans.jprobe"); //NOI18N
        String result = null;
        
        try {
            result = settings.getString(setting);
        } catch (MissingResourceException e) {
            result = null;
        }
        
        return result;
    }
    
    /**
     * Returns setting value
     *
     * @param key
     *            setting key
     * @return setting value
     */
    public String getSetting(String key) {
        return props.getProperty(key);
        }
        
    /**
     * Set setting key to value
     *
     * @param key
     *            setting key
     * @param value
     *            setting value
     */
    public void setSetting(String key, String value) {
        // A null key or value makes Properties throw NullPointerException here, before anything is
        // saved.
        props.setProperty(key, value);
        // The file is rewritten on each call; if saving fails the new value still stays in memory,
        // so getSetting returns it for the rest of the session.
        saveSettings();
        }
        
    /**
     * Return the FileObject representing the properties file
     *
     * @return properties file or <code>null</code> if it doesn't exist and
     *         should not be created
     */
    private FileObject getSettingsFile(boolean create) throws IOException {
        // Settings live in folder SETTINGS_DIR at the root of the IDE's default system filesystem.
        FileSystem sysFs = Repository.getDefault().getDefaultFileSystem();
        FileObject dir = sysFs.findResource(SETTINGS_DIR);
        
        if (dir == null) {
            if (!create) return null;
            dir = sysFs.getRoot().createFolder(SETTINGS_DIR);
        }
        
        FileObject fo = dir.getFileObject(SETTINGS_FILE);
        if (fo == null) {
            if (!create) return null;
            fo = dir.createData(SETTINGS_FILE);                                        
        }
        
        return fo;
    }        
}
