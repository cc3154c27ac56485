/*
 * Holds shared static constants for the data layer: two reference calendars built once in the
 * static block, string codes for document, transaction and withholding types, validation regexes,
 * BigDecimal factors and shared date and decimal formatters. The class has no instance state, and
 * other classes read the values directly.
 */
package ec.gob.sri.dimm.data.impl;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Constantes {
	
	public final static Calendar FECHA_2013_01_01; 
	public final static Calendar FECHA_CAMBIO_NUM_SENAE_2012_09_30;

	static {
		FECHA_2013_01_01 = GregorianCalendar.getInstance();
		// Calendar months are zero-based, so 0 means the first month and 8 the ninth; set does not
		// touch the millisecond field, which keeps the value getInstance read from the clock.
		FECHA_2013_01_01.set(2013, 0, 1, 0, 0, 0);
		
		FECHA_CAMBIO_NUM_SENAE_2012_09_30 = GregorianCalendar.getInstance();
		FECHA_CAMBIO_NUM_SENAE_2012_09_30.set(2012, 8, 30, 23, 59, 59);
	}
	public static final String SI = "SI";
	public static final String NO = "NO";
	public static final String NA = "NO";
	public static final String REGEX_NUMEROS = "\\d+";
	/**
	 * Takes up to 12 integer digits, optionally followed by a dot and up to 2 decimals, so
	 * "1234.56" and "12." match but "1.234" and a 13-digit integer do not.
	 */
	public static final String REGEX_MONTO_12_2 = "\\d{0,12}(?:\\.\\d{0,2}){0,1}";
	public static final String PAGO_EXTERIOR = "02";
	public static final String EXPORTACION_CON_REFRENDO = "01";
	public static final String COMPRA_CON_PASAPORTE = "03";
	public static final String COMPROBANTE_NOTA_CREDITO = "04";
	public static final String COMPROBANTE_NOTA_DEBITO = "05";
	public static final String COMPROBANTE_VENTA_EMITIDO_REEMBOLSO = "41";
	public static final String AIR_DIVIDENDOS_P_NAT_RESIDENTES = "345";
	public static final String AIR_DIVIDENDOS_SOC_PARAISO_FISCAL = "346";
	public static final String TX_COMPRAS = "1";
	public static final String TX_VENTAS = "2";
	public static final String TX_EXPORTACIONES = "4";
	public static final String TX_RECAP = "5";
	public static final String TX_RENDIMIENTOS_FINANCIEROS = "6";
	public static final String TX_FIDEICOMISOS = "7";
	public static final String TXID_EXPORTACION_TODAS = "09";
	public static final String TIPO_REGIMEN_EXPORTACION = "EXPORTACION";
	public static final String RET_PREFIJO_RENDIMIENTOS= "323";
	public static final String RET_REND_DEPOSITO_CTA_AHO= "323B2";
	public static final String RET_REND_DEPOSITO_CTA_EXE= "323C";	
	
	public static final BigDecimal CERO_TREINTA= new BigDecimal("0.30");
	public static final BigDecimal CERO_SETENTA = new BigDecimal("0.70");
	/**
	 * The scales differ (UNO has scale 1, CIEN and MIL scale 2), and BigDecimal.equals compares
	 * scale, so new BigDecimal("1") is not equals to UNO; compareTo tests value only.
	 */
	public static final BigDecimal UNO = new BigDecimal("1.0");
	public static final BigDecimal CINCO = new BigDecimal("5");
	public static final BigDecimal CIEN = new BigDecimal("100.00");
	public static final BigDecimal MIL = new BigDecimal("1000.00");
	
	
	public static final SimpleDateFormat FORMATO_FECHA = new SimpleDateFormat("dd/MM/yyyy");
	public static final DecimalFormat FORMATO_DECIMAL = new DecimalFormat("0.00");

}
