/*
 * Keeps one process-wide Ehcache CacheManager built from an XML configuration file. Callers either
 * pass a FuenteEnum, which picks the file under the JBoss server home, the user's home or the
 * working directory, or pass the path directly. Both routes end in the path-based method, which
 * creates the manager only once.
 */
package ec.gob.sri.anexo.catalogo.api.utils;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.sf.ehcache.CacheManager;

import org.apache.log4j.Logger;

/**
 * Clase para el manejador del cache de catalogos
 */

public final class ManejadorCache {
    
    /**
     * Created lazily in crearInstancia; the instance itself holds no state.
     */
    private static ManejadorCache instancia=null;
    /**
     * Shared by all callers; once set, every later getCacheManager call returns it whatever path
     * it is given.
     */
    private static CacheManager manager=null;
    
    private static final Logger LOGGER = Logger.getLogger(ManejadorCache.class);
    
    public static final String CONF_EHCACHE="rig-catalogos-ehcache.xml";

    private ManejadorCache() {        
    }
    
    private static void crearInstancia() {
        // Locking on the class keeps two racing threads from each building an instance.
        synchronized (ManejadorCache.class) {
            if ( instancia == null ) {
                instancia = new ManejadorCache();                
            }
        }
    }

    public static ManejadorCache getInstancia() {
        crearInstancia();
        return instancia;
    }
    
    /**
     * Busca ehcache.xml en base al parametro FuenteEnum
     */
    public CacheManager getCacheManager(FuenteEnum fuenteCache) {
        String configuracionCache;
        // Each branch appends the same file name, CONF_EHCACHE, to a different base directory; any
        // source other than SERVIDOR or DIMM falls to the working directory.
        if (fuenteCache.equals(FuenteEnum.SERVIDOR)) {
            configuracionCache = System.getProperty("jboss.server.home.dir")+"/conf/catalogos/"+CONF_EHCACHE;
        } else if (fuenteCache.equals(FuenteEnum.DIMM)) {                        
            configuracionCache = System.getProperty("user.home")+"/.dimmData/ehcache/"+CONF_EHCACHE;
        } else {                        
            File fileDirectorio = new File("");
            String path = fileDirectorio.getAbsolutePath();
            configuracionCache =path+ System.getProperty("file.separator")+CONF_EHCACHE;
        }
        return getCacheManager(configuracionCache);
    }
    
    /**
     * Busca los datos en el archivo ehcache.xml
     * @param configuracionCache ruta del archivo de configuracion
     * @return cache manager
     */
    public CacheManager getCacheManager(String configuracionCache) {
        InputStream isCache = null;
        try {                      
            if(manager==null) {                
                isCache =new FileInputStream(configuracionCache);            
                manager = CacheManager.create(isCache);
            }
        } catch (FileNotFoundException ex) {
            // A missing file is only logged, so manager stays null and null is returned.
            LOGGER.error("Error al inicializar la configuracion del cache",ex);
        } finally {
            try {
                if (isCache != null) {
                    isCache.close();
                }
            } catch (IOException ex) {
                LOGGER.info("Error al cerrar el stream de la configuracion del cache",ex);
            }
        }
        return manager;
    }

   
}
