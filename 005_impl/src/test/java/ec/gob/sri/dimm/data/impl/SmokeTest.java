package ec.gob.sri.dimm.data.impl;
import org.junit.Test;
import java.math.BigDecimal;
import java.util.*;
public class SmokeTest {
  @Test public void smoke() throws Exception {
    HostDimm.preparar();
    System.out.println("ERRORES " + HostDimm.ERRORES);
    UtilCatalogosATS u = UtilCatalogosATS.crearInstancia();
    System.out.println(u.obtenerProvincias());
    System.out.println(u.obtenerPaises());
    System.out.println(u.obtenerCantonesPorProvincia("17"));
    System.out.println(u.obtenerParroquiasPorCanton("1701"));
    System.out.println(u.obtenerPorcentajeIVA(2024, 5) + " " + u.obtenerPorcentajeIVA(2016,7)+ " " + u.obtenerPorcentajeIVA(2010,1));
    System.out.println(u.obtenerTarifaIR(2018, "TARIFAIR") + " " + u.obtenerTarifaISD(2022, 5, "TARIFAISD")+ " " + u.obtenerTarifaISD(2022, 12, "TARIFAISD"));
    System.out.println(u.obtenerComprobantesPorTransaccion("1"));
    System.out.println(u.obtenerComprobantes());
    System.out.println(u.obtenerComprobantesPorPeriodo(2023, 1));
    System.out.println(u.obtenerComprobantesPorTransaccionIdentificacion("1", "R"));
    System.out.println(u.obtenerComprobantesPorTransaccionIdentificacionPeriodo("1", "R", 2023, 1));
    System.out.println(u.obtenerRentenciones(1, 2020));
    System.out.println(u.obtenerRetencion("312", "01", "2019").getPorcentaje());
    System.out.println(u.obtenerParametrosBananoPorCodigoRetencion(1L, "3400", 60000L).size());
    System.out.println(u.obtenerFideicomisos() + " " + u.obtenerFideicomisos(2015, 6) + u.obtenerPorcentajeFideicomiso("1"));
    System.out.println(u.obtenerDistritosAduaneros() + " " + u.obtenerTipoExportaciones() + " " + u.obtenerDescripcionDistritoAduanero("055"));
    System.out.println(u.obtenerRegimenesAduaneros(true) + " " + u.obtenerRegimenesAduaneros(false) + u.obtenerDescripcionRegimenAduanero("15", false));
    System.out.println(u.obtenerSustentosComprobante("1", 2020, 1));
    System.out.println(u.obtenerFormasDePago());
    System.out.println(u.obtenerRetencionDividendosPorBaseImponible(new BigDecimal("150000"), new GregorianCalendar(2016,0,1).getTime()));
    System.out.println(u.obtenerTipoIdentificacion("1","R") + u.obtenerTipoIdentificacionSecuencia("2","07") + u.obtenerInfoTransaccion("01","1"));
    System.out.println("ERRORES " + HostDimm.ERRORES);
  }
}
