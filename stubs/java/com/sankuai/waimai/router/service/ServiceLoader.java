// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.core.Debugger;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of service implementations, keyed by interface and then by key. It fills itself on the
 * first lookup by calling the generated {@code ServiceLoaderInit.init()}, whose ServiceInit_*
 * entries call {@link #put}.
 */
public class ServiceLoader {

    private static final String INIT_CLASS = "com.sankuai.waimai.router.generated.ServiceLoaderInit";

    // Registration order is kept, so lookups return implementations in the order they were put.
    private static final Map<Class<?>, Map<String, Entry>> SERVICES = new HashMap<>();
    private static boolean sLoaded;

    private static final class Entry {
        final Class<?> implClass;
        final boolean singleton;
        Object instance;

        Entry(Class<?> implClass, boolean singleton) {
            this.implClass = implClass;
            this.singleton = singleton;
        }
    }

    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implClass,
            boolean singleton) {
        if (interfaceClass == null || implClass == null) {
            Debugger.e("ServiceLoader.put: interface and implementation must not be null");
            return;
        }
        if (key == null || key.isEmpty()) {
            key = implClass.getName();
        }
        Map<String, Entry> entries = SERVICES.get(interfaceClass);
        if (entries == null) {
            entries = new LinkedHashMap<>();
            SERVICES.put(interfaceClass, entries);
        }
        if (entries.containsKey(key)) {
            Debugger.w("ServiceLoader: key [%s] of %s registered again, the later one is kept",
                    key, interfaceClass.getName());
        }
        entries.put(key, new Entry(implClass, singleton));
    }

    /** Every registered implementation of the interface, in a new mutable list. */
    public static synchronized <I> List<I> getAll(Class<I> interfaceClass) {
        lazyInit();
        List<I> result = new ArrayList<>();
        Map<String, Entry> entries = SERVICES.get(interfaceClass);
        if (entries != null) {
            for (Entry entry : entries.values()) {
                I service = obtain(interfaceClass, entry);
                if (service != null) {
                    result.add(service);
                }
            }
        }
        return result;
    }

    /** The implementation registered under the key, or null when there is none. */
    public static synchronized <I> I get(Class<I> interfaceClass, String key) {
        lazyInit();
        Map<String, Entry> entries = SERVICES.get(interfaceClass);
        Entry entry = entries == null ? null : entries.get(key);
        if (entry == null) {
            Debugger.w("ServiceLoader: no %s registered with key [%s]",
                    interfaceClass == null ? null : interfaceClass.getName(), key);
            return null;
        }
        return obtain(interfaceClass, entry);
    }

    private static <I> I obtain(Class<I> interfaceClass, Entry entry) {
        if (entry.singleton && entry.instance != null) {
            return interfaceClass.cast(entry.instance);
        }
        try {
            I service = interfaceClass.cast(entry.implClass.getDeclaredConstructor().newInstance());
            if (entry.singleton) {
                entry.instance = service;
            }
            return service;
        } catch (Exception | LinkageError e) {
            Debugger.e(e);
            return null;
        }
    }

    private static void lazyInit() {
        if (sLoaded) {
            return;
        }
        // Set first: the init code calls back into put() on this thread.
        sLoaded = true;
        try {
            Class.forName(INIT_CLASS).getMethod("init").invoke(null);
        } catch (InvocationTargetException e) {
            Debugger.e(e.getCause() != null ? e.getCause() : e);
        } catch (Exception | LinkageError e) {
            Debugger.e(e);
        }
    }
}
