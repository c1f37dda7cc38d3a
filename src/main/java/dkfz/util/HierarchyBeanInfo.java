package dkfz.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
 * extension of SimpleBeanInfo allowing multiple inheritance for additional
 * BeanInfo (logically). This bean adds the BeanInfo of it's superclass to the
 * additional BeanInfos. The additional BeanInfo are displayed in the property
 * inspector.
 */
public class HierarchyBeanInfo extends SimpleBeanInfo {
    /**
     * Filled lazily on the first call to getAdditionalBeanInfo and reused afterwards.
     */
    static Class hierarchyBeanInfoClass;


    /**
     * gets additional Bean infos. Returns the Bean info of the superclass of
     * the described bean, or null if this class directly extends
     * HierarchyBeanInfo.
     *
     * @return   array of additional bean infos( = superclass)
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // Direct superclass of the concrete BeanInfo subclass.
        Class klass = getClass().getSuperclass();
        Class stopClass;

        if ((stopClass =
                hierarchyBeanInfoClass) == null) {
            // Loading the array type by name and taking its component type yields the
            // HierarchyBeanInfo class.
            stopClass =
                    hierarchyBeanInfoClass =
                    loadClass("[Ldkfz.util.HierarchyBeanInfo;", false);
        }

        // A direct subclass has no further BeanInfo to chain, so null ends the chain.
        if (klass == stopClass) {
            return null;
        }

        try {
            // Subclasses must override getBeanDescriptor, because SimpleBeanInfo answers it with
            // null.
            BeanInfo[] result = { Introspector.getBeanInfo(
                    getBeanDescriptor().getBeanClass().getSuperclass()) };

            return result;
        } catch (IntrospectionException exc) {
            exc.printStackTrace();
        }

        return null;
    }


    /**
     * Loads a class by name; unless keepArray is set, the component type of
     * the loaded (array) class is returned.
     */
    static Class loadClass(String className, boolean keepArray) {
        try {
            Class loadedClass = Class.forName(className);

            if (!keepArray) {
                loadedClass = loadedClass.getComponentType();
            }

            return loadedClass;
        } catch (ClassNotFoundException exc) {
            // Wrapped in an Error so callers need no throws clause; the cause is kept.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
        }
    }


}
