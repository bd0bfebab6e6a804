/*
 * Ignores optimizedDirectory and librarySearchPath, so no native library path is set as it is on
 * Android; findClass asks the URLClassLoader, which tries the parent first.
 */
package tv.galnotec.stub;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's dex loader behind dalvik.system.DexClassLoader, which under Robolectric
 * cannot read a jar: the loader takes the classes of the jars on its dex path through a
 * URLClassLoader under the parent it was given. DexClassLoader finds classes in its superclass
 * BaseDexClassLoader, so that is the class shadowed. Registered for every run in
 * robolectric.properties.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowDexClassLoader {

    private URLClassLoader jars;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        String[] paths = dexPath.split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        try {
            for (int i = 0; i < paths.length; i++) {
                urls[i] = new File(paths[i]).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(dexPath, e);
        }
        jars = new URLClassLoader(urls, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return jars.loadClass(name);
    }
}
