/*
 * Keeps one instance per subclass of SingletonGenerico in a shared map. Each instance is created
 * by reflection on its first request and returned on later requests. One static CacheManager
 * serves all subclasses; it is set from the source given to the first getInstance(Class,
 * FuenteEnum) call. incluirInstancia registers an instance built elsewhere, unless the class
 * already has one. Trace messages go to standard output.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.CacheManager;

public abstract class SingletonGenerico<T> {

  /**
   * The key is the concrete class. This HashMap is only ever read or written inside
   * synchronized(INSTANCIAS).
   */
  private final static Map<Class<? extends SingletonGenerico>, SingletonGenerico> INSTANCIAS = new HashMap<Class<? extends SingletonGenerico>, SingletonGenerico>();

  /**
   * Static, so every subclass shares one manager.
   */
  protected static CacheManager manager = null;

  private static class ManejadorSingleton<T> {

    private synchronized static <T> T getInstancia(Class<T> clazz) throws InstantiationException, IllegalAccessException, NoSuchMethodException, SecurityException,
        IllegalArgumentException, InvocationTargetException {

      System.out.println("Paso por aqui SingletonHolder constructor");
      Constructor<T> constructor = (Constructor<T>) clazz.getDeclaredConstructors()[0];
      constructor.setAccessible(true);
      // Per the reflection API, a null argument array is accepted for a constructor that takes no
      // parameters. The first declared constructor must take none.
      return constructor.newInstance((Object[]) null);
    }
  }

  protected static <T extends SingletonGenerico<T>> T getInstance(Class<T> clazz) throws InstantiationException, IllegalAccessException, NoSuchMethodException,
      SecurityException, IllegalArgumentException, InvocationTargetException {

    synchronized (INSTANCIAS) {

      // An instance that already exists is returned, so each class's constructor runs at most once
      // through this path.
      if (INSTANCIAS.containsKey(clazz)) {
        System.out.println("Paso por aqui ya hay:");
        return (T) INSTANCIAS.get(clazz);
      }
      System.out.println("Paso por aqui nuevo");
      T instance = ManejadorSingleton.getInstancia(clazz);
      INSTANCIAS.put(clazz, instance);
      return instance;

    }

  }

  protected static <T extends SingletonGenerico<T>> T getInstance(Class<T> clazz, FuenteEnum fuente) throws InstantiationException, IllegalAccessException,
      NoSuchMethodException, SecurityException, IllegalArgumentException, InvocationTargetException {

    // Sets the manager only while it is still null, so the fuente passed on a later call has no
    // effect.
    inicializarManager(fuente);

    synchronized (INSTANCIAS) {

      if (INSTANCIAS.containsKey(clazz)) {
        System.out.println("Paso por aqui ya hay:");
        return (T) INSTANCIAS.get(clazz);
      }
      System.out.println("Paso por aqui nuevo");
      T instance = ManejadorSingleton.getInstancia(clazz);
      INSTANCIAS.put(clazz, instance);
      return instance;

    }

  }

  private static void inicializarManager(FuenteEnum fuente) {

    if (manager == null) {
      manager = ManejadorCache.getInstancia().getCacheManager(fuente);
    }
  }

  protected static <T extends SingletonGenerico<T>> void incluirInstancia(Class<T> clazz, T instance) {

    synchronized (INSTANCIAS) {

      // An existing registration is kept. In that case the given instance is dropped without
      // notice.
      if (!INSTANCIAS.containsKey(clazz)) {
        System.out.println("Paso por aqui incluirInstancia");
        INSTANCIAS.put(clazz, instance);
      }
    }

  }

}
