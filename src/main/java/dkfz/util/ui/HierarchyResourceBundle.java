package dkfz.util.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle class that works in a hierarchy of resource bundles based of classes.
 */
public class HierarchyResourceBundle extends ResourceBundle
{
    // Map: ResourceKeys -> ResourceBundles
    private Map lookup = new HashMap();

    /**
     * Returns null for unknown keys, which makes ResourceBundle report the key as missing.
     */
    protected Object handleGetObject(String key)
    {
        if (key == null) throw new NullPointerException();
        ResourceBundle res = (ResourceBundle)lookup.get(key);
        if (res == null) return null;
        try
        {
            return res.getObject(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

    public Enumeration getKeys()
    {
        // Each key appears once, however many bundles in the hierarchy define it.
        return Collections.enumeration(lookup.keySet());
    }

    /**
     * Creates a new bundle that combines the bundles in the inheritance hierarchy from startClass up to stopClass,
     * where searching for bundles stops.
     * The default Locale is used.
     * The bundles of the more derived classes are found first. For a key, the most derived bundle has precedence over less derived bundles.
     * Internally, the result is a map from resource keys to the appropriate bundles.
     * @param startClass startClass
     * @param stopClass stopClass
     */
    public HierarchyResourceBundle(Class startClass, Class stopClass) {
        this(startClass, stopClass, Locale.getDefault());
    }

    /**
     * Creates a new bundle that combines the bundles in the inheritance hierarchy from startClass up to stopClass,
     * where searching for bundles stops.
     * The given locale is used.
     * The bundles of the more derived classes are found first. For a key, the most derived bundle has precedence over less derived bundles.
     * Internally, the result is a map from resource keys to the appropriate bundles.
     * @param startClass startClass
     * @param stopClass stopClass
     */
    public HierarchyResourceBundle(Class startClass, Class stopClass, Locale locale)
    {
        List hierarchy = new ArrayList();
        Class current = startClass;
        // The walk ends at stopClass or at the first class whose package name starts with "java".
        while (current != stopClass && !current.getPackage().getName().startsWith("java"))
        {
            try
            {
                // Inserting at the front leaves the list ordered from least to most derived.
                hierarchy.add(0, ResourceBundle.getBundle(current.getName(), locale));
            }
            catch (MissingResourceException t) {}
            current = current.getSuperclass();
        }
        // The stopClass bundle is required and throws if absent. At the front it has the lowest
        // precedence.
        hierarchy.add(0, ResourceBundle.getBundle(stopClass.getName(), locale));

        // Later bundles overwrite earlier entries, so each key maps to the most derived bundle
        // defining it.
        Iterator bundleIterator = hierarchy.iterator();
        while (bundleIterator.hasNext())
        {
            ResourceBundle res = (ResourceBundle)bundleIterator.next();
            Enumeration resKeys = res.getKeys();
            while (resKeys.hasMoreElements())
                lookup.put(resKeys.nextElement(), res);
        }
    }
}
